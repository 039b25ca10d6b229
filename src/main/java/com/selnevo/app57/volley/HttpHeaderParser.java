/*
 * Turns response headers into a cache entry with the body, ETag, server date and expiry. A
 * Cache-Control of "no-cache" or "no-store" means no entry at all (null). Otherwise max-age takes
 * priority over Expires, and the soft expiry equals the hard one.
 */
package com.selnevo.app57.volley;

import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;

import java.util.Map;

/**
 * 从响应头得到缓存信息
 */
public class HttpHeaderParser {

    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        long now = System.currentTimeMillis();
        Map<String, String> headers = response.headers;
        long serverDate = parseDate(headers.get("Date"));
        long expires = parseDate(headers.get("Expires"));
        // A value of -1 means no max-age was seen.
        long maxAge = -1;
        String cacheControl = headers.get("Cache-Control");
        if (cacheControl != null) {
            for (String token : cacheControl.split(",")) {
                token = token.trim();
                if (token.equals("no-cache") || token.equals("no-store")) {
                    return null;
                } else if (token.startsWith("max-age=")) {
                    try {
                        maxAge = Long.parseLong(token.substring(8));
                    } catch (NumberFormatException e) {
                        // A max-age that is not a number counts as 0, so the entry expires at
                        // once.
                        maxAge = 0;
                    }
                }
            }
        }
        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = headers.get("ETag");
        entry.serverDate = serverDate;
        if (maxAge >= 0) {
            // For example, max-age=60 gives ttl = now + 60000 ms.
            entry.ttl = now + maxAge * 1000;
        } else if (serverDate > 0 && expires >= serverDate) {
            // Expires is measured against the server's Date, not the device clock, so an Expires
            // 120 s after Date gives ttl = now + 120000 ms. With neither header, ttl keeps the
            // entry's default.
            entry.ttl = now + (expires - serverDate);
        }
        entry.softTtl = entry.ttl;
        entry.responseHeaders = headers;
        return entry;
    }

    private static long parseDate(String value) {
        try {
            // A missing or unreadable date gives 0, which the Expires branch treats as no server
            // date.
            return value == null ? 0 : DateUtils.parseDate(value).getTime();
        } catch (DateParseException e) {
            return 0;
        }
    }
}
