package com.fenrarex.doctor.eztdoctor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenrarex.doctor.eztdoctor.api.IHttpResult;
import com.fenrarex.doctor.eztdoctor.bean.EztDoctor;
import com.fenrarex.doctor.eztdoctor.db.EztDb;
import com.fenrarex.doctor.eztdoctor.db.EztDictionaryDB;
import com.fenrarex.doctor.eztdoctor.impl.UserImpl;
import com.fenrarex.doctor.eztdoctor.utils.MD5;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stubserver.StubServer;

/** Base of the tests: the stand-in server runs, and the app's singletons start afresh for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	@Before
	public void setUpApp() throws Exception {
		// One server serves the whole run; tests must not depend on a fresh one.
		StubServer.ensureStarted();
		// Drops the held doctor and the database singletons so no test sees another's state. The
		// field names must match the private fields, or getDeclaredField throws.
		BaseApplication.eztDoctor = null;
		clearStatic(EztDb.class, "manager");
		clearStatic(EztDictionaryDB.class, "instance");
	}

	private static void clearStatic(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Runs the main looper until cond holds: replies come from background threads. */
	protected static void waitFor(BooleanSupplier cond) {
		// At most 300 rounds of 30 ms, about 9 s plus idle time, then the assertion fails with
		// "timed out".
		for (int i = 0; i < 300 && !cond.getAsBoolean(); i++) {
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			// Runs callbacks that background replies posted to the main thread.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", cond.getAsBoolean());
	}

	/** Makes a request through an impl and returns what its callback got. */
	protected static Object[] await(Consumer<IHttpResult> request) {
		// The array gives the lambda somewhere to write. A callback that gets null looks like no
		// reply, and waitFor times out.
		final Object[][] got = new Object[1][];
		request.accept(o -> got[0] = o);
		waitFor(() -> got[0] != null);
		return got[0];
	}

	protected static HashMap<String, Object> params(Object... keysAndValues) {
		HashMap<String, Object> map = new HashMap<>();
		// Arguments go in key, value pairs. An odd count throws, and a repeated key keeps the
		// later value.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	/** Signs a seeded doctor in through the app's own sign-in call; the doctor is then held as after the sign-in screen. */
	protected static EztDoctor signIn(String user, String password) {
		// Returns null when this sign-in set no doctor. Callers clear eztDoctor first when someone
		// is signed in already.
		await(cb -> new UserImpl().userLogin(params("username", user, "password", MD5.getMD5ofStr(password)), cb));
		return BaseApplication.eztDoctor;
	}

	/** Runs the steps with the requests whose URL path holds the given part failing, as when the network is down. */
	protected static void offline(String part, Runnable steps) {
		ProxySelector direct = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				// Port 1 on localhost refuses, so matching requests fail and the rest go direct.
				// This only affects connections that consult the default ProxySelector.
				return List.of(uri.getPath().contains(part)
						? new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)) : Proxy.NO_PROXY);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		try {
			steps.run();
		} finally {
			// Restored even when a step throws, so later tests are not left offline.
			ProxySelector.setDefault(direct);
		}
	}

	/** A mobile number no test used before in this run. */
	protected static String newMobile() {
		// Eight digits from the microsecond clock: nanoTime 123456789012345 gives "13956789012".
		// The digits repeat every 100 s.
		return "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
	}
}
