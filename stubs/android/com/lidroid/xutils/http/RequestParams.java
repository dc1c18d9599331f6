/*
 * Stand-in for xUtils 2 RequestParams (not served by any registry): name/value parameters in the order they were
 * added; HttpHandler sends them as an application/x-www-form-urlencoded UTF-8 body (POST) or as the query (GET).
 */
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	private final List<String[]> bodyParams = new ArrayList<String[]>();

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value });
	}

	String encode() {
		StringBuilder form = new StringBuilder();
		try {
			for (String[] param : bodyParams) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(param[0], "UTF-8")).append('=');
				if (param[1] != null) {
					form.append(URLEncoder.encode(param[1], "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return form.toString();
	}
}
