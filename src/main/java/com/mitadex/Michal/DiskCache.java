package com.mitadex.Michal;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps byte blobs as files in one folder, each named by its key. A folder that can't be made
 * or written leaves the cache empty.
 */
public class DiskCache {
	static final String TAG = "DiskCache";
	private final File dir;

	public DiskCache(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	public boolean contains(String key) {
		return new File(dir, key).isFile();
	}

	/**
	 * Returns null when the key is not kept or the file can't be read.
	 */
	public byte[] get(String key) {
		File f = new File(dir, key);
		if (!f.isFile()) return null;
		try {
			FileInputStream in = new FileInputStream(f);
			try {
				byte[] data = new byte[(int) f.length()];
				int n = 0, l;
				while (n < data.length && (l = in.read(data, n, data.length - n)) > 0) n += l;
				return data;
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "cannot read " + f, e);
			return null;
		}
	}

	/**
	 * Writes to a temporary file first, so a reader never sees half a blob.
	 */
	public void put(String key, byte[] data) {
		File tmp = new File(dir, key + ".tmp");
		try {
			FileOutputStream out = new FileOutputStream(tmp);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			tmp.renameTo(new File(dir, key));
		} catch (IOException e) {
			Log.e(TAG, "cannot write " + tmp, e);
		}
	}
}
