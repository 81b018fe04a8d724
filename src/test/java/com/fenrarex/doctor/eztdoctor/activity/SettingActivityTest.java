/*
 * Tests the settings screen. The online switch is usable only while the doctor's phone service is
 * open, and toggling it is written to the server and read back through SettingImpl.dredgeStatus.
 * The message hint is kept in SystemPreferences. Exit, the statement and "about" start the
 * expected screens. Each check opens a fresh SettingActivity, so the state must come back from
 * storage or the server rather than from the old view.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.eztdoctor.AppTestCase;
import com.fenrarex.doctor.eztdoctor.bean.EztDoctor;
import com.fenrarex.doctor.eztdoctor.config.EZTConfig;
import com.fenrarex.doctor.eztdoctor.customView.SwitchButton;
import com.fenrarex.doctor.eztdoctor.db.SystemPreferences;
import com.fenrarex.doctor.eztdoctor.impl.SettingImpl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The settings screen: the online switch against the stand-in's phone service, the hint switch and the links. */
public class SettingActivityTest extends AppTestCase {

	/** The phone service of the doctor as the stand-in holds it, read through the app's call. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> service(EztDoctor d) {
		// Takes the element at index 2 of what await returns as the reply map. The user id is
		// joined to "" to make it a string parameter.
		return (Map<String, Object>) await(cb -> new SettingImpl().dredgeStatus(
				params("userId", "" + d.getUserId(), "doctorId", d.getId()), cb))[2];
	}

	static SettingActivity open() {
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	@Test
	public void goingOnlineAndOfflineIsStoredAndShownAgain() {
		EztDoctor d = signIn("13800000003", "director123"); // service open, offline
		SwitchButton online = open().findViewById(R.id.onlineStatus);
		// The switch only becomes usable after the status reply, so its checked state is read
		// after that.
		waitFor(online::isEnabled);
		assertFalse(online.isChecked());

		online.performClick();
		// The "在线" toast marks the update as done. After it, the server must hold ynOnline 1.
		waitFor(() -> "在线".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, service(d).get("ynOnline"));
		// A new screen must show the switch on, so the state is loaded from the server.
		SwitchButton again = open().findViewById(R.id.onlineStatus);
		waitFor(again::isChecked);

		again.performClick();
		waitFor(() -> "离线".equals(ShadowToast.getTextOfLatestToast()));
		// Going offline must set ynOnline back to 0.
		assertEquals(0, service(d).get("ynOnline"));
	}

	@Test
	public void theSwitchIsOfferedOnlyWhileTheServiceIsOpen() {
		signIn("13800000001", "dean123"); // service closed
		SystemPreferences.save("callServer", true);
		SettingActivity screen = open();
		SwitchButton online = screen.findViewById(R.id.onlineStatus);
		// Waits for the reply to leave the switch disabled, because this doctor's service is
		// closed.
		waitFor(() -> !online.isEnabled());
		assertFalse(online.isChecked());

		// Tapping the row while the service is closed raises an alert. Its positive button must
		// lead to ChargeSettingActivity, and idling the main looper lets the click's work run
		// before the check.
		screen.findViewById(R.id.onlineLayout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(ChargeSettingActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theMessageHintIsKept() {
		// The hint starts off. One tap must store true under KEY_SET_MSG_HINT, and a newly opened
		// screen must read it back as on.
		SwitchButton hint = open().findViewById(R.id.msgHintButton);
		assertFalse(hint.isChecked());
		hint.performClick();
		assertTrue(SystemPreferences.getBoolean(EZTConfig.KEY_SET_MSG_HINT, false));
		assertTrue(((SwitchButton) open().findViewById(R.id.msgHintButton)).isChecked());
	}

	@Test
	public void switchAccountReturnsToSignIn() {
		signIn("13800000002", "doctor123");
		SettingActivity screen = open();
		screen.findViewById(R.id.exit).performClick();
		// Exit shows a dialog whose dialog_exit1 entry switches account. That must start
		// DoctorLoginActivity, finish the settings screen and close the dialog.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_exit1).performClick();
		assertEquals(DoctorLoginActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void theStatementAndAboutScreensOpen() {
		SettingActivity screen = open();
		screen.findViewById(R.id.serverRule).performClick();
		Intent statement = shadowOf(screen).getNextStartedActivity();
		assertEquals(StatementActivity.class.getName(), statement.getComponent().getClassName());
		StatementActivity rules = Robolectric.buildActivity(StatementActivity.class, statement).setup().get();
		// The statement screen must show the showHelp string resource as its text.
		assertEquals(rules.getString(R.string.showHelp), ((TextView) rules.findViewById(R.id.showText)).getText().toString());

		screen.findViewById(R.id.aboutEZT).performClick();
		assertEquals(AboutEZTActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
