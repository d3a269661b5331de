// Stand-in for xUtils' HttpUtils (outside library, not served by a registry): requests over HttpURLConnection
// on a worker thread, callbacks on the main thread (onStart, then onSuccess or onFailure).
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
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
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
	private static final ExecutorService POOL = Executors.newCachedThreadPool();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	/**
	 * Neither send returns a handle, so a request can't be cancelled and onCancelled never fires;
	 * the library returns an HttpHandler that can cancel it.
	 */
	public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, null, callBack);
	}

	@SuppressWarnings("unchecked")
	public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		start(url, callBack);
		POOL.execute(new Runnable() {
			public void run() {
				try {
					String body = new String(request(method, url, params), "UTF-8");
					deliver(callBack, (T) body, null);
				} catch (Exception e) {
					deliver(callBack, null, e instanceof HttpException ? (HttpException) e : new HttpException(e));
				}
			}
		});
	}

	public ResponseStream sendSync(HttpRequest.HttpMethod method, String url, RequestParams params)
			throws HttpException {
		try {
			return new ResponseStream(new String(request(method, url, params), "UTF-8"));
		} catch (IOException e) {
			throw new HttpException(e);
		}
	}

	/**
	 * The whole body is held in memory before it is written, and onLoading is never called; the
	 * library streams to the file and reports progress.
	 */
	public void download(final String url, final String target, final RequestCallBack<File> callBack) {
		start(url, callBack);
		POOL.execute(new Runnable() {
			public void run() {
				try {
					byte[] data = request(HttpRequest.HttpMethod.GET, url, null);
					File file = new File(target);
					file.getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(file);
					out.write(data);
					out.close();
					deliver(callBack, file, null);
				} catch (Exception e) {
					deliver(callBack, null, e instanceof HttpException ? (HttpException) e : new HttpException(e));
				}
			}
		});
	}

	private static <T> void start(final String url, final RequestCallBack<T> callBack) {
		MAIN.post(new Runnable() {
			public void run() {
				callBack.setRequestUrl(url);
				callBack.onStart();
			}
		});
	}

	private static <T> void deliver(final RequestCallBack<T> callBack, final T result, final HttpException error) {
		MAIN.post(new Runnable() {
			public void run() {
				if (error == null) {
					callBack.onSuccess(new ResponseInfo<T>(result));
				} else {
					callBack.onFailure(error, String.valueOf(error.getMessage()));
				}
			}
		});
	}

	private static byte[] request(HttpRequest.HttpMethod method, String url, RequestParams params)
			throws HttpException {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod(method.name());
			if (params != null) {
				for (String[] h : params.getHeaders()) {
					conn.setRequestProperty(h[0], h[1]);
				}
			}
			// Body fields go out only as form-urlencoded strings; the library can also post files
			// as multipart.
			if (method == HttpRequest.HttpMethod.POST) {
				StringBuilder form = new StringBuilder();
				if (params != null) {
					for (String[] p : params.getBodyParams()) {
						if (form.length() > 0) {
							form.append('&');
						}
						form.append(URLEncoder.encode(p[0], "UTF-8")).append('=')
								.append(URLEncoder.encode(p[1] == null ? "" : p[1], "UTF-8"));
					}
				}
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form.toString().getBytes("UTF-8"));
				out.close();
			}
			int status = conn.getResponseCode();
			if (status >= 300) {
				throw new HttpException("HTTP " + status);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toByteArray();
		} catch (IOException e) {
			throw new HttpException(e);
		}
	}
}
