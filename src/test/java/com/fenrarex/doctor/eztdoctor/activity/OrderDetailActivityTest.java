/*
 * Follows a doctor's registrations from the week tab into one day's patient list, filters it by
 * time slot through a popup and opens a patient's detail. The second test points the static
 * GET_REG_RECORD address at a path the server does not serve. It checks that the day screen and
 * the month screen toast the same error.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.eztdoctor.bean.NumsStats;
import com.fenrarex.doctor.eztdoctor.config.EZTConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class OrderDetailActivityTest extends RegistrationTestCase {

	@Test
	public void dayListsItsRegistrationsFiltersBySlotAndOpensThePatient() {
		signIn("13800000002", "doctor123");
		OrderManagerActivity tabs = Robolectric.buildActivity(OrderManagerActivity.class).setup().get();
		ListView week = tab(tabs, 0);
		waitFor(() -> rows(week).contains(day(1)));
		tap(week, day(1));

		OrderDetailActivity screen = next(tabs, OrderDetailActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.patientList);
		waitFor(() -> rows(list).contains("陈刚"));
		assertEquals(day(1), text(screen, R.id.date));
		assertTrue(rows(list), rows(list).contains("王小明 男 ") && rows(list).contains("李娜 女 "));

		screen.findViewById(R.id.timeSelect).performClick();
		ListView slots = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.pop_list);
		// The popup lists hour slots in order, so item 0 is the 08:00 — 09:00 slot.
		assertTrue(rows(slots), rows(slots).startsWith("08:00 —  09:00\n09:00 —  10:00\n"));
		slots.performItemClick(null, 0, 0);
		// Filtering by the first slot leaves two rows, 王小明 and 李娜.
		assertEquals(2, rows(list).split("\n").length);
		assertTrue(rows(list), rows(list).contains("王小明") && rows(list).contains("李娜"));

		tap(list, "李娜");
		UserDetailActivity user = next(screen, UserDetailActivity.class);
		assertEquals("李娜", text(user, R.id.personName));
		// The patient's phone number is shown masked.
		assertEquals("139****0002", text(user, R.id.phone));
		assertEquals("医保", text(user, R.id.payType));
		assertEquals(day(1) + " 08:00-09:00", text(user, R.id.seeTime));
		assertEquals("心悸复查", text(user, R.id.illnessDescribe));
	}

	@Test
	public void detailsToastTheImplsMessageWhenTheServerFails() {
		signIn("13800000002", "doctor123");
		String url = EZTConfig.GET_REG_RECORD;
		// The address is a shared static field, so the real one saved above is restored in finally
		// for every later test.
		EZTConfig.GET_REG_RECORD = EZTConfig.SERVER_PAAS + "/api/v2/register/regRegister/none.do";
		try {
			NumsStats day = new NumsStats();
			day.setRegDate(day(1));
			ShadowToast.reset();
			OrderDetailActivity screen = Robolectric.buildActivity(OrderDetailActivity.class,
					new Intent().putExtra("numRate", day)).setup().get();
			screen.findViewById(R.id.timeSelect).performClick(); // no records yet, nor after the failure
			waitFor(() -> ShadowToast.shownToastCount() > 0);
			assertEquals("服务器繁忙，请重试！", ShadowToast.getTextOfLatestToast());

			NumsStats month = new NumsStats();
			// The first seven characters of the day string: a "yyyy-MM-dd" day gives "yyyy-MM" for
			// the monthly screen.
			month.setRegDate(day(1).substring(0, 7));
			ShadowToast.reset();
			Robolectric.buildActivity(TreatmentDetailActivity.class,
					new Intent().putExtra("numRate", month).putExtra("itemType", 3)).setup();
			waitFor(() -> ShadowToast.shownToastCount() > 0);
			// The monthly screen toasts the same message while the address is swapped.
			assertEquals("服务器繁忙，请重试！", ShadowToast.getTextOfLatestToast());
		} finally {
			EZTConfig.GET_REG_RECORD = url;
		}
	}
}
