// Replacement of afinal's FinalBitmap doing the real work: loads an image (http(s) address or
// local file) on a background thread into one shared memory cache and shows it in a view.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalBitmap {

	private static final int TIMEOUT_MS = 15000;
	private static FinalBitmap instance;
	/** The latest address asked for each view; a load only shows if it still matches. */
	private static final Map<View, String> PENDING = new WeakHashMap<View, String>();

	private final Context appContext;
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final LruCache<String, Bitmap> cache;

	private FinalBitmap(Context context) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		int maxBytes = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
		cache = new LruCache<String, Bitmap>(maxBytes) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public static synchronized FinalBitmap create(Context context) {
		if (instance == null)
			instance = new FinalBitmap(context);
		return instance;
	}

	public Bitmap getBitmapFromMemoryCache(String uri) {
		return uri == null ? null : cache.get(uri);
	}

	public void clearCache(String uri) {
		if (uri != null)
			cache.remove(uri);
	}

	public void display(final View view, final String uri) {
		if (view == null || uri == null || uri.length() == 0)
			return;
		PENDING.put(view, uri);
		Bitmap cached = cache.get(uri);
		if (cached != null) {
			show(view, cached);
			return;
		}
		final Handler main = new Handler(Looper.getMainLooper());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bmp = load(uri);
				if (bmp == null)
					return;
				cache.put(uri, bmp);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (uri.equals(PENDING.get(view)))
							show(view, bmp);
					}
				});
			}
		});
	}

	private void show(View view, Bitmap bmp) {
		if (view instanceof ImageView)
			((ImageView) view).setImageBitmap(bmp);
		else
			view.setBackgroundDrawable(new BitmapDrawable(appContext.getResources(), bmp));
	}

	private static Bitmap load(String uri) {
		try {
			if (uri.startsWith("http://") || uri.startsWith("https://")) {
				HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
				conn.setConnectTimeout(TIMEOUT_MS);
				conn.setReadTimeout(TIMEOUT_MS);
				try {
					int code = conn.getResponseCode();
					if (code < 200 || code >= 300)
						return null;
					byte[] data = FinalHttp.readAll(conn.getInputStream());
					return BitmapFactory.decodeByteArray(data, 0, data.length);
				} finally {
					conn.disconnect();
				}
			}
			String path = uri.startsWith("file://") ? uri.substring("file://".length()) : uri;
			return BitmapFactory.decodeFile(path);
		} catch (Exception e) {
			return null;
		}
	}
}
