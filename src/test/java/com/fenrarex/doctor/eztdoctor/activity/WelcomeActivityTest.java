/*
 * Opens WelcomeActivity and checks that the splash moves on to DoctorLoginActivity, finishes
 * itself, and fills EztDictionaryDB in the background.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fenrarex.doctor.eztdoctor.AppTestCase;
import com.fenrarex.doctor.eztdoctor.BaseApplication;
import com.fenrarex.doctor.eztdoctor.db.EztDictionaryDB;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class WelcomeActivityTest extends AppTestCase {

	@Test
	public void theSplashFetchesTheDictionaryAndOpensSignIn() {
		WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent[] next = new Intent[1];
		waitFor(() -> {
			// Each poll advances the main looper by 500 ms so delayed work the splash posted gets
			// to run, and keeps the first started intent since it is handed over only once.
			ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
			if (next[0] == null) {
				next[0] = shadowOf(splash).getNextStartedActivity();
			}
			return next[0] != null;
		});
		assertEquals(DoctorLoginActivity.class.getName(), next[0].getComponent().getClassName());
		assertTrue(splash.isFinishing());
		EztDictionaryDB db = EztDictionaryDB.getInstance(BaseApplication.getInstance());
		// The dictionary arrives asynchronously, possibly after the sign-in screen has started, so
		// the test waits for the label.
		waitFor(() -> db.getLabelByTag("doctorLevel", 1).length() > 0);
		assertEquals("主任医师", db.getLabelByTag("doctorLevel", 1));
	}
}
