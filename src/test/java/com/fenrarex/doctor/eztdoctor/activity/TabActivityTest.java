/*
 * Drives TabActivity under Robolectric through tab switching, signing in again on resume, Back,
 * and the update offer with its download. Tests share two pieces of state: the version StubServer
 * offers and the APK files under /sdcard. resetVersion restores both after each test. The helpers
 * open a fresh screen, wait for a dialog newer than one already seen, press its buttons with the
 * main looper idled, and wait for the intent the screen starts. requests() finds the app's request
 * threads so a test can wait for them to end.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.TextView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.eztdoctor.AppTestCase;
import com.fenrarex.doctor.eztdoctor.BaseApplication;
import com.fenrarex.doctor.eztdoctor.config.EZTConfig;
import com.fenrarex.doctor.eztdoctor.db.SystemPreferences;
import com.fenrarex.doctor.eztdoctor.utils.MD5;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import stubserver.StubServer;

/** The main tabs: switching, signing in again on resume, Back, and the update offer with its download. */
public class TabActivityTest extends AppTestCase {

	/** Where the update of a version is saved. */
	static File apk(int version) {
		// The version is cast to float before joining the string, so version 2 gives the file name
		// "eztdoctor-2.0.apk".
		return new File("/sdcard/fenrarex/eztdoctor-" + (float) version + ".apk");
	}

	/**
	 * Offering version 1 again means a later test sees no update dialog, as
	 * aVersionNotAboveTheAppsOffersNothing relies on. Deleting both files stops a later test from
	 * resuming or reusing a leftover download.
	 */
	@After
	public void resetVersion() {
		StubServer.setOfferedVersion(1);
		apk(2).delete();
		apk(3).delete();
	}

	static TabActivity open() {
		// setup() drives the activity through create, start and resume and makes it visible, so
		// the version check and sign-in start at once.
		return Robolectric.buildActivity(TabActivity.class).setup().get();
	}

	/** Waits for the next started activity of the screen. */
	static Intent started(TabActivity tab) {
		// getNextStartedActivity hands each intent over only once, so the first non-null one is
		// kept in the array and later polls return it rather than null.
		Intent[] got = new Intent[1];
		waitFor(() -> (got[0] = got[0] != null ? got[0] : shadowOf(tab).getNextStartedActivity()) != null);
		return got[0];
	}

	/** Waits for a dialog other than the last one seen. */
	private static AlertDialog dialogAfter(AlertDialog seen) {
		// Dialogs are compared by identity because getLatestAlertDialog keeps returning an earlier
		// screen's dialog; passing null accepts any dialog.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != seen);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling runs the work the click posted before the caller checks its result.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void theTabsSwitchFragmentsAndColoursAndBackLeavesThemRunning() {
		signIn("13800000002", "doctor123");
		TabActivity tab = open();
		TextView home = tab.findViewById(R.id.title_home_page);
		TextView mine = tab.findViewById(R.id.title_myself_page);
		assertEquals("李明华", ((TextView) tab.findViewById(R.id.name)).getText().toString());

		tab.findViewById(R.id.button_myself_page_layout).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(tab.getSupportFragmentManager().findFragmentByTag("second").isVisible());
		assertFalse(tab.getSupportFragmentManager().findFragmentByTag("first").isVisible());
		assertEquals(tab.getResources().getColor(R.color.title_bar_bg), mine.getCurrentTextColor());
		assertEquals(tab.getResources().getColor(R.color.dark_gray), home.getCurrentTextColor());
		// Index 1 of getCompoundDrawables is the top drawable, which is the icon the tab swaps
		// between its normal and down state.
		assertEquals(R.drawable.myself_menu_down, shadowOf(mine.getCompoundDrawables()[1]).getCreatedFromResId());
		assertEquals(R.drawable.home_menu_normal, shadowOf(home.getCompoundDrawables()[1]).getCreatedFromResId());

		tab.findViewById(R.id.button_home_page_layout).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(tab.getSupportFragmentManager().findFragmentByTag("first").isVisible());
		assertEquals(tab.getResources().getColor(R.color.title_bar_bg), home.getCurrentTextColor());
		assertEquals(R.drawable.home_menu_down, shadowOf(home.getCompoundDrawables()[1]).getCreatedFromResId());

		// Back is sent as a full press. The screen must start a home-category intent and stay
		// running rather than finish.
		tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowOf(tab).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertFalse(tab.isFinishing());
	}

