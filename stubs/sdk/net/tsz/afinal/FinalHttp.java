// Replacement for the afinal library (not served by any registry): FinalHttp, file download over HttpURLConnection
// on a background thread, with the AjaxCallBack callbacks posted to the main looper.
package net.tsz.afinal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.tsz.afinal.http.AjaxCallBack;
import android.os.Handler;
import android.os.Looper;

/**
 * download calls onStart on the caller's thread and runs on a shared three-thread pool. A resumed
 * download appends only when the server answers 206; otherwise it rewrites the file from zero.
 * Progress is posted at most once a second, with total equal to the content length plus the bytes
 * kept, or -1 when the length is unknown. On failure, errorNo is the HTTP code, or 0 for an
 * exception.
 */
public class FinalHttp {
	private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());
	static {
		executor.allowCoreThreadTimeOut(true);
	}
	private static final int TIMEOUT = 30000;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Downloads url into the file target. With isResume and a partly downloaded target, only the
	 * missing bytes are asked for (Range) and appended.
	 */
	public void download(final String url, final String target, final boolean isResume,
			final AjaxCallBack<File> callBack) {
		callBack.onStart();
		executor.execute(new Runnable() {
			public void run() {
				HttpURLConnection conn = null;
				try {
					File file = new File(target);
					long start = isResume && file.exists() ? file.length() : 0;
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					if (start > 0) {
						conn.setRequestProperty("Range", "bytes=" + start + "-");
					}
					final int code = conn.getResponseCode();
					if (code >= 300) {
						fail(callBack, new java.io.IOException("HTTP " + code), code, conn.getResponseMessage());
						return;
					}
					boolean append = start > 0 && code == HttpURLConnection.HTTP_PARTIAL;
					long current = append ? start : 0;
					long length = conn.getContentLength();
					final long total = length < 0 ? -1 : length + current;
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file, append);
					try {
						byte[] buf = new byte[8192];
						long lastReport = 0;
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
							current += n;
							long now = System.currentTimeMillis();
							if (now - lastReport >= 1000) {
								lastReport = now;
								final long done = current;
								mainHandler.post(new Runnable() {
									public void run() {
										callBack.onLoading(total, done);
									}
								});
							}
						}
					} finally {
						out.close();
						in.close();
					}
					final File result = file;
					mainHandler.post(new Runnable() {
						public void run() {
							callBack.onSuccess(result);
						}
					});
				} catch (Exception e) {
					fail(callBack, e, 0, String.valueOf(e.getMessage()));
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	private void fail(final AjaxCallBack<File> callBack, final Throwable t, final int errorNo, final String msg) {
		mainHandler.post(new Runnable() {
			public void run() {
				callBack.onFailure(t, errorNo, msg);
			}
		});
	}
}
