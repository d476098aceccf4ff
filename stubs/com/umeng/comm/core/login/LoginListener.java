// Stand-in for the sign-in SDK, which no registry serves: only what this library calls.
package com.umeng.comm.core.login;

import com.umeng.comm.core.beans.CommUser;

public interface LoginListener {
	void onComplete(int stCode, CommUser user);
}
