/*
 * Stores messages straight into the local database and checks what they feed: the message dot on
 * the tab screen, the per-type list and the per-message list. Message fields are set by
 * reflection. The tab is paused and resumed before each icon read. The first test signs a doctor
 * in; the second runs with nobody signed in.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.eztdoctor.AppTestCase;
import com.fenrarex.doctor.eztdoctor.BaseApplication;
import com.fenrarex.doctor.eztdoctor.bean.MessageAll;
import com.fenrarex.doctor.eztdoctor.db.EztDb;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/** Local messages: the dot on the home icon, the list of types and the messages of one type. */
public class MsgManageActivityTest extends AppTestCase {

	/** Stores a message as the push receiver would. */
	private static void save(int msgType, String typeId, String title, int clickState) throws Exception {
		MessageAll msg = new MessageAll();
		// The array alternates field names and values; the loop takes them two at a time, so it
		// must keep an even length.
		Object[] values = { "msgType", msgType, "typeId", typeId, "title", title, "content", title + "…",
				"createTime", "2026-01-0" + msgType, "clickState", clickState };
		for (int i = 0; i < values.length; i += 2) {
			Field f = MessageAll.class.getDeclaredField((String) values[i]);
			f.setAccessible(true);
			f.set(msg, values[i + 1]);
		}
		EztDb.getInstance(BaseApplication.getInstance()).save(msg);
	}

	private static int icon(ActivityController<TabActivity> tab) {
		tab.pause().resume();
		ImageView img = tab.get().findViewById(R.id.home_message_img);
		// Compares the drawable's source resource id, which tells ic_msg from ic_msg_point.
		return shadowOf(img.getDrawable()).getCreatedFromResId();
	}

	private static String text(View row, int id) {
		TextView t = row.findViewById(id);
		// Gives null for a hidden view, so a hidden count reads differently from an empty one.
		return t.getVisibility() == View.VISIBLE ? t.getText().toString() : null;
	}

	private static View row(ListView list, int position) {
		// Builds a fresh row from the adapter with no recycled view, whatever the list has laid
		// out.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void unreadMessagesShowTheDotAndAreListedByTypeThenByMessage() throws Exception {
		signIn("13800000002", "doctor123");
		ActivityController<TabActivity> tab = Robolectric.buildActivity(TabActivity.class).setup();
		assertEquals(R.drawable.ic_msg, icon(tab));
		// Two unread custom messages of type 1 and one read chat message of type 2, whose
		// clickState is 1.
		save(1, "custom", "系统通知一", 0);
		save(2, "chat", "患者咨询", 1);
		save(1, "custom", "系统通知二", 0);
		assertEquals(R.drawable.ic_msg_point, icon(tab));

		tab.get().findViewById(R.id.home_message_img).performClick();
		Intent manage = shadowOf(tab.get()).getNextStartedActivity();
		MsgManageActivity types = Robolectric.buildActivity(MsgManageActivity.class, manage).setup().get();
		ListView list = types.findViewById(R.id.msg_manage_lv);
		assertEquals(2, list.getCount());
		assertEquals("系统通知二", text(row(list, 0), R.id.item_msg_title));
		// Type 1 shows its latest title and a count of its 2 unread messages; the read chat type
		// shows no count.
		assertEquals("2", text(row(list, 0), R.id.msgCount));
		assertEquals("患者咨询", text(row(list, 1), R.id.item_msg_title));
		assertEquals(null, text(row(list, 1), R.id.msgCount));

		list.performItemClick(row(list, 0), 0, 0);
		Intent child = shadowOf(types).getNextStartedActivity();
		// The typeId extra carries the msgType 1, not the "custom" string.
		assertEquals(1, child.getIntExtra("typeId", -1));
		MessageChildListActivity messages = Robolectric.buildActivity(MessageChildListActivity.class, child).setup().get();
		ListView msgs = messages.findViewById(R.id.msgDetailList);
		assertEquals(2, msgs.getCount());
		assertEquals("系统通知二", text(row(msgs, 0), R.id.msgTitle));
		assertEquals("系统通知一", text(row(msgs, 1), R.id.msgTitle));
		msgs.performItemClick(row(msgs, 0), 0, 0);
		// The dot is gone after one message is tapped, though 系统通知一 itself was never tapped.
		assertEquals(R.drawable.ic_msg, icon(tab));
	}

	@Test
	public void withNoDoctorOnlyUnreadSystemMessagesShowTheDot() throws Exception {
		ActivityController<TabActivity> tab = Robolectric.buildActivity(TabActivity.class).setup();
		save(3, "chat", "患者咨询", 0);
		// With no doctor signed in, an unread chat message of type 3 leaves the plain icon, while
		// an unread custom one of type 4 brings the dot.
		assertEquals(R.drawable.ic_msg, icon(tab));
		save(4, "custom", "系统通知", 0);
		assertEquals(R.drawable.ic_msg_point, icon(tab));
	}
}
