/*
 * Drives the dean's dashboard and the department screen with the seeded dean account, and checks
 * what they show against the stub data. The first test reads the hospital header, follows the
 * first department tile and pages through that department's doctor list. The second starts the
 * department screen directly from its extras. It checks that the screen still finishes loading
 * when the weekly-number request fails.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.eztdoctor.bean.EztDoctor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The dean's dashboard (type 335) and the department it opens. */
public class DeanStationActivityTest extends StationTestCase {

	@Test
	public void theDeanSeesTheHospitalAndOpensADepartmentWithItsDoctorsPageByPage() {
		Activity dean = openStation("13800000001", "dean123");
		assertEquals(DeanStationActivity.class, dean.getClass());
		waitShown(dean, R.id.scrollView1);
		assertEquals("城东医院", text(dean, R.id.title_tv));
		assertEquals("城东人民医院", text(dean, R.id.hos_name));
		assertTrue(text(dean, R.id.hos_intro).contains("综合性医院"));
		assertEquals("26", text(dean, R.id.doc_num));
		assertEquals("38/周", text(dean, R.id.number)); // all of them 心内科's, 12 taken
		// 12 of the 38 weekly numbers are taken: 12 / 38 = 0.31579, which shows to two decimals as
		// 31.58%.
		assertEquals("31.58%", text(dean, R.id.rate));
		assertEquals("科室(3)", text(dean, R.id.dept_num_tv));
		GridView grid = (GridView) dean.findViewById(R.id.deptList);
		assertEquals("心内科", text(grid.getChildAt(0), R.id.dept_name_tv));

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Activity dept = next(dean);
		assertEquals(DeptDetailActivity.class, dept.getClass());
		waitShown(dept, R.id.doctorList);
		assertEquals("心内科", text(dept, R.id.title_tv));
		// The four rank counts add up to 5 + 5 + 5 + 7 = 22 doctors, the total the list holds once
		// both pages are in.
		assertEquals("主任医师 5", text(dept, R.id.directorCount));
		assertEquals("副主任医师 5", text(dept, R.id.secDirectorCount));
		assertEquals("主治医生 5", text(dept, R.id.zhuzhiCount));
		assertEquals("其他医师  7", text(dept, R.id.otherHos));
		ListView list = (ListView) dept.findViewById(R.id.doctorList);
		// Two header rows, a first page of 20 doctors and one footer row.
		assertEquals(2 + 20 + 1, list.getCount());

		tap(list, 1); // the department's own header row
		assertNull(shadowOf(dept).getNextStartedActivity());

		scrollToEnd(list); // the end of the full first page brings the second
		waitFor(() -> list.getCount() == 2 + 22 + 1);
		// Doctors sit at positions 2 to 23, so positions 22 and 23 are the last two of the 22,
		// both from the second page.
		assertEquals("朱红", ((EztDoctor) list.getItemAtPosition(22)).getUserName());
		assertEquals("马超", ((EztDoctor) list.getItemAtPosition(23)).getUserName());
	}

	@Test
	public void aDepartmentWhoseWeekNumbersFailToLoadStillEndsLoading() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeptDetailActivity.class)
				.putExtra("deptName", "心内科").putExtra("deptId", "101").putExtra("hosId", "11");
		offline("poolNumForLastWeek", () -> {
			Activity dept = Robolectric.buildActivity(DeptDetailActivity.class, intent).setup().get();
			// The loading dialog closing is the sign that loading ended even though the weekly
			// request failed; the "other" count shows the rank counts still arrived.
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertEquals("其他医师  7", text(dept, R.id.otherHos));
		});
	}
}
