/*
 * Stand-in for xUtils 2 HttpHandler (not served by any registry): one HTTP transfer that HttpUtils runs on a
 * background thread. The reply (body text, or the target file for a download) or the failure goes to the
 * RequestCallBack on the main thread; cancel() stops the transfer and no callback follows it.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler<T> implements Runnable {

	private final HttpRequest.HttpMethod method;
	private final String url;
	private final RequestParams params;
	private final File target;
	private final RequestCallBack<T> callBack;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile boolean cancelled;
	private volatile HttpURLConnection connection;

	/** target == null: the result is the body text; otherwise the body is written to target and the result is that File. */
	public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, String target,
			RequestCallBack<T> callBack) {
		this.method = method;
		this.url = url;
		this.params = params;
		this.target = target == null ? null : new File(target);
		this.callBack = callBack;
	}

	public void cancel() {
		cancelled = true;
		HttpURLConnection current = connection;
		if (current != null) {
			current.disconnect();
		}
	}

	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void run() {
		try {
			deliver(transfer(), null);
		} catch (HttpException e) {
			deliver(null, e);
		} catch (IOException e) {
			deliver(null, new HttpException(e));
		} catch (RuntimeException e) {
			// cancel() disconnecting mid-request can make HttpURLConnection fail this way; nothing is reported then
			if (!cancelled) {
				throw e;
			}
		}
	}

	@SuppressWarnings("unchecked")
	private T transfer() throws IOException, HttpException {
		String form = params == null ? "" : params.encode();
		boolean post = method == HttpRequest.HttpMethod.POST;
		String address = url;
		if (!post && form.length() > 0) {
			address += (url.indexOf('?') < 0 ? "?" : "&") + form;
		}
		HttpURLConnection current = (HttpURLConnection) new URL(address).openConnection();
		connection = current;
		try {
			current.setRequestMethod(method.name());
			if (post) {
				byte[] body = form.getBytes("UTF-8");
				current.setDoOutput(true);
				current.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				current.setFixedLengthStreamingMode(body.length);
				OutputStream out = current.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = current.getResponseCode();
			if (code >= 400) {
				throw new HttpException(code, current.getResponseMessage());
			}
			InputStream in = current.getInputStream();
			try {
				return target == null ? (T) readText(in) : (T) save(in);
			} finally {
				in.close();
			}
		} finally {
			current.disconnect();
		}
	}

	private String readText(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out);
		return out.toString("UTF-8");
	}

	/**
	 * Writes to a side file of its own first, so a failed or cancelled download leaves an earlier target file as it
	 * was, and a cancelled transfer never removes the side file of the one that restarted it.
	 */
	private File save(InputStream in) throws IOException {
		File parent = target.getAbsoluteFile().getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		File part = File.createTempFile(target.getName(), ".part", parent);
		OutputStream out = new FileOutputStream(part);
		try {
			copy(in, out);
		} finally {
			out.close();
		}
		if (cancelled || !part.renameTo(target)) {
			part.delete();
			if (!cancelled) {
				throw new IOException("cannot write " + target);
			}
		}
		return target;
	}

	private void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int count;
		while (!cancelled && (count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
	}

	private void deliver(final T result, final HttpException error) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (cancelled) {
					return;
				}
				if (error == null) {
					callBack.onSuccess(new ResponseInfo<T>(result));
				} else {
					callBack.onFailure(error, error.getMessage());
				}
			}
		});
	}
}
