/*
 * Checks scanning between TabActivity and QrcodeActivity under Robolectric. frame builds a camera
 * preview buffer that carries a QR code, and QrcodeActivity decodes it in onPreviewFrame and
 * finishes with the result. That result goes back into TabActivity's activity-result handling,
 * where text of an unknown form prompts a rescan, a URL offers to open the browser, and an
 * ezt_user code opens QrCodeResultActivity. dialog idles the main looper first so posted work has
 * run before the latest alert is read.
 */
package com.zxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.eztdoctor.AppTestCase;
import com.fenrarex.doctor.eztdoctor.activity.QrCodeResultActivity;
import com.fenrarex.doctor.eztdoctor.activity.TabActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

/** Scanning: the camera's frames are decoded, and the tabs act on what was scanned. */
public class QrcodeActivityTest extends AppTestCase {

	/** A preview frame (NV21) of the camera's preview size showing text as a QR code, or a blank one. */
	private static byte[] frame(String text) throws Exception {
		// Camera 0 is opened only to learn the preview size and is released at once; it must be
		// registered beforehand.
		Camera camera = Camera.open(0);
		Camera.Size size = camera.getParameters().getPreviewSize();
		camera.release();
		// The code is a square with the shorter side's length, placed at the top-left; a 640x480
		// preview would give a 480x480 code.
		int side = Math.min(size.width, size.height);
		// A null text still encodes a placeholder so encode has input, but the dark test below
		// ignores the code then, leaving the frame blank.
		BitMatrix code = new QRCodeWriter().encode(text == null ? "-" : text, BarcodeFormat.QR_CODE, side, side);
		// NV21 is a full-size luminance plane followed by a half-size chroma plane, hence
		// width*height*3/2 bytes (460800 for 640x480). Only the luminance plane is written; the
		// chroma bytes stay 0.
		byte[] data = new byte[size.width * size.height * 3 / 2];
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				boolean dark = text != null && x < side && y < side && code.get(x, y);
				// Dark modules get luminance 0 and all else 255, so everything outside the square
				// is white.
				data[y * size.width + x] = (byte) (dark ? 0 : 255);
			}
		}
		return data;
	}

	private static AlertDialog dialog() {
		ShadowLooper.idleMainLooper();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void aBadCodeOffersARescanWhoseUrlOpensInTheBrowser() throws Exception {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// Registering a back-facing camera 0 lets both the scanner and frame open a camera.
		ShadowCamera.addCameraInfo(0, back);
		TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
		// The result is fed straight into onActivityResult; "hello" matches none of the known
		// forms, so the format warning appears.
		tab.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("result", "hello"));
		AlertDialog bad = dialog();
		assertEquals("二维码格式不正确，请检查图片来源是否可靠或重新扫描！", shadowOf(bad).getMessage().toString());
		bad.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The rescan is started for a result, which the test later delivers with receiveResult.
		ShadowActivity.IntentForResult scan = shadowOf(tab).getNextStartedActivityForResult();
		assertEquals(QrcodeActivity.class.getName(), scan.intent.getComponent().getClassName());

		QrcodeActivity qr = Robolectric.buildActivity(QrcodeActivity.class, scan.intent).setup().get();
		SurfaceView preview = qr.findViewById(R.id.preview_view);
		// The fake holder's callbacks are invoked by hand so the activity sees its surface created
		// before any frame arrives.
		for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(preview.getHolder());
		}
		// A blank frame decodes to nothing, so the activity keeps scanning.
		qr.onPreviewFrame(frame(null), null);
		assertFalse(qr.isFinishing());
		String url = "https://www.example.com/doctor/502";
		qr.onPreviewFrame(frame(url), null);
		// A decodable frame makes the activity finish with RESULT_OK and a result intent holding
		// the URL.
		assertTrue(qr.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(qr).getResultCode());

		// The scanner's result intent is delivered to the tab as the answer to the rescan request.
		shadowOf(tab).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(qr).getResultIntent());
		AlertDialog open = dialog();
		assertEquals("是否用浏览器打开？", shadowOf(open).getTitle());
		open.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Confirming starts an ACTION_VIEW intent carrying the scanned URL.
		Intent browser = shadowOf(tab).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse(url), browser.getData());
	}

	@Test
	public void aCardCodeShowsTheCardScreen() {
		TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
		// A code of the form ezt_user:<id> skips the dialogs and starts QrCodeResultActivity
		// directly, passing the code as its result extra.
		tab.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("result", "ezt_user:1002"));
		Intent card = shadowOf(tab).getNextStartedActivity();
		assertEquals(QrCodeResultActivity.class.getName(), card.getComponent().getClassName());
		assertEquals("ezt_user:1002", card.getStringExtra("result"));
		Activity screen = Robolectric.buildActivity(QrCodeResultActivity.class, card).setup().get();
		assertEquals("扫描结果", ((TextView) screen.findViewById(R.id.title_tv)).getText().toString());
	}
}
