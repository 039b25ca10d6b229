/*
 * Holds one content entry whose fields are all Strings, and builds lists of them from XML.
 * parseParts walks the XML bytes with a pull parser and turns each article start tag into an MPart
 * by passing its attributes through the setters. It appends each one to the result and hands it
 * straight to the application's manager through addMPartHistory. Setters turn null into "" and
 * getters replace a null field with "" before returning it, so no getter returns null, whether the
 * field was parsed, set or never touched.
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
 * 围观的一种内容
 * */
public class MPart implements Serializable {
	/**
	 * Fixed stream version id; changing it makes MPart objects serialized earlier fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -7768165134167330140L;
	/**文章编号*/
	private String id;
	/**所属栏目编号*/
	private String categoryid;
	/**所属地区编号(暂未使用)*/
	private String classes;
	/**发布时间*/
	private String date;
	/**文章形式*/
	private String form;
	/**是否是热点新闻*/
	private String ishot;
	/**文章所属专题编号*/
	private String TopicID;
	/**链接地址*/
	private String p;
	/**标签*/
	private String n;
	/**
	 * 类型
	 * <brief>normal：正常</brief>
	 * <brief>movie：影视</brief>
	 * <brief>车：车</brief>
	 */
	private String t;
	/**是否是RSS*/
	private String show;
	/**文章来源网址*/
	private String fromurl;
	/**搜到了500次*/
	private String field1;
	/**文章大小500KB*/
	private String field2;
	/**点击了5400*/
	private String field3;
	/**好(支持次数300)*/
	private String ding;
	/**坏(反对次数400)*/
	private String cai;
	/**点击数*/
	private String click;
	/**收藏数*/
	private String collect;
	/**是否赞过*/
	private String is_ding;
	/**
	 * Every getter in this class follows the same pattern: a null field is replaced with "" and
	 * stored, so later reads also see "" without repeating the check.
	 */
	public String getClick() {
		if (click==null) {
			click="";
		}
		return click;
	}
	/**
	 * Every setter here stores "" instead of null; the parser relies on this because
	 * getAttributeValue returns null for an attribute the tag does not carry.
	 */
	public void setClick(String click) {
		if (click==null) {
			this.click="";
			return;
		}
		this.click = click;
	}
	public String getCollect() {
		if (collect==null) {
			collect="";
		}
		return collect;
	}
	public void setCollect(String collect) {
		if (collect==null) {
			this.collect="";
			return;
		}
		this.collect = collect;
	}
	public String getShow() {
		if (show==null) {
			show="";
		}
		return show;
	}
	public void setShow(String show) {
		if (show==null) {
			this.show="";
			return;
		}
		this.show = show;
	}
	public String getIs_ding() {
		if (is_ding==null) {
			is_ding="";
		}
		return is_ding;
	}
	public void setIs_ding(String is_ding) {
		if (is_ding==null) {
			this.is_ding="";
			return;
		}
		this.is_ding = is_ding;
	}
	public String getT() {
		if (t==null) {
			t="";
		}
		return t;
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
	public String getCai() {
		if (cai==null) {
			cai="";
		}
		return cai;
	}
	public void setCai(String cai) {
		if (cai==null) {
			this.cai="";
			return;
		}
		this.cai = cai;
	}
	public String getFromurl() {
		if (fromurl==null) {
			fromurl="";
		}
		return fromurl;
	}
	public void setFromurl(String fromurl) {
		if (fromurl==null) {
			this.fromurl="";
			return;
		}
		this.fromurl = fromurl;
	}
	public String getField1() {
		if (field1==null) {
			field1="";
		}
		return field1;
	}
	public void setField1(String field1) {
		if (field1==null) {
			this.field1="";
			return;
		}
		this.field1 = field1;
	}
	public String getField2() {
		if (field2==null) {
			field2="";
		}
		return field2;
	}
	public void setField2(String field2) {
		if (field2==null) {
			this.field2="";
			return;
		}
		this.field2 = field2;
	}
	public String getField3() {
		if (field3==null) {
			field3="";
		}
		return field3;
	}
	public void setField3(String field3) {
		if (field3==null) {
			this.field3="";
			return;
		}
		this.field3 = field3;
	}
	public void setT(String t) {
		if (t==null) {
			this.t="";
			return;
		}
		this.t = t;
	}
	public String getN() {
		if (n==null) {
			n="";
		}
		return n;
	}
	public void setN(String n) {
		if (n==null) {
			this.n="";
			return;
		}
		this.n = n;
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
	public String getCategoryid() {
		if (categoryid==null) {
			categoryid="";
		}
		return categoryid;
	}
	public void setCategoryid(String categoryid) {
		if (categoryid==null) {
			this.categoryid="";
			return;
		}
		this.categoryid = categoryid;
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
	public String getForm() {
		if (form==null) {
			form="";
		}
		return form;
	}
	public void setForm(String form) {
		if (form==null) {
			this.form="";
			return;
		}
		this.form = form;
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
	 * 解析围观新闻
	 * */
	public static ArrayList<MPart> parseParts(byte[] xml){
		// Stays null until the parser reports START_DOCUMENT; getEventType on freshly set input
		// returns START_DOCUMENT, so the list exists before the first article tag is handled.
		ArrayList<MPart> news = null;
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
			// Advances one event per pass through next(); text, end tags and any start tag not
			// named article fall through the switch untouched.
			while(evenType!=XmlPullParser.END_DOCUMENT){
				switch(evenType){
				case XmlPullParser.START_DOCUMENT:
					news = new ArrayList<MPart>();
					break;
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("article")) {
						MPart mNew = new MPart();
						// Attributes are looked up by name with no namespace; a missing one yields
						// null, which the setter stores as "", so <article id="7"/> gives id "7"
						// and, apart from is_ding, every other field "".
						mNew.setCategoryid(parser.getAttributeValue(null, "categoryid"));
						mNew.setClasses(parser.getAttributeValue(null, "classes"));
						mNew.setDate(parser.getAttributeValue(null, "date"));
						mNew.setForm(parser.getAttributeValue(null, "form"));
						mNew.setId(parser.getAttributeValue(null, "id"));
						mNew.setIshot(parser.getAttributeValue(null, "ishot"));
						mNew.setN(parser.getAttributeValue(null, "n"));
						mNew.setP(parser.getAttributeValue(null, "p"));
						mNew.setT(parser.getAttributeValue(null, "t"));
						mNew.setTopicID(parser.getAttributeValue(null, "TopicID"));
						mNew.setFromurl(parser.getAttributeValue(null, "fromurl"));
						
						mNew.setField1(parser.getAttributeValue(null, "field1"));
						mNew.setField2(parser.getAttributeValue(null,"field2"));
						mNew.setField3(parser.getAttributeValue(null, "field3"));
						mNew.setDing(parser.getAttributeValue(null, "ding"));
						mNew.setCai(parser.getAttributeValue(null, "cai"));
						mNew.setShow(parser.getAttributeValue(null,"show"));
						mNew.setClick(parser.getAttributeValue(null,"click"));
						mNew.setCollect(parser.getAttributeValue(null,"collect"));
						mNew.setIs_ding(parser.getAttributeValue(null, "cai"));
						
						// Overwrites the value set just above, so every parsed entry leaves here
						// with is_ding equal to "false".
						mNew.setIs_ding("false");
						news.add(mNew);
						// Each entry reaches the manager, tagged "nomal", as soon as it is built,
						// so entries parsed before a later XML error have already been passed on.
						SelriTraApplication.application.manager.addMPartHistory(mNew,"nomal");
					}
					break;
				}
				evenType=parser.next();
			}
			
		} catch (XmlPullParserException e) {
			// A malformed document or read failure is only printed; the loop ends and the list is
			// returned as it stood, holding the articles read before the error.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return news;
	}
}
