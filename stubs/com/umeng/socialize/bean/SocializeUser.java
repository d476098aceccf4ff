// Stand-in for the sign-in SDK, which no registry serves: only what this library calls.
package com.umeng.socialize.bean;

import com.umeng.comm.core.beans.CommUser;

public class SocializeUser {
	public Account mLoginAccount;

	/**
	 * the platform account that signed in
	 */
	public static class Account {
		private final String mUsid, mUserName, mIconUrl;
		private final CommUser.Gender mGender;

		public Account(String usid, String userName, CommUser.Gender gender, String iconUrl) {
			mUsid = usid;
			mUserName = userName;
			mGender = gender;
			mIconUrl = iconUrl;
		}

		public String getUsid() {
			return mUsid;
		}

		public String getUserName() {
			return mUserName;
		}

		public CommUser.Gender getGender() {
			return mGender;
		}

		public String getAccountIconUrl() {
			return mIconUrl;
		}
	}
}
