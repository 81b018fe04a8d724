package com.fenrarex.doctor.eztdoctor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.eztdoctor.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The start (README): runs the app from its launcher screen with the stand-in server and prints the screen it
 * reaches and its texts. With -Daccount=.. -Dpassword=.. it also signs in and prints the next screen.
 * Not named *Test, so the default test run leaves it out: mvn -q test -Dtest=StartApp
 */
public class StartApp extends AppTestCase {

	@Test
	public void start() {
		// The launcher screen opens the next one by itself; next() waits for it.
		Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		print(screen);
		screen = next(screen);
		print(screen);
		String account = System.getProperty("account");
		if (account != null) {
			((EditText) screen.findViewById(R.id.account)).setText(account);
			((EditText) screen.findViewById(R.id.password)).setText(System.getProperty("password", ""));
			screen.findViewById(R.id.login_btn).performClick();
			print(next(screen));
		}
	}

	/** Lets the screen's timers and requests run until it opens the next one, and starts that one. */
	private static Activity next(Activity screen) {
		Intent[] intent = new Intent[1];
		waitFor(() -> {
			// Each round moves the main looper clock 500 ms, so delayed posts such as timers fire.
			ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
			// Keeps the first intent found, since later calls would take the next one off the
			// queue.
			if (intent[0] == null) {
				intent[0] = shadowOf(screen).getNextStartedActivity();
			}
			return intent[0] != null;
		});
		Activity next = Robolectric.buildActivity(classOf(intent[0]), intent[0]).setup().get();
		// Lets the new screen's startup posts run before its texts are printed.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		return next;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	private static void print(Activity screen) {
		System.out.println("== screen: " + screen.getClass().getSimpleName());
		printTexts(screen.getWindow().getDecorView());
	}

	private static void printTexts(View v) {
		// A hidden view hides its whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			// An empty field prints its hint in parentheses. EditText is a TextView, so fields
			// print too.
			String text = t.getText().length() > 0 ? t.getText().toString()
					: t.getHint() != null ? "(" + t.getHint() + ")" : "";
			if (!text.isEmpty()) {
				System.out.println("   " + text);
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
