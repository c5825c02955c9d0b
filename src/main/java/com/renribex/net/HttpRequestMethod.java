package com.renribex.net;

/**
 * Lists the two HTTP request methods available: POST and GET.
 */
public enum HttpRequestMethod {
	POST,
	GET
}
