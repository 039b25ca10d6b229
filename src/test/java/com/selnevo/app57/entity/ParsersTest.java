/*
 * Feeds small hand-built XML replies straight to the entity classes' static parsers. Each test
 * checks both the objects the parsers return and the records that parsing writes through the
 * application's DataManager.
 */
package com.selnevo.app57.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selnevo.app57.SelriTraApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The parsers' rules that no stand-in reply reaches: defaults, skipped text and history records. */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

	/**
	 * The parsers take bytes, so the body gets an XML declaration and is encoded as UTF-8.
	 */
	private static byte[] xml(String body) throws Exception {
		return ("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + body).getBytes("UTF-8");
	}

	@Test
	public void listItemsAreRecordedAsSeenAndPartsStartUnliked() throws Exception {
		// Parsing a list also records each item under the type "nomal", which the lookup by id
		// then reads back.
		MNew.parseTopics(xml("<root><article id=\"7\" t=\"标题\"/></root>"));
		assertEquals("标题", SelriTraApplication.application.manager.quareMNewHistoryById("7", "nomal").getT());
		MPicture.parsePictures(xml("<root><article id=\"5\" classes=\"c\"/></root>"));
		assertEquals("c", SelriTraApplication.application.manager.quareMPictureHistoryById("5", "nomal").getClasses());
		// The reply sets cai="true", yet the parsed post still starts with is_ding "false".
		assertEquals("false", MPart.parseParts(xml("<root><article id=\"9\" cai=\"true\"/></root>")).get(0).getIs_ding());
	}

	@Test
	public void missingRepliesGiveDefaultsAndPlainParagraphsAreSkipped() throws Exception {
		// A null reply gives default values instead of throwing, here a showType of "2".
		assertEquals("2", AdType.parseAdType(null).getShowType());
		AdVersion version = AdVersion.parseAdVersion(xml("<root><AndroidHaveAdUrl>u</AndroidHaveAdUrl><AndroidHaveAdVersion>3</AndroidHaveAdVersion></root>"));
		assertEquals("u", version.getAndroidHaveAdUrl());
		assertEquals("3", version.getAndroidHaveAdVersion());
		assertTrue(VideoBannerBean.parseVideoBannerBeans(null).isEmpty());
		// Of the two paragraphs, only the one wrapped in CDATA becomes content, which gives a size
		// of 1 and the text "kept".
		MNewContent content = MNewContent.parseNewsContent(xml("<article id=\"1\"><root><p classe=\"t\">plain</p>"
				+ "<p classe=\"t\"><![CDATA[kept]]></p></root></article>"));
		assertEquals(1, content.getContentsArrayList().size());
		assertEquals("kept", content.getContentsArrayList().get(0).getContent());
	}
}
