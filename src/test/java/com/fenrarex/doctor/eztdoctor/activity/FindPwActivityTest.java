/*
 * Resets a password end to end: signs up a new number, then asks for a code on the code screen,
 * where an unregistered number is refused first. It carries the user id into the reset screen and
 * rejects mismatched passwords. Finally it checks that only the new password signs in.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fenrarex.doctor.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

/** A forgotten password reset through the code screen and the new-password screen. */
public class FindPwActivityTest extends SignUpScreens {

	@Test
	public void theCheckedCodeLetsANewPasswordReplaceTheOldOne() throws Exception {
		String mobile = newMobile();
		String userId = signUp(mobile, "oldpass1");
		GetVerCodeActivity code = Robolectric.buildActivity(GetVerCodeActivity.class).setup().get();
		type(code, R.id.et_mobile_num, newMobile());
		click(code, R.id.bt_vercode);
		toast("该手机号未注册");
		type(code, R.id.et_mobile_num, mobile);
		click(code, R.id.bt_vercode);
		toast("短信已发送，请注意查收...");
		type(code, R.id.et_vercode, StubServer.lastCode(mobile));
		click(code, R.id.bt_submit);
		Intent intent = next(code, FindPwActivity.class);
		// signUp gives the id as a string, while the code screen passes it as an int extra.
		assertEquals(Integer.parseInt(userId), intent.getIntExtra("userId", 0));

		FindPwActivity reset = start(intent);
		type(reset, R.id.et_pw, "newpass1");
		type(reset, R.id.et_pw2, "newpass2");
		click(reset, R.id.bt_submit);
		toast("你两次输入的密码不一致，请重新输入！");
		type(reset, R.id.et_pw2, "newpass1");
		click(reset, R.id.bt_submit);
		toast("找回密码成功");
		// The login screen is started with CLEAR_TOP, so going back to it drops the reset screens
		// above it.
		assertTrue((next(reset, DoctorLoginActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		assertNull(signIn(mobile, "oldpass1"));
		assertNotNull(signIn(mobile, "newpass1"));
	}
}
