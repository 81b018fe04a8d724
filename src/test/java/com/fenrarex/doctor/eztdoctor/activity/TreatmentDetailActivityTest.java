/*
 * Drives TreatmentDetailActivity, which lists a month's visits and narrows them to a picked day.
 * It is reached either through OrderManagerActivity's treatment tab or built directly from a
 * NumsStats extra and an itemType. RegistrationTestCase supplies the steps to find a tab's list,
 * read rows, tap a row, open the next activity and take a request offline. Pull-to-refresh must
 * end both on an empty reply and on a failed one. The screen must also open when the NumsStats
 * extra is missing or has no date.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ListView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.eztdoctor.bean.NumsStats;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

public class TreatmentDetailActivityTest extends RegistrationTestCase {

	@Test
	public void monthListsItsVisitsNarrowsToThePickedDayAndOpensThePatient() {
		signIn("13800000002", "doctor123");
		OrderManagerActivity tabs = Robolectric.buildActivity(OrderManagerActivity.class).setup().get();
		tabs.findViewById(R.id.treatRecord).performClick();
		ListView visits = tab(tabs, 2);
		// A day 35 days back always lies in an earlier month than today, so its month row is
		// separate from the current one.
		LocalDate old = LocalDate.now().minusDays(35);
		waitFor(() -> rows(visits).contains(old.getYear() + " " + old.getMonthValue() + "月"));
		tap(visits, old.getYear() + " " + old.getMonthValue() + "月");

		TreatmentDetailActivity screen = next(tabs, TreatmentDetailActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.patientList);
		waitFor(() -> rows(list).contains("赵强"));
		assertEquals("就诊详情", text(screen, R.id.title_tv));
		// The date label shows the month as yyyy-MM, the first seven characters of the ISO date.
		assertEquals(old.toString().substring(0, 7), text(screen, R.id.date));
		assertEquals(2, rows(list).split("\n").length);
		assertTrue(rows(list), rows(list).contains("刘芳"));

		LocalDate picked = LocalDate.now().minusDays(3);
		screen.findViewById(R.id.day).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, hence the -1.
		dialog.updateDate(picked.getYear(), picked.getMonthValue() - 1, picked.getDayOfMonth());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> rows(list).contains("陈刚"));
		assertTrue(rows(list), rows(list).contains("李娜") && !rows(list).contains("赵强"));
		// The day label shows the day number without zero padding.
		assertEquals(picked.getDayOfMonth() + "", text(screen, R.id.day));

		tap(list, "李娜");
		UserDetailActivity user = next(screen, UserDetailActivity.class);
		assertEquals("李娜", text(user, R.id.personName));
		assertEquals(picked + " 08:00-10:00", text(user, R.id.seeTime));
	}

	@Test
	public void pullToRefreshOfAnEmptyMonthEndsAndSoDoesAFailedOne() {
		signIn("13800000002", "doctor123");
		NumsStats month = new NumsStats();
		// A month 35 days back, sent with itemType 3, has no visits, so the screen opens with the
		// "暂无数据" toast.
		month.setRegDate(day(-35).substring(0, 7));
		TreatmentDetailActivity screen = Robolectric.buildActivity(TreatmentDetailActivity.class,
				new Intent().putExtra("numRate", month).putExtra("itemType", 3)).setup().get();
		waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
		ListView list = (ListView) screen.findViewById(R.id.patientList);
		// Resetting the toast makes the next wait see a toast raised by the pull, not the one from
		// opening.
		ShadowToast.reset();
		pull(list);
		assertEquals("正在刷新…", text(screen, R.id.head_tipsTextView));
		waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("下拉刷新", text(screen, R.id.head_tipsTextView));

		// With regRecord.do offline the refresh fails with the busy toast, and the header must
		// still return to the pull prompt.
		offline("regRecord.do", () -> {
			pull(list);
			waitFor(() -> "服务器繁忙，请重试！".equals(ShadowToast.getTextOfLatestToast()));
		});
		assertEquals("下拉刷新", text(screen, R.id.head_tipsTextView));
	}

	@Test
	public void opensWithoutTheMonthsFiguresOrWithoutItsDate() {
		signIn("13800000002", "doctor123");
		// The first build has no numRate extra at all and passes if it does not crash; the second
		// passes a NumsStats with no date.
		Robolectric.buildActivity(TreatmentDetailActivity.class, new Intent().putExtra("itemType", 6)).setup();
		TreatmentDetailActivity screen = Robolectric.buildActivity(TreatmentDetailActivity.class,
				new Intent().putExtra("numRate", new NumsStats()).putExtra("itemType", 6)).setup().get();
		assertEquals("就诊详情", text(screen, R.id.title_tv));
	}

	private static void pull(ListView list) {
		// The move goes to y 3000, far past any pull threshold, so one release starts a refresh.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 3000, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 3000, 0));
	}
}
