/*
 * Drives TelManageActivity for doctor 13800000002, whose seeded calls fill three ViewPager tabs:
 * booked, called and closed. Each test opens the screen in open() and waits for the booked count,
 * since lists load asynchronously. rows() reads a tab's drawn rows as "name date time". filter()
 * opens the date popup and turns its wheels with drag() before pressing a button. detail() taps a
 * row and reads what PhoneRecordDetailActivity shows. Dates are built relative to today with
 * day(), matching the seed's offsets.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.eztdoctor.AppTestCase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Phone management: the three tabs of the doctor 13800000002's calls (seed "calls"), the date wheels, the detail. */
public class TelManageActivityTest extends AppTestCase {

	private TelManageActivity screen;

	@Before
	public void open() {
		signIn("13800000002", "doctor123");
		screen = Robolectric.buildActivity(TelManageActivity.class).setup().get();
		// The count in the tab label appears only once the first page has arrived, so later checks
		// can read the booked list directly.
		waitFor(() -> text(R.id.appoint_tv).equals("已预约(2)"));
	}

	@Test
	public void tabsListTheirCallsWithTheirCountsAndMorePagesLoad() {
		assertEquals(Arrays.asList("李娜 " + day(2) + " 20:00-20:15", "王小明 " + day(1) + " 10:00-10:15"), rows(0));
		screen.findViewById(R.id.tel_tv).performClick();
		waitFor(() -> text(R.id.tel_tv).equals("已通话(2)"));
		assertEquals(Arrays.asList("陈刚 " + day(-1) + " 19:00-19:12", "刘芳 " + day(-3) + " 09:00-09:08"), rows(1));
		screen.findViewById(R.id.close_tv).performClick();
		waitFor(() -> text(R.id.close_tv).equals("已关闭(21)"));
		// The closed tab counts 21 calls but shows only the first page of 20.
		assertEquals(20, rows(2).size());
		// a caller who is no patient shows as the masked phone
		assertEquals("139****0009 " + day(-4) + " 08:00-08:15", rows(2).get(1));
		ListView lv = list(2);
		// Selecting the second-to-last item scrolls to the list's end, which loads the next page;
		// the 21st row then appears.
		lv.setSelection(lv.getCount() - 2);
		waitFor(() -> rows(2).size() == 21);
		assertEquals("刘芳 " + day(-23) + " 17:00-17:15", rows(2).get(20));
	}

	@Test
	public void wheelsNarrowTheTabAndAllClearsIt() {
		// filter(0, 0, affirm) confirms the wheels as they open (today to tomorrow), which leaves
		// one booked call.
		filter(0, 0, R.id.affirm); // as the wheels open: today .. tomorrow
		waitFor(() -> text(R.id.appoint_tv).equals("已预约(1)"));
		assertEquals(Arrays.asList("王小明 " + day(1) + " 10:00-10:15"), rows(0));
		filter(1, 1, R.id.affirm); // tomorrow .. the day after
		waitFor(() -> text(R.id.appoint_tv).equals("已预约(2)"));
		filter(2, 0, R.id.affirm); // the day after tomorrow; the end wheel starts there
		waitFor(() -> rows(0).equals(Arrays.asList("李娜 " + day(2) + " 20:00-20:15")));
		assertEquals("已预约(1)", text(R.id.appoint_tv));
		// The allDate button clears the range, so the count returns to the unfiltered 2.
		filter(0, 0, R.id.allDate);
		waitFor(() -> text(R.id.appoint_tv).equals("已预约(2)"));
	}

	@Test
	public void detailShowsEachStatus() {
		assertEquals(Arrays.asList("预约详情", "李娜", day(2) + " 20:00:00"), detail(0, 1));
		screen.findViewById(R.id.tel_tv).performClick();
		waitFor(() -> rows(1).size() == 2);
		assertEquals(Arrays.asList("通话详情", "陈刚", day(-1) + " 19:00:00-19:12:00", "24个", "12分钟"), detail(1, 1));
		screen.findViewById(R.id.close_tv).performClick();
		waitFor(() -> rows(2).size() == 20);
		assertEquals(Arrays.asList("已关闭", "139****0009", day(-4) + " 08:00:00", "0个"), detail(2, 2));
	}

