/*
 * Signs in a doctor, opens the registration-management screen and checks the rows of each of its
 * three tabs against seeded data. The tabs fill after server replies, so every check first waits
 * on a row that only shows up once the list has loaded.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.fenrarex.doctor.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;

public class OrderManagerActivityTest extends RegistrationTestCase {

	@Test
	public void tabsListTheWeeksPoolDaysThePoolMonthsAndTheMonthsBookingsAndVisits() {
		signIn("13800000002", "doctor123");
		OrderManagerActivity screen = Robolectric.buildActivity(OrderManagerActivity.class).setup().get();
		ListView week = tab(screen, 0);
		// Waiting on the day(4) row means the week list has loaded. The next checks then need
		// day(1) to be the first row and day(3) to be absent.
		waitFor(() -> rows(week).contains(day(4)));
		// getValue() runs from 1 for Monday to 7 for Sunday, and % 7 turns Sunday into 0. So
		// Sunday picks '日' and Monday picks '一'.
		String weekday = "星期" + "日一二三四五六".charAt(LocalDate.now().plusDays(1).getDayOfWeek().getValue() % 7);
		assertTrue(rows(week), rows(week).startsWith(day(1) + " " + weekday + " 8 放号数 "));
		assertFalse(rows(week).contains(day(3)));

		LocalDate old = LocalDate.now().minusDays(35);
		// getMonthValue is not zero-padded, so the label is the year, a space, the bare month
		// number and "月".
		String month = old.getYear() + " " + old.getMonthValue() + "月";
		screen.findViewById(R.id.orderRecord).performClick();
		ListView months = tab(screen, 1);
		waitFor(() -> rows(months).contains(month + " 2 放号数 0 剩余号数"));

		screen.findViewById(R.id.treatRecord).performClick();
		ListView visits = tab(screen, 2);
		waitFor(() -> rows(visits).contains(month + " 2 预约数 2 就诊数"));
	}
}
