package com.fenrarex.doctor.eztdoctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.fenrarex.doctor.R;

import org.junit.Test;

/** The order library: the signed-in doctor's open requests, a pull to refresh, and the grab history tab. */
public class OrderCheckInLibActivityTest extends OrderLibScreens {

	@Test
	public void listsOpenRequestsReloadsOnPullAndShowsTheHistoryCounts() {
		OrderCheckInLibActivity lib = openLibrary();
		ListView list = page(lib, 0);
		row(list, "周杰");
		assertTrue(texts(list, R.id.dept_tv).contains("儿科"));

		drag(list, -3, 200);
		// Pulling down past the top starts a reload.
		assertEquals(2, list.getCount()); // cleared for the reload: the refresh head and the load-more foot
		// More than the head and foot means the reloaded rows have arrived.
		waitFor(() -> list.getCount() > 2);
		row(list, "周杰");

		lib.findViewById(R.id.rob_tv).performClick();
		// The history counts fill in after switching to the grab tab. The other counts are set by
		// the same time.
		waitFor(() -> text(lib, R.id.fail_person_tv).equals("1人"));
		assertEquals("1人", text(lib, R.id.reminded_person_tv));
		// The success count depends on other data, so only its unit is checked.
		assertTrue(text(lib, R.id.suc_person_tv).endsWith("人"));
		ListView history = page(lib, 1);
		assertEquals("抢失败", ((android.widget.TextView) row(history, "刘芳").findViewById(R.id.state_tv)).getText().toString());
		assertEquals("已提醒", ((android.widget.TextView) row(history, "孙梅").findViewById(R.id.state_tv)).getText().toString());
	}
}
