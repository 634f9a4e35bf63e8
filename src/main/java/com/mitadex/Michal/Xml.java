package com.mitadex.Michal;

import android.util.Log;

import java.io.InputStream;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Maps XML elements onto the fields of data classes by their ML annotations.
 */
public class Xml {
	static final String TAG = "Xml";

	/**
	 * value or tag names the elements to read: the element's children, or with indirect every
	 * element of that name below it. attr alone reads the element's own attribute; with a name,
	 * that attribute of each match. A String field takes the text or attribute, an Integer parses
	 * it, an array takes every match and any other class is filled from the match. No match leaves
	 * the field as it is.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
	public @interface ML {
		String value() default "";
		String tag() default "";
		String attr() default "";
		boolean indirect() default false;
	}

	/**
	 * Parses without namespaces, so prefixed names stay whole. Returns null on any failure.
	 */
	public static Document loadXmlFile(URL u) {
		return loadXmlFile(u, null);
	}

	/**
	 * baseUri, if given, is the document's base URI (the parser's system id).
	 */
	public static Document loadXmlFile(URL u, String baseUri) {
		try {
			InputStream in = u.openStream();
			try {
				return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in, baseUri);
			} finally {
				in.close();
			}
		} catch (Throwable t) {
			Log.e(TAG, "cannot load " + u, t);
			return null;
		}
	}

	public static <T> T setPropertiesFrom(Element e, Class<T> clazz) {
		try {
			T obj = clazz.newInstance();
			for (Field f : clazz.getDeclaredFields()) {
				ML ml = f.getAnnotation(ML.class);
				if (ml == null) continue;
				String name = ml.value().length() > 0 ? ml.value() : ml.tag();
				List<Element> matches = new ArrayList<Element>();
				if (name.length() == 0) {
					matches.add(e);
				} else if (ml.indirect()) {
					NodeList nl = e.getElementsByTagName(name);
					for (int i = 0; i < nl.getLength(); ++i) matches.add((Element) nl.item(i));
				} else {
					for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
						if (n instanceof Element && name.equals(((Element) n).getTagName())) matches.add((Element) n);
					}
				}
				Class<?> type = f.getType().isArray() ? f.getType().getComponentType() : f.getType();
				List<Object> values = new ArrayList<Object>();
				for (Element m : matches) {
					Object v = valueOf(m, ml.attr(), type);
					if (v != null) values.add(v);
				}
				if (values.isEmpty()) continue;
				f.setAccessible(true);
				if (f.getType().isArray()) {
					Object arr = Array.newInstance(type, values.size());
					for (int i = 0; i < values.size(); ++i) Array.set(arr, i, values.get(i));
					f.set(obj, arr);
				} else {
					f.set(obj, values.get(0));
				}
			}
			return obj;
		} catch (Exception x) {
			throw new RuntimeException(x);
		}
	}

	private static Object valueOf(Element m, String attr, Class<?> type) {
		String text;
		if (attr.length() > 0) {
			if (!m.hasAttribute(attr)) return null;
			text = m.getAttribute(attr);
		} else if (type == String.class || type == Integer.class) {
			text = m.getTextContent();
		} else {
			return setPropertiesFrom(m, type);
		}
		return type == Integer.class ? Integer.valueOf(text.trim()) : text;
	}
}
