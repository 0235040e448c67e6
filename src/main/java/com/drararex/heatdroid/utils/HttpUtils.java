package com.drararex.heatdroid.utils;

import android.content.Context;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

/**
 * Holds one client for the whole app; with only "http" registered, an https URL cannot be fetched.
 */
public class HttpUtils {
	// Plain HTTP only: the platform's own org.apache.http.conn.ssl classes clash with the
	// library's TLS socket factory, so that factory is never built.
	private static final HttpClient CLIENT = HttpClients.custom()
			.setConnectionManager(new PoolingHttpClientConnectionManager(RegistryBuilder
					.<ConnectionSocketFactory> create()
					.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
			.build();

	/**
	 * The context is not read, so callers may pass null; every caller gets the same pooled client.
	 */
	public static HttpClient getHttpClient(Context context) {
		return CLIENT;
	}

	public static String getHtml(String url) throws ClientProtocolException, IOException {
		return getBody(CLIENT, url);
	}

	/**
	 * Returns the body of a GET of url as text; a status other than 200 is thrown as an
	 * HttpResponseException.
	 */
	public static String getBody(HttpClient client, String url) throws ClientProtocolException, IOException {
		// Network failures from execute reach the caller as IOException.
		HttpResponse response = client.execute(new HttpGet(url));
		// The body is read before the status check: consuming the entity returns the pooled
		// connection even when a non-200 is then thrown.
		String body = EntityUtils.toString(response.getEntity(), "UTF-8");
		int status = response.getStatusLine().getStatusCode();
		if (status != HttpStatus.SC_OK) {
			// The exception carries the status code, with the url as its message.
			throw new HttpResponseException(status, url);
		}
		return body;
	}
}
