package com.mitadex.Michal;

import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * Fetches an XML document off the main thread and hands its root to consumeXmlData there too.
 * Run as execute(url, null, referer). Any failure, a bad status among them, gives a null result.
 */
public abstract class XMLFetcher<T> extends AsyncTask<Object, Void, T> {
	static final String TAG = "XMLFetcher";

	protected abstract T consumeXmlData(Element root);

	@Override
	protected T doInBackground(Object... params) {
		try {
			HttpURLConnection conn = (HttpURLConnection) ((URL) params[0]).openConnection();
			if (params.length > 2 && params[2] != null) conn.setRequestProperty("Referer", params[2].toString());
			InputStream in = conn.getInputStream();
			try {
				// Not namespace aware, so prefixed names such as media:content stay as they are.
				Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
				return consumeXmlData(root);
			} finally {
				in.close();
			}
		} catch (Throwable t) {
			Log.e(TAG, "fetch failed: " + params[0], t);
			return null;
		}
	}
}
