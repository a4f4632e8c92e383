/*
 * Request body that adds three string fields to the common fields BaseRequest fills when it is
 * constructed. The setters store values as given, with no splitting or checking of imgList.
 */
package com.milalio.entity;

public class AddWaterMarkReq extends BaseRequest {
	String waterText;// 要上传的水印文字
	String imgList;// 要添加水印的图片的key集合，多个图片请用逗号分隔
	String bucket;// 空间名（可选参数）

	public String getWaterText() {
		return waterText;
	}

	public void setWaterText(String waterText) {
		this.waterText = waterText;
	}

	public String getImgList() {
		return imgList;
	}

	public void setImgList(String imgList) {
		this.imgList = imgList;
	}

	public String getBucket() {
		return bucket;
	}

	public void setBucket(String bucket) {
		this.bucket = bucket;
	}
}
