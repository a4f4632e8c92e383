/*
 * Request body for WebService.updateDeviceid, adding a device number string to the fields
 * BaseRequest carries.
 */
package com.milalio.entity;

public class UpdateDeviceReq extends BaseRequest{
    String deviceNum;

    public String getDeviceNum() {
        return deviceNum;
    }

    public void setDeviceNum(String deviceNum) {
        this.deviceNum = deviceNum;
    }
}
