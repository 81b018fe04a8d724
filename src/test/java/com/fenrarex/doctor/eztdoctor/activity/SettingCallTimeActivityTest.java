/*
 * Tests the call-time settings. The screen shows four period grids of time cells for the chosen
 * weekday, with the saved slots ticked. grid and all turn the grids into text such as "08:00
 * 09:00+", and saved reads the stored slot ids back through SettingImpl.dpCallTime. The tests
 * cover the first display, saving on confirm, saving the day left when another weekday is picked,
 * and saving nothing when the slot list fails to load.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.eztdoctor.AppTestCase;
import com.fenrarex.doctor.eztdoctor.BaseApplication;
import com.fenrarex.doctor.eztdoctor.bean.CallTimeList;
import com.fenrarex.doctor.eztdoctor.impl.SettingImpl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The call times: each weekday's slots with the saved ones ticked; ticking, saving and switching day. */
public class SettingCallTimeActivityTest extends AppTestCase {

	/** "time+" for a ticked cell, "time" for the others, of one period's grid. */
	static String grid(SettingCallTimeActivity screen, int id) {
		GridView g = screen.findViewById(id);
		StringBuilder out = new StringBuilder();
		// getChildCount counts only the cells laid out so far, which is why open() waits for the
		// grids to fill.
		for (int i = 0; i < g.getChildCount(); i++) {
			CheckBox cell = g.getChildAt(i).findViewById(R.id.timeCheckBox);
			// A separator goes only before cells after the first. Three cells with the middle one
			// ticked give "08:00 09:00+ 10:00".
			out.append(out.length() == 0 ? "" : " ").append(cell.getText()).append(cell.isChecked() ? "+" : "");
		}
		return out.toString();
	}

	static String all(SettingCallTimeActivity screen) {
		return grid(screen, R.id.morningList) + " | " + grid(screen, R.id.noonList) + " | "
				+ grid(screen, R.id.afternoonList) + " | " + grid(screen, R.id.nightList);
	}

	static CheckBox cell(SettingCallTimeActivity screen, int id, int i) {
		return ((GridView) screen.findViewById(id)).getChildAt(i).findViewById(R.id.timeCheckBox);
	}

	/** The slot ids the stand-in holds for a weekday of the signed-in doctor. */
	@SuppressWarnings("unchecked")
	static List<Integer> saved(int weekDay) {
		// weekDay is sent as text. These tests use 1 for Monday and read index 2 of await's result
		// as the reply map.
		Map<String, Object> map = (Map<String, Object>) await(cb -> new SettingImpl().dpCallTime(params("userId",
				"" + BaseApplication.eztDoctor.getUserId(), "weekDay", "" + weekDay), cb))[2];
		List<Integer> ids = new ArrayList<>();
		for (CallTimeList c : (List<CallTimeList>) map.get("selectedTimeList")) {
			ids.add(c.getCallScheduleId());
		}
		// Sorting in natural order makes the comparison with List.of independent of the order the
		// server returns.
		ids.sort(null);
		return ids;
	}

	static SettingCallTimeActivity open() {
		SettingCallTimeActivity screen = Robolectric.buildActivity(SettingCallTimeActivity.class).setup().get();
		// The night grid having cells marks the slot load as done, because that grid is the last
		// one the helper checks.
		waitFor(() -> ((GridView) screen.findViewById(R.id.nightList)).getChildCount() > 0);
		return screen;
	}

	@Test
	public void theWeekdayShowsItsSlotsWithTheSavedOnesTicked() {
		signIn("13800000002", "doctor123"); // Monday: 09:00 and 10:00
		SettingCallTimeActivity screen = open();
		assertEquals("08:00 09:00+ 10:00+ | 12:00 | 14:00 15:00 16:00 | 19:00 20:00", all(screen));
		// Neither "all" box is ticked, since 08:00 is still unticked in the morning and nothing is
		// ticked at noon.
		assertTrue(!((CheckBox) screen.findViewById(R.id.morningAll)).isChecked()
				&& !((CheckBox) screen.findViewById(R.id.noonAll)).isChecked());
		ListView week = screen.findViewById(R.id.weekList);
		assertEquals(7, week.getCount());
		assertEquals("星期一", ((TextView) week.getChildAt(0)).getText().toString());
	}

	@Test
	public void tickedSlotsAreSavedAndSwitchingDaySavesTheDayLeft() {
		signIn("13800000003", "director123"); // Monday: none; Tuesday: 08:00 and 15:00
		SettingCallTimeActivity screen = open();
		assertEquals("08:00 09:00 10:00 | 12:00 | 14:00 15:00 16:00 | 19:00 20:00", all(screen));
		// Ticks 08:00, and the afternoon "all" box ticks 14:00, 15:00 and 16:00, which makes four
		// slots.
		cell(screen, R.id.morningList, 0).performClick();
		((CheckBox) screen.findViewById(R.id.afternoonAll)).performClick();
		screen.findViewById(R.id.right_btn).performClick();
		// Saving is asynchronous, so the check waits until Monday holds four ids.
		waitFor(() -> saved(1).size() == 4);
		// As asserted here, 08:00 is id 1 and 14:00 to 16:00 are ids 5, 6 and 7.
		assertEquals(List.of(1, 5, 6, 7), saved(1));
		// After the save, the grids show the saved slots, and the afternoon "all" box is ticked
		// since every afternoon cell is.
		waitFor(() -> all(screen).equals("08:00+ 09:00 10:00 | 12:00 | 14:00+ 15:00+ 16:00+ | 19:00 20:00"));
		assertTrue(((CheckBox) screen.findViewById(R.id.afternoonAll)).isChecked());

		// Ticks 19:00 without confirming and then picks Tuesday, the second row. Leaving Monday
		// must save it, adding id 8. Tuesday then shows its own saved 08:00 and 15:00.
		cell(screen, R.id.nightList, 0).performClick();
		ListView week = screen.findViewById(R.id.weekList);
		week.performItemClick(week.getChildAt(1), 1, 1);
		waitFor(() -> all(screen).equals("08:00+ 09:00 10:00 | 12:00 | 14:00 15:00+ 16:00 | 19:00 20:00"));
		assertEquals(List.of(1, 5, 6, 7, 8), saved(1));
	}

	@Test
	public void aDayOrConfirmTappedWithNoSlotsLoadedSavesNothing() {
		signIn("13800000002", "doctor123");
		// Monday's saved ids are read first, so the end check can prove nothing changed.
		List<Integer> monday = saved(1);
		// Inside offline for allList.do the slot list fails to load and the screen toasts its
		// error. Picking a day and confirming with no slots loaded must then leave Monday as it
		// was.
		offline("allList.do", () -> {
			SettingCallTimeActivity screen = Robolectric.buildActivity(SettingCallTimeActivity.class).setup().get();
			waitFor(() -> "服务器繁忙，请重试！".equals(ShadowToast.getTextOfLatestToast()));
			ListView week = screen.findViewById(R.id.weekList);
			week.performItemClick(week.getChildAt(1), 1, 1);
			screen.findViewById(R.id.right_btn).performClick();
		});
		assertEquals(monday, saved(1));
	}
}
