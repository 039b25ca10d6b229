/*
 * Plain holder for a picture's id, url and description. Each setter stores "" when given null, and
 * each getter replaces a still-null field with "" before returning it, so none of the three
 * getters ever returns null.
 */
package com.selnevo.app57.entity;

public class NewsPicture {
	/**图片编号*/
	private String picId;
	/**图片地址*/
	private String picUrl;
	/**图片描述*/
	private String picDesc;
	public String getPicId() {
		if (picId == null) {
			picId = "";
		}
		return picId;
	}
	public void setPicId(String picId) {
		if (picId == null) {
			this.picId = "";
			return;
		}
		this.picId = picId;
	}
	public String getPicUrl() {
		if (picUrl == null) {
			picUrl = "";
		}
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		if (picUrl == null) {
			this.picUrl = "";
			return;
		}
		this.picUrl = picUrl;
	}
	public String getPicDesc() {
		if (picDesc == null) {
			picDesc = "";
		}
		return picDesc;
	}
	public void setPicDesc(String picDesc) {
		if (picDesc == null) {
			this.picDesc = "";
			return;
		}
		this.picDesc = picDesc;
	}
}
