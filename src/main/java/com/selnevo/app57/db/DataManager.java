/*
 * Wraps one writable SQLite connection, opened in the constructor, with helpers that write and
 * read the app's tables: topics, history lists for videos, news, parts and pictures, videos being
 * downloaded, finished local videos, and notification pictures. Each read method turns Cursor rows
 * into entity objects by column name and closes its cursor through closeCursor. An empty result
 * gives an empty list, or null or a blank object for single-row lookups, depending on the method.
 * Most writes run in a transaction; an exception is printed and swallowed, and if it is thrown
 * before setTransactionSuccessful the batch rolls back. History rows are split by a saveType value
 * passed in as use, and the download methods share state through the MDownload counters.
 */
package com.selnevo.app57.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.selnevo.app57.entity.DownloadingVideo;
import com.selnevo.app57.entity.LocalVideo;
import com.selnevo.app57.entity.MNew;
import com.selnevo.app57.entity.MPart;
import com.selnevo.app57.entity.MPicture;
import com.selnevo.app57.entity.MVideo;
import com.selnevo.app57.entity.NewsPicture;
import com.selnevo.app57.entity.Topic;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance holds one open connection, so every method below works on the same database until
 * closeDB is called.
 */
public class DataManager {

    /**
     * Set once by the constructor and cleared by closeDB; after that any method that touches it
     * throws NullPointerException.
     */
    private SQLiteDatabase db;
    /**
     * Only used to open the database in the constructor.
     */
    private DataHelper helper;

    /**
     * Opens the writable database right away, so building this object does disk work and can fail
     * if the database cannot be opened or created.
     */
    public DataManager(Context context) {
        this.helper = new DataHelper(context);
        this.db = helper.getWritableDatabase();
    }

