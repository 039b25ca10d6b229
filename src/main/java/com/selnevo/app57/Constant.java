package com.selnevo.app57;

import android.os.Environment;

import java.io.File;

/**
 * Server addresses and keys. The URL fields are MessageFormat patterns whose {0} is
 * BASE_URL_STRING; the keys and base URLs are copied from the string resources at start.
 */
public class Constant {
	public static String MOBI_ID;
	public static String ADMOB_ID;
	public static String ADMOB_POSTER_ID;
	public static String BASE_URL_HEAD;
	public static String BASE_NATIVE_URL_HEAD;
	public static String BASE_URL_STRING;
	public static String WEIXINKEY;
	public static String WEIBOKEY;
	public static String AD_TYPE;

	private static final String ROOT_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "selritra";
	public static final String DOWNLOAD_PIC_PATH = ROOT_PATH + File.separator + "pic";
	public static final String DOWNLOAD_MEDIA_PATH = ROOT_PATH + File.separator + "media";
	public static final String DOWNLOAD_PACKAGE_PATH = ROOT_PATH + File.separator + "package";

	/** {1} topic id, {2} item name, {3} type */
	public static final String GET_CATEGORY_BY_TOPICID = "{0}flashinterface/getcategory.ashx?topicid={1}&name={2}&type={3}";
	/** {1} page, {2} page size, {3} sort, {4} classes, {5} topic id, {6} search word */
	public static final String GET_NEWS_BY_PAGE = "{0}flashinterface/getnewslist.ashx?page={1}&size={2}&sort={3}&classes={4}&topicid={5}&key={6}";
	public static final String GET_PICTURES_BY_PAGE = "{0}flashinterface/getpictureslist.ashx?page={1}&size={2}&sort={3}&classes={4}&topicid={5}&key={6}";
	public static final String GET_MOVIE_BY_PAGE = "{0}flashinterface/getvideoslist.ashx?page={1}&size={2}&sort={3}&classes={4}&topicid={5}&key={6}";
	public static final String GET_PART_BY_PAGE = "{0}flashinterface/getpartlist.ashx?page={1}&size={2}&sort={3}&classes={4}&topicid={5}&key={6}";
	/** {1} id */
	public static final String GET_NEWS_DETAILS = "{0}flashinterface/getnewsdetails.ashx?id={1}";
	public static final String GET_PICTURES_DETAILS = "{0}flashinterface/getpicturesdetails.ashx?id={1}";
	public static final String GET_MOVIE_DETAILS = "{0}flashinterface/getvideosdetails.ashx?id={1}";
	public static final String GET_PART_DETAILS = "{0}flashinterface/getpartdetails.ashx?id={1}";
	public static final String GET_MOVIE_URL = "{0}flashinterface/getvideourl.ashx?id={1}";
	/** {1} mail, {2} text, {3} topic id */
	public static final String ADD_LEAVE_MESSAGE = "{0}flashinterface/addleavemessage.ashx?mail={1}&content={2}&topicid={3}";
	/** {1} topic id */
	public static final String GET_ANDROID_AD = "{0}flashinterface/getandroidad.ashx?topicid={1}";
	public static final String GET_ANDROID_HAVE_AD_VERSION = "{0}flashinterface/getandroidversion.ashx?topicid={1}";
	/** {1} content type, {2} operation, {3} id, {4} value */
	public static final String ADD_ITIONAL_OPERATION = "{0}flashinterface/additionaloperation.ashx?type={1}&operation={2}&id={3}&value={4}";
	/** {1} topic id, {2} app id, {3} channel id, {4} user id */
	public static final String ADD_BAIDU_CLOUD_INFO = "{0}flashinterface/addbaiducloudinfo.ashx?topicid={1}&appid={2}&channelid={3}&userid={4}";
}
