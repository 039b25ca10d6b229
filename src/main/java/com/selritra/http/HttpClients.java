/*
 * Static helpers for HTTP GET and POST. They all run on the shared client from HttpClientHelper
 * and return the response as a JSON object, a JSON array, bytes or a string. A status other than
 * 200, or an I/O or parse failure, yields null after the stack trace is printed; the JSON array
 * helper is the exception for empty bodies. After every request, successful or not, the finally
 * block asks the shared connection manager to close expired connections.
 */
package com.selritra.http;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpClients
{
	public static JSONObject doPostJson(String strUrl, ArrayList<NameValuePair> params)
	{
		JSONObject result = null;
		HttpPost post = new HttpPost(strUrl);
		try
		{
			// Sends the parameters as a UTF-8 form-encoded body.
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = HttpClientHelper.getHttpClient().execute(post);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK)
			{
				String res = EntityUtils.toString(response.getEntity(), "UTF-8");
				// A body of "null" in any case, or an empty body, becomes "". new JSONObject("")
				// then throws and is caught, so the caller gets null. A body such as "[]" also
				// fails to parse and gives null.
				if (res.trim() == null|| res.trim().equalsIgnoreCase("null") || res.trim().equals("[]\n") ||res.equals(""))
				{
					res = "";
				}
				try
				{
					result = new JSONObject(res);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				result = null;
			}
		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
			result = null;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			result = null;
		} finally {
			// Runs on every path and releases only expired pooled connections; the shared client
			// stays open for later calls.
			HttpClientHelper.getHttpClient().getConnectionManager().closeExpiredConnections();
		}
		return result;
	}
	
	/**
	 * The GET version of doPostJson. It applies the same empty-body rule, so an empty or "null"
	 * body also returns null.
	 */
	public static JSONObject doGetJson(String strUrl)
	{
		JSONObject result = null;
		HttpGet get = new HttpGet(strUrl);
		try
		{
			HttpResponse response = HttpClientHelper.getHttpClient().execute(get);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK)
			{
				String res = EntityUtils.toString(response.getEntity(), "UTF-8");
				if (res.trim() == null|| res.trim().equalsIgnoreCase("null") || res.trim().equals("[]\n") ||res.equals(""))
				{
					res = "";
				}
				try
				{
					result = new JSONObject(res);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				result = null;
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			result = null;
		}
		catch (ParseException e)
		{
			e.printStackTrace();
			result = null;
		} finally {
			HttpClientHelper.getHttpClient().getConnectionManager().closeExpiredConnections();
		}
		return result;
	}
	
	public static JSONArray doGetJsonArray(String strUrl)
	{
		JSONArray result = null;
		HttpGet get = new HttpGet(strUrl);
		try
		{
			HttpResponse response = HttpClientHelper.getHttpClient().execute(get);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK)
			{
				String res = EntityUtils.toString(response.getEntity(), "UTF-8");
				if (res.trim() == null|| res.trim().equalsIgnoreCase("null") || res.trim().equals("[]\n") ||res.equals(""))
				{
					// Here an empty or "null" body becomes "[]", so the caller gets an empty array
					// rather than null. Non-200 responses and failures still return null.
					res = "[]";
				}
				try
				{
					result = new JSONArray(res);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				result = null;
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			result = null;
		}
		catch (ParseException e)
		{
			e.printStackTrace();
			result = null;
		} finally {
			HttpClientHelper.getHttpClient().getConnectionManager().closeExpiredConnections();
		}
		return result;
	}
	
	/**
	 * Returns the raw body bytes on status 200. For any other status, or a caught exception, it
	 * returns null.
	 */
	public static byte[] doPostBytes(String strUrl, ArrayList<NameValuePair> params)
	{
		byte[] result = null;
		HttpPost post = new HttpPost(strUrl);
		try
		{
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = HttpClientHelper.getHttpClient().execute(post);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK)
			{
				result = EntityUtils.toByteArray(response.getEntity());
			}
			else
			{
				result = null;
			}
		
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			HttpClientHelper.getHttpClient().getConnectionManager().closeExpiredConnections();
		}
		return result;
	}

	public static byte[] doGetBytes(String strUrl)
	{
		byte[] result = null;
		// Spaces are encoded because HttpGet rejects a URL that is not a valid URI; "a b.png"
		// becomes "a%20b.png". No other characters are escaped.
		if(strUrl.contains(" ")){
			strUrl = strUrl.replaceAll(" ", "%20");
		}
		HttpGet get = new HttpGet(strUrl);
		try
		{
			HttpResponse response = HttpClientHelper.getHttpClient().execute(get);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK)
			{
				HttpEntity entity = response.getEntity();
				result = EntityUtils.toByteArray(entity);
			}
			else
			{
				result = null;
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			result = null;
		}
		catch (ParseException e)
		{
			e.printStackTrace();
			result = null;
		} finally {
			HttpClientHelper.getHttpClient().getConnectionManager().closeExpiredConnections();
		}
		return result;
	}
	
	public static String doGetStrings(String strUrl)
	{
		String result = null;
		HttpGet get = new HttpGet(strUrl);
		try
		{
			HttpResponse response = HttpClientHelper.getHttpClient().execute(get);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK)
			{
				// No charset is passed, so decoding uses the charset the response declares, or the
				// library default when none is given.
				result = EntityUtils.toString(response.getEntity());
			}
			else
			{
				result = null;
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			result = null;
		}
		catch (ParseException e)
		{
			e.printStackTrace();
			result = null;
		} finally {
			HttpClientHelper.getHttpClient().getConnectionManager().closeExpiredConnections();
		}
		return result;
	}
}
