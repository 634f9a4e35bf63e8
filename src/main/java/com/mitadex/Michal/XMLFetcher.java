package com.mitadex.Michal;

import android.os.AsyncTask;
import android.util.Log;

import java.net.URL;

import org.w3c.dom.Document;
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
		// The third parameter is the document's base URI.
		Document doc = Xml.loadXmlFile((URL) params[0], (String) params[2]);
		if (doc == null) return null;
		try {
			return consumeXmlData(doc.getDocumentElement());
		} catch (Throwable t) {
			Log.e(TAG, "fetch failed: " + params[0], t);
			return null;
		}
	}
}
