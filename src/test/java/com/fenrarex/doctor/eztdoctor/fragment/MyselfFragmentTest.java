/*
 * Opens the mine tab through MineTestCase.mineTab for account 13800000002 and checks the shown
 * name and title, the screen each entry starts, and the extras the thanks entry passes. It also
 * checks that the two entries with no screen start nothing and show the function hint toast.
 */
package com.fenrarex.doctor.eztdoctor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.eztdoctor.MineTestCase;
import com.fenrarex.doctor.eztdoctor.activity.TabActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MyselfFragmentTest extends MineTestCase {

	@Test
	public void mineTabShowsTheDoctorAndOpensEachEntry() {
		TabActivity tab = mineTab("13800000002", "doctor123");

		assertEquals("李明华", ((TextView) tab.findViewById(R.id.doctorName)).getText().toString());
		assertEquals("主治医师", ((TextView) tab.findViewById(R.id.docTitle)).getText().toString());
		assertEquals("UserAuthenticationActivity", screen(click(tab, R.id.userinfo)));
		assertEquals("PreviewIndexActivity", screen(click(tab, R.id.indexPreview)));
		assertEquals("UserEvaluateListActivity", screen(click(tab, R.id.evaluate_layout)));
		// The thanks entry alone passes the doctor's id and name as extras.
		Intent thanks = click(tab, R.id.thanks_layout);
		assertEquals("ThanksLetterListActivity 502 李明华",
				screen(thanks) + " " + thanks.getStringExtra("doctorId") + " " + thanks.getStringExtra("doctorName"));
		assertEquals("MyWalletActivity", screen(click(tab, R.id.myWallet)));
		assertEquals("SettingActivity", screen(click(tab, R.id.setting)));
		for (int id : new int[] { R.id.myDynamic, R.id.richScan }) {
			// Reset in each round so the checked toast is the one this click showed.
			ShadowToast.reset();
			assertNull(click(tab, id));
			assertEquals(tab.getString(R.string.function_hint), ShadowToast.getTextOfLatestToast());
		}
	}

	private static String screen(Intent intent) {
		// The greedy pattern removes everything up to the last dot, so ".activity.SettingActivity"
		// becomes "SettingActivity" whether or not a package part is kept.
		return intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
	}
}