	@Test
	public void pullToRefreshOnAnEmptyFilteredTabEnds() {
		screen.findViewById(R.id.close_tv).performClick();
		waitFor(() -> text(R.id.close_tv).equals("已关闭(21)"));
		filter(0, 0, R.id.affirm); // no closed call from today on
		waitFor(() -> text(R.id.close_tv).equals("已关闭(0)"));
		ListView lv = list(2);
		// The pull-to-refresh header sits inside the list and shows its state in this text view.
		TextView tips = (TextView) lv.findViewById(R.id.head_tipsTextView);
		long t = SystemClock.uptimeMillis();
		// Event i is sent 50 ms after the one before: DOWN at y 150, MOVEs stepping 140 px to 850
		// at i = 5, then UP at i = 6 staying at 850 because of Math.min(i, 5).
		for (int i = 0; i <= 6; i++) { // a pull down from below the footer
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, i == 0 ? MotionEvent.ACTION_DOWN
					: i < 6 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 10, 150 + Math.min(i, 5) * 140, 0));
		}
		// Right after release the header shows refreshing; once the empty reply comes back it
		// returns to the pull prompt.
		assertEquals("正在刷新…", tips.getText().toString());
		waitFor(() -> tips.getText().toString().equals("下拉刷新"));
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String day(int offset) {
		// LocalDate.toString gives the ISO yyyy-MM-dd form the rows show, offset by the given
		// number of days from today.
		return LocalDate.now().plusDays(offset).toString();
	}

	private ListView list(int page) {
		ViewGroup v = (ViewGroup) screen.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.content_vPager + ":" + page).getView();
		// A tab's view is either the ListView itself or a group whose first child is it.
		return (ListView) (v instanceof ListView ? v : v.getChildAt(0));
	}

	/** The rows of a tab as its list draws them: name and time. */
	private List<String> rows(int page) {
		ListView lv = list(page);
		ListAdapter a = lv.getAdapter();
		List<String> out = new ArrayList<>();
		// The adapter of a list with headers or footers counts those rows too, so the loop skips
		// them to read only call rows.
		for (int i = lv.getHeaderViewsCount(); i < a.getCount() - lv.getFooterViewsCount(); i++) {
			View row = a.getView(i, null, lv);
			out.add(((TextView) row.findViewById(R.id.item_patient_name)).getText() + " "
					+ ((TextView) row.findViewById(R.id.item_patient_time)).getText());
		}
		return out;
	}

	/** Opens the filter, turns the start and end wheels on by so many rows (later days) and taps the button. */
	private void filter(int startRows, int endRows, int button) {
		// Idling first lets work posted earlier run before the popup opens.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		screen.findViewById(R.id.right_btn1).performClick();
		PopupWindow popup = shadowOf(screen.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		View start = popup.getContentView().findViewById(R.id.startDate);
		View end = popup.getContentView().findViewById(R.id.endDate);
		// One row is taken as a fifth of the wheel's height. For example, 2 rows on a 250 px wheel
		// is a drag of -100 px, i.e. upward, towards later days.
		drag(start, -startRows * start.getHeight() / 5f);
		drag(end, -endRows * end.getHeight() / 5f);
		popup.getContentView().findViewById(button).performClick();
		// Either button must close the popup.
		assertFalse(popup.isShowing());
	}

	/** A slow drag by dy (negative: up), then a pause and the release, as a finger does. */
	private static void drag(View v, float dy) {
		// A zero drag sends no touch at all, leaving that wheel as it opened.
		if (dy == 0) {
			return;
		}
		long t = SystemClock.uptimeMillis();
		float y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		// Ten moves 100 ms apart each add a tenth of dy, so the finger reaches y + dy after a
		// second. The release comes a second later at the same spot, so it carries little speed.
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 10, y + dy * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, y + dy, 0));
		// The idle lets the wheel settle on its row before the next wheel or button is touched.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
	}

	/** Taps a row of a tab and opens the detail it starts: the title, name, time, charge and duration it shows. */
	private List<String> detail(int page, int position) {
		ListView lv = list(page);
		// Positions count the list's header, so position 1 is the first call row; for example, on
		// tab 0 that is 李娜.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, 0);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(PhoneRecordDetailActivity.class.getName(), next.getComponent().getClassName());
		// The detail screen is built from the intent the tap produced, as the app would start it.
		PhoneRecordDetailActivity d = Robolectric.buildActivity(PhoneRecordDetailActivity.class, next).setup().get();
		List<String> out = new ArrayList<>();
		for (int id : new int[] {R.id.title_tv, R.id.name, R.id.callTime, R.id.callMoney, R.id.callDuration}) {
			TextView v = (TextView) d.findViewById(id);
			// Only views shown are collected, so the list's length tells which fields each status
			// displays. A booked call gives three entries; a closed one gives four, with no
			// duration.
			if (v.isShown()) {
				out.add(v.getText().toString());
			}
		}
		return out;
	}
}
