/*
 * Pulls a version string and a URL out of an XML byte payload. parseAdVersion fills one AdVersion
 * from the text that follows each AndroidHaveAdVersion and AndroidHaveAdUrl start tag. Getters and
 * setters both turn null into "", so callers never see null.
 */
package com.selnevo.app57.entity;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AdVersion {
	
	private String androidHaveAdVersion;
	private String androidHaveAdUrl;
	
	public String getAndroidHaveAdVersion() {
		if(androidHaveAdVersion == null) androidHaveAdVersion = "";
		return androidHaveAdVersion;
	}
	public void setAndroidHaveAdVersion(String androidHaveAdVersion) {
		if(androidHaveAdVersion == null) androidHaveAdVersion = "";
		this.androidHaveAdVersion = androidHaveAdVersion;
	}
	public String getAndroidHaveAdUrl() {
		if(androidHaveAdUrl == null) androidHaveAdUrl = "";
		return androidHaveAdUrl;
	}
	public void setAndroidHaveAdUrl(String androidHaveAdUrl) {
		if(androidHaveAdUrl == null) androidHaveAdUrl = "";
		this.androidHaveAdUrl = androidHaveAdUrl;
	}
	public static AdVersion parseAdVersion(byte[] content) {
		// The result is never null: null content, missing tags or a parse error all yield an
		// object whose missing fields read as "".
		if(content == null) return new AdVersion();
		AdVersion ad = new AdVersion();
		XmlPullParser parser = Xml.newPullParser();
		ByteArrayInputStream inputStream= new ByteArrayInputStream(content);
		try {
			parser.setInput(inputStream, "UTF-8");
			
			int type = parser.getEventType();
			
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("AndroidHaveAdVersion")) {
						// next() moves to the text inside the element; for an empty element it
						// lands on the end tag, getText is null and the field becomes "".
						type = parser.next();
						ad.setAndroidHaveAdVersion(parser.getText());
						break;
					}
					
					if (parser.getName().equals("AndroidHaveAdUrl")) {
						type = parser.next();
						ad.setAndroidHaveAdUrl(parser.getText());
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
