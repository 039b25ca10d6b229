/*
 * Builds a filtered list of DIYItem entries from the setting.xml asset. parseItemList reads every
 * element named item and fills a type id, a title and two visibility flags from its attributes. It
 * keeps only the entries that those flags and the caller's options allow, and it stops at the
 * closing tag named root. The constants pair each type id string with an int of the same number.
 */
package com.selnevo.app57.entity;

import android.app.Activity;
import android.util.Xml;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DIYItem {
	/**
	 * Each string code equals the decimal form of the int constant with the same suffix, e.g. "10"
	 * and 10.
	 */
	public static final String DIY_ITEM_TYPE_PICS = "2";
	public static final String DIY_ITEM_TYPE_PART = "6";
	public static final String DIY_ITEM_TYPE_TAOBAO = "10";
	public static final String DIY_ITEM_TYPE_WEIBO = "11";
	public static final String DIY_ITEM_TYPE_VIDEOS = "4";
	public static final String DIY_ITEM_TYPE_DIY_NEWS = "101";
	public static final String DIY_ITEM_TYPE_NEWS = "1";
	public static final int DIY_ITEM_NUM_NEWS = 1;
	public static final int DIY_ITEM_NUM_PICS = 2;
	public static final int DIY_ITEM_NUM_VIDEOS = 4;
	public static final int DIY_ITEM_NUM_PART = 6;
	public static final int DIY_ITEM_NUM_TAOBAO  = 10;
	public static final int DIY_ITEM_NUM_WEIBO  = 11;
	public static final int DIY_ITEM_NUM_DIY_NEWS = 101; // 自定义添加新闻
	
	private String typeString;
	
	private String titleString;
	private boolean show;
	
	public String getTypeString() {
		if(typeString == null) typeString = "";
		return typeString;
	}
	public void setTypeString(String typeString) {
		if(typeString == null) typeString= "";
		this.typeString = typeString;
	}
	public String getTitleString() {
		if(titleString == null) titleString = "";
		return titleString;
	}
	public void setTitleString(String titleString) {
		if(titleString == null) titleString = "";
		this.titleString = titleString;
	}
	public boolean isShow() {
		return show;
	}
	public void setShow(boolean show) {
		this.show = show;
	}
	
	/**
	 * Returns null if the asset cannot be opened or setInput fails, since the list is only created
	 * on the START_DOCUMENT event; a later parse error returns the items gathered so far.
	 */
	public  static ArrayList<DIYItem> parseItemList(Activity context, String item, String root, boolean show_result, boolean extra_news) {
		ArrayList<DIYItem> arrayList = null;
		DIYItem d = null;
		XmlPullParser parser = Xml.newPullParser();
		
		try {
			parser.setInput(context.getAssets().open("setting.xml"), "UTF-8");
			int type = parser.getEventType();
			
			while(type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					arrayList = new ArrayList<DIYItem>();
					break;
				case XmlPullParser.START_TAG:
					if(parser.getName().equals(item)) {
						d = new DIYItem();
						// Boolean.parseBoolean is true only for "true" in any letter case, so a
						// missing attribute counts as false.
						boolean show_b = Boolean.parseBoolean(parser.getAttributeValue(null, "show"));
						boolean show_o = Boolean.parseBoolean(parser.getAttributeValue(null, "show_search"));
						String show_t = parser.getAttributeValue(null, "title");
						String show_i = parser.getAttributeValue(null, "id");
						d.setShow(show_b);
						d.setShowOther(show_o);
						d.setTitleString(show_t);
						d.setTypeString(show_i);
						
						// Type "101" elements are dropped unless extra_news is true.
						if(d.getTypeString().equalsIgnoreCase(DIY_ITEM_TYPE_DIY_NEWS) && extra_news == false) {
							break;
						}
						
						// With show="true" and show_search="false", the item is kept when
						// show_result is false and dropped when it is true; show="false" drops it
						// in both cases.
						if(d.isShow()) {
							if(show_result == false) {
								arrayList.add(d);
							} else {
								if(d.isShowOther()) arrayList.add(d);
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// Returning here skips matching elements after the root element closes; root
					// is matched ignoring case, item is not.
					if(parser.getName().equalsIgnoreCase(root)) return arrayList;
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
		return arrayList;
	}
	public boolean isShowOther() {
		return showOther;
	}
	public void setShowOther(boolean showOther) {
		this.showOther = showOther;
	}
	private boolean showOther;
	
}
