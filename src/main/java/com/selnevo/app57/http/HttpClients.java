/*
 * Wraps a shared HTTP client from HttpClientHelper in static helpers that send a GET or a UTF-8
 * form POST and hand back the body as a JSONObject, a JSONArray, raw bytes or a string. Each
 * helper returns null on a non-200 status or an I/O failure, printing the stack trace instead of
 * throwing. After every call, on every path, expired pooled connections of the shared client are
 * closed.
 */
package com.selnevo.app57.http;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpClients {
	/**
	 * Form-encodes the pairs as UTF-8 and posts them. It returns null for a non-200 status, an I/O
	 * error, or a body that does not parse as a JSON object.
	 */
	public static JSONObject doPostJson(String url,
			ArrayList<NameValuePair> nameValuePairs) {
		HttpPost httppost = new HttpPost(url);
		try {
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
					HTTP.UTF_8));
			HttpResponse response = HttpClientHelper.getHttpClient()
					.execute(httppost);
			// The body of any other status is consumed so that its connection goes back to the pool.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				if (response.getEntity() != null) response.getEntity().consumeContent();
				return null;
			}

			String srcJson = EntityUtils.toString(response.getEntity(),
					HTTP.UTF_8);
			// A body of "null" (in any case) or an empty body is replaced by "", which the
			// JSONObject constructor rejects, so those replies also yield null.
			if (srcJson.trim() == null
					|| srcJson.trim().equalsIgnoreCase("null")
					|| srcJson.trim().equals("[]\n") || srcJson.equals("")) {
				srcJson = "";
			}
			JSONObject dataJson = null;
			try {
				dataJson = new JSONObject(srcJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return dataJson;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs after every return or catch above, so the shared connection pool is pruned once
			// per request.
			HttpClientHelper.getHttpClient().getConnectionManager()
					.closeExpiredConnections();
		}
		return null;
	}

	/**
	 * Same flow as doPostJson with a GET, but a non-200 status falls through to the final
	 * return null; ClientProtocolException is an IOException, so the IOException catch covers it.
	 */
	public static JSONObject doGetJson(String url) {
		HttpGet httpGet = new HttpGet(url);
		try {
			HttpResponse response = HttpClientHelper.getHttpClient().execute(
					httpGet);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String srcJson = EntityUtils.toString(response.getEntity(),
						HTTP.UTF_8);
				if (srcJson.trim() == null
						|| srcJson.trim().equalsIgnoreCase("null")
						|| srcJson.trim().equals("[]\n") || srcJson.equals("")) {
					srcJson = "";
				}
				JSONObject dataJson = null;
				try {
					dataJson = new JSONObject(srcJson);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return dataJson;
			} else if (response.getEntity() != null) {
				response.getEntity().consumeContent();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} finally {
			HttpClientHelper.getHttpClient().getConnectionManager()
					.closeExpiredConnections();
		}
		return null;
	}

	/**
	 * Unlike doGetJson, an empty or "null" body becomes an empty array rather than null; null
	 * still means a bad status, an I/O error or a malformed body.
	 */
	public static JSONArray doGetJsonArray(String url) {
		HttpGet httpGet = new HttpGet(url);
		try {
			HttpResponse response = HttpClientHelper.getHttpClient().execute(
					httpGet);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String srcJson = EntityUtils.toString(response.getEntity(),
						HTTP.UTF_8);
				if (srcJson.trim() == null
						|| srcJson.trim().equalsIgnoreCase("null")
						|| srcJson.trim().equals("[]\n") || srcJson.equals("")) {
					// "[]" parses to a zero-length JSONArray, so callers can iterate without a
					// null check in this case.
					srcJson = "[]";
				}
				JSONArray dataJson = null;
				try {
					dataJson = new JSONArray(srcJson);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return dataJson;
			} else if (response.getEntity() != null) {
				response.getEntity().consumeContent();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} finally {
			HttpClientHelper.getHttpClient().getConnectionManager()
					.closeExpiredConnections();
		}
		return null;
	}

	/**
	 * Posts the form like doPostJson but returns the raw body bytes, with no text decoding.
	 */
	public static byte[] doPostBytes(String url,
			ArrayList<NameValuePair> nameValuePairs) {
		HttpPost httppost = new HttpPost(url);
		try {
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
					HTTP.UTF_8));
			HttpResponse response = HttpClientHelper.getHttpClient()
					.execute(httppost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toByteArray(response.getEntity());
			} else if (response.getEntity() != null) {
				response.getEntity().consumeContent();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			HttpClientHelper.getHttpClient().getConnectionManager()
					.closeExpiredConnections();
		}
		return null;
	}

	public static byte[] doGetBytes(String url) {
		// HttpGet parses its string as a URI and rejects literal spaces, so "a b.jpg" is sent as
		// "a%20b.jpg"; other characters are left as given.
		if(url.contains(" "))
			url = url.replaceAll(" ", "%20");
		HttpGet httpGet = new HttpGet(url);
		try {
			HttpResponse response = HttpClientHelper.getHttpClient().execute(
					httpGet);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toByteArray(response.getEntity());
			} else if (response.getEntity() != null) {
				response.getEntity().consumeContent();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} finally {
			HttpClientHelper.getHttpClient().getConnectionManager()
					.closeExpiredConnections();
		}
		return null;
	}

	public static String doGetStrings(String url) {
		HttpGet httpGet = new HttpGet(url);
		try {
			HttpResponse response = HttpClientHelper.getHttpClient().execute(
					httpGet);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// With no charset argument the body is decoded with the charset the response
				// declares, else the library default, unlike the UTF-8 used by the JSON helpers.
				return EntityUtils.toString(response.getEntity());
			} else if (response.getEntity() != null) {
				response.getEntity().consumeContent();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} finally {
			HttpClientHelper.getHttpClient().getConnectionManager()
					.closeExpiredConnections();
		}
		return null;
	}
}
