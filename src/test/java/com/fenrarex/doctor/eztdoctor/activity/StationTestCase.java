package com.fenrarex.doctor.eztdoctor.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.eztdoctor.AppTestCase;
import com.fenrarex.doctor.eztdoctor.BaseApplication;
import com.fenrarex.doctor.eztdoctor.db.EztDictionaryDB;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Helpers of the station screens' tests: the home tile that opens them, the next screen, a label's text. */
abstract class StationTestCase extends AppTestCase {

	/** Signs the doctor in and taps the home tab's station tile; returns the station screen it opens. */
	static Activity openStation(String user, String password) {
		// The home tab reads the job title from the dictionary, so it is filled before the tab is
		// built.
		signIn(user, password);
		// the home tab asks the dictionary for the job title until it answers, as after the welcome screen
		BaseApplication.getInstance().getDictionaryData();
		// The lambda asks the database again on every poll until the level-1 label is no longer
		// empty.
		waitFor(() -> !TextUtils.isEmpty(EztDictionaryDB.getInstance(RuntimeEnvironment.getApplication())
				.getLabelByTag("doctorLevel", 1)));
		Activity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
		tab.findViewById(R.id.managerStation).performClick();
		return next(tab);
	}

	/** Starts the screen that the given one opened last. */
	static Activity next(Activity screen) {
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertNotNull("no screen opened", intent);
		try {
			// The class comes from the intent's component, so only an explicit intent can be
			// followed. A missing class fails the test instead of throwing a checked error.
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Taps the list's row at the position as a finger does (down and up on its middle), and lets the tap run. */
	static void tap(ListView list, int position) {
		// A row past the last visible one has no child view yet. The selection scrolls it in, and
		// the 300 ms lets the list lay it out.
		if (position > list.getLastVisiblePosition()) {
			list.setSelection(position);
			ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		}
		// Children count from the first visible row. With row 3 first on screen, position 5 is
		// child 2.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		float x = row.getWidth() / 2f;
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The release comes 50 ms after the press on the same point, so the list sees a tap, not a
		// drag.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// The click that the list posts runs while the looper idles.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
	}

	/** Scrolls the list to its last row. */
	static void scrollToEnd(ListView list) {
		list.setSelection(list.getCount() - 2);
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
	}

	/**
	 * Throws if the id is not a TextView in this tree.
	 */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** Waits until the view is shown (the screens show their content once every reply is in). */
	static void waitShown(Activity screen, int id) {
		// The view is looked up once; each poll reads its visibility again.
		View v = screen.findViewById(id);
		waitFor(() -> v.getVisibility() == View.VISIBLE);
	}
}
