package com.fenrarex.doctor.eztdoctor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.eztdoctor.AppTestCase;

import org.robolectric.Robolectric;

import java.time.LocalDate;

/** Helpers of the registration-management tests: rows as the screens' adapters draw them, the next screen, seed dates. */
abstract class RegistrationTestCase extends AppTestCase {

	/** The data rows of a list (header and footer rows left out but counted in positions), one line each. */
	static String rows(ListView lv) {
		StringBuilder sb = new StringBuilder();
		// Header and footer positions are skipped. With 1 header, 10 rows and 1 footer the count
		// is 12, and i runs from 1 to 10.
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			sb.append(row(lv, i)).append('\n');
		}
		return sb.toString();
	}

	/** The texts of the row at a list position, space-separated. */
	static String row(ListView lv, int pos) {
		StringBuilder sb = new StringBuilder();
		// A null convertView makes the adapter build a fresh row, so rows off screen are read as
		// well.
		texts(lv.getAdapter().getView(pos, null, lv), sb);
		return sb.toString().trim();
	}

	static void texts(View v, StringBuilder sb) {
		// Only visible text views add text, and they are visited depth first, parent before
		// children. Rows that hide a view thus drop its text.
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			sb.append(((TextView) v).getText()).append(' ');
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			texts(((ViewGroup) v).getChildAt(i), sb);
		}
	}

	/** Taps the first row holding the text. */
	static void tap(ListView lv, String text) {
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++) {
			if (row(lv, i).contains(text)) {
				lv.performItemClick(null, i, i);
				return;
			}
		}
		// On a miss the failure lists every data row, to show what was there.
		throw new AssertionError(text + " not in\n" + rows(lv));
	}

	/** Starts the screen the activity opened, which must be of the class. */
	static <T extends Activity> T next(Activity from, Class<T> c) {
		// This does not wait. The screen must already have started the activity when this is
		// called.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** The list of a tab of the registration-management screen. */
	static ListView tab(OrderManagerActivity screen, int i) {
		ViewPager pager = (ViewPager) screen.findViewById(R.id.content_vPager);
		// The list is taken as the first child of the root view of the tab's fragment.
		return (ListView) ((ViewGroup) ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView()).getChildAt(0);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Today plus the offset, yyyy-MM-dd (the seed's "day" offsets). */
	static String day(int offset) {
		return LocalDate.now().plusDays(offset).toString();
	}
}
