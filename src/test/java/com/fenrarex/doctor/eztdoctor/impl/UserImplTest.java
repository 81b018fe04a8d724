/*
 * Calls UserImpl and SoftUpdateImpl against StubServer and checks both their replies and their
 * side effects. These are: sign-in filling BaseApplication.eztDoctor, registering with the code
 * the server recorded, uploading two identity photos, the forgotten-password flow, fetching the
 * dictionary into EztDictionaryDB, and reading an offered version. await gives each reply as an
 * array whose second element is the call's success flag and whose third is the result map. login
 * and reply unpack that array and fail the test if the call did not succeed.
 */
package com.fenrarex.doctor.eztdoctor.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenrarex.doctor.afinal.http.AjaxParams;
import com.fenrarex.doctor.eztdoctor.AppTestCase;
import com.fenrarex.doctor.eztdoctor.BaseApplication;
import com.fenrarex.doctor.eztdoctor.bean.SoftVersion;
import com.fenrarex.doctor.eztdoctor.config.EZTConfig;
import com.fenrarex.doctor.eztdoctor.db.EztDictionaryDB;
import com.fenrarex.doctor.eztdoctor.utils.MD5;

import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import stubserver.StubServer;

/** The user calls and the version check, through the app's impls, against the stand-in server. */
public class UserImplTest extends AppTestCase {

