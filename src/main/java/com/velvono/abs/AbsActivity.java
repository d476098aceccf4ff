package com.velvono.abs;

import android.app.Activity;

/**
 * Base activity. needAd tells whether the screen shows an ad.
 */
public class AbsActivity extends Activity {
	protected Activity mThis = this;
	protected boolean needAd = true;
}
