/*
 * Drives ZhenJianAppointListActivity under Robolectric after signing in as doctor 13800000110. The
 * helpers open the screen, flatten a row into its texts and pick a day through the screen's date
 * dialog. The tests check the default listing, narrowing it to one day, the long-press path into
 * ZhenJianDetailsActivity, the adapter's defaults for a bare record, and the toast shown when the
 * records request fails. Expected dates come from State.day, so the expected strings move with the
 * current date.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.eztdoctor.AppTestCase;
import com.fenrarex.doctor.eztdoctor.adapter.ZhenJian_SeeDocAdapter;
import com.fenrarex.doctor.eztdoctor.bean.Record_Info;
import com.fenrarex.doctor.eztdoctor.config.EZTConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import stubserver.State;

/** The visit records of doctor 610 (13800000110): 王小明 two days ago, 李娜 five days ago, 赵强 twenty days ago. */
public class ZhenJianAppointListActivityTest extends AppTestCase {

	/** The texts of the views under v, joined by spaces. */
	static String texts(View v) {
		// A TextView ends the recursion. Any other ViewGroup gives its children's texts in order,
		// and a plain View with no children gives an empty string.
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder out = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			// The space goes in only once something has been written, so two TextViews reading "a"
			// and "b" give "a b".
			out.append(out.length() == 0 ? "" : " ").append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return out.toString();
	}

	static ZhenJianAppointListActivity open() {
		// Signing in comes before setup(), which takes the activity through create, start and
		// resume with that doctor current.
		signIn("13800000110", "booking123");
		return Robolectric.buildActivity(ZhenJianAppointListActivity.class).setup().get();
	}

	/** Picks a day in the date dialog that the date text opens. */
	static void pickDay(ZhenJianAppointListActivity screen, int day) {
		// The date text must open a DatePickerDialog; otherwise the cast throws.
		screen.findViewById(R.id.date_tv).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowAlertDialog.getLatestDialog();
		// The year-month-day text is split into three numbers. DatePickerDialog months are
		// 0-based, hence the -1: a month part of 03 becomes 2.
		String[] ymd = State.day(day).split("-");
		dialog.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
		// The positive button hands the chosen date to the screen's date listener.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void theLastFifteenDaysNarrowToOneDayAndALongPressShowsTheRecord() {
		ZhenJianAppointListActivity screen = open();
		ListView lv = screen.findViewById(R.id.lv);
		// By default, of the three seeded visits only those five and two days back are listed,
		// oldest first; the one twenty days back is left out.
		waitFor(() -> lv.getChildCount() == 2);
		// The age is matched as any digits so the check does not depend on the current year.
		assertTrue(texts(lv.getChildAt(0)).matches("李娜 女 \\d+岁 " + State.day(-5)));
		assertTrue(texts(lv.getChildAt(1)).matches("王小明 男 \\d+岁 " + State.day(-2)));

		pickDay(screen, -2);
		// The wait requires both the count and the row's text, so it ends only once the one-day
		// reply has replaced the list.
		waitFor(() -> lv.getChildCount() == 1 && texts(lv.getChildAt(0)).startsWith("王小明"));
		assertEquals(State.day(-2), ((TextView) screen.findViewById(R.id.date_tv)).getText().toString());

		// The listener is called directly with position 0. The dialog it opens leads to the
		// details through its negative button.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling runs the posted work, so the started intent is recorded before it is read.
		ShadowLooper.idleMainLooper();
		Intent detail = shadowOf(screen).getNextStartedActivity();
		ZhenJianDetailsActivity details = Robolectric.buildActivity(ZhenJianDetailsActivity.class, detail).setup().get();
		// The ID number and phone are expected masked. endsWith leaves room for whatever text
		// precedes the patient block.
		assertTrue(texts(details.findViewById(android.R.id.content)).endsWith("患者 王小明 身份证 110102********101X 手机号 139****0001 就诊日期 "
				+ State.day(-2) + " 08:00 病情描述 血压偏高"));
	}

	@Test
	public void aRecordDatedWithoutATimeShowsItsDay() {
		ZhenJianAppointListActivity screen = open();
		// A record with only a date set exercises the adapter's defaults for a missing name, sex
		// and age.
		Record_Info record = new Record_Info();
		record.setDate(State.day(-3));
		ZhenJian_SeeDocAdapter adapter = new ZhenJian_SeeDocAdapter(screen);
		adapter.setList(new ArrayList<>(Arrays.asList(record)));
		assertEquals("匿名 保密 0岁 " + State.day(-3), texts(adapter.getView(0, null, screen.findViewById(R.id.lv))));
	}

	@Test
	public void aFailedRequestShowsTheMessage() {
		ZhenJianAppointListActivity screen = open();
		// Waiting for the first rows ensures the initial request is done before the URL is
		// changed.
		waitFor(() -> ((ListView) screen.findViewById(R.id.lv)).getChildCount() > 0);
		String url = EZTConfig.GET_REG_RECORD;
		// GET_REG_RECORD is a static field, so every request made before the finally block uses
		// the changed path.
		EZTConfig.GET_REG_RECORD = url + ".missing";
		try {
			// Clearing toasts first means the awaited toast can only come from the failed request.
			ShadowToast.reset();
			pickDay(screen, -2);
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		} finally {
			EZTConfig.GET_REG_RECORD = url;
		}
		assertEquals("服务器繁忙，请重试！", ShadowToast.getTextOfLatestToast());
	}
}
