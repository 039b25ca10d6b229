/*
 * Holds one news article's attributes as strings and parses lists of them from XML. parseTopics
 * creates a list at the start of the document and turns each article element into an MNew by
 * copying 19 attributes. It adds each one to the list and records it through the application's
 * history manager. Every getter and setter maps null to "", so an absent attribute reads as "" and
 * no getter returns null. The class is Serializable, and MNewContent holds one as a field.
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

public class MNew implements Serializable{

	/**
	 * A fixed serial id keeps previously serialized instances readable after compatible class
	 * changes; changing it makes Java reject them with InvalidClassException.
	 */
	private static final long serialVersionUID = -8708421288843597546L;
	/**
	 * Field names mirror the XML attribute names read by parseTopics, and TopicID keeps its
	 * capital letters there too.
	 */
	private String id;
	private String categoryid;
	private String classes;
	private String form;
	private String p;
	private String n;
	private String date;
	private String ishot;
	private String t;
	private String TopicID;
	
	private String fromurl;
	private String ding;
	private String click;
	private String collect;
	private String show;
	
	private String cai;
	private String field1;
	private String field2;
	private String field3;
	
	/**
	 * Getters write "" back into a null field, so the first read also sets it; setters apply the
	 * same mapping before storing.
	 */
	public String getClick() {
		if(click == null) click = "";
		return click;
	}
	public void setClick(String click) {
		if(click == null) click = "";
		this.click = click;
	}
	public String getCollect() {
		if(collect == null) collect = "";
		return collect;
	}
	public void setCollect(String collect) {
		if(collect == null) collect = "";
		this.collect = collect;
	}
	public String getShow() {
		if(show == null) show = "";
		return show;
	}
	public void setShow(String show) {
		if(show == null) show = "";
		this.show = show;
	}

	public String getT() {
		if(t == null) t = "";
		return t;
	}
	
	
	public String getDing() {
		if(ding == null) ding = "";
		return ding;
	}
	
	public void setDing(String ding) {
		if(ding == null) ding = "";
		this.ding = ding;
	}
	
	public String getCai() {
		if(cai == null) cai = "";
		return cai;
	}
	
	public void setCai(String cai) {
		if(cai == null) cai = "";
		this.cai = cai;
	}
	
	public String getFromurl() {
		if(fromurl == null) fromurl = "";
		return fromurl;
	}
	
	public void setFromurl(String fromurl) {
		if(fromurl == null) fromurl = "";
		this.fromurl = fromurl;
	}
	
	public String getField1() {
		if(field1 == null) field1 = "";
		return field1;
	}
	
	public void setField1(String field1) {
		if(field1 == null) field1 = "";
		this.field1 = field1;
	}
	
	public String getField2() {
		if(field2 == null) field2 = "";
		return field2;
	}
	
	public void setField2(String field2) {
		if(field2 == null) field2 = "";
		this.field2 = field2;
	}
	
	public String getField3() {
		if(field3 == null) field3 = "";
		return field3;
	}
	
	public void setField3(String field3) {
		if(field3 == null) field3 = "";
		this.field3 = field3;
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
	public String getId() {
		if(id == null) id = "";
		return id;
	}
	public void setId(String id) {
		if(id == null) id = "";
		this.id = id;
	}
	public String getCategoryid() {
		if(categoryid == null) categoryid = "";
		return categoryid;
	}
	public void setCategoryid(String categoryid) {
		if(categoryid == null) categoryid = "";
		this.categoryid = categoryid;
	}
	public String getClasses() {
		if(classes == null) classes = "";
		return classes;
	}
	public void setClasses(String classes) {
		if(classes == null) classes = "";
		this.classes = classes;
	}
	public String getP() {
		if(p == null) p = "";
		return p;
	}
	public void setP(String p) {
		if(p == null) p = "";
		this.p = p;
	}
	public String getDate() {
		if(date == null) date = "";
		return date;
	}
	public void setDate(String date) {
		if(date == null) date = "";
		this.date = date;
	}
	public String getForm() {
		if(form == null) form = "";
		return form;
	}
	public void setForm(String form) {
		if(form == null) form = "";
		this.form = form;
	}
	
	public String getIshot() {
		if(ishot == null) ishot = "";
		return ishot;
	}
	public void setIshot(String ishot) {
		if(ishot == null) ishot = "";
		this.ishot = ishot;
	}
	
	public String getTopicID() {
		if(TopicID == null) TopicID = "";
		return TopicID;
	}
	/**
	 * The field is named TopicID and the parameter topicID, so the assignment needs no this.
	 * prefix.
	 */
	public void setTopicID(String topicID) {
		if(topicID == null) topicID = "";
		TopicID = topicID;
	}
	/**
	 * topics must be non-null, since the ByteArrayInputStream constructor reads its length. On a
	 * parse or IO error the method prints the stack trace and returns the articles read so far,
	 * each already recorded in history.
	 */
	public static  ArrayList<MNew> parseTopics(byte[] topics) {
		ArrayList<MNew> arrayList = null;
		MNew mNew = null;
		XmlPullParser parser = Xml.newPullParser();
		ByteArrayInputStream inputStream= new ByteArrayInputStream(topics);
		try {
			parser.setInput(inputStream, "UTF-8");
			
			int type = parser.getEventType();
			
			while (type != XmlPullParser.END_DOCUMENT) {
				
				switch (type) {
				// getEventType reports this event before any next call, so the list exists before
				// the first article tag is handled.
				case XmlPullParser.START_DOCUMENT:
					arrayList = new ArrayList<MNew>();
					break;
				case XmlPullParser.START_TAG:
					// Only start tags named exactly "article" count; their child content is not
					// read, and next() steps over other elements.
					if(parser.getName().equals("article")) {
						mNew = new MNew();
						mNew.setCategoryid(parser
								.getAttributeValue(null, "categoryid"));
						mNew.setClasses(parser
								.getAttributeValue(null, "classes"));
						mNew.setDate(parser.getAttributeValue(null, "date"));
						mNew.setForm(parser.getAttributeValue(null, "form"));
						mNew.setId(parser.getAttributeValue(null, "id"));
						mNew.setIshot(parser.getAttributeValue(null, "ishot"));
						mNew.setN(parser.getAttributeValue(null, "n"));
						mNew.setP(parser.getAttributeValue(null, "p"));
						mNew.setT(parser.getAttributeValue(null, "t"));
						mNew.setTopicID(parser.getAttributeValue(null, "TopicID"));
						mNew.setFromurl(parser.getAttributeValue(null, "fromurl"));
						mNew.setField1(parser.getAttributeValue(null, "field1"));
						mNew.setField2(parser.getAttributeValue(null, "field2"));
						mNew.setField3(parser.getAttributeValue(null, "field3"));
						mNew.setDing(parser.getAttributeValue(null, "ding"));
						mNew.setCai(parser.getAttributeValue(null, "cai"));
						mNew.setClick(parser.getAttributeValue(null, "click"));
						mNew.setCollect(parser.getAttributeValue(null, "collect"));
						mNew.setShow(parser.getAttributeValue(null, "show"));
						
						// Each article is both returned and passed to the application manager with
						// the tag "nomal", so parsing changes shared application state and needs
						// SelriTraApplication.application to be set.
						arrayList.add(mNew);
						
						// 记录新闻的记录
						SelriTraApplication.application.manager.addMNewHistory(mNew, "nomal");
						
					}
					break;
				default:
					break;
				}
				
				type = parser.next();
			}
			
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Holds an empty list when the document has no article elements.
		return arrayList;
	}
}
