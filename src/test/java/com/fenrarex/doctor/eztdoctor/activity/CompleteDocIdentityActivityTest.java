/*
 * Tests the two identity certification screens end to end. It puts real PNGs into the device image
 * store and picks them through PicSelectActivity and, when asked, ClipActivity. Results are fed
 * back by hand with receiveResult. The name, ID number and photos go to the server, then the
 * doctor's info. A later sign-in reads back what the server holds, and fetches the photos from the
 * images host to check which one was kept. The second test checks the input rules that stop the
 * form before any request.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.eztdoctor.BaseApplication;
import com.fenrarex.doctor.eztdoctor.bean.EztDoctor;
import com.fenrarex.doctor.eztdoctor.config.EZTConfig;
import com.fenrarex.doctor.eztdoctor.db.EztDictionaryDB;

import org.junit.Test;
import org.obrovo.app.imagelib.entity.ImageBean;
import org.obrovo.app.imagelib.widget.ClipActivity;
import org.obrovo.app.imagelib.widget.ImageBrowserActivity;
import org.obrovo.app.imagelib.widget.PicSelectActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/** Identity certification, its photos picked from the device, and the doctor's info sent. */
public class CompleteDocIdentityActivityTest extends SignUpScreens {

	/** Puts a PNG of one colour where the device keeps its images; returns its path. */
	private static String deviceImage(String name, int color) throws Exception {
		// Inserting through the app's resolver makes the image appear in the picker's MediaStore
		// query.
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		// 80x60 in one colour, so a single pixel later tells which image the server kept.
		Bitmap b = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		try (OutputStream out = cr.openOutputStream(uri)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The DATA path is what the picker lists, so it is the key used to find the image in the
		// grid.
		try (android.database.Cursor c = cr.query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
			c.moveToFirst();
			return c.getString(0);
		}
	}

	/** Clicks a photo slot, picks the image from the picker (and clips it if the screen asks) and returns. */
	private static void pick(Activity screen, int slot, String path) throws Exception {
		click(screen, slot);
		Intent intent = next(screen, PicSelectActivity.class);
		PicSelectActivity picker = start(intent);
		GridView grid = (GridView) picker.findViewById(R.id.child_grid);
		int i = 0;
		// Scans from the first cell until the path matches; a path that isn't listed ends in the
		// adapter's get throwing.
		while (!((ImageBean) grid.getAdapter().getItem(i)).path.equals(path)) {
			i++;
		}
		// Passing null as the view is enough for the listener, which reads only the position.
		grid.performItemClick(null, i, i);
		// Results are not delivered between separately built activities, so the picker's result
		// goes back to the calling screen by hand.
		shadowOf(screen).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		Intent clip = shadowOf(screen).getNextStartedActivity();
		// Only some slots ask for a clip, so no started screen means the photo was taken as is.
		if (clip != null) {
			assertEquals(ClipActivity.class.getName(), clip.getComponent().getClassName());
			ClipActivity clipper = start(clip);
			click(clipper, R.id.use_tv);
			shadowOf(screen).receiveResult(clip, shadowOf(clipper).getResultCode(), shadowOf(clipper).getResultIntent());
		}
	}

	private static void choose(int listId, String item) {
		// The dialog's list id tells the province, city and level dialogs apart.
		ListView list = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(listId);
		for (int i = 0; i < list.getCount(); i++) {
			if (item.equals(list.getItemAtPosition(i))) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		// Names the missing entry, so a changed dictionary or region list shows in the failure.
		throw new AssertionError(item);
	}

	@Test
	public void namePhotosAndInfoReachTheServerWhichThenHoldsThem() throws Exception {
		String mobile = newMobile();
		String userId = signUp(mobile, "secret12");
		BaseApplication.getInstance().getDictionaryData();
		// The level dialog is filled from the dictionary, so its third level label must be loaded
		// before it is chosen.
		waitFor(() -> "主治医师".equals(EztDictionaryDB.getInstance(RuntimeEnvironment.getApplication()).getLabelByTag("doctorLevel", 3)));
		String red = deviceImage("red.png", 0xffcc3333);
		String green = deviceImage("green.png", 0xff33aa55);
		String blue = deviceImage("blue.png", 0xff3355cc);

		// The controller is kept so the screen can be destroyed at the end.
		ActivityController<CompleteDocIdentityActivity> controller = Robolectric.buildActivity(
				CompleteDocIdentityActivity.class, new Intent().putExtra("userId", userId).putExtra("euCategory", 11)).setup();
		CompleteDocIdentityActivity identity = controller.get();
		type(identity, R.id.realname_et, "张晓明");
		type(identity, R.id.idnum_et, "11010119820512022X");
		pick(identity, R.id.load_layout, red);
		pick(identity, R.id.positive_layout, green);
		pick(identity, R.id.against_layout, blue);
		// The head photo is held in a static field of the screen once picked.
		assertNotNull(CompleteDocIdentityActivity.bitmapHead);

		// browse the front, delete it, pick another
		click(identity, R.id.positive_layout);
		Intent browse = next(identity, ImageBrowserActivity.class);
		ImageBrowserActivity browser = start(browse);
		// Opening a slot that has a photo starts the browser instead of the picker; it shows that
		// one image.
		assertEquals("1/1", text(browser, R.id.imagebrowser_ptv_page));
		click(browser, R.id.delete);
		shadowOf(identity).receiveResult(browse, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
		// The browser's delete, once fed back, empties the front photo so the slot picks again.
		assertNull(CompleteDocIdentityActivity.bitmapP);
		pick(identity, R.id.positive_layout, blue);

		// The first ID number is taken on the server, and the form stays until a new one is typed.
		click(identity, R.id.bt);
		toast("该身份证号已被使用");
		type(identity, R.id.idnum_et, "440106198503141238");
		click(identity, R.id.bt);
		Intent intent = next(identity, CompleteDocInfoActivity.class);

		CompleteDocInfoActivity info = start(intent);
		type(info, R.id.hos_et, "城东人民医院");
		click(info, R.id.area_layout);
		// The city list is filled only after a province is chosen, so the order matters.
		choose(R.id.province_lt, "广东");
		choose(R.id.city_lt, "广州");
		assertEquals("广东 广州", text(info, R.id.area_tv));
		type(info, R.id.ads_et, "东风路1号");
		type(info, R.id.detp_et, "心内科");
		type(info, R.id.dept_tel_et, "020-12345678");
		click(info, R.id.position_layout);
		choose(R.id.dialog_lt, "主治医师");
		pick(info, R.id.wsq_layout, green);
		pick(info, R.id.hand_idcard_layout, red);
		((CheckBox) info.findViewById(R.id.agree_cb)).setChecked(true);
		click(info, R.id.bt);
		toast("资料提交成功，请耐心等待审核");
		next(info, CheckingActivity.class);
		controller.destroy(); // its photos are held in statics until then

		// Signing in with the new account returns the doctor as the server now holds it.
		EztDoctor doctor = signIn(mobile, "secret12");
		assertEquals("张晓明", doctor.getUserName());
		assertEquals("城东人民医院", doctor.getHosName());
		assertEquals("心内科", doctor.getDeptName());
		// Level 3 is the label chosen in the dialog above.
		assertEquals(3, doctor.getDoctorLevel());
		Bitmap head = photo(doctor.getPhoto());
		// A square head photo shows the clip was applied before upload.
		assertEquals(head.getWidth(), head.getHeight());
		// The front photo's name is built from the user id; blue over green at (5,5) proves the
		// second pick replaced the first.
		int front = photo("dapidPisitivePic_" + userId + ".jpg").getPixel(5, 5);
		assertTrue(Color.blue(front) > Color.green(front)); // the one picked again
	}

	/** A photo as the images host serves it. */
	private static Bitmap photo(String name) throws Exception {
		// Read over HTTP from the images host prefix, as the app would load it.
		try (InputStream in = new URL(EZTConfig.DOC_PHOTO + name).openStream()) {
			return BitmapFactory.decodeStream(in);
		}
	}

	@Test
	public void aMixedNameIsClearedAndABadNumberOrMissingPhotoStopsBeforeAnyRequest() {
		// No sign-up is needed because every case here stops before any request.
		CompleteDocIdentityActivity identity = Robolectric.buildActivity(CompleteDocIdentityActivity.class,
				new Intent().putExtra("userId", "1006")).setup().get();
		type(identity, R.id.realname_et, "张San");
		type(identity, R.id.idnum_et, "110101198205120221");
		click(identity, R.id.bt);
		toast("你输入的姓名格式不对，请重新输入");
		// A name mixing Chinese and Latin letters is cleared, so the user types it anew.
		assertEquals("", text(identity, R.id.realname_et));
		type(identity, R.id.realname_et, "Zhang San");
		click(identity, R.id.bt);
		// A Latin-only name passes, and the check moves on to the ID number.
		toast("请输入身份证号码格式有误");
		type(identity, R.id.idnum_et, "11010119820512022x");
		click(identity, R.id.bt);
		// The lowercase x number passes, so the form stops next at the missing head photo.
		toast("请上传你的头像");
		// No screen was started, so every check stopped the form on the spot.
		assertNull(shadowOf(identity).getNextStartedActivity());
	}
}
