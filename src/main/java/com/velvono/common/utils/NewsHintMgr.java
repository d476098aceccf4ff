package com.velvono.common.utils;

import android.content.Context;
import android.view.View;

/**
 * Shows a "new" hint on mView until the latest name under its key has been seen. The name last
 * seen for each key is kept in SharedPreferences.
 */
public abstract class NewsHintMgr {
	private static final String PREFS = "news_hint";
	protected View mView;
	protected String mKey;
	protected boolean isDisnew;
	protected boolean mHasNews;
	private String mName;
	private Context mContext;

	public NewsHintMgr(View view, String key) {
		mView = view;
		mKey = key;
	}

	public void handleNew(String name, Context context) {
		mName = name;
		mContext = context;
		String seen = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
				.getString(mKey, null);
		if (!name.equals(seen)) {
			disNew();
		}
	}

	/**
	 * marks the current name as seen and hides the hint
	 */
	public void handle() {
		mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString(mKey, mName).apply();
		Utils.setGone(mView, true);
		isDisnew = false;
		mHasNews = false;
	}

	protected abstract void disNew();
}
