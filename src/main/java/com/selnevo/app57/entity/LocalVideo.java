/*
 * Holds the download id, name, image and parent of one video as plain strings; every field can be
 * set, and all but the image can also be read.
 */
package com.selnevo.app57.entity;

/** A downloaded video (table MLocalVideo); the name stays null until it is set. */
public class LocalVideo {
	private String downloadId;
	private String videoName;
	private String videoImage;
	private String videoParent;

	public String getDownloadId() {
		return downloadId;
	}
	public void setDownloadId(String downloadId) {
		this.downloadId = downloadId;
	}
	public String getVideoName() {
		return videoName;
	}
	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}
	public void setVideoImage(String videoImage) {
		this.videoImage = videoImage;
	}
	public String getVideoParent() {
		return videoParent;
	}
	public void setVideoParent(String videoParent) {
		this.videoParent = videoParent;
	}
}
