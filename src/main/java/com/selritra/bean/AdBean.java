/*
 * Holds the six string attributes of one ad entry. A static parser turns an XML byte payload into
 * such entries and sorts them into three named lists. Every attribute is kept as the raw string
 * from the XML, or null when it is absent. The adapters read the name, description, icon URL,
 * download URL and the "1" flags from these beans.
 */
package com.selritra.bean;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AdBean {
	
	private String mIconString;
	private String mAppNameString;
	private String mAppDesString;
	private String mAppDownString;
	/**
	 * Kept as text; the adapters treat the value "1" as a placeholder entry.
	 */
	private String mIsAdString;
	private String mIsBannerString;
	
	public String getmIsAdString() {
		return mIsAdString;
	}

	public void setmIsAdString(String mIsAdString) {
		this.mIsAdString = mIsAdString;
	}

	public String getmIconString() {
		return mIconString;
	}

	public void setmIconString(String mIconString) {
		this.mIconString = mIconString;
	}

	public String getmAppNameString() {
		return mAppNameString;
	}

	public void setmAppNameString(String mAppNameString) {
		this.mAppNameString = mAppNameString;
	}

	public String getmAppDesString() {
		return mAppDesString;
	}

	public void setmAppDesString(String mAppDesString) {
		this.mAppDesString = mAppDesString;
	}

	public String getmAppDownString() {
		return mAppDownString;
	}

	public void setmAppDownString(String mAppDownString) {
		this.mAppDownString = mAppDownString;
	}

	
	public String getmIsBannerString() {
		return mIsBannerString;
	}

	public void setmIsBannerString(String mIsBannerString) {
		this.mIsBannerString = mIsBannerString;
	}
	public AdBean() {
		super();
	}
	
	
	/**
	 * The result always holds the keys "listItem", "pagerItems" and "webItem", even when bytes is
	 * null or parsing fails. Beans read before a failure stay in their lists.
	 */
	public static HashMap<String, ArrayList<AdBean>> parseItemList(byte[] bytes)
	{
		HashMap<String, ArrayList<AdBean>> hashMap = new HashMap<String, ArrayList<AdBean>>();
		ArrayList<AdBean> listItems = new ArrayList<AdBean>();
		ArrayList<AdBean> pagerItems = new ArrayList<AdBean>();
		ArrayList<AdBean> webCatchers = new ArrayList<AdBean>();
		XmlPullParser parser = Xml.newPullParser();
		AdBean bean = null;
		if (bytes != null)
		{
			ByteArrayInputStream bais = new ByteArrayInputStream(bytes); 
			int eventType;
			try
			{
				parser.setInput(bais, "UTF-8");
				eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT)
				{
					switch(eventType)
					{
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						// Only content_item start tags create beans; all other elements and their
						// nesting are ignored.
						if (parser.getName().equals("content_item"))
						{
							bean = new AdBean();
							bean.setmAppDesString(parser.getAttributeValue(null, "des"));
							bean.setmAppDownString(parser.getAttributeValue(null, "down_url"));
							bean.setmAppNameString(parser.getAttributeValue(null, "name"));
							bean.setmIconString(parser.getAttributeValue(null, "icon_url"));
							bean.setmIsAdString(parser.getAttributeValue(null, "is_ad"));
							bean.setmIsBannerString(parser.getAttributeValue(null, "is_banner"));
							// is_web wins over is_banner. An item with is_web="1" and
							// is_banner="1" goes only to the web list, and an item with neither
							// set to "1" goes to the list items.
							if(parser.getAttributeValue(null, "is_web")!=null&&parser.getAttributeValue(null, "is_web").equalsIgnoreCase("1")){
								webCatchers.add(bean);
							}else if(bean.getmIsBannerString()!= null&&bean.getmIsBannerString().equalsIgnoreCase("1")){
								pagerItems.add(bean);
							}else{
								listItems.add(bean);
							}					
						}
						break;
					default:
						break;
					}
					// 进入下一个元素并触发相应事件
					eventType = parser.next();
				}
			}
			catch (XmlPullParserException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		hashMap.put("listItem", listItems);
		hashMap.put("pagerItems", pagerItems);
		hashMap.put("webItem", webCatchers);
		return hashMap;
	}
}
