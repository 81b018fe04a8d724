package com.fenrarex.doctor.eztdoctor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.eztdoctor.AppTestCase;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the order-library tests: the seeded doctor 580 (13800000080 / grab123, hospital 13), whose
 * requests, pools and grabs no other test uses. A tall screen shows every row of his lists.
 */
@Config(qualifiers = "h1200dp")
public abstract class OrderLibScreens extends AppTestCase {

	protected OrderCheckInLibActivity openLibrary() {
		signIn("13800000080", "grab123");
		return Robolectric.buildActivity(OrderCheckInLibActivity.class).setup().get();
	}

	/** The list of tab 0 (open requests) or 1 (grab history). */
	protected static ListView page(Activity lib, int tab) {
		// The pager holds one page per tab. A page's first child is either the list itself or a
		// layout holding it under R.id.lv.
		ViewGroup page = (ViewGroup) ((ViewGroup) lib.findViewById(R.id.content_vPager)).getChildAt(tab);
		View v = page.getChildAt(0);
		return v instanceof ListView ? (ListView) v : (ListView) v.findViewById(R.id.lv);
	}

	/** The rows the list shows, by the text of a view of theirs. */
	protected static List<String> texts(ListView list, int id) {
		List<String> out = new ArrayList<>();
		// Only rows that are laid out are children, so this sees just what fits on screen. That is
		// why the class asks for a tall screen.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(id);
			if (t != null) {
				out.add(t.getText().toString());
			}
		}
		return out;
	}

	/** The row showing that name. */
	protected static View row(ListView list, String name) {
		// The wait ensures a child shows the name, which is what ends the loop below. That loop
		// has no upper bound of its own.
		waitFor(() -> texts(list, R.id.name_tv).contains(name));
		for (int i = 0; ; i++) {
			View row = list.getChildAt(i);
			TextView t = (TextView) row.findViewById(R.id.name_tv);
			if (t != null && t.getText().toString().equals(name)) {
				return row;
			}
		}
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The screen the activity starts next (waiting for it), checked to be of that class. */
	protected static Intent next(Activity a, Class<?> type) {
		Intent[] got = new Intent[1];
		// The first intent found is kept, because getNextStartedActivity takes it off
		// Robolectric's queue. Polling again would return the next one or null.
		waitFor(() -> (got[0] = got[0] != null ? got[0] : shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(type.getName(), got[0].getComponent().getClassName());
		return got[0];
	}

	/** A slow drag of n rows up (n < 0: down) and release. */
	protected static void drag(View v, float rows, float rowHeight) {
		long t = SystemClock.uptimeMillis();
		float y = 300;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		// All three moves go to the same end point, one second apart, so the speed at release is
		// about zero and the view does not fling. With rows 1 and rowHeight 40 the finger goes
		// from y 300 to 260.
		for (int i = 1; i <= 3; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000 * i, MotionEvent.ACTION_MOVE, 10, y - rows * rowHeight, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 4000, MotionEvent.ACTION_UP, 10, y - rows * rowHeight, 0));
	}
}
