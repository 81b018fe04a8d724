package com.fenrarex.doctor.eztdoctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.eztdoctor.AppTestCase;
import com.fenrarex.doctor.eztdoctor.BaseApplication;
import com.fenrarex.doctor.eztdoctor.bean.Pool;
import com.fenrarex.doctor.eztdoctor.bean.PoolTimes;
import com.fenrarex.doctor.eztdoctor.bean.Record_Info;
import com.fenrarex.doctor.eztdoctor.db.EztDictionaryDB;
import com.fenrarex.doctor.eztdoctor.impl.RegistratioImpl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubserver.State;

/**
 * In-clinic booking by the seeded doctor 610 (13800000110), whose coming week is: day 1 full; day 2
 * 08:00 full, 09:00 free; day 4 14:00 and 15:00 (one number) free; day 5 10:00 (one number) free.
 */
public class ZhenJianAppointActivityTest extends AppTestCase {

	/**
	 * Kept so that a test can drive the screen's lifecycle after open().
	 */
	static ActivityController<ZhenJianAppointActivity> controller;

	/** Signs doctor 610 in and opens the booking screen from the home tile (whose level label waits for the dictionary). */
	static ZhenJianAppointActivity open() {
		signIn("13800000110", "booking123");
		BaseApplication.getInstance().getDictionaryData();
		// Doctor 610's level label is the level-3 one. The tile's screen needs it loaded first.
		waitFor(() -> EztDictionaryDB.getInstance(BaseApplication.getInstance()).getLabelByTag("doctorLevel", 3).length() > 0);
		TabActivity tabs = Robolectric.buildActivity(TabActivity.class, new Intent()).setup().get();
		tabs.findViewById(R.id.zhenjianOrder).performClick();
		Intent next = shadowOf(tabs).getNextStartedActivity();
		controller = Robolectric.buildActivity(ZhenJianAppointActivity.class, next).setup();
		ZhenJianAppointActivity screen = controller.get();
		// dateList is set only once the schedule reply has arrived.
		waitFor(() -> field(screen, "dateList") != null);
		return screen;
	}

