/*
 * Parses one article page. An article element yields the header fields of an MNew. Each p element
 * followed by a CDATA section yields an MNewContentItem holding its classe attribute and the CDATA
 * text, appended in document order. The parser steps with nextToken so that CDATA sections arrive
 * as their own CDSECT events.
 */
package com.selnevo.app57.entity;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MNewContent  implements Serializable{

	private static final long serialVersionUID = -5849102285641115194L;

	private MNew mNew;
	
	/**
	 * Created at declaration and replaced with a new list when null is read or set, so
	 * getContentsArrayList never returns null.
	 */
	private ArrayList<MNewContentItem> items = new ArrayList<MNewContentItem>();
	
	/**
	 * Returns null when no article element appears. The article element must come before any p
	 * with CDATA, because items are appended to the object it created; a second article element
	 * starts a new object and drops earlier items.
	 */
	public static  MNewContent parseNewsContent(byte[] topics) {
		MNewContent mNews = null;
		XmlPullParser parser = Xml.newPullParser();
		ByteArrayInputStream inputStream = new ByteArrayInputStream(topics);
		MNewContentItem item = null;
		try {
			parser.setInput(inputStream, "UTF-8");
			int type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("article")) {
						mNews = new MNewContent();
						mNews.mNew = new MNew();
						mNews.mNew.setCategoryid(parser.getAttributeValue(null,
								"categoryid"));
						mNews.mNew
								.setClasses(parser.getAttributeValue(null, "classes"));
						mNews.mNew.setDate(parser.getAttributeValue(null, "date"));
						mNews.mNew.setForm(parser.getAttributeValue(null, "form"));
						mNews.mNew.setId(parser.getAttributeValue(null, "id"));
						mNews.mNew
								.setIshot(parser.getAttributeValue(null, "ishot"));
						mNews.mNew.setN(parser.getAttributeValue(null, "n"));
						mNews.mNew.setP(parser.getAttributeValue(null, "p"));
						mNews.mNew.setT(parser.getAttributeValue(null, "t"));
						mNews.mNew.setTopicID(parser.getAttributeValue(null, "TopicID"));
					} else if(parser.getName().equals("p")) {
						item = new MNewContentItem();
						item.setClasse(parser.getAttributeValue(null, "classe"));
					}
					break;
				case XmlPullParser.CDSECT:
					// Clearing item after use keeps only the first CDATA section after a p start
					// tag; later ones are ignored until another p appears.
					if(item != null) {
						item.setContent(parser.getText());
						mNews.getContentsArrayList().add(item);
						item = null;
					}
					break;
				default:
					break;

				}
				type = parser.nextToken();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return mNews;
	}

	public ArrayList<MNewContentItem> getContentsArrayList() {
		if(items == null) items = new ArrayList<MNewContentItem>();
		return items;
	}

	public void setContentsArrayList(ArrayList<MNewContentItem> contentsArrayList) {
		if(contentsArrayList == null) contentsArrayList = new ArrayList<MNewContentItem>();
		this.items = contentsArrayList;
	}

	public MNew getmNew() {
		if(mNew == null) mNew = new MNew();
		return mNew;
	}

	public void setmNew(MNew mNew) {
		if(mNew == null) mNew = new MNew();
		this.mNew = mNew;
	}

}
