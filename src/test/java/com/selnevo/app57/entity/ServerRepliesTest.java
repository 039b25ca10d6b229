package com.selnevo.app57.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selnevo.app57.Constant;
import com.selnevo.app57.StandIn;
import com.selnevo.app57.http.HttpClients;
import com.selritra.bean.AdBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;

/** The app's parsers read what the stand-in server answers at the addresses Constant builds. */
@RunWith(RobolectricTestRunner.class)
public class ServerRepliesTest {

	@Before
	public void startServer() throws Exception {
		StandIn.server();
	}

	private static byte[] get(String pattern, Object... args) {
		Object[] all = new Object[args.length + 1];
		all[0] = Constant.BASE_URL_STRING;
		System.arraycopy(args, 0, all, 1, args.length);
		return HttpClients.doGetBytes(MessageFormat.format(pattern, all));
	}

	private static byte[] page(String pattern, String page, String sort, String classes, String key) throws Exception {
		return get(pattern, page, "20", sort, URLEncoder.encode(classes, "UTF-8"), "57", URLEncoder.encode(key, "UTF-8"));
	}

	@Test
	public void channelsAndPagedListsFollowChannelWordSortAndPage() throws Exception {
		ArrayList<Topic> topics = Topic.parseTopics(get(Constant.GET_CATEGORY_BY_TOPICID, "57", "content", "1"));
		assertEquals(10, topics.size());
		assertEquals("头条", topics.get(0).getTitle());
		assertTrue(topics.get(6).getLink().endsWith("shop.html?a=1&b=2"));

		assertEquals(2, MNew.parseTopics(page(Constant.GET_NEWS_BY_PAGE, "1", "1", "头条", "")).size());
		assertTrue(MNew.parseTopics(page(Constant.GET_NEWS_BY_PAGE, "2", "1", "头条", "")).isEmpty());
		assertEquals("103", MNew.parseTopics(page(Constant.GET_NEWS_BY_PAGE, "1", "1", "", "足球")).get(0).getId());
		assertEquals("502", MPicture.parsePictures(page(Constant.GET_PICTURES_BY_PAGE, "1", "5", "风景", "")).get(0).getId());
		assertEquals(2, MVideo.parseMVideos(page(Constant.GET_MOVIE_BY_PAGE, "1", "1", "", "")).size());
		assertEquals("0", MPart.parseParts(page(Constant.GET_PART_BY_PAGE, "1", "1", "段子", "")).get(1).getDing());
	}

	@Test
	public void detailsBodiesAndStreams() throws Exception {
		assertEquals("新公园开放", MNew.parseTopics(get(Constant.GET_NEWS_DETAILS, "101")).get(0).getT());
		MPictureList set = MPictureList.parseMPictureList(get(Constant.GET_PICTURES_DETAILS, "501"));
		assertEquals("山与湖", set.getPicture().getT());
		assertEquals(3, set.getPicStrings().size());
		assertEquals("1", MVideo.parseMVideos(get(Constant.GET_MOVIE_DETAILS, "1")).get(0).getId());
		assertEquals("3", MPart.parseParts(get(Constant.GET_PART_DETAILS, "601")).get(0).getField1());

		MNewContent body = MNewContent.parseNewsContent(HttpClients.doGetStrings(Constant.BASE_NATIVE_URL_HEAD
				+ "flashinterface/getnewsdetailsnew.ashx?typeid=5&id=1001").getBytes("UTF-8"));
		assertEquals(6, body.getContentsArrayList().size());
		assertEquals("红色的花", body.getContentsArrayList().get(0).getContent());

		String[] streams = HttpClients.doGetStrings(MessageFormat.format(Constant.GET_MOVIE_URL, Constant.BASE_URL_STRING, "2")).split("\\^");
		assertEquals(3, streams.length);
		assertTrue(new String(HttpClients.doGetBytes(streams[1]), "UTF-8").contains(Constant.BASE_URL_STRING + "v/2/seg0.ts"));
		assertEquals(4, VideoBannerBean.parseVideoBannerBeans(HttpClients.doGetBytes(Constant.BASE_NATIVE_URL_HEAD + "app/banner57.xml")).size());
	}

	@Test
	public void settingsRepliesAndStoredCalls() throws Exception {
		assertEquals("2", AdType.parseadAdType(get(Constant.GET_ANDROID_AD, "57")).getShowType());
		assertTrue(AdVersion.parseadAdType(get(Constant.GET_ANDROID_HAVE_AD_VERSION, "57")).getAndroidHaveAdUrl().endsWith("pkg/selritra.apk"));
		assertEquals(2, AdBean.parseItemList(HttpClients.doGetBytes(Constant.BASE_URL_STRING + "AdSetting.xml")).get("listItem").size());

		int before = Integer.parseInt(MPart.parseParts(get(Constant.GET_PART_DETAILS, "603")).get(0).getDing());
		get(Constant.ADD_ITIONAL_OPERATION, "6", "2", "603", "");
		assertEquals(String.valueOf(before + 1), MPart.parseParts(get(Constant.GET_PART_DETAILS, "603")).get(0).getDing());

		int stored = StandIn.server().pushRegistrations.size();
		get(Constant.ADD_BAIDU_CLOUD_INFO, "57", "app", "channel", "user");
		assertEquals("channel", StandIn.server().pushRegistrations.get(stored).get("channelid"));
	}
}
