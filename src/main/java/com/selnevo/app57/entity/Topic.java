/*
 * Holds one topic entry and parses a list of them from XML, where each category element becomes a
 * Topic marked isRSS "true". Setters map null to a default, and getters replace a null field with
 * that default before returning it. The default is "" for most fields and "false" for isRSS, so no
 * getter returns null.
 */
package com.selnevo.app57.entity;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 主题推荐 专题
 * */
public class Topic {
	private String title;
	private String image;
	private String topicid;
	private String typeid;
	private String id;
	private String isRSS;
	private String link;
	/**
	 * Reads fields directly rather than through the getters, so a field that was never set or read
	 * prints as null.
	 */
	@Override
	public String toString() {
		return "Topic [title=" + title + ", image=" + image + ", topicid="
				+ topicid + ", typeid=" + typeid + ", id=" + id
				+ ", isRSS=" + isRSS + ", link=" + link + "]";
	}
	public String getLink() {
		if (link==null) {
			this.link="";
		}
		return link;
	}
	public void setLink(String link) {
		if (link==null) {
			this.link="";
			return;
		}
		this.link = link;
	}
	public String getTitle() {
		if (title==null) {
			title="";
		}
		return title;
	}
	public void setTitle(String title) {
		if (title==null) {
			this.title="";
			return;
		}
		this.title = title;
	}
	public String getImage() {
		if (image==null) {
			image="";
		}
		return image;
	}
	public void setImage(String image) {
		if (image==null) {
			this.image="";
			return;
		}
		this.image = image;
	}
	public String getTopicid() {
		if (topicid==null) {
			topicid="";
		}
		return topicid;
	}
	public void setTopicid(String topicid) {
		if (topicid==null) {
			this.topicid="";
			return;
		}
		this.topicid = topicid;
	}
	public String getTypeid() {
		if (typeid==null) {
			typeid="";
		}
		return typeid;
	}
	public void setTypeid(String typeid) {
		if (typeid==null) {
			this.typeid="";
			return;
		}
		this.typeid = typeid;
	}
	public String getId() {
		if (id==null) {
			id="";
		}
		return id;
	}
	public void setId(String id) {
		if (id==null) {
			this.id="";
			return;
		}
		this.id = id;
	}
	/**
	 * Defaults to "false" rather than "", so a Topic built outside the parser reads "false" until
	 * set.
	 */
	public String getIsRSS() {
		if (isRSS==null) {
			isRSS="false";
		}
		return isRSS;
	}
	public void setIsRSS(String isRSS) {
		if (isRSS==null) {
			this.isRSS="false";
			return;
		}
		this.isRSS = isRSS;
	}
	
	/**
	 * 解析 专题
	 * */
	public static ArrayList<Topic> parseTopics(byte[] xml) {
		// Created at START_DOCUMENT, before any category is handled; on a parse or read error the
		// exception is printed and the topics collected so far are returned.
		ArrayList<Topic> topics = null;
		// 创建XmlPullParser序列化对象
		XmlPullParser parser = Xml.newPullParser();
		// 创建ByteArrayInputStream字节输入流对象
		ByteArrayInputStream bis = new ByteArrayInputStream(xml);
		try {
			// 设置xml的输入流和制定字符编码
			parser.setInput(bis, "UTF-8");
			// 取得当前的转向状态，确定一个种状态的转向
			int evenType = parser.getEventType();
			while (evenType != XmlPullParser.END_DOCUMENT) {
				switch (evenType) {
				case XmlPullParser.START_DOCUMENT:
					topics = new ArrayList<Topic>();
					break;
				case XmlPullParser.START_TAG:
					// Only category elements become topics; other start tags go to the else branch
					// and are otherwise skipped.
					if (parser.getName().equals("category")) {
						Topic topic = new Topic();
						topic.setId(parser.getAttributeValue(null, "id"));
						topic.setImage(parser.getAttributeValue(null, "image"));
						topic.setTitle(parser.getAttributeValue(null, "title"));
						topic.setTopicid(parser.getAttributeValue(null, "topicid"));
						topic.setTypeid(parser.getAttributeValue(null, "typeid"));

						// A link is set only when the attribute exists; each "^1^" in it becomes
						// "&", so "a.php?x=1^1^y=2" turns into "a.php?x=1&y=2". Without the
						// attribute, link stays null and getLink returns "".
						if (parser.getAttributeValue(null, "link")!=null) {
							topic.setLink(parser.getAttributeValue(
									null, "link").replace("^1^", "&"));
						}
						// Every parsed topic is marked "true", overriding the "false" default.
						topic.setIsRSS("true");
						topics.add(topic);
					} else {
						parser.getName();
					}
					break;
				}
				evenType = parser.next();
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return topics;
	}
}