	@Test
	public void resumingWithNoDoctorSignsInAgainAndAFailedSignInReturnsToTheSignInScreen() {
		SystemPreferences.save(EZTConfig.KEY_ACCOUNT, "13800000003");
		SystemPreferences.save(EZTConfig.KEY_PW, MD5.getMD5ofStr("director123"));
		ActivityController<TabActivity> tab = Robolectric.buildActivity(TabActivity.class).setup();
		// The saved account and password sign in again in the background, so the test waits for
		// the name to appear.
		waitFor(() -> "王志强".equals(((TextView) tab.get().findViewById(R.id.name)).getText().toString()));

		// With no doctor held and a wrong password saved, the sign-in that resume triggers fails,
		// and the screen finishes and opens DoctorLoginActivity.
		BaseApplication.eztDoctor = null;
		SystemPreferences.save(EZTConfig.KEY_PW, MD5.getMD5ofStr("wrong-pass"));
		tab.pause().resume();
		waitFor(() -> tab.get().isFinishing());
		assertEquals(DoctorLoginActivity.class.getName(), shadowOf(tab.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anOfferedUpdateIsDownloadedAndHandedToTheInstallerAndALaterOneIsNotMixedWithIt() throws Exception {
		StubServer.setOfferedVersion(2);
		TabActivity tab = open();
		AlertDialog notice = dialogAfter(null);
		assertEquals("发现新版本！", shadowOf(notice).getTitle());
		// The positive button of the "new version" dialog starts the download; the install intent
		// comes once the file is complete.
		press(notice, DialogInterface.BUTTON_POSITIVE);

		Intent install = started(tab);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file is apk(2), i.e. eztdoctor-2.0.apk, and its bytes must equal what the server
		// serves for version 2.
		assertEquals(Uri.fromFile(apk(2)), install.getData());
		assertArrayEquals(served(2), Files.readAllBytes(apk(2).toPath()));

		// the next version's download neither resumes on nor installs the older version's file
		StubServer.setOfferedVersion(3);
		// The last dialog is remembered so dialogAfter waits for the new screen's offer rather
		// than returning the old one.
		AlertDialog seen = ShadowAlertDialog.getLatestAlertDialog();
		tab = open();
		press(dialogAfter(seen), DialogInterface.BUTTON_POSITIVE);
		install = started(tab);
		// The path is read from the intent rather than from apk(3), so the check holds whichever
		// file the screen chose, as long as it holds version 3's bytes.
		assertArrayEquals(served(3), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void aCancelledDownloadStopsAndResumesLaterAndAFinishedOneIsNotFetchedAgain() throws Exception {
		StubServer.setOfferedVersion(3);
		File apk = apk(3);
		TabActivity tab = open();
		press(dialogAfter(null), DialogInterface.BUTTON_POSITIVE);
		AlertDialog progress = dialogAfter(null);
		// Waiting for the first bytes makes the cancel land mid-download and leave a partial file.
		waitFor(() -> apk.length() > 0);
		press(progress, DialogInterface.BUTTON_NEGATIVE);
		waitFor(() -> "下载取消！".equals(ShadowToast.getTextOfLatestToast()));
		byte[] all = served(3);
		// The partial file is shorter than the full APK, and no installer has been started.
		assertTrue(apk.length() < all.length);
		assertNull(shadowOf(tab).getNextStartedActivity());

		tab = open();
		// dialogAfter(progress) skips the earlier progress dialog. Accepting again must resume and
		// complete the same file, giving the full bytes.
		press(dialogAfter(progress), DialogInterface.BUTTON_POSITIVE);
		assertEquals(Uri.fromFile(apk), started(tab).getData());
		assertArrayEquals(all, Files.readAllBytes(apk.toPath()));

		// The modification time is set to 0 as a marker. If the finished file were fetched again
		// its time would change, so still reading 0 proves it was installed as it was.
		apk.setLastModified(0);
		AlertDialog seen = ShadowAlertDialog.getLatestAlertDialog();
		tab = open();
		press(dialogAfter(seen), DialogInterface.BUTTON_POSITIVE);
		assertEquals(Uri.fromFile(apk), started(tab).getData());
		assertEquals(0, apk.lastModified());
	}

	@Test
	public void aVersionNotAboveTheAppsOffersNothing() {
		Set<Thread> before = requests();
		open();
		Set<Thread> started = requests(); // the version check's, unless it has already ended and posted its reply
		// Removing the threads that existed before leaves only the requests this open started.
		started.removeAll(before);
		// Once those threads end their replies are posted; idling the looper runs them, so a
		// missing dialog means nothing was offered rather than not yet shown.
		waitFor(() -> started.stream().noneMatch(Thread::isAlive));
		ShadowLooper.idleMainLooper();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** The app's requests under way: FinalHttp runs each on a thread of its own, which posts the reply and ends. */
	private static Set<Thread> requests() {
		// The key set is copied into a HashSet so filtering it does not touch the live thread map.
		Set<Thread> running = new HashSet<>(Thread.getAllStackTraces().keySet());
		running.removeIf(t -> !t.getName().equals("FinalHttp"));
		return running;
	}

	/** The APK of the version as the stand-in serves it. */
	private static byte[] served(int version) throws Exception {
		// The expected bytes are fetched straight from the server's APK address for the version,
		// without going through the app.
		try (InputStream in = new URL("http://images.service.example/apk/doctor-" + version + ".apk").openStream()) {
			return in.readAllBytes();
		}
	}
}