    /**
     * 保存爬取的栏目数据, 数据时动态的
     * @param topics
     */
    public void addTopics(List<Topic> topics) {
        // Collects the escaped titles of every incoming topic, comma separated, to build the keep
        // list for the delete below.
        StringBuffer sb    = new StringBuffer("");
        String       where = "";
        db.beginTransaction();
        try {
            for (Topic topic : topics) {
                // A topic counts as already stored when a row has the same typeid and title; such
                // a row is left as it is, so a changed image or link on an existing topic is not
                // written.
                Cursor c = db.rawQuery("SELECT * FROM topic where typeid = ? and title = ?", new String[] {topic.getTypeid(), topic.getTitle()});
                if (c.getCount() == 0) {
                    // Values are positional: the leading null fills the first column, and the
                    // seven getters must follow the table's column order.
                    db.execSQL("INSERT INTO topic VALUES(null, ?, ?, ?, ?, ?, ?, ?)", new Object[]{topic.getId(), topic.getTypeid(), topic.getTopicid(), topic.getImage(), topic.getTitle(), topic.getIsRSS(), topic.getLink()});
                }
                c.close();
                // sqlEscapeString wraps the title in single quotes and doubles inner quotes, so
                // the title Tom's becomes 'Tom''s' and can be pasted into the IN list. For titles
                // News and Tom's, sb becomes 'News','Tom''s', and the substring below drops the
                // trailing comma.
                sb.append(DatabaseUtils.sqlEscapeString(topic.getTitle()));
                sb.append(",");
            }
            db.setTransactionSuccessful();
            where = sb.substring(0, sb.length() - 1);
            // 删除多余的栏目
            String delSql = "delete from topic where title not in ( "+where+" )";
            // Removes every topic whose title was not in this batch, whatever its typeid. With an
            // empty list, substring(0, -1) throws before this line, the catch prints it, and no
            // row is deleted.
            db.execSQL(delSql);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 添加一个栏目分类
     * @param topics
     * @param typeid
     * @param isRss
     */
    public void addSortTopics(ArrayList<Topic> topics, String typeid, String isRss) {
        // The delete and the inserts share one transaction, so a failed insert also restores the
        // rows that were deleted.
        db.beginTransaction();
        try {
            // Replaces only the group matching both typeid and isRss; topics of other types or of
            // the other isRSS value stay untouched.
            db.execSQL("delete from topic where typeid = ? and isRSS = ?", new String[] {typeid, isRss});
            for (Topic topic :  topics) {
                // Rows are inserted as given, with no duplicate check, so a list that repeats a
                // topic stores it twice.
                db.execSQL("INSERT INTO topic VALUES(null, ?, ?, ?, ?, ?, ?, ?)", new Object[]{topic.getId(), topic.getTypeid(), topic.getTopicid(), topic.getImage(), topic.getTitle(), topic.getIsRSS(), topic.getLink()});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 保存爬取的栏目数据, 数据本地保存
     * @param topics
     */
    public void setTopics(List<Topic> topics) {
        // The table is wiped after the transaction starts, so it is part of the same unit as the
        // inserts: if an insert throws, the wipe is rolled back too.
        db.beginTransaction();
        db.delete("topic", null, null);
        try {
            for (Topic topic : topics) {
                db.execSQL("INSERT INTO topic VALUES(null, ?, ?, ?, ?, ?, ?, ?)", new Object[]{topic.getId(), topic.getTypeid(), topic.getTopicid(), topic.getImage(), topic.getTitle(), topic.getIsRSS(), topic.getLink()});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Sets isRSS on the rows matching both title and typeid. SQLiteDatabase.update returns the
     * number of rows changed, never -1, so the result is false only when title is empty and true
     * otherwise, even if no row matched.
     */
    public boolean updateTopic(String title, String isRSS, String typeid) {
        int affect = -1;
        if (!TextUtils.isEmpty(title)) {
            ContentValues cv = new ContentValues();
            cv.put("isRSS", isRSS);
            affect = db.update("topic", cv, "title = ? and typeid = ?", new String[]{title, typeid});
        }
        return affect != -1;
    }

    public ArrayList<Topic> queryTopicByTypeid(String typeid) {
        ArrayList<Topic> topicList = new ArrayList<Topic>();
        // Rows come back in the database's natural order; there is no ORDER BY.
        Cursor           c         = db.rawQuery("SELECT * FROM topic where typeid = ?", new String[]{typeid});
        // The null, count and moveToFirst guards together mean no rows gives an empty list rather
        // than an error.
        if (c != null && c.getCount() > 0 && c.moveToFirst()) {
            do {
                Topic item = new Topic();
                // The topic's id is read from the myid column, not from _id.
                item.setId(c.getString(c.getColumnIndex("myid")));
                item.setImage(c.getString(c.getColumnIndex("image")));
                item.setIsRSS(c.getString(c.getColumnIndex("isRSS")));
                item.setTitle(c.getString(c.getColumnIndex("title")));
                item.setTopicid(c.getString(c.getColumnIndex("topicid")));
                item.setTypeid(c.getString(c.getColumnIndex("typeid")));
                item.setLink(c.getString(c.getColumnIndex("link")));
                topicList.add(item);
            } while (c.moveToNext());
        }
        closeCursor(c);
        return topicList;
    }
    
    /**
     * Same mapping as queryTopicByTypeid, narrowed to one isRSS value as well.
     */
    public ArrayList<Topic> queryTopicByTypeidAndRss(String typeid, String show_Rss) {
        ArrayList<Topic> topicList = new ArrayList<Topic>();
        Cursor           c = db.rawQuery("SELECT * FROM topic where typeid = ? and isRSS = ?", new String[]{typeid, show_Rss});
        if (c != null && c.getCount() > 0 && c.moveToFirst()) {
            do {
                Topic item = new Topic();
                item.setId(c.getString(c.getColumnIndex("myid")));
                item.setImage(c.getString(c.getColumnIndex("image")));
                item.setIsRSS(c.getString(c.getColumnIndex("isRSS")));
                item.setTitle(c.getString(c.getColumnIndex("title")));
                item.setTopicid(c.getString(c.getColumnIndex("topicid")));
                item.setTypeid(c.getString(c.getColumnIndex("typeid")));
                item.setLink(c.getString(c.getColumnIndex("link")));
                topicList.add(item);
            } while (c.moveToNext());
        }
        closeCursor(c);
        return topicList;
    }

    /**
     * 获取当前栏目的下一个栏目的数据
     * @param topicid
     * @param typeid
     * @param isRss
     */
    public Topic queryNextTopicById(String topicid, String typeid, String isRss) {
        Topic item = null;
        // The subquery finds the _id of the row whose myid equals topicid; the outer query returns
        // one topic in the same typeid and isRSS group whose _id is larger. If no row has that
        // myid, the subquery yields NULL, _id > NULL is never true, and the method returns null.
        Cursor c = db.rawQuery("SELECT * FROM topic where  typeid = ? and isRSS = ? and _id >  (select _id from topic where myid = ? LIMIT 1) LIMIT 1", new String[]{typeid, isRss, topicid});
        if (c != null && c.getCount() > 0 && c.moveToFirst()) {
            item = new Topic();
            item.setId(c.getString(c.getColumnIndex("myid")));
            item.setImage(c.getString(c.getColumnIndex("image")));
            item.setIsRSS(c.getString(c.getColumnIndex("isRSS")));
            item.setTitle(c.getString(c.getColumnIndex("title")));
            item.setTopicid(c.getString(c.getColumnIndex("topicid")));
            item.setTypeid(c.getString(c.getColumnIndex("typeid")));
            item.setLink(c.getString(c.getColumnIndex("link")));
        }
        closeCursor(c);
        return item;
    }

    public ArrayList<String> queryTopicType() {
        ArrayList<String> typeList = new ArrayList<String>();
        // DISTINCT leaves one entry per typeid, so three topics of type a and one of type b give
        // the list [a, b].
        Cursor c = db.rawQuery("select distinct typeid from topic", new String[]{});
        if (c != null && c.getCount() > 0 && c.moveToFirst()) {
            do {
                String typeid = c.getString(c.getColumnIndex("typeid"));
                typeList.add(typeid);
            } while (c.moveToNext());
        }
        closeCursor(c);
        return typeList;
    }

    /**
     * use is written into the saveType column and keeps separate lists apart inside the one
     * MVideoHistory table.
     */
    public void addMovieHistory(MVideo mMovie, String use) {
        db.beginTransaction();
        try {
            // Deleting the same myid and saveType first means that adding an item twice leaves one
            // row, not two; the two steps share a transaction so a failed insert keeps the old
            // row.
            db.delete("MVideoHistory", "myid = ? and saveType = ?", new String[]{mMovie.getId(), use});
            // Values are positional, with use placed between getIshot and getTopicID; a new column
            // in the table needs a matching placeholder and value here in the same position.
            db.execSQL("INSERT INTO MVideoHistory VALUES(null, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?,?)", new Object[]{mMovie.getId(), mMovie.getT(), mMovie.getClasses(), mMovie.getP(), mMovie.getDate(), mMovie.getDing(), mMovie.getStartlight(), mMovie.getClick(), mMovie.getActor(), mMovie.getArea(), mMovie.getRelease(), mMovie.getIshot(), use, mMovie.getTopicID(), mMovie.getViewCount(), mMovie.getDuration(), mMovie.getPublished()});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Removes only the given video from the list chosen by use; the same video under another
     * saveType stays.
     */
    public void delMovieHistory(MVideo mMovie, String use) {
        db.beginTransaction();
        try {
            db.delete("MVideoHistory", "myid = ? and saveType = ?", new String[]{mMovie.getId(), use});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Clears the whole news list for one saveType.
     */
    public void delNewHistory(String use) {
        db.beginTransaction();
        try {
            db.delete("MNewHistory", "saveType = ?", new String[]{use});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Clears the whole picture list for one saveType.
     */
    public void delPictureHistory(String use) {
        db.beginTransaction();
        try {
            db.delete("MPictureHistory", "saveType = ?", new String[]{use});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Clears the whole video list for one saveType; an overload of the single-item delete above.
     */
    public void delMovieHistory(String use) {
        db.beginTransaction();
        try {
            db.delete("MVideoHistory", "saveType = ?", new String[]{use});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Clears the whole part list for one saveType.
     */
    public void delPartHistory(String use) {
        db.beginTransaction();
        try {
            db.delete("MPartHistory", "saveType = ?", new String[]{use});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Reads the newest-first video list for one saveType.
     */
    public ArrayList<MVideo> quareMvideoHistory(String use) {

        ArrayList<MVideo> movieList = new ArrayList<MVideo>();
        // limit 0,20 means offset 0 and at most 20 rows; with rows whose _id runs 1 to 25 it
        // returns 25 down to 6.
        String sql = "select * from MVideoHistory where saveType = ? order by _id desc limit 0,20";
        Cursor c    = db.rawQuery(sql, new String[] {use});
        if (c != null && c.getCount() > 0 && c.moveToFirst()) {
            do {
                MVideo mMovie = new MVideo();
                mMovie.setActor(c.getString(c.getColumnIndex("actor")));
                mMovie.setArea(c.getString(c.getColumnIndex("area")));
                mMovie.setClasses(c.getString(c.getColumnIndex("classes")));
                mMovie.setClick(c.getString(c.getColumnIndex("click")));
                mMovie.setDate(c.getString(c.getColumnIndex("date")));
                mMovie.setDing(c.getString(c.getColumnIndex("ding")));
                mMovie.setId(c.getString(c.getColumnIndex("myid")));
                mMovie.setIshot(c.getString(c.getColumnIndex("ishot")));
                mMovie.setP(c.getString(c.getColumnIndex("p")));
                mMovie.setRelease(c.getString(c.getColumnIndex("release")));
                mMovie.setStartlight(c.getString(c.getColumnIndex("startlight")));
                mMovie.setT(c.getString(c.getColumnIndex("t")));
                mMovie.setTopicID(c.getString(c.getColumnIndex("TopicID")));
                mMovie.setViewCount(c.getString(c.getColumnIndex("view_count")));
                mMovie.setDuration(c.getString(c.getColumnIndex("duration")));
                mMovie.setPublished(c.getString(c.getColumnIndex("published")));
                movieList.add(mMovie);
            } while (c.moveToNext());
        }
        closeCursor(c);
        return movieList;
    }

    /**
     * Returns null when no row matches myid and use.
     */
    public MVideo quareMvideoHistoryById(String myid, String use) {

        MVideo mMovie = null;
        String sql = "select * from MVideoHistory where saveType = ? and myid = ?";
        Cursor c    = db.rawQuery(sql, new String[] {use, myid});
        // Loops over every matching row and rebuilds the object each time, so if several rows
        // match, the last one read is returned.
        if (c != null && c.getCount() > 0 && c.moveToFirst()) {
            do {
                mMovie = new MVideo();
                mMovie.setActor(c.getString(c.getColumnIndex("actor")));
                mMovie.setArea(c.getString(c.getColumnIndex("area")));
                mMovie.setClasses(c.getString(c.getColumnIndex("classes")));
                mMovie.setClick(c.getString(c.getColumnIndex("click")));
                mMovie.setDate(c.getString(c.getColumnIndex("date")));
                mMovie.setDing(c.getString(c.getColumnIndex("ding")));
                mMovie.setId(c.getString(c.getColumnIndex("myid")));
                mMovie.setIshot(c.getString(c.getColumnIndex("ishot")));
                mMovie.setP(c.getString(c.getColumnIndex("p")));
                mMovie.setRelease(c.getString(c.getColumnIndex("release")));
                mMovie.setStartlight(c.getString(c.getColumnIndex("startlight")));
                mMovie.setT(c.getString(c.getColumnIndex("t")));
                mMovie.setTopicID(c.getString(c.getColumnIndex("TopicID")));
                mMovie.setViewCount(c.getString(c.getColumnIndex("view_count")));
                mMovie.setDuration(c.getString(c.getColumnIndex("duration")));
                mMovie.setPublished(c.getString(c.getColumnIndex("published")));
            } while (c.moveToNext());
        }
        closeCursor(c);
        return mMovie;
    }

    /**
     * Same replace-then-insert pattern as addMovieHistory, for MNewHistory.
     */
    public void addMNewHistory(MNew mNews, String use) {
        db.beginTransaction();
        try {
            db.delete("MNewHistory", "myid = ? and saveType = ?", new String[]{mNews.getId(), use});
            // Twenty values after the leading null, with use in tenth place; their order must
            // match the table's column order exactly.
            db.execSQL("INSERT INTO MNewHistory VALUES(null, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?,?,?,?,?,?,?,?)", new Object[]{mNews.getId(), mNews.getT(), mNews.getClasses(), mNews.getP(), mNews.getDate(), mNews.getN(), mNews.getCategoryid(), mNews.getForm(),
                    mNews.getIshot(), use, mNews.getTopicID(), mNews.getFromurl(), mNews.getField1(), mNews.getField2(), mNews.getField3(), mNews.getDing(), mNews.getCai(),
                    mNews.getClick(), mNews.getCollect(), mNews.getShow()});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Deletes one news item from the list chosen by use.
     */
    public void delMNewHistory(MNew mNews, String use) {
        db.beginTransaction();
        try {
            db.delete("MNewHistory", "myid = ? and saveType = ?", new String[]{mNews.getId(), use});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * At most 20 rows, highest _id first, mapped field by field into MNew.
     */
    public ArrayList<MNew> quareMNewHistory(String use) {

        ArrayList<MNew> mNewsList = new ArrayList<MNew>();
        String sql = "select * from MNewHistory where saveType = ? order by _id desc limit 0,20";
        Cursor c     = db.rawQuery(sql, new String[] {use});
        if (c != null && c.getCount() > 0 && c.moveToFirst()) {
            do {
                MNew mNews = new MNew();
                mNews.setClasses(c.getString(c.getColumnIndex("classes")));
                mNews.setDate(c.getString(c.getColumnIndex("date")));
                mNews.setId(c.getString(c.getColumnIndex("myid")));
                mNews.setIshot(c.getString(c.getColumnIndex("ishot")));
                mNews.setP(c.getString(c.getColumnIndex("p")));
                mNews.setT(c.getString(c.getColumnIndex("t")));
                mNews.setTopicID(c.getString(c.getColumnIndex("TopicID")));
                mNews.setForm(c.getString(c.getColumnIndex("form")));
                mNews.setCategoryid(c.getString(c.getColumnIndex("categoryid")));
                mNews.setN(c.getString(c.getColumnIndex("n")));
                mNews.setFromurl(c.getString(c.getColumnIndex("fromurl")));
                mNews.setField1(c.getString(c.getColumnIndex("field1")));
                mNews.setField2(c.getString(c.getColumnIndex("field2")));
                mNews.setField3(c.getString(c.getColumnIndex("field3")));
                mNews.setDing(c.getString(c.getColumnIndex("ding")));
                mNews.setCai(c.getString(c.getColumnIndex("cai")));
                mNews.setClick(c.getString(c.getColumnIndex("click")));
                mNews.setCollect(c.getString(c.getColumnIndex("collect")));
                mNews.setShow(c.getString(c.getColumnIndex("show")));
                mNewsList.add(mNews);
            } while (c.moveToNext());
        }
        closeCursor(c);
        return mNewsList;
    }

    /**
     * Returns null when nothing matches; with several matches the last row read wins.
     */
    public MNew quareMNewHistoryById(String myid, String use) {

        MNew mNews = null;
        String sql = "select * from MNewHistory where saveType = ? and myid = ?";
        Cursor c    = db.rawQuery(sql, new String[] {use, myid});
        if (c != null && c.getCount() > 0 && c.moveToFirst()) {
            do {
                mNews = new MNew();
                mNews.setClasses(c.getString(c.getColumnIndex("classes")));
                mNews.setDate(c.getString(c.getColumnIndex("date")));
                mNews.setId(c.getString(c.getColumnIndex("myid")));
                mNews.setIshot(c.getString(c.getColumnIndex("ishot")));
                mNews.setP(c.getString(c.getColumnIndex("p")));
                mNews.setT(c.getString(c.getColumnIndex("t")));
                mNews.setTopicID(c.getString(c.getColumnIndex("TopicID")));
                mNews.setForm(c.getString(c.getColumnIndex("form")));
                mNews.setCategoryid(c.getString(c.getColumnIndex("categoryid")));
                mNews.setN(c.getString(c.getColumnIndex("n")));
                mNews.setFromurl(c.getString(c.getColumnIndex("fromurl")));
                mNews.setField1(c.getString(c.getColumnIndex("field1")));
                mNews.setField2(c.getString(c.getColumnIndex("field2")));
                mNews.setField3(c.getString(c.getColumnIndex("field3")));
                mNews.setDing(c.getString(c.getColumnIndex("ding")));
                mNews.setCai(c.getString(c.getColumnIndex("cai")));
                mNews.setClick(c.getString(c.getColumnIndex("click")));
                mNews.setCollect(c.getString(c.getColumnIndex("collect")));
                mNews.setShow(c.getString(c.getColumnIndex("show")));
            } while (c.moveToNext());
        }
        closeCursor(c);
        return mNews;
    }

    /**
     * Same replace-then-insert pattern for MPartHistory; compared with news, it adds getIs_ding
     * just before getShow.
     */
    public void addMPartHistory(MPart mNews, String use) {
        db.beginTransaction();
        try {
            db.delete("MPartHistory", "myid = ? and saveType = ?", new String[]{mNews.getId(), use});
            // Twenty-one positional values after the leading null; is_ding sits second to last.
            db.execSQL("INSERT INTO MPartHistory VALUES(null, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?,?,?,?,?,?,?,?,?)", new Object[]{mNews.getId(), mNews.getT(), mNews.getClasses(), mNews.getP(), mNews.getDate(), mNews.getN(), mNews.getCategoryid(), mNews.getForm(),
                    mNews.getIshot(), use, mNews.getTopicID(), mNews.getFromurl(), mNews.getField1(), mNews.getField2(), mNews.getField3(), mNews.getDing(), mNews.getCai(),
                    mNews.getClick(), mNews.getCollect(), mNews.getIs_ding(), mNews.getShow()});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 更新是否点贊
     * 
     * @param isDing
     * @param MpartId
     */
    public void updataMPartHistoryIsDing(String isDing, String MpartId) {
        // An empty id makes this a no-op. The update matches myid only, so it changes is_ding in
        // every saveType list holding that part, and it runs outside any transaction.
        if (!TextUtils.isEmpty(MpartId)) {
            String sql = "UPDATE MPartHistory SET is_ding=? WHERE myid=?";
            db.execSQL(sql, new String[] {isDing, MpartId});
        }
    }

    /**
     * Deletes one part from the list chosen by use.
     */
    public void delMPartHistory(MPart mNews, String use) {
        db.beginTransaction();
        try {
            db.delete("MPartHistory", "myid = ? and saveType = ?", new String[]{mNews.getId(), use});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * At most 20 parts, highest _id first, including is_ding.
     */
    public ArrayList<MPart> quareMPartHistory(String use) {

        ArrayList<MPart> mNewsList = new ArrayList<MPart>();
        String sql = "select * from MPartHistory where saveType = ? order by _id desc limit 0,20";
        Cursor c     = db.rawQuery(sql, new String[] {use});
        if (c != null && c.getCount() > 0 && c.moveToFirst()) {
            do {
                MPart mNews = new MPart();
                mNews.setClasses(c.getString(c.getColumnIndex("classes")));
                mNews.setDate(c.getString(c.getColumnIndex("date")));
                mNews.setId(c.getString(c.getColumnIndex("myid")));
                mNews.setIshot(c.getString(c.getColumnIndex("ishot")));
                mNews.setP(c.getString(c.getColumnIndex("p")));
                mNews.setT(c.getString(c.getColumnIndex("t")));
                mNews.setTopicID(c.getString(c.getColumnIndex("TopicID")));
                mNews.setForm(c.getString(c.getColumnIndex("form")));
                mNews.setCategoryid(c.getString(c.getColumnIndex("categoryid")));
                mNews.setN(c.getString(c.getColumnIndex("n")));
                mNews.setFromurl(c.getString(c.getColumnIndex("fromurl")));
                mNews.setField1(c.getString(c.getColumnIndex("field1")));
                mNews.setField2(c.getString(c.getColumnIndex("field2")));
                mNews.setField3(c.getString(c.getColumnIndex("field3")));
                mNews.setDing(c.getString(c.getColumnIndex("ding")));
                mNews.setCai(c.getString(c.getColumnIndex("cai")));
                mNews.setClick(c.getString(c.getColumnIndex("click")));
                mNews.setCollect(c.getString(c.getColumnIndex("collect")));
                mNews.setShow(c.getString(c.getColumnIndex("show")));
                mNews.setIs_ding(c.getString(c.getColumnIndex("is_ding")));
                mNewsList.add(mNews);
            } while (c.moveToNext());
        }
        closeCursor(c);
        return mNewsList;
    }

    /**
     * Returns null when nothing matches; with several matches the last row read wins.
     */
    public MPart quareMPartHistoryById(String myid, String use) {

        MPart mNews = null;
        String sql = "select * from MPartHistory where saveType = ? and myid = ?";
        Cursor c    = db.rawQuery(sql, new String[] {use, myid});
        if (c != null && c.getCount() > 0 && c.moveToFirst()) {
            do {
                mNews = new MPart();
                mNews.setClasses(c.getString(c.getColumnIndex("classes")));
                mNews.setDate(c.getString(c.getColumnIndex("date")));
                mNews.setId(c.getString(c.getColumnIndex("myid")));
                mNews.setIshot(c.getString(c.getColumnIndex("ishot")));
                mNews.setP(c.getString(c.getColumnIndex("p")));
                mNews.setT(c.getString(c.getColumnIndex("t")));
                mNews.setTopicID(c.getString(c.getColumnIndex("TopicID")));
                mNews.setForm(c.getString(c.getColumnIndex("form")));
                mNews.setCategoryid(c.getString(c.getColumnIndex("categoryid")));
                mNews.setN(c.getString(c.getColumnIndex("n")));
                mNews.setFromurl(c.getString(c.getColumnIndex("fromurl")));
                mNews.setField1(c.getString(c.getColumnIndex("field1")));
                mNews.setField2(c.getString(c.getColumnIndex("field2")));
                mNews.setField3(c.getString(c.getColumnIndex("field3")));
                mNews.setDing(c.getString(c.getColumnIndex("ding")));
                mNews.setCai(c.getString(c.getColumnIndex("cai")));
                mNews.setClick(c.getString(c.getColumnIndex("click")));
                mNews.setCollect(c.getString(c.getColumnIndex("collect")));
                mNews.setShow(c.getString(c.getColumnIndex("show")));
                mNews.setIs_ding(c.getString(c.getColumnIndex("is_ding")));
            } while (c.moveToNext());
        }
        closeCursor(c);
        return mNews;
    }

    /**
     * Same replace-then-insert pattern for MPictureHistory, with eight positional values and use
     * in seventh place.
     */
    public void addMPictureHistory(MPicture mPictures, String use) {
        db.beginTransaction();
        try {
            db.delete("MPictureHistory", "myid = ? and saveType = ?", new String[]{mPictures.getId(), use});
            db.execSQL("INSERT INTO MPictureHistory VALUES(null, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{mPictures.getId(), mPictures.getT(), mPictures.getClasses(), mPictures.getN(), mPictures.getDate(), mPictures.getUrl(), use, mPictures.getTopicID()});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Deletes one picture from the list chosen by use.
     */
    public void delMPictureHistory(MPicture mPictures, String use) {
        db.beginTransaction();
        try {
            db.delete("MPictureHistory", "myid = ? and saveType = ?", new String[]{mPictures.getId(), use});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * At most 20 pictures, highest _id first.
     */
    public ArrayList<MPicture> quareMPictureHistory(String use) {

        ArrayList<MPicture> mPictures = new ArrayList<MPicture>();
        String sql = "select * from MPictureHistory where saveType = ? order by _id desc limit 0,20";
        Cursor c     = db.rawQuery(sql, new String[] {use});
        if (c != null && c.getCount() > 0 && c.moveToFirst()) {
            do {
                MPicture mPicture = new MPicture();
                mPicture.setClasses(c.getString(c.getColumnIndex("classes")));
                mPicture.setDate(c.getString(c.getColumnIndex("date")));
                mPicture.setId(c.getString(c.getColumnIndex("myid")));
                mPicture.setT(c.getString(c.getColumnIndex("t")));
                mPicture.setTopicID(c.getString(c.getColumnIndex("TopicID")));
                mPicture.setN(c.getString(c.getColumnIndex("n")));
                mPicture.setUrl(c.getString(c.getColumnIndex("url")));
                mPictures.add(mPicture);
            } while (c.moveToNext());
        }
        closeCursor(c);
        return mPictures;
    }

    /**
     * Returns null when nothing matches; with several matches the last row read wins.
     */
    public MPicture quareMPictureHistoryById(String myid, String use) {

        MPicture mPicture = null;
        String sql = "select * from MPictureHistory where saveType = ? and myid = ?";
        Cursor c     = db.rawQuery(sql, new String[] {use, myid});
        if (c != null && c.getCount() > 0 && c.moveToFirst()) {
            do {
                mPicture = new MPicture();
                mPicture.setClasses(c.getString(c.getColumnIndex("classes")));
                mPicture.setDate(c.getString(c.getColumnIndex("date")));
                mPicture.setId(c.getString(c.getColumnIndex("myid")));
                mPicture.setT(c.getString(c.getColumnIndex("t")));
                mPicture.setTopicID(c.getString(c.getColumnIndex("TopicID")));
                mPicture.setN(c.getString(c.getColumnIndex("n")));
                mPicture.setUrl(c.getString(c.getColumnIndex("url")));
            } while (c.moveToNext());
        }
        closeCursor(c);
        return mPicture;
    }

    /**
     * Returns every video of one classes value from the saveType list "nomal", with no row limit
     * and no ORDER BY.
     */
    public ArrayList<MVideo> quaryVideosByClasses(String classs) {
        ArrayList<MVideo> videos = new ArrayList<MVideo>();

        String  sql    = "SELECT * FROM MVideoHistory where classes = ? and saveType = ? ";
        // The saveType value is fixed here, so videos saved under any other use value are never
        // returned.
        Cursor  c   = db.rawQuery(sql, new String[]{classs,"nomal"} );
        if (c != null && c.getCount() > 0 && c.moveToFirst()) {
            do {
                MVideo mMovie = new MVideo();
                mMovie.setActor(c.getString(c.getColumnIndex("actor")));
                mMovie.setArea(c.getString(c.getColumnIndex("area")));
                mMovie.setClasses(c.getString(c.getColumnIndex("classes")));
                mMovie.setClick(c.getString(c.getColumnIndex("click")));
                mMovie.setDate(c.getString(c.getColumnIndex("date")));
                mMovie.setDing(c.getString(c.getColumnIndex("ding")));
                mMovie.setId(c.getString(c.getColumnIndex("myid")));
                mMovie.setIshot(c.getString(c.getColumnIndex("ishot")));
                mMovie.setP(c.getString(c.getColumnIndex("p")));
                mMovie.setRelease(c.getString(c.getColumnIndex("release")));
                mMovie.setStartlight(c.getString(c.getColumnIndex("startlight")));
                mMovie.setT(c.getString(c.getColumnIndex("t")));
                mMovie.setTopicID(c.getString(c.getColumnIndex("TopicID")));
                mMovie.setViewCount(c.getString(c.getColumnIndex("view_count")));
                mMovie.setDuration(c.getString(c.getColumnIndex("duration")));
                mMovie.setPublished(c.getString(c.getColumnIndex("published")));
                videos.add(mMovie);
            } while (c.moveToNext());
        }
        closeCursor(c);
        return videos;
    }

    /**
     * 
     * @param id 下载视频id
     * @param name 视频名称
     * @param count 视频个数
     * @param url 视频url
     * @param parent 父Url
     * @param pic 视频图片Url
     * @return
     */
    public boolean addDownLoadVideo(String id, String name, int count, int download_count, String url, String parent, int now, String pic,int now_now) {
        // 查询当前视频是否已下载, 已下载直接返回不入库
        LocalVideo localVideo = queryDownloadedVideo(id);
        // queryDownloadedVideo always returns an object, and fills it only when a local row
        // exists; a non-null name is therefore taken to mean the video is already in MLocalVideo,
        // and nothing is queued.
        if(localVideo.getVideoName()!=null){
            return false;
        }
        db.beginTransaction();
        boolean isAsync = false;
        try {
            // An existing queue row with the same id is dropped first, so queuing one video again
            // resets its counters instead of adding a second row.
            db.delete("MDownload", "download_id=?", new String[]{id});
            // The nine values are positional and must follow MDownload's column order;
            // download_count goes last.
            db.execSQL("INSERT INTO MDownload VALUES(null, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{id, name, count, url, parent, pic, now, now_now, download_count});
            db.setTransactionSuccessful();
            // Set only after the commit is marked, so false means the video was already local or
            // an exception was caught.
            isAsync = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return isAsync;
    }

    /**
     * 存入下载完成的本地视频
     * 
     * @param id
     * @param name
     * @param pic
     * @param parent
     */
    public void addLocalVideo(String id, String name, String pic, String parent) {
        // Delete then insert keeps one MLocalVideo row per download_id; the row count is checked
        // by addDownLoadVideo and queryCanDownVideo.
        db.beginTransaction();
        try {
            db.delete("MLocalVideo", "download_id = ?", new String[] {id});
            // Values are positional: id, name, parent, pic after the leading null.
            db.execSQL("INSERT INTO MLocalVideo VALUES(null, ?, ?, ?,?)", new Object[]{id, name, parent, pic});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }
    
    /**
     * Increments in SQL rather than reading and writing back in Java, so two calls always add two.
     * An empty id does nothing, and so does an id with no row.
     */
    public void updataDownloadVideoDownCount(String downloadId){
    	if(!TextUtils.isEmpty(downloadId)){
    		String sql = "UPDATE MDownload SET down_count=down_count+1 WHERE download_id=?";
    		db.execSQL(sql, new String[]{downloadId});
    	}
    }
    
    /**
     * Returns 0 when the id is empty or has no row, the same value as a row that has downloaded
     * nothing.
     */
    public int queryDownloadVideoDownCount(String downloadId){
    	int download_count = 0;
    	if(!TextUtils.isEmpty(downloadId)){
    		Cursor c = db.rawQuery("SELECT down_count FROM MDownload where download_id = ?",
    				new String[] { downloadId });
    		if (c != null && c.getCount() > 0 && c.moveToFirst()) {
    			download_count = c.getInt(c.getColumnIndex("down_count"));
    		}
    		closeCursor(c);
    	}
    	return download_count;
    }
    
    /**
     * Compares the down_count and count columns of one queued video. With count 3, down_count 2 it
     * returns false; after one more updataDownloadVideoDownCount it returns true. An empty id
     * gives false, but an id with no row leaves both at 0 and so gives true.
     */
    public boolean queryDownloadVideoComplete(String downloadId){
    	int down_count = 0;
    	int count = 0;
    	boolean isComplete = false;
    	if(!TextUtils.isEmpty(downloadId)){
    		Cursor c = db.rawQuery("SELECT down_count, count FROM MDownload where download_id = ?",
    				new String[] { downloadId });
    		if (c != null && c.getCount() > 0 && c.moveToFirst()) {
    			down_count = c.getInt(c.getColumnIndex("down_count"));
    			count = c.getInt(c.getColumnIndex("count"));
    			Log.e("mofangapp", down_count+" ... "+count);
    		}
    		closeCursor(c);
    		// Computed after the cursor is closed, from the two locals read above.
    		isComplete = down_count==count;
    	}
    	return isComplete;
    }

    /**
     * 获取已下载本地单个视频
     * 
     * @param id
     */
    public LocalVideo queryDownloadedVideo(String id) {
        // Never returns null; when no row matches, the object keeps whatever defaults LocalVideo
        // gives it.
        LocalVideo localVideo = new LocalVideo();
        // Only the first matching row is read.
        Cursor     c          = db.rawQuery("SELECT * FROM MLocalVideo where download_id = ?", new String[] {id});
        if (c != null && c.getCount() > 0 && c.moveToFirst()) {
            localVideo.setDownloadId(c.getString(c.getColumnIndex("download_id")));
            localVideo.setVideoName(c.getString(c.getColumnIndex("video_name")));
            localVideo.setVideoImage(c.getString(c.getColumnIndex("video_image")));
            localVideo.setVideoParent(c.getString(c.getColumnIndex("video_parent")));
        }
        closeCursor(c);
        return localVideo;
    }

    /**
     * 获取所有已缓存的本地视频
     * 
     * @return
     */
    public ArrayList<LocalVideo> queryDownloadedVideos() {
        ArrayList<LocalVideo>         localInfoList = new ArrayList<LocalVideo>();
        // Reads every finished local video with no filter or order.
        Cursor         c            = db.rawQuery("SELECT * FROM MLocalVideo", new String[] {});
        if (c != null && c.getCount() > 0 && c.moveToFirst()) {
            do {
                LocalVideo info = new LocalVideo();
                info.setDownloadId(c.getString(c.getColumnIndex("download_id")));
                info.setVideoName(c.getString(c.getColumnIndex("video_name")));
                info.setVideoImage(c.getString(c.getColumnIndex("video_image")));
                info.setVideoParent(c.getString(c.getColumnIndex("video_parent")));
                localInfoList.add(info);
            } while (c.moveToNext());
        }
        closeCursor(c);
        return localInfoList;
    }

    /**
     * 获取下载中视频
     * @return
     */
    public ArrayList<DownloadingVideo> queryDownloadingVideos() {
        ArrayList<DownloadingVideo> dInfoList = new ArrayList<DownloadingVideo>();
        // Reads every queued download, including its counters and the down_now state.
        Cursor                c         = db.rawQuery("SELECT * FROM MDownload", new String[] {});
        if (c != null && c.getCount() > 0 && c.moveToFirst()) {
            do {
                DownloadingVideo info = new DownloadingVideo();
                info.setCount(c.getInt(c.getColumnIndex("count")));
                info.setDownCount(c.getInt(c.getColumnIndex("down_count")));
                info.setDownloadId(c.getString(c.getColumnIndex("download_id")));
                // The setter name is spelled setVideoNamme on DownloadingVideo and is called as it
                // stands.
                info.setVideoNamme(c.getString(c.getColumnIndex("video_name")));
                info.setVideoParent(c.getString(c.getColumnIndex("video_parent")));
                info.setVideoUrl(c.getString(c.getColumnIndex("down_url")));
                info.setDownNow(c.getInt(c.getColumnIndex("down_now")));
                info.setVideoPic(c.getString(c.getColumnIndex("video_pic")));
                info.setDownNowCount(c.getInt(c.getColumnIndex("down_now_count")));
                dInfoList.add(info);
            } while (c.moveToNext());
        }
        closeCursor(c);
        return dInfoList;
    }

    /**
     * 更新下载视频当前是否在下
     */
    public void updataDownVideoDownNow(int downNow) {
        // With no where clause this sets down_now on every row of MDownload, so it changes all
        // queued downloads at once; updataDownVideoDownNowById changes one.
        ContentValues values = new ContentValues();
        values.put("down_now", downNow);
        db.update("MDownload", values, null, null);
    }
    
    /**
     * 更新下载视频已经下载的个数
     */
    public void updataDownVideoDownNowCount(int downNow,String download_id) {
        // Stores the given number in down_now_count of one queued video; the parameter is named
        // downNow but holds this count.
        ContentValues values = new ContentValues();
        values.put("down_now_count", downNow);
        db.update("MDownload", values, "download_id = ?", new String[]{download_id});
    }

    /**
     * 更新下载视频当前是否在下
     */
    public void updataDownVideoDownNowById(int downNow, String id) {
        // Same as updataDownVideoDownNow but limited to one download_id.
        ContentValues values = new ContentValues();
        values.put("down_now", downNow);
        db.update("MDownload", values, "download_id = ?", new String[] {id});
    }

    /**
     * 查询当前视频是否可以进行下载
     * @param videoId
     * @return
     */
    public boolean queryCanDownVideo(String videoId) {
        // Returns true when the id has a row in MDownload or in MLocalVideo, and false only when
        // it is in neither table.
        boolean ret = true;
        Cursor  cursor  = db.rawQuery("SELECT * FROM MDownload where download_id = ?", new String[] {videoId});
        // Both cursors are opened before the checks and both are closed below, whichever branch is
        // taken.
        Cursor  cursor1 = db.rawQuery("SELECT * FROM MLocalVideo where download_id = ?", new String[] {videoId});
        if (cursor != null && cursor.getCount() > 0) {
            ret = true;
        } else if (cursor1 != null && cursor1.getCount() > 0) {
            ret = true;
        } else {
            ret = false;
        }
        closeCursor(cursor);
        closeCursor(cursor1);
        return ret;
    }

    /**
     * 删除正在下载的视频
     * 
     * @param id
     */
    public void delDownloadingVideo(String id) {
        // Removes the queue row only; a finished copy in MLocalVideo is not touched.
        db.beginTransaction();
        try {
            db.delete("MDownload", "download_id = ?", new String[] {id});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }
    
    /**
     * 删除已经下载的视频
     * 
     * @param videoid
     */
    public void delDownloadedVideo(String videoid) {
        // Removes the MLocalVideo row only; the video file itself is not deleted here.
        db.beginTransaction();
        try {
        	db.delete("MLocalVideo", "download_id = ?", new String[] {videoid});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Empties the whole MDownload queue; finished videos in MLocalVideo stay.
     */
    public void delAllDownloadingVideo() {
        db.beginTransaction();
        try {
            db.delete("MDownload", null, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }
    
    /**
     * 在推送中删除相对的图片
     * 
     * @param picid
     */
    public void delNewsPicture(String picid) {
    	db.beginTransaction();
    	try {
    		// Deletes every MNewsPicture row with that myid.
    		db.delete("MNewsPicture", "myid = ?",
    				new String[] { picid });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
    }
    
    /**
     * 查询所有推送相关的图片
     */
    public ArrayList<NewsPicture> quareNewsPicture() {
    	ArrayList<NewsPicture> newsPictures = new ArrayList<NewsPicture>();
    	// Reads all stored notification pictures, with no filter or order.
    	Cursor c = db.rawQuery("select * from MNewsPicture", new String[] {});
		if (c != null && c.getCount() > 0 && c.moveToFirst()) {
			do {
				NewsPicture newsPicture = new NewsPicture();
				newsPicture.setPicId(c.getString(c.getColumnIndex("myid")));
				newsPicture.setPicUrl(c.getString(c.getColumnIndex("url")));
				newsPicture.setPicDesc(c.getString(c.getColumnIndex("desc")));
				newsPictures.add(newsPicture);
			} while (c.moveToNext());
		}
		closeCursor(c);
		return newsPictures;
    }
    
    /**
     * 只需要查找对应id的图片
     * 
     * @param id
     */
    public NewsPicture quareNewsPictureById(String id) {
    	// Never returns null; when no row has this id, the picture keeps its default field values.
    	NewsPicture picture = new NewsPicture();
    	Cursor c = db.rawQuery("select * from MNewsPicture where myid=?", new String[] {id});
		if (c != null && c.getCount() > 0 && c.moveToFirst()) {
			// If several rows share the id, each pass overwrites the fields, so the last row read
			// wins.
			do {
				picture.setPicId(c.getString(c.getColumnIndex("myid")));
				picture.setPicUrl(c.getString(c.getColumnIndex("url")));
				picture.setPicDesc(c.getString(c.getColumnIndex("desc")));
			} while (c.moveToNext());
		}
		closeCursor(c);
		return picture;
    }
    
    /**
     * 存储通知相关需要用到的图片
     * 
     * @param id
     * @param url
     * @param title
     */
    public void addNewsPicture(String id, String url, String title) {
    	// Delete then insert keeps one row per myid; the title parameter is stored in the column
    	// read back as desc.
    	db.beginTransaction();
    	try {
    		db.delete("MNewsPicture", "myid = ?", new String[] {id});
			db.execSQL("INSERT INTO MNewsPicture VALUES(null, ?, ?,?)",
					new Object[] { id, url, title });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
    }

    /**
     * The null check covers lookups that never got a cursor, and the isClosed check makes a second
     * close harmless.
     */
    private void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    public void closeDB() {
        // Setting db to null after closing means a second closeDB call is a no-op, but any other
        // method called later throws NullPointerException.
        if (db != null && db.isOpen()) {
            db.close();
            db = null;
        }
    }
}