	static Object field(Object o, String name) {
		try {
			// Only fields declared on ZhenJianAppointActivity itself are found. A missing field
			// fails the test.
			Field f = ZhenJianAppointActivity.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** Picks the patient through the visit-record list, tapping the row with that name. */
	static void pickPatient(ZhenJianAppointActivity screen, String name) {
		screen.findViewById(R.id.name_tv).performClick();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		ZhenJianAppointListActivity list = Robolectric.buildActivity(ZhenJianAppointListActivity.class, intent).setup().get();
		ListView lv = list.findViewById(R.id.lv);
		// Only rows laid out as children are searched, so the patient must be among the visible
		// rows.
		waitFor(() -> lv.getChildCount() > 0);
		for (int i = 0; i < lv.getChildCount(); i++) {
			if (name.equals(((TextView) lv.getChildAt(i).findViewById(R.id.name_tv)).getText().toString())) {
				// Every row with that name is clicked, with its index passed as the id.
				lv.performItemClick(lv.getChildAt(i), i, i);
			}
		}
		// The two screens are built apart, so the list's result is handed back to the booking
		// screen by hand.
		shadowOf(screen).receiveResult(intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
	}

	/** Opens the time wheels, turns the date and time wheels by so many rows (0: untouched), confirms; the label. */
	static String pickTime(ZhenJianAppointActivity screen, int dateRows, int timeRows) {
		screen.findViewById(R.id.time_tv).performClick();
		View wheels = ((PopupWindow) field(screen, "pWindow")).getContentView();
		// The date wheel is only turned forward; a negative count leaves it untouched.
		if (dateRows > 0) {
			drag(wheels.findViewById(R.id.startDate), dateRows);
		}
		if (timeRows != 0) {
			drag(wheels.findViewById(R.id.endDate), timeRows);
		}
		wheels.findViewById(R.id.affirm).performClick();
		return ((TextView) screen.findViewById(R.id.time_tv)).getText().toString();
	}

	/** A slow drag of a wheel by rows of 40 px (the wheel's row height here); back past the first row stops on it. */
	static void drag(View wheel, int rows) {
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
		// rows × 40 px up. Two rows move from y 100 to 20, and −1 drags 40 px down.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, 100 - 40 * rows, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, 100 - 40 * rows, 0));
		// Gives the wheel a second to settle on its row.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
	}

	/** The doctor's booked registrations on a day, through the app's record call: "name HH:mm note orderType". */
	@SuppressWarnings("unchecked")
	static List<String> booked(int day) {
		// await returns the callback's arguments; index 2 holds the reply map.
		Map<String, Object> map = (Map<String, Object>) await(cb -> new RegistratioImpl().getRegRecord(params("userId",
				"1110", "rstatus", 3, "rowsPerPage", 20, "page", 1, "ynDoctor", "1", "beginDate", State.day(day),
				"endDate", State.day(day)), cb))[2];
		List<String> out = new ArrayList<>();
		for (Record_Info r : (List<Record_Info>) map.get("list")) {
			// The first 11 characters, "yyyy-MM-dd ", are cut off, leaving the time "HH:mm".
			out.add(r.getPatientName() + " " + r.getDate().substring(11) + " " + r.getDiscribe() + " " + r.getOrderType());
		}
		return out;
	}

	@Test
	public void aReturningPatientIsBookedIntoTheChosenSlot() {
		ZhenJianAppointActivity screen = open();
		screen.findViewById(R.id.appoint_bt).performClick();
		assertEquals("请选择复诊患者", ShadowToast.getTextOfLatestToast());

		pickPatient(screen, "王小明");
		assertEquals("王小明", ((TextView) screen.findViewById(R.id.name_tv)).getText().toString());
		assertEquals("110102********101X", ((TextView) screen.findViewById(R.id.id_num_tv)).getText().toString());
		assertEquals("139****0001", ((TextView) screen.findViewById(R.id.mobile_tv)).getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.info_layout).getVisibility());
		screen.findViewById(R.id.appoint_bt).performClick();
		assertEquals("请选择复诊时间", ShadowToast.getTextOfLatestToast());

		// a new date brings its own first free slot, then the time wheel picks the second
		assertEquals(State.day(4) + " 14:00-15:00", pickTime(screen, 1, 0));
		assertEquals(State.day(4) + " 15:00-16:00", pickTime(screen, 0, 1));
		((EditText) screen.findViewById(R.id.intro_et)).setText("复查血压");
		screen.findViewById(R.id.appoint_bt).performClick();
		waitFor(screen::isFinishing);
		assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
		// The note comes from the text field; the last field is the order type.
		assertTrue(booked(4).contains("王小明 15:00 复查血压 1"));

		// the slot's one number is taken
		@SuppressWarnings("unchecked")
		List<Pool> pools = (List<Pool>) await(cb -> new RegistratioImpl().getDocPool(params("deptid", "401",
				"doctorid", "610", "isExist", "0"), cb))[2];
		for (Pool p : pools) {
			for (PoolTimes t : p.getTimeList()) {
				if (t.getPoolId().equals("8114")) {
					assertTrue(!t.isRemains());
				}
			}
		}
	}

	@Test
	public void theWheelsOfferAndBookOnlyFreeSlots() {
		ZhenJianAppointActivity screen = open();
		pickPatient(screen, "李娜");
		// day 1 is full and day 2's first slot too: the first row of each wheel, also once the time wheel settles on it
		assertEquals(State.day(2) + " 09:00-10:00", pickTime(screen, 0, 0));
		// −1 tries to turn the time wheel back past its first row, and it stays there.
		assertEquals(State.day(2) + " 09:00-10:00", pickTime(screen, 0, -1));
		screen.findViewById(R.id.appoint_bt).performClick();
		waitFor(screen::isFinishing);
		// No note was typed, hence the two spaces.
		assertTrue(booked(2).contains("李娜 09:00  1"));
	}

	@Test
	public void aSlotTakenMeanwhileIsRefusedAndTheButtonComesBack() {
		ZhenJianAppointActivity screen = open();
		pickPatient(screen, "王小明");
		assertEquals(State.day(5) + " 10:00-11:00", pickTime(screen, 2, 0));
		// Books the slot directly through the queue call, behind the open screen, so it is taken
		// by the time the screen tries.
		Object[] taken = await(cb -> new RegistratioImpl().EnterQueue(params("patientId", "3002", "pfId", "7116",
				"poolId", "8118", "isFirst", "0", "demand", "", "operateUserId", 1110), cb));
		assertEquals(true, ((Map<?, ?>) taken[2]).get("flag"));

		screen.findViewById(R.id.appoint_bt).performClick();
		// After the refusal the button is enabled again for another try.
		waitFor(() -> screen.findViewById(R.id.appoint_bt).isEnabled());
		assertEquals("该时段已约满", ShadowToast.getTextOfLatestToast());
		assertTrue(!screen.isFinishing() && booked(5).isEmpty());
	}

	@Test
	public void leavingAsTheBookingIsCheckedChecksAgainOnReturn() throws InterruptedException {
		ZhenJianAppointActivity screen = open();
		pickPatient(screen, "李娜");
		assertEquals(State.day(4) + " 14:00-15:00", pickTime(screen, 1, 0));
		screen.findViewById(R.id.appoint_bt).performClick();
		// Up to 300 × 30 ms, about 9 s. One main-looper task runs at a time, so the pause lands
		// right after the queue's reply and before its check ends.
		for (int i = 0; i < 300 && field(screen, "registerId") == null; i++) { // the queue's reply, which sends the first check
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// Leaving and coming back while the check is under way. On return, the screen checks again
		// and finishes the booking.
		controller.pause().stop().restart().resume();
		waitFor(screen::isFinishing);
		assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aScheduleWithEveryNumberTakenOffersNoTime() {
		signIn("13800000080", "grab123"); // doctor 580, whose one pool in 全科 is full
		ZhenJianAppointActivity screen = Robolectric.buildActivity(ZhenJianAppointActivity.class,
				new Intent().putExtra("deptId", "303").putExtra("hosId", "13")).setup().get();
		waitFor(() -> field(screen, "dateList") != null);
		screen.findViewById(R.id.time_tv).performClick();
		// The toast comes on the tap itself, and no wheels open.
		assertEquals("抱歉，您暂无可预约时间!", ShadowToast.getTextOfLatestToast());
	}
}
