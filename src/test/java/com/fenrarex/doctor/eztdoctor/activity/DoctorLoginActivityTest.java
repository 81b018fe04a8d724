/*
 * Signs doctors in from the login screen against the stub server and checks where each account
 * lands. A seeded doctor reaches the tab screen with name, hospital and title, and pending and
 * refused accounts reach the review screen with opposite isFail flags. A bad password leaves only
 * the server's toast, and a remembered account prefills the next login screen and signs in again.
 * Each sign-in builds a new login screen and waits for either a started screen or a toast.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.eztdoctor.AppTestCase;
import com.fenrarex.doctor.eztdoctor.BaseApplication;
import com.fenrarex.doctor.eztdoctor.db.EztDictionaryDB;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

public class DoctorLoginActivityTest extends AppTestCase {

	/**
	 * The last login screen built, kept so a test can check whether it is finishing.
	 */
	private DoctorLoginActivity screen;

	/** Types the account and password on a new sign-in screen, taps sign-in and returns the screen it opens (or null). */
	private Intent signInFromScreen(String account, String password, boolean remember) {
		screen = Robolectric.buildActivity(DoctorLoginActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.account)).setText(account);
		((EditText) screen.findViewById(R.id.password)).setText(password);
		((CheckBox) screen.findViewById(R.id.rememberAccount)).setChecked(remember);
		// Clearing old toasts stops a toast from an earlier sign-in from ending the wait below at
		// once.
		ShadowToast.reset();
		screen.findViewById(R.id.login_btn).performClick();
		// A one-slot array lets the lambda keep the first started intent; getNextStartedActivity
		// takes it off the queue, so asking again would give null.
		Intent[] next = new Intent[1];
		waitFor(() -> {
			if (next[0] == null) {
				next[0] = shadowOf(screen).getNextStartedActivity();
			}
			return next[0] != null || ShadowToast.getLatestToast() != null;
		});
		return next[0];
	}

	@Test
	public void aSeededDoctorReachesTheTabsShowingName_hospitalAndLevel() {
		BaseApplication.getInstance().getDictionaryData();
		EztDictionaryDB db = EztDictionaryDB.getInstance(BaseApplication.getInstance());
		// Waits for the doctorLevel label of tag 3 to load before signing in, so the tab screen
		// has the title text to show.
		waitFor(() -> db.getLabelByTag("doctorLevel", 3).length() > 0);

		Intent next = signInFromScreen("13800000002", "doctor123", false);
		assertEquals(TabActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(screen.isFinishing());

		TabActivity tabs = Robolectric.buildActivity(TabActivity.class, next).setup().get();
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals("李明华", ((TextView) tabs.findViewById(R.id.name)).getText().toString());
		assertEquals("城东人民医院", ((TextView) tabs.findViewById(R.id.hospital)).getText().toString());
		assertEquals("主治医师", ((TextView) tabs.findViewById(R.id.jobTitle)).getText().toString());
	}

	@Test
	public void pendingAndRefusedAccountsReachTheReviewState() {
		Intent pending = signInFromScreen("13800000004", "pending123", false);
		assertEquals(CheckingActivity.class.getName(), pending.getComponent().getClassName());
		// Each default is the opposite of the expected value, so the assertion proves the extra
		// was set and not merely missing.
		assertFalse(pending.getBooleanExtra("isFail", true));

		Intent refused = signInFromScreen("13800000005", "refused123", false);
		assertEquals(CheckingActivity.class.getName(), refused.getComponent().getClassName());
		assertTrue(refused.getBooleanExtra("isFail", false));
	}

	@Test
	public void aWrongPasswordShowsTheServersMessage() {
		assertNull(signInFromScreen("13800000002", "wrongpass", false));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rememberKeepsTheAccountForTheNextStart() {
		signInFromScreen("13800000003", "director123", true);
		DoctorLoginActivity again = Robolectric.buildActivity(DoctorLoginActivity.class).setup().get();
		assertEquals("13800000003", ((EditText) again.findViewById(R.id.account)).getText().toString());
		// The kept password is longer than the 11 characters of director123 that were typed.
		assertTrue(((EditText) again.findViewById(R.id.password)).getText().length() > 20);
		assertTrue(((CheckBox) again.findViewById(R.id.rememberAccount)).isChecked());

		// signing in again from the kept (hashed) password works
		again.findViewById(R.id.login_btn).performClick();
		Intent[] next = new Intent[1];
		// The same keep-the-first-intent pattern as signInFromScreen, but waiting only for a
		// started screen.
		waitFor(() -> (next[0] = next[0] != null ? next[0] : shadowOf(again).getNextStartedActivity()) != null);
		assertEquals(TabActivity.class.getName(), next[0].getComponent().getClassName());
	}
}
