/*
 * Checks DataManager's writes and reads through the application's shared instance under
 * Robolectric, in three tests. The first covers topic batches per typeid, the RSS flag set by
 * title, and reordering. The second covers news records kept per type string ("history",
 * "favrate") and picture descriptions. The third covers how the download queue and the downloaded
 * videos relate. Each test writes through the add, update or delete calls and reads the result
 * straight back through the matching query calls.
 */
package com.selnevo.app57.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selnevo.app57.SelriTraApplication;
import com.selnevo.app57.entity.MNew;
import com.selnevo.app57.entity.Topic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** DataManager's round trips for topics, favourites, history and downloads. */
@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

	/**
	 * Every topic starts with isRSS "true", so the RSS count at 43 drops by exactly the topics
	 * that updateTopic switches off.
	 */
	private static Topic topic(String id, String typeid, String title) {
		Topic topic = new Topic();
		topic.setId(id);
		topic.setTypeid(typeid);
		topic.setTitle(title);
		topic.setIsRSS("true");
		return topic;
	}

	@Test
	public void topicsKeepOnePerTitleAndDropTheAbsent() {
		DataManager manager = SelriTraApplication.application.manager;
		manager.addTopics(Arrays.asList(topic("1", "1", "头条"), topic("2", "1", "体育")));
		// The second batch repeats "头条", adds "娱乐" and leaves out "体育". The expected two rows,
		// with "娱乐" second, mean that a repeated title is kept once and that a title missing from
		// the new batch is removed.
		manager.addTopics(Arrays.asList(topic("1", "1", "头条"), topic("3", "1", "娱乐")));
		ArrayList<Topic> topics = manager.queryTopicByTypeid("1");
		assertEquals(2, topics.size());
		assertEquals("娱乐", topics.get(1).getTitle());

		// The topic is picked by its title within typeid "1" and set to "false". Only "娱乐" keeps
		// "true", which gives the count of 1, and "娱乐" becomes the next "true" topic after id "1".
		manager.updateTopic("头条", "false", "1");
		assertEquals(1, manager.queryTopicByTypeidAndRss("1", "true").size());
		assertEquals("娱乐", manager.queryNextTopicById("1", "1", "true").getTitle());

		// Only "娱乐" is passed as the "true" list, yet the expected order after sorting still
		// starts with "头条", which was switched off at 42.
		manager.addSortTopics(new ArrayList<Topic>(Arrays.asList(topic("3", "1", "娱乐"))), "1", "true");
		assertEquals(Arrays.asList("头条", "娱乐"), Arrays.asList(manager.queryTopicByTypeid("1").get(0).getTitle(), manager.queryTopicByTypeid("1").get(1).getTitle()));
	}

	@Test
	public void favouritesAndHistoryAreKeptApartAndNewestFirst() {
		DataManager manager = SelriTraApplication.application.manager;
		MNew first = new MNew();
		first.setId("1");
		MNew second = new MNew();
		second.setId("2");
		manager.addMNewHistory(first, "history");
		manager.addMNewHistory(second, "history");
		// Adding id "1" to history again must not make a third row. The test expects it to be
		// first, so the newest add leads the list.
		manager.addMNewHistory(first, "history");
		// The same item under "favrate" is counted apart from "history", which still holds 2 rows.
		manager.addMNewHistory(second, "favrate");
		assertEquals("1", manager.quareMNewHistory("history").get(0).getId());
		assertEquals(2, manager.quareMNewHistory("history").size());
		assertEquals(1, manager.quareMNewHistory("favrate").size());

		manager.delMNewHistory(second, "favrate");
		// After deleting by id and type, lookup by id gives null, not an empty record.
		assertNull(manager.quareMNewHistoryById("2", "favrate"));
		manager.delNewHistory("history");
		assertTrue(manager.quareMNewHistory("history").isEmpty());

		// Pictures are keyed by the first argument, which is what the lookup and delete use.
		manager.addNewsPicture("p1", "http://h/1.jpg", "desc");
		assertEquals("desc", manager.quareNewsPictureById("p1").getPicDesc());
		manager.delNewsPicture("p1");
		assertTrue(manager.quareNewsPicture().isEmpty());
	}

	@Test
	public void aDownloadedVideoIsNotQueuedAgain() {
		DataManager manager = SelriTraApplication.application.manager;
		// A video id that was never added gives false here.
		assertFalse(manager.queryCanDownVideo("9"));
		// Queuing returns true when it adds the video, and the queued video then shows in the
		// downloading list.
		assertTrue(manager.addDownLoadVideo("9", "v9", 2, 0, "http://h/9.m3u8", "c", 0, "", 0));
		assertEquals(1, manager.queryDownloadingVideos().size());
		manager.delDownloadingVideo("9");
		manager.addLocalVideo("9", "v9", "", "c");
		assertEquals("v9", manager.queryDownloadedVideo("9").getVideoName());
		// Once the video is recorded as local, queuing the same id returns false.
		assertFalse(manager.addDownLoadVideo("9", "v9", 2, 0, "http://h/9.m3u8", "c", 0, "", 0));
		// An unknown id gives a record with a null name rather than null itself, so callers can
		// read fields without a null check.
		assertNull(manager.queryDownloadedVideo("10").getVideoName());
	}
}
