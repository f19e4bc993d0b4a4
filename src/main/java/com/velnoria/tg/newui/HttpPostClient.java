/*
 * Sends a POST with no body through the Apache HTTP client and returns the body text when the
 * status is 200. The call blocks until the reply arrives.
 */
package com.velnoria.tg.newui;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/** 阻塞的POST请求(无请求体)，需在子线程调用 */
public class HttpPostClient {

	/** @return 状态200时的响应文本，否则null */
	public static String sendHttpClientPost(Context context, String url, String encoding) {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			// A new client is made for every call and shut down in finally.
			HttpResponse response = client.execute(new HttpPost(url));
			if (response.getStatusLine().getStatusCode() == 200) {
				return EntityUtils.toString(response.getEntity(), encoding);
			}
		} catch (Exception e) {
			// Every exception is printed and ends in null, so null means either a non-200 status
			// or a failure.
			e.printStackTrace();
		} finally {
			// The body has already been read into a string by now, so shutting down loses nothing.
			client.getConnectionManager().shutdown();
		}
		return null;
	}
}
