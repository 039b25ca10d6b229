/*
 * Plain mutable holder for one video download record: string and int fields exposed through
 * getters and setters, with no checks or logic.
 */
package com.selnevo.app57.entity;

public class DownloadingVideo {
	/**
	 * Two int codes; nothing in this class reads them, and setDownNow accepts any int.
	 */
	public static final int DOWN_CANCLE = 0;
	public static final int DOWN_NOW = 1;
	private String videoNamme;
	private int count;
	private int downCount;
	private String videoUrl;
	private String videoParent;
	private int downNow;
	private String videoPic;
	private int  downNowCount;
	private String downloadId;
	
	/**
	 * Getters return fields as stored, so unset strings read as null and unset ints as 0, unlike
	 * the entities that map null to "".
	 */
	public String getDownloadId() {
		return downloadId;
	}
	public void setDownloadId(String downloadId) {
		this.downloadId = downloadId;
	}
	public String getVideoNamme() {
		return videoNamme;
	}
	public void setVideoNamme(String videoNamme) {
		this.videoNamme = videoNamme;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getDownCount() {
		return downCount;
	}
	public void setDownCount(int downCount) {
		this.downCount = downCount;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	public String getVideoParent() {
		return videoParent;
	}
	public void setVideoParent(String videoParent) {
		this.videoParent = videoParent;
	}
	public int getDownNow() {
		return downNow;
	}
	public void setDownNow(int downNow) {
		this.downNow = downNow;
	}
	public String getVideoPic() {
		return videoPic;
	}
	public void setVideoPic(String videoPic) {
		this.videoPic = videoPic;
	}
	public int getDownNowCount() {
		return downNowCount;
	}
	public void setDownNowCount(int downNowCount) {
		this.downNowCount = downNowCount;
	}
}
