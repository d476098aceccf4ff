package com.velvono.common.ui;

/**
 * One news item as shown by NewsTopHintAdapter.
 */
public class NewsInfo {
	public String mBtnDes;
	public String mName;
	public String mTime;
	public String mDes;
	public String mIcon;
	public String mPortraitURL;
}
