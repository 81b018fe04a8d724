/*
 * Opens a grab's details from the history page of the order library and checks the state, the
 * request and the times shown for two seeded grabs. A second test builds the details from an id
 * extra. Its Probe subclass records the result code held at the first finish(), so the back
 * button's code can be read.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fenrarex.doctor.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;

/** A grab's detail, opened from the history tab: the request, the grab's state and its times. */
public class RobDetailsActivityTest extends OrderLibScreens {

	/**
	 * Finds the named row on page 1 and clicks it. The details are built from the intent the
	 * library started, and the helper waits until the loaded name matches, since the fields fill
	 * after a server reply.
	 */
	private RobDetailsActivity open(OrderCheckInLibActivity lib, String name) {
		ListView history = page(lib, 1);
		View row = row(history, name);
		// Uses the row's real position so the list's click listener sees the row that holds the
		// name.
		history.performItemClick(row, history.getPositionForView(row), 0);
		Intent intent = next(lib, RobDetailsActivity.class);
		RobDetailsActivity d = Robolectric.buildActivity(RobDetailsActivity.class, intent).setup().get();
		waitFor(() -> text(d, R.id.name_tv).equals(name));
		return d;
	}

	@Test
	public void showsTheStateAndTimesOfTheGrab() {
		OrderCheckInLibActivity lib = openLibrary();
		lib.findViewById(R.id.rob_tv).performClick();
		RobDetailsActivity reminded = open(lib, "孙梅");
		assertEquals("孟凡", text(reminded, R.id.title_tv)); // the doctor's own name
		assertEquals("已提醒", text(reminded, R.id.state_tv));
		assertEquals(LocalDate.now().minusDays(2) + " 14:40:00", text(reminded, R.id.rob_time_tv));
		assertEquals(LocalDate.now().plusDays(1) + " 08:00-09:00", text(reminded, R.id.reg_time_tv));
		assertEquals("肺功能复查", text(reminded, R.id.describe_tv));

		RobDetailsActivity failed = open(lib, "刘芳");
		assertEquals("抢失败", text(failed, R.id.state_tv));
		assertEquals(LocalDate.now().minusDays(3) + " 08:20:00", text(failed, R.id.rob_time_tv));
	}

	/** Notes the result code that the first finish() hands to the caller, as Android does. */
	public static class Probe extends RobDetailsActivity {
		/**
		 * -1 means finish() has not run yet.
		 */
		int atFinish = -1;

		@Override
		public void finish() {
			// Only the first call records the code, so a later finish() cannot overwrite it.
			if (atFinish == -1) {
				atFinish = shadowOf(this).getResultCode();
			}
			super.finish();
		}
	}

	@Test
	public void backHandsTheCallerCode22() {
		signIn("13800000080", "grab123");
		// Opens the details for grab 9005 without going through the list, then waits for the name
		// so the reply is in before going back.
		Probe d = Robolectric.buildActivity(Probe.class, new Intent().putExtra("id", "9005")).setup().get();
		waitFor(() -> text(d, R.id.name_tv).length() > 0);
		d.findViewById(R.id.left_btn).performClick();
		assertEquals(22, d.atFinish);
	}
}
