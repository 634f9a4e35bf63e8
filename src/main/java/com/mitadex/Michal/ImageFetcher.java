package com.mitadex.Michal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Loads images off the main thread into image views. Downloads may be kept in the data cache,
 * under the md5 of their URL.
 */
public class ImageFetcher {
	static final String TAG = "ImageFetcher";

	public static boolean isInCache(String url) {
		return Utils.getDataCache().contains(Utils.md5(url));
	}

	/**
	 * Sets the bitmap on the main thread and then fires es, if given; a failed load fires it too,
	 * leaving the view as it was.
	 */
	public static void setImageTo(final String url, final ImageView view, final MultipleEventHandler.EventSource es, final boolean keepInCache) throws MalformedURLException {
		final URL u = new URL(url);
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				try {
					DiskCache cache = Utils.getDataCache();
					String key = Utils.md5(url);
					byte[] data = cache.get(key);
					if (data == null) {
						data = download(u);
						if (keepInCache) cache.put(key, data);
					}
					return BitmapFactory.decodeByteArray(data, 0, data.length);
				} catch (Throwable t) {
					Log.e(TAG, "cannot load " + u, t);
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				if (result != null) view.setImageBitmap(result);
				if (es != null) es.fireEvent();
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	static byte[] download(URL u) throws java.io.IOException {
		InputStream in = u.openStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int l; (l = in.read(buf)) > 0; ) out.write(buf, 0, l);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
