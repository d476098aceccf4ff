// Stand-in for the sign-in SDK, which no registry serves. No platform is reached: login answers
// later on the main thread, as a network answer would, with the account registered for that
// platform, or with no account when none is. Nothing registers an account but a test's own call.
package com.umeng.socialize.controller;

import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.controller.listener.SocializeListeners.FetchUserListener;

import java.util.EnumMap;
import java.util.Map;

public class SignIn {
	private static final Map<SHARE_MEDIA, SocializeUser.Account> sAccounts =
			new EnumMap<SHARE_MEDIA, SocializeUser.Account>(SHARE_MEDIA.class);

	public static void register(SHARE_MEDIA media, SocializeUser.Account account) {
		sAccounts.put(media, account);
	}

	public static void login(SHARE_MEDIA media, final FetchUserListener listener) {
		listener.onStart();
		final SocializeUser user = new SocializeUser();
		user.mLoginAccount = sAccounts.get(media);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(user.mLoginAccount != null ? 200 : -1, user);
			}
		});
	}
}
