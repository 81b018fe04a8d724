package com.fenrarex.doctor.eztdoctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.fenrarex.doctor.eztdoctor.AppTestCase;
import com.fenrarex.doctor.eztdoctor.impl.UserImpl;
import com.fenrarex.doctor.eztdoctor.utils.MD5;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.StubServer;

/** Helpers of the sign-up and certification screens' tests: typing, clicking, the next screen, toasts. */
abstract class SignUpScreens extends AppTestCase {

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		// performClick returns false when no click listener ran, so a dead view fails here.
		assertTrue(a.findViewById(id).performClick());
	}

	/** Waits for a toast with the text (replies come from the server); the toasts seen so far are then forgotten. */
	static void toast(String text) {
		waitFor(() -> ShadowToast.showedToast(text));
		// The reset makes a later wait for the same text need a new toast.
		ShadowToast.reset();
	}

	/** Waits until the screen opens another, and returns its intent. */
	static Intent next(Activity a, Class<?> expected) {
		Intent[] got = new Intent[1];
		// The first intent found is kept, because each poll takes one off the queue.
		waitFor(() -> (got[0] = got[0] != null ? got[0] : shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(expected.getName(), got[0].getComponent().getClassName());
		return got[0];
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
		return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
				.setup().get();
	}

	/** Signs up a new account through the app's calls; returns its user id. */
	@SuppressWarnings("unchecked")
	static String signUp(String mobile, String password) {
		UserImpl impl = new UserImpl();
		await(cb -> impl.getVerCode(params("mobile", mobile), cb));
		// The same MD5 of the password goes into both password fields.
		String pw = MD5.getMD5ofStr(password);
		Object[] r = await(cb -> impl.userRegister(params("mobile", mobile, "password", pw, "confirmPassword", pw,
				"vcode", StubServer.lastCode(mobile)), cb));
		return (String) ((Map<String, Object>) r[2]).get("userId");
	}
}
