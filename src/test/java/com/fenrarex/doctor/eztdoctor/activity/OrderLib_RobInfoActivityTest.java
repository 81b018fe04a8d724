package com.fenrarex.doctor.eztdoctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fenrarex.doctor.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;

/**
 * Grabbing a request: its detail, a department, a date and a free slot on the wheels, a note, confirm. Doctor
 * 580's pools: department 呼吸内科 tomorrow full, in two days 08:00 full then 09:00 and 10:00 free, in three days
 * 14:00 free; 儿科 in two days 08:00 free; 全科 tomorrow full.
 */
public class OrderLib_RobInfoActivityTest extends OrderLibScreens {

	private OrderCheckInLibActivity lib;
	private Intent robInfo;

	private OrderLib_RobInfoActivity open(String name) {
		lib = openLibrary();
		row(page(lib, 0), name).findViewById(R.id.rob_tv).performClick();
		robInfo = next(lib, OrderLib_RobInfoActivity.class);
		OrderLib_RobInfoActivity info = Robolectric.buildActivity(OrderLib_RobInfoActivity.class, robInfo).setup().get();
		// A non-null pool list means the first department's pool reply has arrived, and the wheels
		// are built from it.
		waitFor(() -> text(info, R.id.name_tv).equals(name) && pools(info) != null);
		return info;
	}

	/** The pools the screen got last (the reply to the department's pool request). */
	private static Object pools(Activity info) {
		try {
			// The private field is read by name, so renaming "poolist" makes every test here fail
			// with a RuntimeException.
			Field f = OrderLib_RobInfoActivity.class.getDeclaredField("poolist");
			f.setAccessible(true);
			return f.get(info);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** Opens the time window with 抢单 and returns its view. */
	private static View times(Activity info) {
		info.findViewById(R.id.yes_bt).performClick();
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(w.isShowing());
		return w.getContentView();
	}

	/** Turns a wheel of the time window by n rows. */
	private static void turn(View window, int wheel, int rows) {
		View v = window.findViewById(wheel);
		// An UNSPECIFIED measure gives the wheel's own height even before the popup has laid it
		// out.
		v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// A 500 px wheel gives 100 px rows, so turning by 1 drags 100 px.
		drag(v, rows, v.getMeasuredHeight() / 5f); // the wheel shows five rows
	}

	/** Confirms the time window and returns the grab's detail screen, once it shows the grab. */
	private RobDetailsActivity confirm(Activity info, View window) {
		window.findViewById(R.id.comfire_tv).performClick();
		Intent details = next(info, RobDetailsActivity.class);
		// The detail must be of the same request that the grab screen was opened for.
		assertEquals(robInfo.getStringExtra("id"), details.getStringExtra("id"));
		RobDetailsActivity d = Robolectric.buildActivity(RobDetailsActivity.class, details).setup().get();
		waitFor(() -> text(d, R.id.state_tv).equals("抢成功"));
		return d;
	}

	/** Picks the department at that position of the popup and waits for its pools. */
	private static void department(Activity info, int position, String name) {
		// The wait below compares by identity, so any new reply object counts, even one with the
		// same content.
		Object before = pools(info);
		info.findViewById(R.id.choice_dept_layout).performClick();
		ListView depts = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.pop_list);
		depts.performItemClick(null, position, position);
		assertEquals(name, text(info, R.id.choice_dept_tv));
		waitFor(() -> pools(info) != before);
	}

	private static String day(int offset) {
		return LocalDate.now().plusDays(offset).toString();
	}

	@Test
	public void grabTakesTheChosenSlotAndTheRequestLeavesTheLibrary() {
		OrderLib_RobInfoActivity info = open("王小明");
		assertEquals("呼吸内科", text(info, R.id.choice_dept_tv));
		View window = times(info);
		// Forward then back leaves the date on day 2, since tomorrow is full and not offered. The
		// time wheel then moves from 09:00, the first free slot, to 10:00.
		turn(window, R.id.date, 1);
		turn(window, R.id.date, -1);
		turn(window, R.id.time, 1);
		((EditText) window.findViewById(R.id.describe_et)).setText("请带上胸片");
		RobDetailsActivity d = confirm(info, window);
		assertEquals(day(2) + " 10:00-11:00", text(d, R.id.reg_time_tv));
		assertEquals("城北社区医院", text(d, R.id.hos_tv));

		d.findViewById(R.id.left_btn).performClick(); // back from the detail: the grab screen closes with 11
		// The detail was opened with request code 2. Passing its result back makes the grab screen
		// finish with 11.
		info.onActivityResult(2, shadowOf(d).getResultCode(), null);
		assertTrue(info.isFinishing());
		assertEquals(11, shadowOf(info).getResultCode());
		lib.onActivityResult(1, 11, null);
		ListView list = page(lib, 0);
		// Waiting for 周杰 as well as for 王小明's absence ensures the list has reloaded rather than
		// merely emptied.
		waitFor(() -> !texts(list, R.id.name_tv).contains("王小明") && texts(list, R.id.name_tv).contains("周杰"));
	}

	@Test
	public void untouchedWheelsSendTheFirstFreeSlotTheyShow() {
		OrderLib_RobInfoActivity info = open("陈刚");
		assertEquals(day(2) + " 09:00-10:00", text(confirm(info, times(info)), R.id.reg_time_tv));
	}

	@Test
	public void anotherDateSendsItsOwnSlot() {
		OrderLib_RobInfoActivity info = open("李娜");
		View window = times(info);
		// One row on from day 2 is day 3, whose only free slot is 14:00.
		turn(window, R.id.date, 1);
		assertEquals(day(3) + " 14:00-15:00", text(confirm(info, window), R.id.reg_time_tv));
	}

	@Test
	public void anotherDepartmentStartsAtItsFirstDate() {
		OrderLib_RobInfoActivity info = open("吴琳");
		View window = times(info);
		turn(window, R.id.date, 1);
		window.findViewById(R.id.cancel_tv).performClick();
		// The date turned before the cancel is dropped. 儿科's wheels start at its own first date,
		// day 2 08:00.
		department(info, 1, "儿科");
		RobDetailsActivity d = confirm(info, times(info));
		assertEquals(day(2) + " 08:00-09:00", text(d, R.id.reg_time_tv));
		assertEquals("儿科", text(d, R.id.dept_tv));
	}

	@Test
	public void aDepartmentWithEveryNumberTakenOffersNoTime() {
		OrderLib_RobInfoActivity info = open("周杰");
		// 全科 only has tomorrow, which is full, so 抢单 shows a toast and no time window.
		department(info, 2, "全科");
		info.findViewById(R.id.yes_bt).performClick();
		assertEquals("抱歉，您暂无可预约时间！", ShadowToast.getTextOfLatestToast());
	}
}
