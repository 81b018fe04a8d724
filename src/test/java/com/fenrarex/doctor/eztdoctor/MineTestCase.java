package com.fenrarex.doctor.eztdoctor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.eztdoctor.activity.TabActivity;
import com.fenrarex.doctor.eztdoctor.db.EztDictionaryDB;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the "mine" tab tests: the next screen, and the texts of a list's rows. */
public abstract class MineTestCase extends AppTestCase {

	/** Signs the doctor in and shows the tab screen on its "mine" tab, with the dictionary loaded as at the app's start. */
	protected static TabActivity mineTab(String user, String password) {
		// Starts the dictionary load and waits for a doctorLevel label, so the tab can show level
		// names.
		BaseApplication.getInstance().getDictionaryData();
		waitFor(() -> !EztDictionaryDB.getInstance(BaseApplication.getInstance()).getLabelByTag("doctorLevel", 1).isEmpty());
		signIn(user, password);
		// setup() runs create, start and resume.
		TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
		tab.findViewById(R.id.button_myself_page_layout).performClick();
		// Runs the work the tab switch posted.
		shadowOf(Looper.getMainLooper()).idle();
		return tab;
	}

	/** Starts the screen that the intent names, as the app would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T open(Intent intent) throws Exception {
		// The intent must name a component; the screen class is found by its name.
		return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
				.setup().get();
	}

	/** The screen that the click on view id of the activity started (null if none). */
	protected static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		// getNextStartedActivity takes the intent off the queue, so a second call sees the next
		// one or null.
		return shadowOf(a).getNextStartedActivity();
	}

	/** Each data row of the list (headers and footers left out), as the texts it shows, joined by "|". */
	protected static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Skips the rows a header or footer wrapper adds.
			if (adapter.getItemViewType(i) != AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {
				// A null convertView makes the adapter build a fresh row.
				rows.add(texts(adapter.getView(i, null, list)));
			}
		}
		return rows;
	}

	/**
	 * Texts come depth first. Empty ones are left out, and "|" goes only between non-empty ones:
	 * "A", "", "B" gives "A|B". Other views give "".
	 */
	protected static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder s = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String t = texts(((ViewGroup) v).getChildAt(i));
			if (!t.isEmpty()) {
				s.append(s.length() == 0 ? "" : "|").append(t);
			}
		}
		return s.toString();
	}
}
