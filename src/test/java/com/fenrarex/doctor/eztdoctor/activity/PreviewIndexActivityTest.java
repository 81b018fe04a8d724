/*
 * Builds three screens directly and checks what their code fills in. These are the home preview
 * title, the article list with a signature edit, and the colleague list. The signature edit goes
 * through TextEditActivity, whose result is handed back with receiveResult, as Android would.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.eztdoctor.MineTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Home preview, my articles and colleagues. */
public class PreviewIndexActivityTest extends MineTestCase {

	@Test
	public void previewArticlesAndColleaguesShowWhatTheirCodeFills() throws Exception {
		PreviewIndexActivity preview = Robolectric.buildActivity(PreviewIndexActivity.class).setup().get();
		assertEquals("主页预览", ((TextView) preview.findViewById(R.id.title_tv)).getText().toString());

		MyDynamicActivity dynamic = Robolectric.buildActivity(MyDynamicActivity.class).setup().get();
		// The article list must hold five rows.
		assertEquals(5, rows(dynamic.findViewById(R.id.lt)).size());
		dynamic.findViewById(R.id.mysign_layout).performClick();
		// The signature row starts the editor for a result. The test builds the editor from that
		// intent, types and confirms there, then returns the editor's code and intent to the
		// caller.
		ShadowActivity.IntentForResult started = shadowOf(dynamic).getNextStartedActivityForResult();
		TextEditActivity editor = open(started.intent);
		assertEquals("修改签名", ((TextView) editor.findViewById(R.id.title_tv)).getText().toString());
		((EditText) editor.findViewById(R.id.et_info)).setText("仁心仁术");
		editor.findViewById(R.id.confirm_btn).performClick();
		shadowOf(dynamic).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		// The new signature must show on the calling screen once the result is delivered.
		assertEquals("仁心仁术", ((TextView) dynamic.findViewById(R.id.mysign_tv)).getText().toString());

		InsideFriendsActivity friends = Robolectric.buildActivity(InsideFriendsActivity.class).setup().get();
		ListView list = friends.findViewById(R.id.friendList);
		assertEquals(5, rows(list).size());
		// Taps the third row (position 2, id 2) with no row view. The screen must then start
		// DoctorInformationActivity.
		list.performItemClick(null, 2, 2);
		Intent next = shadowOf(friends).getNextStartedActivity();
		assertEquals(DoctorInformationActivity.class.getName(), next.getComponent().getClassName());
	}
}
