/*
 * Tests the review screen the login leads to for accounts still under review or refused. signInAs
 * types into the login screen, follows the intent it starts to CheckingActivity and starts that
 * screen. The pending account gets the waiting text, the about link and a way back to login. The
 * refused account gets a resubmit button, which still carries its user id after the held doctor is
 * gone.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.eztdoctor.BaseApplication;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The review state that the sign-in leads to. */
public class CheckingActivityTest extends SignUpScreens {

	private static CheckingActivity signInAs(String account, String password) throws Exception {
		DoctorLoginActivity login = Robolectric.buildActivity(DoctorLoginActivity.class).setup().get();
		type(login, R.id.account, account);
		type(login, R.id.password, password);
		// Signing in starts the review screen instead of the tabs because these accounts are not
		// approved.
		click(login, R.id.login_btn);
		return start(next(login, CheckingActivity.class));
	}

	@Test
	public void pendingShowsTheWaitingTextAndRefusedOffersResubmit() throws Exception {
		CheckingActivity pending = signInAs("13800000004", "pending123");
		assertEquals("审核中", text(pending, R.id.title_tv));
		assertEquals("资料提交审核，请你耐心等待...", text(pending, R.id.info_tv));
		// The resubmit button is hidden while the review is pending.
		assertEquals(View.GONE, pending.findViewById(R.id.right_btn).getVisibility());
		click(pending, R.id.aboutEZT);
		AboutEZTActivity about = start(next(pending, AboutEZTActivity.class));
		assertEquals("关于我们", text(about, R.id.title_tv));
		click(pending, R.id.left_btn);
		Intent back = next(pending, DoctorLoginActivity.class);
		// CLEAR_TOP makes the return to login drop the screens above it rather than stacking a new
		// login.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		CheckingActivity refused = signInAs("13800000005", "refused123");
		assertEquals("审核未通过,请重新提交相关资料！", text(refused, R.id.info_tv));
		assertEquals("重新审核", text(refused, R.id.right_btn));
		BaseApplication.eztDoctor = null; // as after the system restarted the app on this screen
		click(refused, R.id.right_btn);
		// The id reaches the identity screen even with no held doctor, so the review screen must
		// keep it itself.
		assertEquals("1005", next(refused, CompleteDocIdentityActivity.class).getStringExtra("userId"));
	}
}
