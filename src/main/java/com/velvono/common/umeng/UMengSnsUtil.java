package com.velvono.common.umeng;

import android.content.Context;

import com.velvono.common.utils.MLOG;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.SignIn;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Signs in through the platforms and hands the signed-in user to the host app.
 */
public class UMengSnsUtil {
	private static UMengSnsUtil sInstance;

	public static synchronized UMengSnsUtil instance() {
		if (sInstance == null)
			sInstance = new UMengSnsUtil();
		return sInstance;
	}

	public void login(SHARE_MEDIA media,
			SocializeListeners.FetchUserListener listener) {
		MLOG.i("UMengSnsUtil", "login " + media);
		SignIn.login(media, listener);
	}

	/**
	 * hands the user to UMengLoginActivity.sLoginListener, which the host app sets before it
	 * opens the login screen
	 */
	public void viewSetting(Context context, CommUser user, boolean loggedIn) {
		if (UMengLoginActivity.sLoginListener != null) {
			UMengLoginActivity.sLoginListener.onComplete(200, user);
		}
	}
}
