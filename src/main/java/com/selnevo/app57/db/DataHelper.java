/*
 * Creates and migrates the app's SQLite database, which holds topics, video, news, part and
 * picture history, news pictures, downloads and local videos. onCreate builds the version 9 schema
 * directly for a new install. onUpgrade brings an older database forward through separate version
 * checks, so a database at version 1 runs every step in order. Most steps rebuild a table: rename
 * it, create the new layout, copy the rows with SELECT * plus empty-string literals for the new
 * trailing columns, then drop the renamed copy.
 */
package com.selnevo.app57.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataHelper extends SQLiteOpenHelper{
	private static final String DATABASE_NAME="selritra.db";
	/**
	 * Raising this number triggers onUpgrade. A schema change needs a new version, a matching
	 * block in onUpgrade and the same layout in onCreate, so that new and upgraded databases end
	 * up identical.
	 */
	private static final int DATABASE_VERSION=9;
	public DataHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		String messageTemp;
		messageTemp="CREATE TABLE IF NOT EXISTS topic ";
		messageTemp+=" ";
		messageTemp+=" ";
		messageTemp+="(  _id INTEGER PRIMARY KEY AUTOINCREMENT, myid TEXT, typeid TEXT, topicid TEXT, image TEXT, title TEXT, isRSS TEXT, ";
		messageTemp+=" link TEXT  ) ";
		db.execSQL(messageTemp);
		messageTemp="CREATE TABLE IF NOT EXISTS MVideoHistory ";
		messageTemp+=" ";
		messageTemp+=" ";
		messageTemp+="(  _id INTEGER PRIMARY KEY AUTOINCREMENT, myid TEXT, t TEXT, classes TEXT, p TEXT, date TEXT, ding TEXT, ";
		messageTemp+=" startlight TEXT, ";
		messageTemp+=" click TEXT, ";
		messageTemp+=" actor TEXT, ";
		messageTemp+=" area TEXT, ";
		messageTemp+=" release TEXT, ";
		messageTemp+=" ishot TEXT, ";
		messageTemp+=" saveType TEXT, ";
		messageTemp+=" TopicID TEXT, ";
		// The last three columns, view_count, duration and published, are the ones the version 6
		// step appends to existing tables.
		messageTemp+=" view_count TEXT, ";
		messageTemp+=" duration TEXT, ";
		messageTemp+=" published TEXT ) ";
		db.execSQL(messageTemp);
		messageTemp="CREATE TABLE IF NOT EXISTS MNewHistory ";
		messageTemp+=" ";
		messageTemp+=" ";
		messageTemp+="(  _id INTEGER PRIMARY KEY AUTOINCREMENT, myid TEXT, t TEXT, classes TEXT, p TEXT, date TEXT, n TEXT, ";
		messageTemp+=" categoryid TEXT, ";
		messageTemp+=" form TEXT, ";
		messageTemp+=" ishot TEXT, ";
		messageTemp+=" saveType TEXT, ";
		messageTemp+=" TopicID TEXT, ";
		messageTemp+=" fromurl TEXT, ";
		messageTemp+=" field1 TEXT,";
		messageTemp+=" field2 TEXT,";
		messageTemp+=" field3 TEXT,";
		messageTemp+=" ding TEXT,";
		messageTemp+=" cai TEXT,";
		messageTemp+=" click TEXT,";
		messageTemp+=" collect TEXT,";
		messageTemp+=" show TEXT  ) ";
		db.execSQL(messageTemp);
		messageTemp="CREATE TABLE IF NOT EXISTS MPartHistory ";
		messageTemp+=" ";
		messageTemp+=" ";
		messageTemp+="(  _id INTEGER PRIMARY KEY AUTOINCREMENT, myid TEXT, t TEXT, classes TEXT, p TEXT, date TEXT, n TEXT, ";
		messageTemp+=" categoryid TEXT, ";
		messageTemp+=" form TEXT, ";
		messageTemp+=" ishot TEXT, ";
		messageTemp+=" saveType TEXT, ";
		messageTemp+=" TopicID TEXT, ";
		messageTemp+=" fromurl TEXT, ";
		messageTemp+=" field1 TEXT,";
		messageTemp+=" field2 TEXT,";
		messageTemp+=" field3 TEXT,";
		messageTemp+=" ding TEXT,";
		messageTemp+=" cai TEXT,";
		messageTemp+=" click TEXT,";
		messageTemp+=" collect TEXT,";
		// MPartHistory differs from MNewHistory only by the is_ding column, placed before show.
		messageTemp+=" is_ding TEXT,";
		messageTemp+=" show TEXT  ) ";
		db.execSQL(messageTemp);
		messageTemp="CREATE TABLE IF NOT EXISTS MPictureHistory ";
		messageTemp+=" ";
		messageTemp+=" ";
		messageTemp+="(  _id INTEGER PRIMARY KEY AUTOINCREMENT, myid TEXT, t TEXT, classes TEXT, n TEXT, date TEXT, url TEXT, ";
		messageTemp+=" saveType TEXT, ";
		messageTemp+=" TopicID TEXT  ) ";
		db.execSQL(messageTemp);
		messageTemp="CREATE TABLE IF NOT EXISTS MNewsPicture ";
		messageTemp+=" ";
		messageTemp+=" ";
		messageTemp+="(  _id INTEGER PRIMARY KEY AUTOINCREMENT, myid TEXT, url TEXT,  ";
		messageTemp+=" desc TEXT  ) ";
		db.execSQL(messageTemp);
		messageTemp="CREATE TABLE IF NOT EXISTS MDownload ";
		messageTemp+=" ";
		messageTemp+=" ";
		// The download counters are INTEGER columns, while the other tables store every value as
		// TEXT.
		messageTemp+="(  _id INTEGER PRIMARY KEY AUTOINCREMENT, download_id TEXT, video_name TEXT, count INTEGER, down_url TEXT, video_parent TEXT, video_pic TEXT, down_now INTEGER, down_now_count INTEGER, down_count INTEGER  ) ";
		db.execSQL(messageTemp);
		messageTemp="CREATE TABLE IF NOT EXISTS MLocalVideo ";
		messageTemp+=" ";
		messageTemp+=" ";
		messageTemp+="(  _id INTEGER PRIMARY KEY AUTOINCREMENT, download_id TEXT, video_name TEXT, video_parent TEXT, video_image TEXT ) ";
		db.execSQL(messageTemp);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String messageTemp;
		if(oldVersion<2){
			// IF NOT EXISTS makes these creations do nothing when the tables already exist.
			messageTemp="CREATE TABLE IF NOT EXISTS MDownload ";
			messageTemp+=" ";
			messageTemp+=" ";
			messageTemp+="(  _id INTEGER PRIMARY KEY AUTOINCREMENT, download_id TEXT, video_name TEXT, count INTEGER, down_url TEXT, video_parent TEXT, video_pic TEXT, down_now INTEGER, down_now_count INTEGER, down_count INTEGER  ) ";
			db.execSQL(messageTemp);
			messageTemp="CREATE TABLE IF NOT EXISTS MLocalVideo ";
			messageTemp+=" ";
			messageTemp+=" ";
			messageTemp+="(  _id INTEGER PRIMARY KEY AUTOINCREMENT, download_id TEXT, video_name TEXT, video_parent TEXT, video_image TEXT ) ";
			db.execSQL(messageTemp);
		}if (oldVersion<3) {
			// Renaming first lets the new table take the original name while the old rows can
			// still be read for the copy.
			messageTemp="ALTER TABLE topic RENAME TO temp_topic";
			db.execSQL(messageTemp);
			messageTemp="CREATE TABLE IF NOT EXISTS topic ";
			messageTemp+=" ";
			messageTemp+=" ";
			messageTemp+="(  _id INTEGER PRIMARY KEY AUTOINCREMENT, myid TEXT, typeid TEXT, topicid TEXT, image TEXT, title TEXT, isRSS TEXT, ";
			messageTemp+=" link TEXT  ) ";
			db.execSQL(messageTemp);
			// SELECT * copies columns by position, so the old table must have exactly the seven
			// columns before link. The one '' literal fills link for existing rows, and the _id
			// values are kept.
			messageTemp="INSERT INTO topic SELECT *,'' FROM temp_topic";
			db.execSQL(messageTemp);
			messageTemp="DROP TABLE temp_topic";
			db.execSQL(messageTemp);
		}
		if(oldVersion<4)
		{
			messageTemp="CREATE TABLE IF NOT EXISTS MNewsPicture ";
			messageTemp+=" ";
			messageTemp+=" ";
			// A database older than version 4 gets this three-column table here and then gains
			// desc in the next block, so these two steps must stay in this order.
			messageTemp+="(  _id INTEGER PRIMARY KEY AUTOINCREMENT, myid TEXT, url TEXT ";
			messageTemp+=" ) ";
			db.execSQL(messageTemp);
		}
		if(oldVersion<5)
		{
			messageTemp="ALTER TABLE MNewsPicture RENAME TO temp_MNewsPicture";
			db.execSQL(messageTemp);
			messageTemp="CREATE TABLE IF NOT EXISTS MNewsPicture ";
			messageTemp+=" ";
			messageTemp+=" ";
			messageTemp+="(  _id INTEGER PRIMARY KEY AUTOINCREMENT, myid TEXT, url TEXT, ";
			messageTemp+=" desc TEXT  ) ";
			db.execSQL(messageTemp);
			// The three columns from the version 4 step, plus one '' for desc, fill the four new
			// columns.
			messageTemp="INSERT INTO MNewsPicture SELECT *,'' FROM temp_MNewsPicture";
			db.execSQL(messageTemp);
			messageTemp="DROP TABLE temp_MNewsPicture";
			db.execSQL(messageTemp);
		}
		if(oldVersion<6)
		{
			messageTemp="ALTER TABLE MVideoHistory RENAME TO temp_MVideoHistory";
			db.execSQL(messageTemp);
			messageTemp="CREATE TABLE IF NOT EXISTS MVideoHistory ";
			messageTemp+=" ";
			messageTemp+=" ";
			messageTemp+="(  _id INTEGER PRIMARY KEY AUTOINCREMENT, myid TEXT, t TEXT, classes TEXT, p TEXT, date TEXT, ding TEXT, ";
			messageTemp+=" startlight TEXT, ";
			messageTemp+=" click TEXT, ";
			messageTemp+=" actor TEXT, ";
			messageTemp+=" area TEXT, ";
			messageTemp+=" release TEXT, ";
			messageTemp+=" ishot TEXT, ";
			messageTemp+=" saveType TEXT, ";
			messageTemp+=" TopicID TEXT, ";
			messageTemp+=" view_count TEXT, ";
			messageTemp+=" duration TEXT, ";
			messageTemp+=" published TEXT ) ";
			db.execSQL(messageTemp);
			// The old table must have the 15 columns up to TopicID. Three literals fill
			// view_count, duration and published, giving 18.
			messageTemp="INSERT INTO MVideoHistory SELECT *,'','','' FROM temp_MVideoHistory";
			db.execSQL(messageTemp);
			messageTemp="DROP TABLE temp_MVideoHistory";
			db.execSQL(messageTemp);
		}
		if(oldVersion<7)
		{
			messageTemp="ALTER TABLE MNewHistory RENAME TO temp_MNewHistory";
			db.execSQL(messageTemp);
			messageTemp="CREATE TABLE IF NOT EXISTS MNewHistory ";
			messageTemp+=" ";
			messageTemp+=" ";
			messageTemp+="(  _id INTEGER PRIMARY KEY AUTOINCREMENT, myid TEXT, t TEXT, classes TEXT, p TEXT, date TEXT, n TEXT, ";
			messageTemp+=" categoryid TEXT, ";
			messageTemp+=" form TEXT, ";
			messageTemp+=" ishot TEXT, ";
			messageTemp+=" saveType TEXT, ";
			messageTemp+=" TopicID TEXT, ";
			messageTemp+=" fromurl TEXT, ";
			messageTemp+=" field1 TEXT,";
			messageTemp+=" field2 TEXT,";
			messageTemp+=" field3 TEXT";
			messageTemp+=" ) ";
			db.execSQL(messageTemp);
			// Four literals fill fromurl and field1 to field3, so the old table must have exactly
			// 12 columns. A column-count mismatch makes the insert fail.
			messageTemp="INSERT INTO MNewHistory SELECT *,'','','','' FROM temp_MNewHistory";
			db.execSQL(messageTemp);
			messageTemp="DROP TABLE temp_MNewHistory";
			db.execSQL(messageTemp);
		}
		if (oldVersion<8) {
			messageTemp="ALTER TABLE MNewHistory RENAME TO temp_MNewHistory";
			db.execSQL(messageTemp);
			messageTemp="CREATE TABLE IF NOT EXISTS MNewHistory ";
			messageTemp+=" ";
			messageTemp+=" ";
			messageTemp+="(  _id INTEGER PRIMARY KEY AUTOINCREMENT, myid TEXT, t TEXT, classes TEXT, p TEXT, date TEXT, n TEXT, ";
			messageTemp+=" categoryid TEXT, ";
			messageTemp+=" form TEXT, ";
			messageTemp+=" ishot TEXT, ";
			messageTemp+=" saveType TEXT, ";
			messageTemp+=" TopicID TEXT, ";
			messageTemp+=" fromurl TEXT, ";
			messageTemp+=" field1 TEXT,";
			messageTemp+=" field2 TEXT,";
			messageTemp+=" field3 TEXT,";
			messageTemp+=" ding TEXT,";
			messageTemp+=" cai TEXT";
			messageTemp+=" ) ";
			db.execSQL(messageTemp);
			// Two literals add ding and cai, taking the 16 columns left by the previous step to
			// 18.
			messageTemp="INSERT INTO MNewHistory SELECT *,'','' FROM temp_MNewHistory";
			db.execSQL(messageTemp);
			messageTemp="DROP TABLE temp_MNewHistory";
			db.execSQL(messageTemp);
			// MPartHistory first appears here with the same 18 columns as MNewHistory. It gains
			// its remaining columns in the version 9 block.
			messageTemp="CREATE TABLE IF NOT EXISTS MPartHistory ";
			messageTemp+=" ";
			messageTemp+=" ";
			messageTemp+="(  _id INTEGER PRIMARY KEY AUTOINCREMENT, myid TEXT, t TEXT, classes TEXT, p TEXT, date TEXT, n TEXT, ";
			messageTemp+=" categoryid TEXT, ";
			messageTemp+=" form TEXT, ";
			messageTemp+=" ishot TEXT, ";
			messageTemp+=" saveType TEXT, ";
			messageTemp+=" TopicID TEXT, ";
			messageTemp+=" fromurl TEXT, ";
			messageTemp+=" field1 TEXT,";
			messageTemp+=" field2 TEXT,";
			messageTemp+=" field3 TEXT,";
			messageTemp+=" ding TEXT,";
			messageTemp+=" cai TEXT";
			messageTemp+=" ) ";
			db.execSQL(messageTemp);
		}
		if (oldVersion<9) {
			messageTemp="ALTER TABLE MNewHistory RENAME TO temp_MNewHistory";
			db.execSQL(messageTemp);
			messageTemp="CREATE TABLE IF NOT EXISTS MNewHistory ";
			messageTemp+=" ";
			messageTemp+=" ";
			messageTemp+="(  _id INTEGER PRIMARY KEY AUTOINCREMENT, myid TEXT, t TEXT, classes TEXT, p TEXT, date TEXT, n TEXT, ";
			messageTemp+=" categoryid TEXT, ";
			messageTemp+=" form TEXT, ";
			messageTemp+=" ishot TEXT, ";
			messageTemp+=" saveType TEXT, ";
			messageTemp+=" TopicID TEXT, ";
			messageTemp+=" fromurl TEXT, ";
			messageTemp+=" field1 TEXT,";
			messageTemp+=" field2 TEXT,";
			messageTemp+=" field3 TEXT,";
			messageTemp+=" ding TEXT,";
			messageTemp+=" cai TEXT,";
			messageTemp+=" click TEXT,";
			messageTemp+=" collect TEXT,";
			messageTemp+=" show TEXT  ) ";
			db.execSQL(messageTemp);
			// Three literals fill click, collect and show: 18 + 3 = 21 columns.
			messageTemp="INSERT INTO MNewHistory SELECT *,'','','' FROM temp_MNewHistory";
			db.execSQL(messageTemp);
			messageTemp="DROP TABLE temp_MNewHistory";
			db.execSQL(messageTemp);
			
			messageTemp="ALTER TABLE MPartHistory RENAME TO temp_MPartHistory";
			db.execSQL(messageTemp);
			messageTemp="CREATE TABLE IF NOT EXISTS MPartHistory ";
			messageTemp+=" ";
			messageTemp+=" ";
			messageTemp+="(  _id INTEGER PRIMARY KEY AUTOINCREMENT, myid TEXT, t TEXT, classes TEXT, p TEXT, date TEXT, n TEXT, ";
			messageTemp+=" categoryid TEXT, ";
			messageTemp+=" form TEXT, ";
			messageTemp+=" ishot TEXT, ";
			messageTemp+=" saveType TEXT, ";
			messageTemp+=" TopicID TEXT, ";
			messageTemp+=" fromurl TEXT, ";
			messageTemp+=" field1 TEXT,";
			messageTemp+=" field2 TEXT,";
			messageTemp+=" field3 TEXT,";
			messageTemp+=" ding TEXT,";
			messageTemp+=" cai TEXT,";
			messageTemp+=" click TEXT,";
			messageTemp+=" collect TEXT,";
			messageTemp+=" is_ding TEXT,";
			messageTemp+=" show TEXT  ) ";
			db.execSQL(messageTemp);
			// Four literals fill click, collect, is_ding and show: 18 + 4 = 22 columns, matching
			// the layout onCreate builds.
			messageTemp="INSERT INTO MPartHistory SELECT *,'','','','' FROM temp_MPartHistory";
			db.execSQL(messageTemp);
			messageTemp="DROP TABLE temp_MPartHistory";
			db.execSQL(messageTemp);
		}
	}

}