	@SuppressWarnings("unchecked")
	private static Map<String, Object> login(String user, String password) {
		// The password goes out as its MD5 digest, so callers pass plain text.
		Object[] r = await(cb -> new UserImpl().userLogin(params("username", user, "password", MD5.getMD5ofStr(password)), cb));
		// A refused password still counts as a successful call here; the refusal shows only in the
		// map's own flag.
		assertEquals(1, r[0]);
		assertTrue((Boolean) r[1]);
		return (Map<String, Object>) r[2];
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> reply(Object[] r) {
		// Only the call's success is asserted. The map's flag is left to the caller, so a refused
		// registration still returns its map.
		assertTrue((Boolean) r[1]);
		return (Map<String, Object>) r[2];
	}

	@Test
	public void signInFillsTheDoctorAndAWrongPasswordIsRefused() {
		Map<String, Object> map = login("13800000002", "doctor123");
		assertEquals(true, map.get("flag"));
		assertEquals(1, map.get("status"));
		assertEquals(12, map.get("euCategory"));
		assertEquals("李明华", BaseApplication.eztDoctor.getUserName());
		assertEquals(336, BaseApplication.eztDoctor.getDoctorType());
		assertEquals(1002, BaseApplication.eztDoctor.getUserId());
		assertEquals("101", BaseApplication.eztDoctor.getDeptId());

		// Clearing the doctor first shows that a refused sign-in leaves it null rather than
		// keeping the earlier doctor.
		BaseApplication.eztDoctor = null;
		map = login("13800000002", "wrong-pass");
		assertEquals(false, map.get("flag"));
		assertEquals("用户名或密码错误", map.get("msg"));
		assertNull(BaseApplication.eztDoctor);
	}

	@Test
	public void anAccountRegisteredWithTheSentCodeCanSignIn() {
		String mobile = newMobile();
		UserImpl impl = new UserImpl();
		// Requesting a code makes StubServer record it for this mobile, and lastCode reads it
		// back.
		assertEquals(true, reply(await(cb -> impl.getVerCode(params("mobile", mobile), cb))).get("flag"));
		String code = StubServer.lastCode(mobile);
		String pwd = MD5.getMD5ofStr("secret12");

		Map<String, Object> refused = reply(await(cb -> impl.userRegister(params("mobile", mobile, "password", pwd,
				"confirmPassword", pwd, "vcode", code.equals("000000") ? "111111" : "000000"), cb)));
		assertEquals(false, refused.get("flag"));
		assertEquals("验证码错误", refused.get("msg"));

		Map<String, Object> done = reply(await(cb -> impl.userRegister(params("mobile", mobile, "password", pwd,
				"confirmPassword", pwd, "vcode", code), cb)));
		assertEquals(true, done.get("flag"));
		assertNotNull(done.get("userId"));

		Map<String, Object> map = login(mobile, "secret12");
		assertEquals(true, map.get("flag"));
		// A freshly registered account signs in with category 11, where the seeded doctor had 12.
		assertEquals(11, map.get("euCategory"));
		// The register reply gives userId as a string, so it is parsed to compare with the
		// doctor's int id.
		assertEquals(Integer.parseInt((String) done.get("userId")), BaseApplication.eztDoctor.getUserId());
	}

	@Test
	public void identityPhotosOfTheSameNameAreEachSentUnderTheirOwnField() throws Exception {
		String mobile = newMobile();
		UserImpl impl = new UserImpl();
		await(cb -> impl.getVerCode(params("mobile", mobile), cb));
		String pwd = MD5.getMD5ofStr("secret12");
		Object userId = reply(await(cb -> impl.userRegister(params("mobile", mobile, "password", pwd,
				"confirmPassword", pwd, "vcode", StubServer.lastCode(mobile)), cb))).get("userId");
		// Both files are named photo.jpg in separate temporary directories, so the upload must
		// tell them apart by field, not by file name.
		File[] photos = new File[2];
		for (int i = 0; i < 2; i++) {
			photos[i] = new File(Files.createTempDirectory("pic").toFile(), "photo.jpg");
			// Distinct contents let each stored file be matched to its source.
			Files.write(photos[i].toPath(), ("photo " + i).getBytes());
		}
		assertEquals(true, reply(await(cb -> impl.authDocIdentity(params("userId", userId), cb, photos))).get("flag"));
		for (String field : new String[] {"daPic", "dapidPisitivePic"}) {
			// Each photo is fetched back from EZTConfig.DOC_PHOTO as field_userId.jpg: the first
			// file is expected under daPic and the second under dapidPisitivePic.
			try (InputStream in = new URL(EZTConfig.DOC_PHOTO + field + "_" + userId + ".jpg").openStream()) {
				assertEquals(field.equals("daPic") ? "photo 0" : "photo 1", new String(in.readAllBytes()));
			}
		}
	}

	@Test
	public void theResetFlowChangesThePassword() {
		String mobile = newMobile();
		UserImpl impl = new UserImpl();
		await(cb -> impl.getVerCode(params("mobile", mobile), cb));
		String old = MD5.getMD5ofStr("oldpass1");
		reply(await(cb -> impl.userRegister(params("mobile", mobile, "password", old, "confirmPassword", old,
				"vcode", StubServer.lastCode(mobile)), cb)));

		// The code reply carries the account's userId as an Integer, which both following calls
		// need; findPw takes it under the lower-case key userid.
		Map<String, Object> sent = reply(await(cb -> impl.getFpwVerCode(params("mobile", mobile), cb)));
		int userId = (Integer) sent.get("userId");
		assertEquals(true, reply(await(cb -> impl.verifyFpwVerCode(params("checkCode", StubServer.lastCode(mobile),
				"userId", userId), cb))).get("flag"));
		String pwd = MD5.getMD5ofStr("newpass1");
		assertEquals(true, reply(await(cb -> impl.findPw(params("password", pwd, "confirmPassword", pwd,
				"userid", userId), cb))).get("flag"));

		// After the reset only the new password signs in. login still returns the refusal map, so
		// its flag can be read.
		assertEquals(true, login(mobile, "newpass1").get("flag"));
		assertEquals(false, login(mobile, "oldpass1").get("flag"));
	}

	@Test
	public void theFetchedDictionaryIsStoredAndReadBack() {
		EztDictionaryDB db = EztDictionaryDB.getInstance(BaseApplication.getInstance());
		// Before any fetch there is no label, and a missing label reads as an empty string.
		assertEquals("", db.getLabelByTag("doctorLevel", 3));
		// getDictionaryData completes asynchronously, so the test waits until one of the labels it
		// stores appears.
		BaseApplication.getInstance().getDictionaryData();
		waitFor(() -> !db.getLabelByTag("levelOfEducation", 2).equals(""));
		assertEquals("主治医师", db.getLabelByTag("doctorLevel", 3));
		assertEquals("硕士", db.getLabelByTag("levelOfEducation", 2));
		// A value with no entry reads as empty, not null.
		assertEquals("", db.getLabelByTag("doctorLevel", 99));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void theOfferedVersionIsRead() {
		// The offered version is server-wide state, so the finally block restores 1 for the other
		// tests.
		StubServer.setOfferedVersion(7);
		try {
			AjaxParams params = new AjaxParams();
			params.put("type", "2");
			Object[] r = await(cb -> new SoftUpdateImpl().getSoftVersion(params, cb));
			assertTrue((Boolean) r[1]);
			// The result map holds the parsed SoftVersion under the key "version".
			SoftVersion version = (SoftVersion) ((Map<String, Object>) r[2]).get("version");
			assertEquals(7, version.getVersionNum());
			assertTrue(version.getUrl().startsWith("http://images.service.example/"));
			assertFalse(version.getContent().isEmpty());
		} finally {
			StubServer.setOfferedVersion(1);
		}
	}
}
