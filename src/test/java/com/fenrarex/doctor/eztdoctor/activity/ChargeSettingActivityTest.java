/*
 * Tests the phone doctor switch on the charge settings screen. The switch sends an open or close
 * request, and the call-time row is enabled only while the service is open. The server's record is
 * read back through SettingActivityTest.service. The offline helper fails only the close request,
 * to show a failed call leaves the switch and row as they were. A refused open must leave the
 * switch off but usable, so the same refusal comes again on a later tap.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.eztdoctor.AppTestCase;
import com.fenrarex.doctor.eztdoctor.bean.EztDoctor;
import com.fenrarex.doctor.eztdoctor.customView.SwitchButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The charge settings: the phone service opens and closes on the stand-in; the call-time row follows it. */
public class ChargeSettingActivityTest extends AppTestCase {

	@Test
	public void thePhoneServiceOpensAndClosesAndTheCallTimeRowFollowsIt() {
		EztDoctor d = signIn("13800000001", "dean123"); // service closed
		ChargeSettingActivity screen = Robolectric.buildActivity(ChargeSettingActivity.class).setup().get();
		SwitchButton phone = screen.findViewById(R.id.phoneStatus);
		View callTime = screen.findViewById(R.id.phoneTime_layout);
		// The row starts disabled only after the screen has loaded the closed state, so the test
		// waits for that first.
		waitFor(() -> !callTime.isEnabled());
		assertFalse(phone.isChecked());

		phone.performClick();
		waitFor(() -> "电话医生服务已开启".equals(ShadowToast.getTextOfLatestToast()));
		// Both enabled again after the reply: the switch stays usable and the row opens.
		assertTrue(callTime.isEnabled() && phone.isEnabled());
		// Read from the server's record, so it shows the request really changed the state there.
		assertEquals(1, SettingActivityTest.service(d).get("isOpenService"));
		callTime.performClick();
		assertEquals(SettingCallTimeActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// Only requests whose path contains closeCallDoctorService fail, through a proxy on port
		// 1; waiting for the switch to be enabled again means the failed reply was handled.
		offline("closeCallDoctorService", () -> {
			phone.performClick();
			waitFor(phone::isEnabled);
		});
		// The failed close leaves everything as open, with the hint still reading open.
		assertTrue(phone.isChecked() && callTime.isEnabled());
		assertEquals("开通", ((TextView) screen.findViewById(R.id.phone_hint)).getText().toString());

		// With the proxy restored the same tap now closes the service.
		phone.performClick();
		waitFor(() -> "电话医生服务已关闭".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(callTime.isEnabled());
		assertEquals(0, SettingActivityTest.service(d).get("isOpenService"));
	}

	@Test
	public void aRefusedOpenTurnsTheSwitchBackOffAndALaterTapAsksAgain() {
		signIn("13800000004", "pending123"); // review pending: the stand-in refuses to open
		ChargeSettingActivity screen = Robolectric.buildActivity(ChargeSettingActivity.class).setup().get();
		SwitchButton phone = screen.findViewById(R.id.phoneStatus);
		View callTime = screen.findViewById(R.id.phoneTime_layout);
		waitFor(() -> !callTime.isEnabled());

		// The refusal toast appears once the reply arrives; after that the switch is off and
		// enabled, and the row stays disabled.
		phone.performClick();
		waitFor(() -> "医生认证通过后才能开通电话医生".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(phone.isChecked());
		assertTrue(phone.isEnabled());
		assertFalse(callTime.isEnabled());
		assertEquals("关闭", ((TextView) screen.findViewById(R.id.phone_hint)).getText().toString());

		// Cleared so the wait below sees a new toast, not the one from the first tap.
		ShadowToast.reset();
		long now = SystemClock.uptimeMillis();
		// A down and an up at one point and time make a tap through the touch path rather than
		// performClick, so that path must also ask the server again.
		phone.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		phone.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		waitFor(() -> "医生认证通过后才能开通电话医生".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(phone.isChecked());
		assertTrue(phone.isEnabled());
		assertEquals("关闭", ((TextView) screen.findViewById(R.id.phone_hint)).getText().toString());
	}
}
