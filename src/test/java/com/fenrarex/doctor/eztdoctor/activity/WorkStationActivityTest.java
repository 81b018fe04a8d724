/*
 * Opens the workstation screen through StationTestCase, either as doctor 13800000002 or directly
 * with department extras, and checks the figures it shows for the week. The checks cover the
 * hospital title, department, doctor count, numbers released and the booking rate.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.fenrarex.doctor.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The doctor's workstation (type 336): the numbers of the doctor's department. */
public class WorkStationActivityTest extends StationTestCase {

	@Test
	public void theDoctorSeesTheWeekOfTheDepartment() {
		Activity screen = openStation("13800000002", "doctor123");
		assertEquals(WorkStationActivity.class, screen.getClass());
		waitShown(screen, R.id.alllayout);
		assertEquals("城东人民医院", text(screen, R.id.title_tv));
		assertEquals("心内科", text(screen, R.id.dept_tv));
		assertEquals("医生人数： 22", text(screen, R.id.doc_num_tv));
		assertEquals("放号量：38/周", text(screen, R.id.num_tv)); // 12 of the seed's 38 taken
		// The rate is taken over released to two decimals: 12 of 38 is 0.31578…, shown as 31.58%.
		assertEquals("预约率：31.58%", text(screen, R.id.rate_tv));
	}

	@Test
	public void aDepartmentWithoutNumbersThisWeekShowsARateOfZero() {
		// The extras give hospital and department directly, skipping sign-in, for a department
		// with no numbers released this week.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkStationActivity.class)
				.putExtra("hosName", "城东人民医院").putExtra("deptName", "呼吸内科")
				.putExtra("deptId", "102").putExtra("hosId", "11");
		Activity screen = Robolectric.buildActivity(WorkStationActivity.class, intent).setup().get();
		waitShown(screen, R.id.alllayout);
		assertEquals("放号量：0/周", text(screen, R.id.num_tv));
		// With zero numbers released the rate shows 0.00%.
		assertEquals("预约率：0.00%", text(screen, R.id.rate_tv));
		assertEquals("医生人数： 2", text(screen, R.id.doc_num_tv));
	}
}
