/*
 * Drives the patient-management screen as a signed-in doctor. The first test checks the listed
 * patients, sends filter choices back from FiltrateActivity as a result intent, and opens one
 * patient's detail. The second test builds the detail screen straight from a Record_Info extra.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.eztdoctor.bean.Record_Info;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class PatientManagerActivityTest extends RegistrationTestCase {

	@Test
	public void listsTheDoctorsPatientsTakesTheFilterAndOpensAPatient() {
		signIn("13800000002", "doctor123");
		PatientManagerActivity screen = Robolectric.buildActivity(PatientManagerActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.patientList);
		waitFor(() -> rows(list).contains("孙梅"));
		for (String name : new String[] { "王小明", "李娜", "陈刚", "刘芳", "赵强" }) {
			// Counts the occurrences of a name: the number of split pieces minus one. For
			// "a王小明b王小明" that is 3 − 1 = 2. The -1 limit keeps trailing empty pieces, so a name
			// that ends the text still counts. Each name must appear exactly once.
			assertEquals(rows(list), 1, rows(list).split(name, -1).length - 1);
		}
		assertFalse(rows(list).contains("周杰"));
		assertTrue(rows(list), rows(list).contains("王小明 初诊 08:00-09:00 " + day(1) + "\n"));

		filter(screen, R.id.orderType, R.id.orderSwitch, R.id.orderSwitch); // 初诊; off and on again keeps it
		assertFalse(rows(list), rows(list).contains("陈刚"));
		assertTrue(rows(list), rows(list).contains("王小明 初诊"));

		filter(screen, R.id.orderSwitch); // off: all
		assertTrue(rows(list), rows(list).contains("陈刚 复诊"));
		assertTrue(rows(list), rows(list).contains("王小明 初诊"));

		tap(list, "王小明");
		PatientDetailActivity detail = next(screen, PatientDetailActivity.class);
		assertEquals("王小明", text(detail, R.id.name));
		assertEquals("11010219850301101X", text(detail, R.id.idCard));
		assertEquals("性别：男", text(detail, R.id.sex));
		assertEquals("自费", text(detail, R.id.payType));
		assertEquals(day(1) + " 08:00-09:00", text(detail, R.id.seeTime));
	}

	/** Opens the filter from the title bar, taps the given views in turn, confirms, and waits for the reload. */
	private static void filter(PatientManagerActivity screen, int... taps) {
		screen.findViewById(R.id.right_btn1).performClick();
		// The filter screen is started for a result, so the helper builds it itself from the
		// captured intent and then delivers its result by hand.
		ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
		FiltrateActivity filter = Robolectric.buildActivity(FiltrateActivity.class, asked.intent).setup().get();
		for (int id : taps) {
			filter.findViewById(id).performClick();
		}
		filter.findViewById(R.id.choice_confirm_bt).performClick();
		assertEquals(PatientManagerActivity.RESULT_FILTRATE, shadowOf(filter).getResultCode());
		// Passes the filter's result code and intent back to the list screen, as Android would
		// when the filter finishes.
		shadowOf(screen).receiveResult(asked.intent, PatientManagerActivity.RESULT_FILTRATE, shadowOf(filter).getResultIntent());
		// The screen shows a dialog while it reloads. The dialog must be up right after the
		// result, and its closing marks the new rows as ready, so checking sooner would read the
		// old list.
		Dialog asking = ShadowDialog.getLatestDialog();
		assertTrue(asking.isShowing());
		waitFor(() -> !asking.isShowing());
	}

	@Test
	public void anonymousPatientsDetailShowsTheMaskedPhone() {
		Record_Info record = new Record_Info();
		record.setPhone("13812345678");
		// The record has only a phone and no name. The detail screen puts the phone, with its
		// middle four digits masked, in the name field.
		PatientDetailActivity detail = Robolectric.buildActivity(PatientDetailActivity.class,
				new Intent().putExtra("record", record)).setup().get();
		assertEquals("138****5678", text(detail, R.id.name));
	}
}
