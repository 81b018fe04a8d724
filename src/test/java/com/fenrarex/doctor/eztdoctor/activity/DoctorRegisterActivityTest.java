/*
 * Runs the sign-up screen against the stub server and reads back the last code sent to a number
 * with StubServer.lastCode. The first test walks the resend countdown and a full registration into
 * identity certification. The second covers a malformed number, a wrong code and cancelling the
 * success dialog.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.fenrarex.doctor.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** Registering from the sign-up screen. */
public class DoctorRegisterActivityTest extends SignUpScreens {

	/**
	 * JUnit builds a new test instance for each test, so each test starts from a fresh screen.
	 */
	private final DoctorRegisterActivity screen = Robolectric.buildActivity(DoctorRegisterActivity.class).setup().get();

	/** Asks for a code for a new number; returns the number. */
	private String requestCode() {
		String mobile = newMobile();
		type(screen, R.id.phone, mobile);
		click(screen, R.id.getSecurityCode);
		toast("短信已发送，请注意查收...");
		return mobile;
	}

	private AlertDialog register(String code) {
		type(screen, R.id.securityCode, code);
		type(screen, R.id.pw_et, "secret12");
		type(screen, R.id.pw2_et, "secret12");
		click(screen, R.id.affirmReg);
		// the progress dialog is an AlertDialog too
		waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		// The first dialog after the progress dialog is the server's answer to the registration.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void aCodeThenMatchingPasswordsCreateTheAccountAndLeadToCertification() {
		String mobile = requestCode();
		assertEquals("重新(59s)", text(screen, R.id.getSecurityCode));
		assertFalse(screen.findViewById(R.id.getSecurityCode).isEnabled());
		// The countdown starts at 59 seconds with the button disabled; idling 59 seconds runs it
		// out and restores both the label and the button.
		ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
		assertEquals("免费获取", text(screen, R.id.getSecurityCode));
		assertTrue(screen.findViewById(R.id.getSecurityCode).isEnabled());
		click(screen, R.id.getSecurityCode);
		toast("短信已发送，请注意查收...");

		AlertDialog dialog = register(StubServer.lastCode(mobile));
		assertEquals("注册成功", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent identity = next(screen, CompleteDocIdentityActivity.class);
		assertEquals(mobile, signIn(mobile, "secret12").getMobile());
		// The identity screen gets the new account's user id as a string, the same id that a
		// sign-in with the new password returns.
		assertEquals(String.valueOf(signIn(mobile, "secret12").getUserId()), identity.getStringExtra("userId"));
	}

	@Test
	public void aWrongCodeShowsTheServersMessageABadNumberIsRefusedAndCancelReturnsToSignIn() {
		type(screen, R.id.phone, "1380000");
		click(screen, R.id.getSecurityCode);
		toast("你输入的手机号格式不正确");
		// No code is recorded for the seven-digit number, so the format check stops it before any
		// request.
		assertNull(StubServer.lastCode("1380000"));

		String mobile = requestCode();
		String code = StubServer.lastCode(mobile);
		// Picks a code certain to differ from the one sent.
		type(screen, R.id.securityCode, code.equals("000000") ? "111111" : "000000");
		type(screen, R.id.pw_et, "secret12");
		type(screen, R.id.pw2_et, "secret12");
		click(screen, R.id.affirmReg);
		toast("验证码错误");

		// A second try with the right code succeeds; cancelling its dialog instead of confirming
		// returns to the login screen and closes this one.
		register(code).cancel();
		next(screen, DoctorLoginActivity.class);
		assertTrue(screen.isFinishing());
	}
}
