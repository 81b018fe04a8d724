/*
 * Checks that the profile menu opens its three screens, and that fields of the more-data screen
 * follow what is typed into their editors. The edit helper plays both sides of
 * startActivityForResult. It opens the editor from the started intent, leaves it by a button or
 * Back, and feeds the result code and data to the screen.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.eztdoctor.MineTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Profile data: the "个人信息" menu, and "more data" whose fields are edited in the two editors. */
public class MoreDoctorInfoActivityTest extends MineTestCase {

	@Test
	public void profileMenuOpensItsScreensAndEditsShowInTheFields() throws Exception {
		UserAuthenticationActivity menu = Robolectric.buildActivity(UserAuthenticationActivity.class).setup().get();
		assertEquals("身份认证资料", title(open(click(menu, R.id.authentication))));
		assertEquals("医生资料", title(open(click(menu, R.id.doctorAuth))));
		MoreDoctorInfoActivity more = open(click(menu, R.id.moreInfo));

		// The returned string names both the editor class and its title, so one assertion checks
		// which editor the row opens and for which field.
		assertEquals("TextEditActivity 修改昵称", edit(more, R.id.nickName_layout, "小李", R.id.confirm_btn));
		assertEquals("小李", text(more, R.id.nickName));
		assertEquals("Text_ImgEditActivity 修改简介", edit(more, R.id.intro_layout, "心内科医生", R.id.confirm_btn));
		assertEquals("心内科医生", text(more, R.id.intro));
		assertEquals("Text_ImgEditActivity 修改社会职责", edit(more, R.id.societyJob_layout, "学会委员", R.id.confirm_btn));
		assertEquals("学会委员", text(more, R.id.societyJob));
	}

	@Test
	public void aClosedOrBackedOutEditorLeavesTheField() throws Exception {
		MoreDoctorInfoActivity more = Robolectric.buildActivity(MoreDoctorInfoActivity.class).setup().get();
		edit(more, R.id.address_layout, "人民路1号", R.id.confirm_btn);
		// Leaving by the close button here, and by the Back key below, keeps the first confirmed
		// address.
		edit(more, R.id.address_layout, "改了不要", R.id.close_btn);
		assertEquals("人民路1号", text(more, R.id.address));
		edit(more, R.id.address_layout, "改了不要", 0);
		assertEquals("人民路1号", text(more, R.id.address));
	}

	/**
	 * Taps the field's row, types the text into the editor it opens and leaves the editor by the
	 * button (0: the Back key); hands the editor's result back. Returns the editor and its title.
	 */
	private static String edit(Activity screen, int row, String typed, int button) throws Exception {
		screen.findViewById(row).performClick();
		// Robolectric records the request without running the editor, so the editor is built here
		// from the recorded intent.
		ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		Activity editor = open(started.intent);
		((EditText) editor.findViewById(R.id.et_info)).setText(typed);
		if (button == 0) {
			editor.onBackPressed();
		} else {
			editor.findViewById(button).performClick();
		}
		// The result is read after the editor was left, so Back and close reach the screen with
		// whatever result the editor set.
		shadowOf(screen).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		return editor.getClass().getSimpleName() + " " + text(editor, R.id.title_tv);
	}

	private static String title(Activity a) {
		return text(a, R.id.title_tv);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
