package com.selnevo.app57.volley;

/**
 * 请求需要认证而失败
 */
@SuppressWarnings("serial")
public class AuthFailureError extends VolleyError {
}
