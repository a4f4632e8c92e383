/*
 * Request body for fetching an upload token, adding a bucket name and two string flags, one for a
 * watermark and one for public access, to the fields BaseRequest carries.
 */
package com.milalio.entity;

public class GetTokenReq extends BaseRequest {
    String isWatermark;
    String bucket;
    String isPublic;

    public String getIsWatermark() {
        return isWatermark;
    }

    public void setIsWatermark(String isWatermark) {
        this.isWatermark = isWatermark;
    }

    public String getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(String isPublic) {
        this.isPublic = isPublic;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }
}
