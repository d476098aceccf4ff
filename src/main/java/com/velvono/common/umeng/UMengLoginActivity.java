/*
 * Login screen with two platform buttons and a visitor button. Visitor login builds a CommUser
 * from the device IMEI and fixed fields, passes it to UMengSnsUtil.viewSetting and closes. A
 * platform button shows the loading view and starts doLogin. Its callback builds the user from the
 * returned account and passes it on in the same way, or else retries once before hiding the
 * loading view.
 */
package com.velvono.common.umeng;

import android.os.Bundle;
import android.view.View;

import com.velvono.abs.AbsActivity;
import com.velvono.common.R;
import com.velvono.common.utils.Utils;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class UMengLoginActivity extends AbsActivity
		implements View.OnClickListener {
	private boolean hasTryLogin;
	public static LoginListener sLoginListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.umeng_comm_login_activity);
		findViewById(R.id.sina_platform_btn).setOnClickListener(this);
		findViewById(R.id.qq_platform_btn).setOnClickListener(this);
		findViewById(R.id.visitor_platform_btn).setOnClickListener(this);
		needAd = false;
	}

	private void loginVisitor() {
		CommUser loginedUser = new CommUser();
		// The id comes from the device IMEI, so repeated visitor logins on one device share the
		// same id.
		loginedUser.id = Utils.getIMEINumber(mThis);
		loginedUser.name = "";
		loginedUser.gender = CommUser.Gender.FEMALE;
		loginedUser.iconUrl = "http://t1.qpic.cn/mblogpic/d9820abd53cc296ebb5c/2000";
		UMengSnsUtil.instance().viewSetting(mThis, loginedUser, true);
		finish();
	}

	@Override
	public void onClick(View v) {
		// onCreate registers only three buttons, so the else branch always passes SINA or QQ.
		SHARE_MEDIA platform = null;
		if (v.getId() == R.id.sina_platform_btn) {
			platform = SHARE_MEDIA.SINA;
		}

		if (v.getId() == R.id.qq_platform_btn) {
			platform = SHARE_MEDIA.QQ;
		}

		if (v.getId() == R.id.visitor_platform_btn) {
			loginVisitor();
		} else {
			Utils.showLoading(mThis, R.id.view_loading, true);
			// Reset on every click, so each attempt gets exactly one retry.
			hasTryLogin = false;
			// login with given source
			doLogin(platform);
		}
	}

	private void doLogin(final SHARE_MEDIA platform) {
		UMengSnsUtil.instance().login(platform,
				new SocializeListeners.FetchUserListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int code, SocializeUser socializeUser) {
						CommUser loginedUser = new CommUser();
						// The user is built only when an account came back. Its id, name, gender and
						// icon come from the platform account.
						if (socializeUser != null && socializeUser.mLoginAccount != null) {
							loginedUser.id = socializeUser.mLoginAccount.getUsid();
							loginedUser.name = socializeUser.mLoginAccount.getUserName();
							if (socializeUser.mLoginAccount.getGender() != null) {
								// Any gender other than FEMALE maps to MALE; a null gender leaves
								// the CommUser default.
								loginedUser.gender = socializeUser.mLoginAccount.getGender().equals(CommUser.Gender.FEMALE) ? CommUser.Gender.FEMALE : CommUser.Gender.MALE;
							}
							loginedUser.iconUrl = socializeUser.mLoginAccount
									.getAccountIconUrl();
							UMengSnsUtil.instance().viewSetting(mThis, loginedUser, true);

							finish();
						} else {
							// retry once when no account was returned, then hide the loading view
							if (!hasTryLogin) {
								doLogin(platform);
								hasTryLogin = true;
							} else {
								// After the second empty result the activity stays open, so
								// another button can be tried.
								Utils.showLoading(mThis, R.id.view_loading, false);
							}
						}
					}
				});

	}

}
