/*
 * Tests the account screen and the password change against the stub server. Accounts made for a
 * test are registered through the app's own UserImpl calls with a fresh mobile, so runs never
 * collide. change types the three PWDModifyActivity fields and clicks confirm without waiting.
 * Success shows as the screen finishing; each outcome is then checked by signing in again with the
 * old and the new password.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.eztdoctor.AppTestCase;
import com.fenrarex.doctor.eztdoctor.BaseApplication;
import com.fenrarex.doctor.eztdoctor.impl.UserImpl;
import com.fenrarex.doctor.eztdoctor.utils.MD5;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The account screen and the password change, on accounts registered for the test. */
public class AccountManagerActivityTest extends AppTestCase {

	/** Registers a new account through the app's calls and signs it in; returns its mobile. */
	static String registerAndSignIn(String password) {
		// A mobile unused in this run, so registration can't hit an existing account.
		String mobile = newMobile();
		// The server gets the MD5 of the password, as signIn sends it, and the same hash serves as
		// its confirmation.
		String md5 = MD5.getMD5ofStr(password);
		UserImpl impl = new UserImpl();
		// Must finish before registering, because StubServer.lastCode reads the code issued for
		// this mobile.
		await(cb -> impl.getVerCode(params("mobile", mobile), cb));
		await(cb -> impl.userRegister(params("mobile", mobile, "password", md5, "confirmPassword", md5,
				"vcode", StubServer.lastCode(mobile)), cb));
		// signIn returns the doctor the app now holds, so non-null means the login was accepted.
		assertNotNull(signIn(mobile, password));
		return mobile;
	}

	/**
	 * Returns right after the click; callers decide whether to wait for a reply.
	 */
	static PWDModifyActivity change(String old, String pwd, String affirm) {
		PWDModifyActivity screen = Robolectric.buildActivity(PWDModifyActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.oldPassword)).setText(old);
		((EditText) screen.findViewById(R.id.newPassword)).setText(pwd);
		((EditText) screen.findViewById(R.id.affirmPassword)).setText(affirm);
		screen.findViewById(R.id.affirm).performClick();
		return screen;
	}

	@Test
	public void theAccountScreenShowsThePhoneAndOpensThePasswordChange() {
		// A seeded account, so no registration is needed here.
		signIn("13800000002", "doctor123");
		AccountManagerActivity screen = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
		assertEquals("13800000002", ((TextView) screen.findViewById(R.id.phone)).getText().toString());
		screen.findViewById(R.id.pwdModify).performClick();
		assertEquals(PWDModifyActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theRightOldPasswordChangesItAndTheNewOneSignsIn() {
		String mobile = registerAndSignIn("first123");
		PWDModifyActivity screen = change("first123", "second456", "second456");
		// The screen finishes only after the server accepted the change.
		waitFor(screen::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

		// Cleared because signIn reports whatever doctor is held, and a failed login would
		// otherwise still show the earlier one.
		BaseApplication.eztDoctor = null;
		assertNull(signIn(mobile, "first123"));
		assertNotNull(signIn(mobile, "second456"));
	}

	@Test
	public void aWrongOldPasswordOrTwoDifferentNewOnesAreRefused() {
		String mobile = registerAndSignIn("first123");
		// A refusal leaves the screen open so the user can correct the fields.
		assertFalse(change("wrong123", "second456", "second456").isFinishing());
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(change("first123", "second456", "second789").isFinishing());
		assertEquals("你两次输入的密码不一致，请重新输入！", ShadowToast.getTextOfLatestToast());

		BaseApplication.eztDoctor = null;
		// Neither refused attempt changed anything, so the original password still signs in.
		assertNotNull(signIn(mobile, "first123"));
	}
}
