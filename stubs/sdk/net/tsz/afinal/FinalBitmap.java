// Replacement for the afinal library (not served by any registry): FinalBitmap, loads an image from a file path or
// an http URL on background threads (memory cache, disk cache for downloads) and sets it on the view on the main thread.
package net.tsz.afinal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

public class FinalBitmap {
	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** The url each view is waiting for, so that a late result never lands on a recycled view. */
	private final Map<View, String> pending = new WeakHashMap<View, String>();
	private ExecutorService executor;
	private LruCache<String, Bitmap> memoryCache;
	private String diskCachePath;
	private int threadSize = 3;
	private int maxWidth, maxHeight;
	private int loadingImageId, loadfailImageId;
	private Bitmap loadingBitmap, loadfailBitmap;
	private volatile boolean paused;

	private FinalBitmap(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		configMemoryCachePercent(0.1f);
	}

	public static FinalBitmap create(Context ctx) {
		return new FinalBitmap(ctx);
	}

	public FinalBitmap configDiskCachePath(String path) {
		diskCachePath = path;
		return this;
	}

	public FinalBitmap configMemoryCachePercent(float percent) {
		memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() * percent)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
		return this;
	}

	public FinalBitmap configBitmapLoadThreadSize(int size) {
		threadSize = Math.max(1, size);
		return this;
	}

	public FinalBitmap configBitmapMaxWidth(int width) {
		maxWidth = width;
		return this;
	}

	public FinalBitmap configBitmapMaxHeight(int height) {
		maxHeight = height;
		return this;
	}

	public FinalBitmap configLoadingImage(int resId) {
		loadingImageId = resId;
		loadingBitmap = null;
		return this;
	}

	public FinalBitmap configLoadfailImage(int resId) {
		loadfailImageId = resId;
		loadfailBitmap = null;
		return this;
	}

	public void display(View view, String uri) {
		if (loadingBitmap == null && loadingImageId != 0) {
			loadingBitmap = BitmapFactory.decodeResource(context.getResources(), loadingImageId);
		}
		if (loadfailBitmap == null && loadfailImageId != 0) {
			loadfailBitmap = BitmapFactory.decodeResource(context.getResources(), loadfailImageId);
		}
		display(view, uri, loadingBitmap, loadfailBitmap);
	}

	public void display(final View view, final String uri, Bitmap loadingBitmap, final Bitmap failBitmap) {
		if (view == null || uri == null || uri.length() == 0) {
			return;
		}
		Bitmap cached = memoryCache.get(uri);
		synchronized (pending) {
			pending.put(view, uri);
		}
		if (cached != null && !cached.isRecycled()) {
			setBitmap(view, cached);
			return;
		}
		if (loadingBitmap != null) {
			setBitmap(view, loadingBitmap);
		}
		if (executor == null) {
			ThreadPoolExecutor pool = new ThreadPoolExecutor(threadSize, threadSize, 30, TimeUnit.SECONDS,
					new LinkedBlockingQueue<Runnable>());
			pool.allowCoreThreadTimeOut(true);
			executor = pool;
		}
		executor.execute(new Runnable() {
			public void run() {
				// A task that runs while paused is dropped, not held, so the view keeps its
				// loading image; afinal waits for onResume and then loads.
				if (paused) {
					return;
				}
				Bitmap loaded;
				try {
					loaded = load(uri);
				} catch (Exception e) {
					loaded = null;
				}
				if (loaded != null) {
					memoryCache.put(uri, loaded);
				}
				final Bitmap result = loaded != null ? loaded : failBitmap;
				mainHandler.post(new Runnable() {
					public void run() {
						synchronized (pending) {
							if (!uri.equals(pending.get(view))) {
								return;
							}
							pending.remove(view);
						}
						if (result != null) {
							setBitmap(view, result);
						}
					}
				});
			}
		});
	}

	public void onResume() {
		paused = false;
	}

	public void onPause() {
		paused = true;
	}

	public void onDestroy() {
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
		memoryCache.evictAll();
	}

	private static void setBitmap(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
		}
	}

	/** Decodes a local file, or an http(s) URL through the disk cache. */
	private Bitmap load(String uri) throws Exception {
		if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
			return decode(uri.startsWith("file://") ? uri.substring(7) : uri);
		}
		File dir = new File(diskCachePath != null ? diskCachePath : context.getCacheDir() + "/afinal");
		File file = new File(dir, Integer.toHexString(uri.hashCode()) + "_" + uri.length());
		if (!file.exists()) {
			dir.mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			try {
				if (conn.getResponseCode() >= 300) {
					return null;
				}
				File tmp = new File(dir, file.getName() + ".tmp");
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(tmp);
				try {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				} finally {
					out.close();
					in.close();
				}
				tmp.renameTo(file);
			} finally {
				conn.disconnect();
			}
		}
		return decode(file.getPath());
	}

	/** Decodes a file, scaled down by a power of two to fit the configured maximum size. */
	private Bitmap decode(String path) throws IOException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		decodeStream(path, opts);
		int sample = 1;
		while ((maxWidth > 0 && opts.outWidth / (sample * 2) >= maxWidth)
				|| (maxHeight > 0 && opts.outHeight / (sample * 2) >= maxHeight)) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return decodeStream(path, opts);
	}

	private static Bitmap decodeStream(String path, BitmapFactory.Options opts) throws IOException {
		InputStream in = new FileInputStream(path);
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			in.close();
		}
	}
}
