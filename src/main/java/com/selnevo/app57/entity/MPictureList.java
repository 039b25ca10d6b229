/*
 * Parses an XML document into one picture record plus a list of strings: the root element's
 * attributes fill an MPicture, and every article element adds its p attribute to picStrings. Both
 * getters create an empty value on first read when the field is null, so callers never receive
 * null from them.
 */
package com.selnevo.app57.entity;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 搞图列表
 * */
public class MPictureList {
	private MPicture picture;
	private ArrayList<String> picStrings;
	
	public MPicture getPicture() {
		if (picture == null) {
			picture=new MPicture();
		}
		return picture;
	}
	public void setPicture(MPicture picture) {
		if (picture==null) {
			this.picture=new MPicture();
			return;
		}
		this.picture = picture;
	}
	public ArrayList<String> getPicStrings() {
		if (picStrings==null) {
			picStrings=new ArrayList<String>();
		}
		return picStrings;
	}
	public void setPicStrings(ArrayList<String> picStrings) {
		if (picStrings==null) {
			this.picStrings=new ArrayList<String>();
			return;
		}
		this.picStrings = picStrings;
	}
	
	/**
	 * 解析搞图
	 * */
	public static MPictureList parseMPictureList(byte[] xml){
		// Created when START_DOCUMENT is reported, which happens before any start tag is handled.
		MPictureList mPictureList = null;
		//创建XmlPullParser序列化对象
		XmlPullParser parser=Xml.newPullParser();
		//创建ByteArrayInputStream字节输入流对象
		ByteArrayInputStream bis=new ByteArrayInputStream(xml);
		try {
			//设置xml的输入流和制定字符编码
			parser.setInput(bis, "UTF-8");
			//取得当前的转向状态，确定一个种状态的转向
			int evenType=parser.getEventType();
			while(evenType!=XmlPullParser.END_DOCUMENT){
				switch(evenType){
				case XmlPullParser.START_DOCUMENT:
					mPictureList= new MPictureList();
					break;
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("root")) {
						MPicture mPicture = new MPicture();
						mPicture.setN(parser.getAttributeValue(null, "n"));
						mPicture.setT(parser.getAttributeValue(null, "t"));
						// The root element's picid attribute, not an id attribute, becomes the
						// picture's id.
						mPicture.setId(parser.getAttributeValue(null, "picid"));
						mPicture.setTopicID(parser.getAttributeValue(null, "TopicID"));
						mPicture.setUrl(parser.getAttributeValue(null, "url"));
						mPicture.setDate(parser.getAttributeValue(null, "date"));
						mPicture.setClasses(parser.getAttributeValue(null, "classes"));
						mPictureList.setPicture(mPicture);
					}else if (parser.getName().equals("article")) {
						if (mPictureList!=null && mPictureList.getPicStrings()!=null) {
							// An article without a p attribute adds null to the list, so entries
							// may be null.
							String picStr = parser.getAttributeValue(null, "p");
							mPictureList.getPicStrings().add(picStr);
						}
					}
					break;
				}
				evenType=parser.next();
			}
		} catch (XmlPullParserException e) {
			// Errors are only printed; the partly filled result is still returned.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return mPictureList;
	}
}
