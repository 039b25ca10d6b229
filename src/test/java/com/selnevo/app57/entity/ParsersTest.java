package com.selnevo.app57.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.selnevo.app57.SelriTraApplication;
import com.selritra.bean.AdBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

/** The XML parsers of the data layer, against replies in the servers' formats. */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

	private static byte[] xml(String body) throws Exception {
		return ("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + body).getBytes("UTF-8");
	}

	@Test
	public void listsParseEveryArticleAndRecordItInHistory() throws Exception {
		ArrayList<MNew> news = MNew.parseTopics(xml("<root><article id=\"7\" t=\"标题\" date=\"2014-06-01 12:30:00\" field1=\"0\"/>"
				+ "<article id=\"8\" t=\"b\"/></root>"));
		assertEquals(2, news.size());
		assertEquals("标题", news.get(0).getT());
		assertEquals("", news.get(1).getFromurl());
		assertEquals("7", SelriTraApplication.application.manager.quareMNewHistoryById("7", "nomal").getId());

		ArrayList<MPicture> pictures = MPicture.parsePictures(xml("<root><article id=\"5\" t=\"p\" url=\"http://h/i.jpg\" classes=\"c\"/></root>"));
		assertEquals("http://h/i.jpg", pictures.get(0).getUrl());
		assertEquals("c", SelriTraApplication.application.manager.quareMPictureHistoryById("5", "nomal").getClasses());

		ArrayList<MPart> parts = MPart.parseParts(xml("<root><article id=\"9\" ding=\"3\" cai=\"true\" field2=\"a^b\"/></root>"));
		assertEquals("false", parts.get(0).getIs_ding());
		assertEquals("3", parts.get(0).getDing());

		ArrayList<MVideo> videos = MVideo.parseMVideos(xml("<root><article id=\"4\" t=\"v\" view_count=\"12\" duration=\"01:00\"/></root>"));
		assertEquals("12", videos.get(0).getViewCount());
	}

	@Test
	public void topicsUnescapeLinksAndAreSubscribed() throws Exception {
		ArrayList<Topic> topics = Topic.parseTopics(xml("<categories><category id=\"90\" typeid=\"10\" title=\"Shop\" link=\"http://h/s?a=1^1^b=2\"/></categories>"));
		assertEquals("http://h/s?a=1&b=2", topics.get(0).getLink());
		assertEquals("true", topics.get(0).getIsRSS());
	}

	@Test
	public void detailsReadHeaderAndParts() throws Exception {
		MPictureList set = MPictureList.parseMPictureList(xml("<root picid=\"501\" t=\"set\"><article p=\"http://h/1.jpg\"/><article p=\"http://h/2.gif\"/></root>"));
		assertEquals("501", set.getPicture().getId());
		assertEquals(2, set.getPicStrings().size());

		MNewContent content = MNewContent.parseNewsContent(xml("<article id=\"1\" t=\"T\"><root><p classe=\"t\"><![CDATA[第一段]]></p>"
				+ "<p classe=\"p\"><![CDATA[http://h/1.jpg]]></p><p classe=\"t\">plain</p></root></article>"));
		assertEquals("T", content.getmNew().getT());
		assertEquals(2, content.getContentsArrayList().size());
		assertEquals("第一段", content.getContentsArrayList().get(0).getContent());
		assertEquals("p", content.getContentsArrayList().get(1).getClasse());
	}

	@Test
	public void smallRepliesAndTheirDefaults() throws Exception {
		assertEquals("3", AdType.parseadAdType(xml("<root><ShowAdType>3</ShowAdType></root>")).getShowType());
		assertEquals("2", AdType.parseadAdType(null).getShowType());
		AdVersion version = AdVersion.parseadAdType(xml("<root><AndroidHaveAdVersion>4</AndroidHaveAdVersion><AndroidHaveAdUrl>http://h/a.apk</AndroidHaveAdUrl></root>"));
		assertEquals("4", version.getAndroidHaveAdVersion());
		assertEquals("http://h/a.apk", version.getAndroidHaveAdUrl());

		assertTrue(VideoBannerBean.parseVideoBannerBeans(null).isEmpty());
		VideoBannerBean banner = VideoBannerBean.parseVideoBannerBeans(xml("<root><article thumb=\"http://h/t.jpg\" classes=\"4\" link=\"9\" title=\"b\"/></root>")).get(0);
		assertEquals("4", banner.getClasses());
		assertEquals("9", banner.getLink());

		HashMap<String, ArrayList<AdBean>> ads = AdBean.parseItemList(xml("<root><content_item name=\"a\" is_banner=\"1\"/>"
				+ "<content_item name=\"b\" is_web=\"1\"/><content_item name=\"c\"/></root>"));
		assertEquals("a", ads.get("pagerItems").get(0).getmAppNameString());
		assertEquals("b", ads.get("webItem").get(0).getmAppNameString());
		assertNotNull(ads.get("listItem").get(0));
	}
}
