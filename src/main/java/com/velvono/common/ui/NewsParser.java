/*
 * Fetches one page of a news list and turns it into a JSONArray, either by regex matching over
 * HTML or by reading an array out of a JSON response. parse(page) picks pattern mode when mPattern
 * is set and JSON mode otherwise. Both modes put the page number into the URL placeholders and
 * fetch through the static helpers. The helpers keep the last response in a BitmapToolkit file
 * cache keyed by URL and decide from a refresh flag whether to go to the network. Configured text
 * removals or replacements are applied to the fetched text before it is parsed.
 */
package com.velvono.common.ui;

import android.util.Log;

import com.velvono.common.utils.BitmapToolkit;
import com.velvono.common.utils.HttpToolkit;
import com.velvono.common.utils.JsonUtils;
import com.velvono.common.utils.RegexParser;
import com.velvono.common.utils.Utils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsParser {
	private String TAG = "NewsParser";
	public String mHtmlToParse;
	public long mLoadDT;
	/**
	 * Every occurrence of each of these strings is removed from the response before it is read as
	 * JSON.
	 */
	public String[] JSONToReplace;
	/**
	 * Created by parsePattern on first use and reused for later pages.
	 */
	public RegexParser mRP;
	/**
	 * When true, parsePattern fetches through the three-argument httpGetHtml, which always
	 * refreshes and sends no headers, instead of downloadHtml.
	 */
	public boolean useHTTP = false;

	// fields for request JSON data
	public String mName = null;
	private String mType = null;
	public String mHttpHeader = null;
	public String mJsonRequestUrl = null;
	public String mDetailURL = null;
	public String mJsonArrayKey = null;

	// fields for html pattern parsing
	public String mUrlFirst = null;
	public String mUrlIndex = null;
	public String mPattern = null;

	public String[] mPattentKeys = null;
	/**
	 * Starts true, so each parse goes to the network until setNeedRefresh(false) lets a cached
	 * response be used.
	 */
	private boolean mNeedRefresh = true;
	/**
	 * Parallel arrays: mToReplace[i] is replaced with mToValue[i], so mToValue must be at least as
	 * long.
	 */
	private String[] mToReplace = null;
	private String[] mToValue = null;
	/**
	 * Passed to the fetch helpers as it is; the "UTF_8" fallback of getCharSet is not used when
	 * fetching.
	 */
	private String mCharSet = null;

	/**
	 * uses the same url for the first page and the paged index
	 * 
	 * @param url
	 */
	public NewsParser(String url) {
		super();
		this.mUrlIndex = url;
		this.mUrlFirst = url;
	}

	/**
	 * JSON mode: mPattern stays null, so parse reads this request URL and array key.
	 */
	public NewsParser(String requestURL, String jsonarraykey) {
		super();
		mName = null;
		mType = null;
		this.mHttpHeader = null;
		this.mDetailURL = null;
		this.mJsonRequestUrl = requestURL;
		this.mJsonArrayKey = jsonarraykey;
	}

	public NewsParser(String name, String type, String httpheader,
			String requestURL, String detailURL, String jsonarraykey) {
		super();
		this.mName = name;
		this.mType = type;
		this.mHttpHeader = httpheader;
		this.mDetailURL = detailURL;
		this.mJsonRequestUrl = requestURL;
		this.mJsonArrayKey = jsonarraykey;
	}
	/**
	 * Pattern mode with no separate first page: page 1 also uses urlIndex, with the page number
	 * substituted.
	 */
	public NewsParser(String name, String pattern, String[] keys, String urlIndex) {
		super();
		this.mName = name;
		this.mPattern = pattern;
		this.mPattentKeys = keys;
		this.mUrlIndex = urlIndex;
		mUrlFirst = null;
	}

	/**
	 * urlFirst is fetched as it is for page 1; pages from 2 on use urlIndex.
	 */
	public NewsParser(String name, String pattern, String[] keys,
			String urlFirst, String urlIndex) {
		super();
		this.mName = name;
		this.mPattern = pattern;
		this.mPattentKeys = keys;
		this.mUrlIndex = urlIndex;
		mUrlFirst = urlFirst;
	}

	public static String downloadHtml(String url, boolean needRefresh) {
		return downloadHtml(url, needRefresh, null);
	}

	/**
	 * Cached bytes are read first. The network is used when nothing was cached or needRefresh is
	 * set, and a successful fetch overwrites the cache. A failed fetch keeps the cached bytes, and
	 * the result is "" when there are none.
	 */
	public static String downloadHtml(String url, boolean needRefresh,
			String charset) {
		byte[] bytes = null;
		BitmapToolkit bt = getCache(url);
		if (bt.isExist())
			bytes = bt.loadBytesNetOrLocal();

		// Example: needRefresh false with a cache hit skips the network entirely.
		if (bytes == null || needRefresh) {
			byte[] remoteBytes = bt.loadBytesNet();
			if (remoteBytes != null) {
				bytes = remoteBytes;
				bt.saveByte(bytes);
			}
		}

		String result = null;
		if (bytes == null) {
			result = "";
		} else {
			if (Utils.exist(charset)) {
				result = "";
				try {
					// An unsupported charset name throws here; the exception is swallowed and ""
					// is returned.
					result = new String(bytes, charset);
				} catch (Exception ex) {
				}
			} else {
				result = new String(bytes);
			}
		}
		return result;
	}

	private static BitmapToolkit getCache(String keyname) {
		// One cache entry per full URL, so each page number gets its own entry.
		return new BitmapToolkit(BitmapToolkit.DIR_THUMB, keyname, "", "");
	}

	public static String httpGetHtml(String url, String jsonHeader) {
		return httpGetHtml(url, jsonHeader, null);
	}

	public static String httpGetHtml(String url, String jsonHeader,
			String charset) {
		// This overload always refreshes from the network.
		return httpGetHtml(url, jsonHeader, charset, true);
	}

	/**
	 * Same cache-then-network order as downloadHtml, but over HttpToolkit. jsonHeader is a JSON
	 * array string turned into a header map. The response is cached via getBytes() in the platform
	 * default encoding.
	 */
	public static String httpGetHtml(String url, String jsonHeader,
			String charset, boolean needRefresh) {
		final BitmapToolkit bt = getCache(url);
		String result = null;

		if (bt.isExist()) {
			result = new String(bt.loadBytesNetOrLocal());
		}

		if (needRefresh || result == null) { // refresh cache
			HttpToolkit http = new HttpToolkit(url);
			HashMap<String, String> maps = JsonUtils
					.jsonArrayStringToHeaderMap(jsonHeader);
			int code;
			// The header map goes only to DoGet; with a charset, DoGetLuanma is called with the
			// charset alone.
			if (charset == null) {
				code = http.DoGet(maps);
			} else {
				code = http.DoGetLuanma(charset);
			}
			// On any other code, result keeps the cached text, or null if nothing was cached.
			if (code == 200) {
				result = http.GetResponse();
				if (result != null) {
					bt.saveByte(result.getBytes());
				}
			} else {
				bt.loadBytesNetOrLocal();
			}
		}

		return result;
	}

	public String getCharSet() {
		return mCharSet == null ? "UTF_8" : mCharSet;
	}

	private String getPagedUrl(String url, int page) {
		// Both placeholder forms are replaced; "list_$page.html" with page 3 becomes
		// "list_3.html".
		return url.replace("$page", "" + page).replace("[index]", "" + page);
	}

	public boolean hasPageIndex(String url) {
		return (url.contains("$page") || url.contains("[index]"));
	}

	/**
	 * return the type of this parser
	 * 
	 * @return
	 */
	public String getType() {
		return mType;
	}

	public boolean hasType() {
		return mType != null && mType.length() > 0;
	}

	/**
	 * true if the type equals the given type
	 * 
	 * @param type
	 * @return
	 */
	public boolean isType(String type) {
		// False when the type is null or empty, whatever the argument.
		return hasType() ? mType.equals(type) : false;
	}

	/**
	 * Pattern mode may return null, while JSON mode returns an empty array on most failures.
	 */
	public JSONArray parse(int page) {
		JSONArray result = new JSONArray();
		if (mPattern != null)
			result = parsePattern(page);
		else
			result = parseJsonData(page);
		return result;
	}

	public JSONArray parseJsonData(int page) {
		JSONArray result = new JSONArray();
		// A null mJsonRequestUrl throws here, because this call is outside the try.
		String url = getPagedUrl(mJsonRequestUrl, page);
		Log.i(TAG, mNeedRefresh + "request url : " + url);
		try {
			String json = httpGetHtml(url, mHttpHeader, mCharSet, mNeedRefresh);
			if (JSONToReplace != null && JSONToReplace.length > 0) {
				for (String jtr : JSONToReplace) {
					json = json.replace(jtr, "");
				}
			}

			// optJSONArray returns null when the key is absent, so a missing array key gives null
			// rather than an empty array.
			if (mJsonArrayKey != null && json != null) {
				JSONObject jobj = new JSONObject(json);
				// Each key but the last is read from the object found by the one before, and the
				// array is taken from the last of them. For "data|page|list" this is
				// root.data.page.list.
				if (mJsonArrayKey.contains("|")) {
					String[] keys = mJsonArrayKey.split("\\|");

					JSONObject jparent = jobj;
					for (int i = 0; i < keys.length; i++) {
						if (i < keys.length - 1) {
							// A missing middle key makes jparent null, and the next lookup throws.
							// The exception is caught, and the empty array from the start is
							// returned.
							jparent = jparent.optJSONObject(keys[i]);
						} else {
							result = jparent.optJSONArray(keys[i]);
						}
					}
				} else {
					result = jobj.optJSONArray(mJsonArrayKey);
				}
			} else {
				// Without an array key, the whole response must be a top-level JSON array.
				result = new JSONArray(json);
			}
		} catch (Exception ex) {

		}
		return result;
	}

	private JSONArray parsePattern(int page) {
		JSONArray result = null;
		if (mRP == null)
			mRP = new RegexParser();
		try {
			// without a page index only the first page exists
			if (!(hasPageIndex(mUrlIndex) || page <= 1)) {
				return result;
			}

			String url = getPagedUrl(mUrlIndex, page);
			Log.i(TAG, mNeedRefresh + "request url : " + url);
			// The logged URL is the paged one, even when page 1 is replaced by mUrlFirst.
			if (page == 1 && mUrlFirst != null) {
				url = mUrlFirst;
			}

			if (useHTTP) {
				mHtmlToParse = httpGetHtml(url, null, mCharSet);
			} else
				mHtmlToParse = downloadHtml(url, mNeedRefresh, mCharSet);
			if (mToReplace != null) {
				for (int i = 0; i < mToReplace.length; i++) {
					mHtmlToParse = mHtmlToParse.replace(mToReplace[i],
							mToValue[i]);
				}
			}

			// Any exception before this point leaves result null.
			result = mRP.decodeData(mPattern, mHtmlToParse, mPattentKeys);
		} catch (Exception ex) {
		}
		return result;
	}

	/**
	 * getCharSet falls back to "UTF_8" when not set
	 * 
	 * @param c
	 */
	public void setCharSet(String c) {
		mCharSet = c;
	}

	/**
	 * both values are lists split with ";", each entry of toReplace is
	 * replaced with the entry of toValue at the same position
	 * 
	 * @param toReplace
	 * @param toValue
	 */
	public void setContentReplacement(String toReplace, String toValue) {
		// Empty values are kept, so "a;b" with "x;" replaces b with nothing.
		mToReplace = toReplace.split(";");
		// toReplace drops trailing empty entries while toValue keeps them: "a;b;" gives two keys,
		// and "x;" gives ["x", ""].
		mToValue = toValue.split(";", -1);
	}

	/**
	 * it will do nothing if the content length is 0;
	 * 
	 * @param toReplace
	 * @param toValue
	 */
	public void setContentReplacement(String[] toReplace, String[] toValue) {
		mToReplace = toReplace;
		mToValue = toValue;
	}

	public void setNeedRefresh(boolean needRefresh) {
		// Read on the next parse by parseJsonData and by the downloadHtml path.
		this.mNeedRefresh = needRefresh;
	}

}
