/*
 * Static helpers for the app: time formatting, title bar access, network and intent checks, MD5
 * hashing, URL encoding, entity cleanup and a lazily created disk cache. The MD5 methods share
 * hexDec to turn a digest into lowercase hex. Failures inside the hashing and encoding helpers are
 * logged or printed, and the helpers return null instead of throwing.
 */
package com.mitadex.Michal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.List;

public class Utils {
	static final String TAG = "Utils";
	/**
	 * Directory on external storage that backs the data cache; it also serves as the lock object
	 * in getDataCache.
	 */
	private static final String DATA_CACHE = "/sdcard/.MichalHaQTana";
	private static DiskCache _downloadsCache = null;	
	private static DiskCache _dataCache = null;

    /**
     * Example: 125 seconds gives mm = 2 and ss = 5, so the result is "02:05". Minutes above 99
     * simply print with more digits.
     */
    public static String sec2string(int total_sec) {
    	int mm = total_sec/60;
    	String sm = Integer.toString(mm);
    	String ss = Integer.toString(total_sec-mm*60);
    	if (sm.length() < 2) 
    		sm = "0" + sm ;
    	if (ss.length() < 2) 
    		ss = "0" + ss;
    	return sm+":"+ss;
    }

    /**
     * Depends on the window's view tree: the decor view's first child must be a LinearLayout whose
     * first child is the title FrameLayout, otherwise a cast fails.
     */
    public static FrameLayout getTitleContainer(Activity ctx) {
        ViewGroup root = (ViewGroup)(ctx.getWindow().getDecorView());
        LinearLayout layout = (LinearLayout)root.getChildAt(0);
        return (FrameLayout)layout.getChildAt(0);        
    }
    
    public static void hideTitle(Activity ctx) {
    	getTitleContainer(ctx).setVisibility(View.GONE);
    }
    
    
    public static boolean isAnyNetworkUp(Context context) {
    	ConnectivityManager connectivityManager = ( ConnectivityManager )context.getSystemService( Context.CONNECTIVITY_SERVICE );
    	    // With no active network the manager returns null, which is reported as down.
    	    NetworkInfo info = connectivityManager.getActiveNetworkInfo();

    	    if ( info != null )
    	        return info.isAvailable();
    	    else
    	        return false;
    	}

    public static String md5(String s) {
    	// ISO8859_1 maps each char to one byte, so chars beyond that range do not hash as their
    	// UTF-8 bytes would.
    	return md5(s, "ISO8859_1");
    }
    
    /**
     * Each byte is masked to 0..255 and padded to two digits: 0x0a becomes "0a" and -1 becomes
     * "ff".
     */
    public static String hexDec(byte[] digest) {
		String hashString = new String();
		for (int i = 0; i < digest.length; ++i) {
			int bite = digest[i] & 0xff;
			if (bite < 0x10)
				hashString += '0';
			hashString += Integer.toHexString(bite);
		}
		return hashString;
    }
    
    /**
     * Any error, such as an unknown encoding name, is logged and gives null.
     */
    public static String md5(String s, String encoding) {
    	String ret = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(s.getBytes(encoding));
			ret = hexDec(digest.digest());					
		} catch (Throwable t) {
			Log.e(TAG, " -- ", t);
		}
		return ret;
    }
    
    /**
     * Returns null for a missing file, an empty file, or any read or digest error.
     */
    public static String md5(File f) {
    	if (f == null || !f.exists())
    		return null;
    	// The stream is closed on every path, a read error included.
    	try (FileInputStream fis = new FileInputStream(f)) {
    		MessageDigest digest = MessageDigest.getInstance("MD5");
    		byte[] bytes = new byte[4096];
    		boolean any = false;
    		// Reading stops when available() reports nothing more, or when a read returns no
    		// bytes.
    		while (fis.available() > 0) {
    			int l = fis.read(bytes);
    			if (l <= 0)
    				break;
    			any = true;
    			digest.update(bytes, 0, l);
    		}
    		if (any) {
    			return hexDec(digest.digest());
    		}
    	} catch (Throwable t) {
    		Log.e(TAG, " -- ", t);
    	}    	
    	return null;
    }
    
    public static String urlEncode(String s) {
    	String result = null;
		try {
			// URLEncoder turns a space into "+" and a literal "+" into "%2B", so this replace only
			// affects spaces. For example "a b*~" becomes "a%20b%2A~".
			result = URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E","~");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
    }
    
    public static boolean isIntentAvailable(Context context, Intent intent) {
    	final PackageManager packageManager = context.getPackageManager();
    	List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
    	    PackageManager.MATCH_DEFAULT_ONLY);
    	// True when at least one activity can handle the intent with the default category.
    	return list.size() > 0;
    	}
    
    public static String replaceChars(String str){
        // Decodes only these two entities, and &#039; becomes a hyphen.
        return str.replaceAll("&quot;","\"").replaceAll("&#039;","-");
    }    
    
    public static DiskCache getDataCache() {
    	// Synchronizing on the constant string ensures that callers racing here all get a single
    	// instance.
    	synchronized (DATA_CACHE) {
    		if (_dataCache == null) {
    			_dataCache = new DiskCache(new File(DATA_CACHE));
    		}
    		return _dataCache;
    	}
    }
}
