/*
 * Stand-in for xUtils 2 HttpUtils (not served by any registry): sends a request or downloads a reply body into a
 * file with java.net.HttpURLConnection on a small background pool; the RequestCallBack is called on the main thread.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable task) {
			Thread thread = new Thread(task, "HttpUtils");
			thread.setDaemon(true);
			return thread;
		}
	});

	/** Sends the request; the callback gets the reply body as text. */
	public HttpHandler<String> send(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<String> callBack) {
		return start(new HttpHandler<String>(method, url, params, null, callBack));
	}

	/** GET download of url into the target file. */
	public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
		return download(HttpRequest.HttpMethod.GET, url, target, null, callBack);
	}

	public HttpHandler<File> download(HttpRequest.HttpMethod method, String url, String target, RequestParams params,
			RequestCallBack<File> callBack) {
		return start(new HttpHandler<File>(method, url, params, target, callBack));
	}

	/** autoResume is accepted but not acted on: every call is a plain, whole download. */
	public HttpHandler<File> download(HttpRequest.HttpMethod method, String url, String target, RequestParams params,
			boolean autoResume, RequestCallBack<File> callBack) {
		return download(method, url, target, params, callBack);
	}

	/** autoResume and autoRename are accepted but not acted on: the body always goes to target, whole. */
	public HttpHandler<File> download(HttpRequest.HttpMethod method, String url, String target, RequestParams params,
			boolean autoResume, boolean autoRename, RequestCallBack<File> callBack) {
		return download(method, url, target, params, callBack);
	}

	private <T> HttpHandler<T> start(HttpHandler<T> handler) {
		EXECUTOR.execute(handler);
		return handler;
	}
}
