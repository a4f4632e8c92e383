/*
 * Payload of WebService.getUpFilesToken, wrapped in BaseResponse there: an upload token and a
 * domain, each a plain string with a getter and setter.
 */
package com.milalio.entity;

public class GetTokenResp extends BaseResponse{

    private String domain;
    private String uptoken;

    public GetTokenResp() {
    }

    public void setUptoken(String uptoken) {
        this.uptoken = uptoken;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getUptoken() {
        return uptoken;
    }

    public String getDomain() {
        return domain;
    }
}
