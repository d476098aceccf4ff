/*
 * Opens UMengLoginActivity with a listener that records each user handed over, then presses one
 * login button per test. The visitor button hands over a user built from the device id. A Sina
 * login with a registered account hands over that account's fields. A QQ login with no account
 * retries once and leaves the screen open.
 */
package com.velvono.common.umeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.controller.SignIn;
import com.velvono.common.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UMengLoginActivityTest {
	private final List<CommUser> handed = new ArrayList<CommUser>();
	private UMengLoginActivity activity;

	@Before
	public void open() {
		// Set before the activity is built, because users are handed to this static listener.
		UMengLoginActivity.sLoginListener = (code, user) -> handed.add(user);
		activity = Robolectric.buildActivity(UMengLoginActivity.class).setup().get();
	}

	@Test
	public void visitorGetsDeviceId() {
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// Robolectric's TelephonyManager shadow returns this id, which the visitor user must carry
		// as its id.
		shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
		activity.findViewById(R.id.visitor_platform_btn).performClick();

		assertEquals("860000000000001", handed.get(0).id);
		assertEquals(CommUser.Gender.FEMALE, handed.get(0).gender);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void sinaAccountHandedOver() {
		// SignIn answers later on the main looper with the account registered here; with none
		// registered it answers with code -1.
		SignIn.register(SHARE_MEDIA.SINA, new SocializeUser.Account("42", "Lin",
				CommUser.Gender.FEMALE, "http://img/42.png"));
		activity.findViewById(R.id.sina_platform_btn).performClick();
		// The loading view shows at once, before the posted answer has run.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.view_loading).getVisibility());
		// Idling the main looper delivers the posted login answer.
		shadowOf(Looper.getMainLooper()).idle();

		CommUser user = handed.get(0);
		assertEquals("42", user.id);
		assertEquals("Lin", user.name);
		assertEquals("http://img/42.png", user.iconUrl);
		assertEquals(CommUser.Gender.FEMALE, user.gender);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void qqWithoutAccountRetriesOnceAndStaysOpen() {
		activity.findViewById(R.id.qq_platform_btn).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.view_loading).getVisibility());
		shadowOf(Looper.getMainLooper()).idle();

		// Each login call logs one line under this tag, so two lines mean the first try plus one
		// retry.
		assertEquals(2, ShadowLog.getLogsForTag("UMengSnsUtil").size());
		assertTrue(handed.isEmpty());
		assertFalse(activity.isFinishing());
		// After the failed retry, the loading view is hidden again.
		assertEquals(View.GONE, activity.findViewById(R.id.view_loading).getVisibility());
	}
}
