/*
 * Reads one show-type string from an XML byte payload: parseAdType walks the parser events, and on
 * a ShowAdType start tag stores the text of the next event through the setter, which turns null
 * into "".
 */
package com.selnevo.app57.entity;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AdType {
	
	private String showType;

	public String getShowType() {
		// A field that was never set reads as "2", as after parseAdType(null); an empty ShowAdType
		// element stores "" instead.
		if(showType == null) showType = "2";
		return showType;
	}

	public void setShowType(String showType) {
		if(showType == null) showType = "";
		this.showType = showType;
	}
	
	/**
	 * Gives null for non-null content that has no ShowAdType element.
	 */
	public static AdType parseAdType(byte[] content) {
		if(content == null) return new AdType();
		AdType ad = null;
		XmlPullParser parser = Xml.newPullParser();
		ByteArrayInputStream inputStream= new ByteArrayInputStream(content);
		try {
			parser.setInput(inputStream, "UTF-8");
			
			int type = parser.getEventType();
			
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("ShowAdType")) {
						ad = new AdType();
						type = parser.next();
						ad.setShowType(parser.getText());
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
		return ad;
	}
}
