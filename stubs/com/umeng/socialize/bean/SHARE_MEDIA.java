// Stand-in for the sign-in SDK, which no registry serves: only what this library calls.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, QQ
}
