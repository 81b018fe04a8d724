/*
 * Covers the department director's screen: the ranked-list parser's hospital filter, the
 * department header and first page, reloading a failed page, and opening a doctor's profile from
 * the list. Each screen test starts from director(), which signs in and waits for the list.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.eztdoctor.bean.EztDoctor;
import com.fenrarex.doctor.eztdoctor.controller.MobileWorkstationManager;

import org.junit.Test;

import java.util.ArrayList;

/** The director's department (type 484), and the profile of a doctor of its list. */
public class DeptDirectorActivityTest extends StationTestCase {

	/**
	 * Checks that the station opened as the director's screen before the tests read its views.
	 */
	private static Activity director() {
		Activity screen = openStation("13800000003", "director123");
		assertEquals(DeptDirectorActivity.class, screen.getClass());
		waitShown(screen, R.id.doctorList);
		return screen;
	}

	@Test
	public void aRankedDoctorWithNoHospitalIsListedAndOneOfHospitalSixIsNot() {
		ArrayList<EztDoctor> docs = MobileWorkstationManager.getRankDocList("{\"flag\":true,\"data\":{\"rows\":["
				+ "{\"edName\":\"周建国\"},{\"edName\":\"刘洋\",\"hospitalId\":\"6\"},{\"edName\":\"陈静\",\"hospitalId\":\"1\"}]}}");
		// Of the three rows, only the one with hospitalId 6 is dropped; the row with no hospitalId
		// and the one with 1 are kept, in order.
		assertEquals(2, docs.size());
		assertEquals("周建国", docs.get(0).getUserName());
		assertEquals("陈静", docs.get(1).getUserName());
	}

	@Test
	public void theDirectorSeesTheDepartmentAndTheFirstPageOfItsDoctors() {
		Activity screen = director();
		// "医生人数： " is six characters, so a length over 6 means the count has been appended; the
		// rate is waited for the same way.
		waitFor(() -> text(screen, R.id.rate).length() > 0 && text(screen, R.id.doc_num_tv).length() > 6);
		assertEquals("城东人民医院", text(screen, R.id.title_tv));
		assertEquals("心内科", text(screen, R.id.dept_name_tv));
		assertEquals("医生人数： 22", text(screen, R.id.doc_num_tv));
		assertEquals("放号量：38/周", text(screen, R.id.number));
		assertEquals("预约率：31.58%", text(screen, R.id.rate));
		ListView list = (ListView) screen.findViewById(R.id.doctorList);
		assertEquals(2 + 20 + 1, list.getCount());
		// getChildAt counts only laid-out children, so adapter position 2, the first doctor after
		// the two header rows, is shifted by the first visible position.
		assertEquals("周建国", text(list.getChildAt(2 - list.getFirstVisiblePosition()), R.id.doctorName));
		assertEquals("主任医师", text(list.getChildAt(2 - list.getFirstVisiblePosition()), R.id.doctorDirector));
	}

	@Test
	public void aPageThatFailedToLoadIsAskedForAgainByATapOnTheFooter() {
		Activity screen = director();
		ListView list = (ListView) screen.findViewById(R.id.doctorList);
		offline("generalList.do", () -> {
			scrollToEnd(list);
			// With the page request failing, the footer shows the tap-to-reload text and no rows
			// are added.
			waitFor(() -> "点击加载更多".equals(text(screen, R.id.load_more)));
		});
		((View) screen.findViewById(R.id.load_more).getParent()).performClick();
		waitFor(() -> list.getCount() == 2 + 22 + 1);
		assertEquals("马超", ((EztDoctor) list.getItemAtPosition(23)).getUserName());
	}

	@Test
	public void aTapOnTheHeaderDoesNothingAndADoctorOpensTheProfile() {
		Activity screen = director();
		ListView list = (ListView) screen.findViewById(R.id.doctorList);
		tap(list, 1);
		assertNull(shadowOf(screen).getNextStartedActivity());

		// Position 8 is the seventh doctor, counted after the two header rows.
		tap(list, 2 + 6);
		Activity profile = next(screen);
		assertEquals(DoctorInformationActivity.class, profile.getClass());
		waitShown(profile, R.id.scroll);
		waitFor(() -> text(profile, R.id.rate_tv).length() > 0);
		assertEquals("刘洋", text(profile, R.id.doctorName));
		assertEquals("城东人民医院", text(profile, R.id.doc_hos_tv));
		assertEquals("心内科", text(profile, R.id.doc_dept_tv));
		assertEquals("硕士", text(profile, R.id.eduBackground));
		assertEquals("高血压、冠心病", text(profile, R.id.goodAt));
		assertEquals("暂无相关信息", text(profile, R.id.intro));
		assertEquals("4/周", text(profile, R.id.number));
		// 75.00% of the 4 weekly numbers matches 3 of them taken.
		assertEquals("75.00%", text(profile, R.id.rate_tv));
	}
}
