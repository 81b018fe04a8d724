/*
 * Checks the home tiles of TabActivity. tap builds the tab screen once, clicks a tile and returns
 * the intent it started, and the tests compare that intent's target and extras with the signed-in
 * doctor. The tests cover the three station types, the other tiles, and a tile with no screen that
 * shows the function hint toast. They also cover a job-title label that is filled only once its
 * dictionary entry exists and the screen is resumed, and the cases of no doctor and of a doctor of
 * type 0.
 */
package com.fenrarex.doctor.eztdoctor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.eztdoctor.AppTestCase;
import com.fenrarex.doctor.eztdoctor.BaseApplication;
import com.fenrarex.doctor.eztdoctor.activity.DeanStationActivity;
import com.fenrarex.doctor.eztdoctor.activity.DeptDirectorActivity;
import com.fenrarex.doctor.eztdoctor.activity.MsgManageActivity;
import com.fenrarex.doctor.eztdoctor.activity.OrderCheckInLibActivity;
import com.fenrarex.doctor.eztdoctor.activity.OrderManagerActivity;
import com.fenrarex.doctor.eztdoctor.activity.TabActivity;
import com.fenrarex.doctor.eztdoctor.activity.TelManageActivity;
import com.fenrarex.doctor.eztdoctor.activity.WorkStationActivity;
import com.fenrarex.doctor.eztdoctor.activity.ZhenJianAppointActivity;
import com.fenrarex.doctor.eztdoctor.bean.EztDictionary;
import com.fenrarex.doctor.eztdoctor.bean.EztDoctor;
import com.fenrarex.doctor.eztdoctor.db.EztDictionaryDB;
import com.fenrarex.doctor.eztdoctor.impl.UserImpl;
import com.fenrarex.doctor.eztdoctor.utils.MD5;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** The home tiles: each opens its screen with the signed-in doctor's extras. */
public class HomePageFragmentTest extends AppTestCase {

	/**
	 * Built lazily by tap and reused across taps. A test sets it back to null after signing in as
	 * another doctor, so the next tap builds a screen for that doctor.
	 */
	private TabActivity tab;

	/** Taps a home tile and returns the screen it started (null if none). */
	private Intent tap(int tile) {
		if (tab == null) {
			tab = Robolectric.buildActivity(TabActivity.class).setup().get();
		}
		tab.findViewById(tile).performClick();
		// getNextStartedActivity takes the intent off the queue, so each tap sees only what its
		// own click started; null means nothing was started.
		return shadowOf(tab).getNextStartedActivity();
	}

	private static void assertScreen(Class<?> screen, Intent intent) {
		// Compares the fully qualified class name of the intent's target.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void eachStationAndTileOpensItsScreenWithTheDoctorsExtras() {
		// Each row pairs an account with the station screen its doctor leads to.
		Object[][] doctors = { { "13800000001", "dean123", DeanStationActivity.class },
				{ "13800000002", "doctor123", WorkStationActivity.class },
				{ "13800000003", "director123", DeptDirectorActivity.class } };
		for (Object[] d : doctors) {
			tab = null;
			// The returned doctor supplies the expected station extras.
			EztDoctor doc = signIn((String) d[0], (String) d[1]);
			Intent station = tap(R.id.managerStation);
			assertScreen((Class<?>) d[2], station);
			assertEquals(doc.getDeptName(), station.getStringExtra("deptName"));
			assertEquals(doc.getDeptId(), station.getStringExtra("deptId"));
			assertEquals(doc.getHospitalId(), station.getStringExtra("hosId"));
			// The hospital name is checked against a fixed seeded name rather than a doctor field.
			assertEquals("城东人民医院", station.getStringExtra("hosName"));
			// Only the dean's station also carries the short name and intro extras.
			if (d[2] == DeanStationActivity.class) {
				assertEquals(doc.getHosShortName(), station.getStringExtra("hosShortName"));
				assertEquals(doc.getHospitalIntro(), station.getStringExtra("intro"));
			}
		}
		// tab is not reset here, so these taps use the screen of the last account in the table.
		assertScreen(OrderCheckInLibActivity.class, tap(R.id.orderRegister));
		assertScreen(TelManageActivity.class, tap(R.id.tel_manage_layout));
		assertScreen(OrderManagerActivity.class, tap(R.id.reg_manage_layout));
		assertScreen(MsgManageActivity.class, tap(R.id.home_message_img));
		Intent clinic = tap(R.id.zhenjianOrder);
		assertScreen(ZhenJianAppointActivity.class, clinic);
		// BaseApplication.eztDoctor is now the third account, the one last signed in.
		assertEquals(BaseApplication.eztDoctor.getDeptId(), clinic.getStringExtra("deptId"));
		assertEquals(BaseApplication.eztDoctor.getHospitalId(), clinic.getStringExtra("hosId"));
		// questionLibrary starts nothing and shows the function hint toast instead.
		assertNull(tap(R.id.questionLibrary));
		assertEquals(tab.getString(R.string.function_hint), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theLevelIsLookedUpUntilItsLabelArrivesOnlyWhileHomeIsResumed() {
		signIn("13800000002", "doctor123"); // no dictionary yet: the level has no label
		ActivityController<TabActivity> screen = Robolectric.buildActivity(TabActivity.class).setup();
		TextView level = screen.get().findViewById(R.id.jobTitle);
		// Pausing before the entry is saved shows that no lookup fills the title while paused.
		screen.pause();
		EztDictionary label = new EztDictionary();
		label.setEnName("doctorLevel");
		// The entry's value is the doctor's level as text, so it matches the pair the title's
		// label is read by.
		label.setValue(String.valueOf(BaseApplication.eztDoctor.getDoctorLevel()));
		label.setLabel("主治医师");
		EztDictionaryDB.getInstance(screen.get()).save(label);
		// Three seconds of idle time lets any delayed work run; the title must still be empty
		// while paused.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals("", level.getText().toString());
		// Resuming runs the lookup again, and it now finds the saved label.
		screen.resume();
		ShadowLooper.idleMainLooper();
		assertEquals("主治医师", level.getText().toString());
	}

	@Test
	public void withNoDoctorATileAsksToSignInAndADoctorOfNoStationTypeOpensNothing() {
		// No one has signed in yet in this test, so the tile shows the sign-in prompt and starts
		// nothing.
		assertNull(tap(R.id.orderRegister));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		// A fresh mobile is registered through UserImpl with the code StubServer recorded for it,
		// giving an account whose doctor type is 0.
		String mobile = newMobile();
		String pwd = MD5.getMD5ofStr("secret12");
		UserImpl impl = new UserImpl();
		await(cb -> impl.getVerCode(params("mobile", mobile), cb));
		await(cb -> impl.userRegister(params("mobile", mobile, "password", pwd, "confirmPassword", pwd,
				"vcode", StubServer.lastCode(mobile)), cb));
		signIn(mobile, "secret12");
		// Cleared so the next tap builds the screen for the new account.
		tab = null;
		assertEquals(0, BaseApplication.eztDoctor.getDoctorType());
		// Type 0 maps to no station, so the tap starts nothing.
		assertNull(tap(R.id.managerStation));
	}
}
