/*
 * Holds one video entry with all fields as Strings and parses a list of them from XML.
 * parseMVideos walks the bytes with a pull parser and builds an MVideo from each article start
 * tag's attributes. It appends each video and passes it to the application's manager through
 * addMovieHistory with the tag "nomal". Setters store "" for null and getters swap a null field
 * for "" before returning, so getters never return null, while toString reads the fields directly.
 */
package com.selnevo.app57.entity;

import android.util.Xml;

import com.selnevo.app57.SelriTraApplication;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 影视
 * */
public class MVideo implements Serializable{
	/**
	 * Fixed stream version id; changing it makes MVideo objects serialized earlier fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -4169939063538297186L;
	/**文章id*/
	private String id;
	/**标题*/
	private String t;
	/**文章线路列表*/
	private String p;
	/**文章类型列表*/
	private String classes;
	/**添加时间*/
	private String date;
	/**得票数*/
	private String ding;
	/**评分10*/
	private String startlight;
	/**点击次数*/
	private String click;
	/**主演*/
	private String actor;
	/**国家 地区*/
	private String area;
	/**上映时间*/
	private String release;
	/**view_count*/
	private String viewCount;
	/**duration*/
	private String duration;
	/**published*/
	private String published;
	/**是否是热点*/
	private String ishot;
	/**专题编号<font color=red>该值不为零时点击获得专题下的视频列表</font>*/
	private String TopicID;
	
	/**
	 * Like every getter in this class, replaces a null field with "" and stores it, so the first
	 * read also settles later reads.
	 */
	public String getT() {
		if (t==null) {
			t="";
		}
		return t;
	}
	
	public String getViewCount() {
		if (viewCount==null) {
			viewCount="";
		}
		return viewCount;
	}

	/**
	 * Like every setter here, stores "" for null; the parser fills this field from the view_count
	 * attribute.
	 */
	public void setViewCount(String viewCount) {
		if (viewCount==null) {
			this.viewCount="";
			return;
		}
		this.viewCount = viewCount;
	}

	public String getDuration() {
		if (duration==null) {
			duration="";
		}
		return duration;
	}

	public void setDuration(String duration) {
		if (duration==null) {
			this.duration="";
			return;
		}
		this.duration = duration;
	}

	public String getPublished() {
		if (published==null) {
			published="";
		}
		return published;
	}

	public void setPublished(String published) {
		if (published==null) {
			this.published="";
			return;
		}
		this.published = published;
	}

