/*
 * Posts UTF-8 form parameters to a URL with Apache HttpClient and returns the text of the
 * `<string>` element in the XML reply, or null. A session value kept in shared preferences under
 * "token" goes with the request in one of two ways. While no cookies are kept it is sent as a raw
 * Cookie header; once cookies exist it is added to the static cookie store carried over from the
 * previous call. After a 200 reply from the login URL, the JichuSys value in the response headers
 * is saved as the new token. Each call builds its own client and shuts its connection manager down
 * on exit, so no connection outlives a call.
 */
package com.telrotro.app.greate.school.util;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.telrotro.app.greate.school.common.Urls;
import com.telrotro.app.greate.school.tool.SharedPreferenceUtil;
import com.telrotro.app.greate.school.tool.StringUtils;

import java.io.InputStream;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.protocol.HTTP;
import org.xmlpull.v1.XmlPullParser;

public class HttpPostUtil {
	/**
	 * Shared by every call and replaced after each execute by the client's store, so cookies the
	 * server sets reach the next request.
	 */
	private static CookieStore cookieStore;

	public static String sendPost(final Context context, final String requestUrl, List<NameValuePair> params) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpPost httpRequest = new HttpPost(requestUrl);

			if (!StringUtils.isBlank(SharedPreferenceUtil.getPrefString(context, "token", ""))) {
				// With no kept cookies the token goes as a hand-built header; otherwise it joins
				// the store under the same name, which the client then sends.
				if (cookieStore == null || cookieStore.getCookies().size() <= 0) {
					httpRequest.addHeader("Accept", "text/javascript, text/html, application/xml, text/xml");
					httpRequest.addHeader("Connection", "Keep-Alive");
					httpRequest.addHeader("Cache-Control", "no-cache");
					httpRequest.addHeader("Cookie", "JichuSys=" + SharedPreferenceUtil.getPrefString(context, "token", ""));
				} else {
					Cookie cookie = new BasicClientCookie("JichuSys", SharedPreferenceUtil.getPrefString(context, "token", ""));
					cookieStore.addCookie(cookie);
				}
			}

			// the kept session cookie goes only while a token is kept (logging out drops the token)
			if (cookieStore != null && !StringUtils.isBlank(SharedPreferenceUtil.getPrefString(context, "token", ""))) {
				httpClient.setCookieStore(cookieStore);
			}

			HttpEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
			httpRequest.setEntity(entity);
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			// Taken before the status check, so cookies from a non-200 reply are kept too.
			cookieStore = httpClient.getCookieStore();
			String string = null;

			// Any other status leaves string null, and the caller gets null as on an exception.
			if (null != httpResponse && httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream inputStream = httpResponse.getEntity().getContent();
				string = parseXml(inputStream);
				inputStream.close();

				if (requestUrl.equalsIgnoreCase(Urls.LOGIN)) {
					// store the session cookie value returned by the login call
					Header[] headers = httpResponse.getAllHeaders();
					for (int i = 0; i < headers.length; i++) {
						String value = headers[i].getValue();
						if (value.contains("JichuSys")) {
							// For a header value "JichuSys=abc; Path=/", splitting on "=" gives
							// "abc; Path", and splitting that on ";" gives "abc".
							String token = value.split("=")[1];
							token = token.split(";")[0];
							SharedPreferenceUtil.setPrefString(context, "token", token);
						}
					}
				}
			}

			return string;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * 解析xml
	 * 
	 * @param inputStream
	 */
	public static String parseXml(InputStream inputStream) {
		String result = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(inputStream, "UTF-8");
			int eventType = parser.getEventType();
			// Each `<string>` start tag overwrites result, so with several such elements the last
			// one's text is returned; a parse error returns whatever was read before it.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG: {
					if ("string".equals(parser.getName())) {
						result = parser.nextText();
					}
					break;
				}
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("", "httpResponse...string...result2=" + result);
		return result;
	}
}
