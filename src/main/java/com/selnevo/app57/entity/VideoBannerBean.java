/*
 * Holds one video-tab banner's thumbnail, classes, link and title, with null turned into an empty
 * string on set and on read. parseVideoBannerBeans walks the XML with a pull parser and makes one
 * bean from each article start tag, at any depth.
 */
package com.selnevo.app57.entity;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** One banner of the video tab: {@code <article thumb classes link title/>}. */
public class VideoBannerBean {
	private String thumb;
	private String classes;
	private String link;
	private String title;

	public String getThumb() {
		if(thumb == null) thumb = "";
		return thumb;
	}
	public void setThumb(String thumb) {
		if(thumb == null) thumb = "";
		this.thumb = thumb;
	}
	public String getClasses() {
		if(classes == null) classes = "";
		return classes;
	}
	public void setClasses(String classes) {
		if(classes == null) classes = "";
		this.classes = classes;
	}
	public String getLink() {
		if(link == null) link = "";
		return link;
	}
	public void setLink(String link) {
		if(link == null) link = "";
		this.link = link;
	}
	public String getTitle() {
		if(title == null) title = "";
		return title;
	}
	public void setTitle(String title) {
		if(title == null) title = "";
		this.title = title;
	}

	public static ArrayList<VideoBannerBean> parseVideoBannerBeans(byte[] content) {
		ArrayList<VideoBannerBean> beans = new ArrayList<VideoBannerBean>();
		// The list is created first, so null content gives an empty list and a parse error returns
		// the banners read so far; the result is never null.
		if (content == null) return beans;
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new ByteArrayInputStream(content), "UTF-8");
			int type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				if (type == XmlPullParser.START_TAG && parser.getName().equals("article")) {
					VideoBannerBean bean = new VideoBannerBean();
					// Missing attributes become "", so a bare <article/> still yields a bean with
					// four empty strings.
					bean.setThumb(parser.getAttributeValue(null, "thumb"));
					bean.setClasses(parser.getAttributeValue(null, "classes"));
					bean.setLink(parser.getAttributeValue(null, "link"));
					bean.setTitle(parser.getAttributeValue(null, "title"));
					beans.add(bean);
				}
				type = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return beans;
	}
}
