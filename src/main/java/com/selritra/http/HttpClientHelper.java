package com.selritra.http;

/** The same shared client as the app's own HttpClients use. */
public class HttpClientHelper extends com.selnevo.app57.http.HttpClientHelper {
}
