// Stand-in for the sign-in SDK, which no registry serves: only what this library calls.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SocializeUser;

public class SocializeListeners {
	public interface FetchUserListener {
		void onStart();

		void onComplete(int code, SocializeUser user);
	}
}
