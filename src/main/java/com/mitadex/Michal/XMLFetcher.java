package com.mitadex.Michal;

import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * Fetches an XML document off the main thread and hands its root to consumeXmlData there too.
 * Run as execute(url, null, baseUri). Any failure, a bad status among them, gives a null result.
 */
public abstract class XMLFetcher<T> extends AsyncTask<Object, Void, T> {
	static final String TAG = "XMLFetcher";

	protected abstract T consumeXmlData(Element root);

	@Override
	protected T doInBackground(Object... params) {
		try {
			InputStream in = ((URL) params[0]).openStream();
			try {
				// Not namespace aware, so prefixed names such as media:content stay whole. The third
				// parameter is the document's base URI.
				Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in, (String) params[2]).getDocumentElement();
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
