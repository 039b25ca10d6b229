/*
 * Holds one picture-list article and builds the list of them from a page's XML. Every accessor
 * turns null into an empty string, both on set and on read, so callers never see null.
 * parsePictures reads each article's attributes with a pull parser and stores each article in the
 * history table through the application's DataManager, so it depends on the application having
 * been created.
 */
package com.selnevo.app57.entity;

import android.util.Xml;

import com.selnevo.app57.SelriTraApplication;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MPicture implements Serializable{

	/**
	 * Fixed version id for Java serialization, which reading a stored or passed MPicture checks
	 * against.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String t;
	private String n;
	private String url;
	private String date;
	private String classes;
	private String TopicID;

	public String getId() {
		if(id == null) id = "";
		return id;
	}
	public void setId(String id) {
		if(id == null) id = "";
		this.id = id;
	}
	public String getT() {
		if(t == null) t = "";
		return t;
	}
	public void setT(String t) {
		if(t == null) t = "";
		this.t = t;
	}
	public String getN() {
		if(n == null) n = "";
		return n;
	}
	public void setN(String n) {
		if(n == null) n = "";
		this.n = n;
	}
	public String getUrl() {
		if(url == null) url = "";
		return url;
	}
	public void setUrl(String url) {
		if(url == null) url = "";
		this.url = url;
	}
	public String getDate() {
		if(date == null) date = "";
		return date;
	}
	public void setDate(String date) {
		if(date == null) date = "";
		this.date = date;
	}
	public String getClasses() {
		if(classes == null) classes = "";
		return classes;
	}
	public void setClasses(String classes) {
		if(classes == null) classes = "";
		this.classes = classes;
	}
	public String getTopicID() {
		if(TopicID == null) TopicID = "";
		return TopicID;
	}
	public void setTopicID(String TopicID) {
		if(TopicID == null) TopicID = "";
		this.TopicID = TopicID;
	}

	/** Every {@code <article>} of a picture list page; each is recorded in the history table. */
	public static ArrayList<MPicture> parsePictures(byte[] xml) {
		ArrayList<MPicture> pictures = null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new ByteArrayInputStream(xml), "UTF-8");
			int type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					// getEventType returns START_DOCUMENT first, so the list exists before any
					// article is added.
					pictures = new ArrayList<MPicture>();
					break;
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("article")) {
						MPicture mPicture = new MPicture();
						// An absent attribute gives null, which the setter stores as "": <article
						// id="7" t="x"/> yields id "7", t "x" and empty strings for the rest.
						mPicture.setId(parser.getAttributeValue(null, "id"));
						mPicture.setT(parser.getAttributeValue(null, "t"));
						mPicture.setN(parser.getAttributeValue(null, "n"));
						mPicture.setUrl(parser.getAttributeValue(null, "url"));
						mPicture.setDate(parser.getAttributeValue(null, "date"));
						mPicture.setClasses(parser.getAttributeValue(null, "classes"));
						mPicture.setTopicID(parser.getAttributeValue(null, "TopicID"));
						pictures.add(mPicture);
						// Each parsed article is written to the history table with the type
						// "nomal" on the calling thread, before the list is returned.
						SelriTraApplication.application.manager.addMPictureHistory(mPicture, "nomal");
					}
					break;
				}
				type = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return pictures;
	}
}