	public void setT(String t) {
		if (t==null) {
			this.t="";
			return;
		}
		this.t = t;
	}
	public String getClasses() {
		if (classes==null) {
			classes="";
		}
		return classes;
	}
	public void setClasses(String classes) {
		if (classes==null) {
			this.classes="";
			return;
		}
		this.classes = classes;
	}
	public String getId() {
		if (id==null) {
			id="";
		}
		return id;
	}
	public void setId(String id) {
		if (id==null) {
			this.id="";
			return;
		}
		this.id = id;
	}
	public String getP() {
		if (p==null) {
			p="";
		}
		return p;
	}
	public void setP(String p) {
		if (p==null) {
			this.p="";
			return;
		}
		this.p = p;
	}
	public String getDate() {
		if (date==null) {
			date="";
		}
		return date;
	}
	public void setDate(String date) {
		if (date==null) {
			this.date="";
			return;
		}
		this.date = date;
	}
	public String getDing() {
		if (ding==null) {
			ding="";
		}
		return ding;
	}
	public void setDing(String ding) {
		if (ding==null) {
			this.ding="";
			return;
		}
		this.ding = ding;
	}
	public String getStartlight() {
		if (startlight==null) {
			startlight="";
		}
		return startlight;
	}
	public void setStartlight(String startlight) {
		if (startlight==null) {
			this.startlight="";
			return;
		}
		this.startlight = startlight;
	}
	public String getClick() {
		if (click==null) {
			click="";
		}
		return click;
	}
	public void setClick(String click) {
		if (click==null) {
			this.click="";
			return;
		}
		this.click = click;
	}
	public String getActor() {
		if (actor==null) {
			actor="";
		}
		return actor;
	}
	public void setActor(String actor) {
		if (actor==null) {
			this.actor="";
			return;
		}
		this.actor = actor;
	}
	public String getArea() {
		if (area==null) {
			area="";
		}
		return area;
	}
	public void setArea(String area) {
		if (area==null) {
			this.area="";
			return;
		}
		this.area = area;
	}
	public String getRelease() {
		if (release==null) {
			release="";
		}
		return release;
	}
	public void setRelease(String release) {
		if (release==null) {
			this.release="";
			return;
		}
		this.release = release;
	}
	public String getIshot() {
		if (ishot==null) {
			ishot="";
		}
		return ishot;
	}
	public void setIshot(String ishot) {
		if (ishot==null) {
			this.ishot="";
			return;
		}
		this.ishot = ishot;
	}
	public String getTopicID() {
		if (TopicID==null) {
			TopicID="";
		}
		return TopicID;
	}
	/**
	 * The parameter differs from the field TopicID only by case, so the plain assignment reaches
	 * the field without needing this.
	 */
	public void setTopicID(String topicID) {
		if (topicID==null) {
			TopicID="";
			return;
		}
		TopicID = topicID;
	}
	/**
	 * Reads fields directly rather than through the getters, so a field never set or read prints
	 * as null; viewCount, duration and published are not included.
	 */
	@Override
	public String toString() {
		return "Video [t=" + t + ", classes=" + classes + ", id=" + id + ", p="
				+ p + ", date=" + date + ", ding=" + ding + ", startlight="
				+ startlight + ", click=" + click + ", actor=" + actor
				+ ", area=" + area + ", release=" + release + ", ishot="
				+ ishot + ", TopicID=" + TopicID + "]";
	}
	public static ArrayList<MVideo> parseMVideos(byte[] xml){
		// Stays null until START_DOCUMENT, which the parser reports before any start tag, so the
		// list exists before the first article is added.
		ArrayList<MVideo> mVideos = null;
		//创建XmlPullParser序列化对象
		XmlPullParser parser=Xml.newPullParser();
		//创建ByteArrayInputStream字节输入流对象
		ByteArrayInputStream bis=new ByteArrayInputStream(xml);
		// The encoding is passed explicitly as UTF-8 when the input is set, so the parser is not
		// left to detect it.
		try {
			//设置xml的输入流和制定字符编码
			parser.setInput(bis, "UTF-8");
			//取得当前的转向状态，确定一个种状态的转向
			int evenType=parser.getEventType();
			while(evenType!=XmlPullParser.END_DOCUMENT){
				switch(evenType){
				case XmlPullParser.START_DOCUMENT:
					mVideos=new ArrayList<MVideo>();
					break;
				case XmlPullParser.START_TAG:
					// Only article start tags produce videos; every other event, including end
					// tags and text, just advances the parser.
					if (parser.getName().equals("article")) {
						MVideo mVideo = new MVideo();
						mVideo.setT(parser.getAttributeValue(null,"t"));
						mVideo.setClasses(parser.getAttributeValue(null, "classes"));
						// Missing attributes come back as null and are stored as "", so a tag
						// carrying only t and id gives a video whose other fields are all "".
						mVideo.setId(parser.getAttributeValue(null, "id"));
						mVideo.setP(parser.getAttributeValue(null, "p"));
						mVideo.setDate(parser.getAttributeValue(null, "date"));
						mVideo.setDing(parser.getAttributeValue(null, "ding"));
						mVideo.setStartlight(parser.getAttributeValue(null, "startlight"));
						mVideo.setClick(parser.getAttributeValue(null, "click"));
						mVideo.setActor(parser.getAttributeValue(null, "actor"));
						mVideo.setArea(parser.getAttributeValue(null, "area"));
						mVideo.setRelease(parser.getAttributeValue(null, "release"));
						mVideo.setIshot(parser.getAttributeValue(null, "ishot"));
						mVideo.setTopicID(parser.getAttributeValue(null, "TopicID"));
						// The XML attribute is view_count, with an underscore, while the field is
						// viewCount.
						mVideo.setViewCount(parser.getAttributeValue(null, "view_count"));
						mVideo.setDuration(parser.getAttributeValue(null,"duration"));
						mVideo.setPublished(parser.getAttributeValue(null, "published"));
						mVideos.add(mVideo);
						// Handed to the manager right after being added, so videos parsed before
						// an XML error have already been passed on.
						SelriTraApplication.application.manager.addMovieHistory(mVideo,"nomal");
					}
					break;
				}
				evenType=parser.next();
			}
		} catch (XmlPullParserException e) {
			// Parse and read errors are only printed; the loop stops and the videos collected so
			// far are returned.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
		
		return mVideos;
	}
}
