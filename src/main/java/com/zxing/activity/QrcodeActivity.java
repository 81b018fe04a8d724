/*
 * Scans a QR code with the back camera and returns its text. The camera is opened in onResume and
 * released in onPause, while the preview surface arrives separately through SurfaceHolder
 * callbacks. Whichever of the two becomes ready second starts the preview, tracked by a non-null
 * camera and hasSurface. Frames are requested one at a time with a one-shot callback. A failed
 * decode re-arms the callback for the next frame; a success plays a beep, returns the text as the
 * "result" extra and finishes.
 */
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.fenrarex.doctor.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zxing.view.ScanResultPointCallback;
import com.zxing.view.ScanView;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫描二维码：打开后置摄像头预览，逐帧识别，识别成功后提示音，
 * 返回RESULT_OK，"result"为二维码的文字。没有可用的摄像头时提示并停留在本页。
 */
public class QrcodeActivity extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {

	/**
	 * Non-null only between a successful openCamera and closeCamera; the surface and frame
	 * callbacks test it before use.
	 */
	private Camera camera;
	/** 打开摄像头时记下的预览尺寸，识别帧数据时使用 */
	private Camera.Size previewSize;
	private SurfaceHolder holder;
	/**
	 * True between surfaceCreated and surfaceDestroyed.
	 */
	private boolean hasSurface;

	/**
	 * One reader is reused for all frames, so it is reset after every attempt.
	 */
	private final QRCodeReader reader = new QRCodeReader();
	private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(
			DecodeHintType.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrcode_camera);
		ScanView scanView = (ScanView) findViewById(R.id.viewfinder_view);
		// Result points found while decoding are forwarded to the scan view through this hint.
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK,
				new ScanResultPointCallback(scanView));
		holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		holder.addCallback(this);
		findViewById(R.id.btn_cancel_scan).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with closeCamera in onPause, so the camera is held only while the activity is in
		// the foreground.
		openCamera();
	}

	@Override
	protected void onPause() {
		// The camera is released before super.onPause so other apps can take it once this one is
		// paused.
		closeCamera();
		super.onPause();
	}

	/** 打开后置摄像头，记下预览尺寸；界面已就绪时开始预览 */
	private void openCamera() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		// Stops at the first back-facing camera that opens. If opening throws, the search ends
		// instead of trying another camera.
		for (int i = 0; i < Camera.getNumberOfCameras() && camera == null; i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				try {
					camera = Camera.open(i);
				} catch (RuntimeException e) {
					// 被占用或没有权限
					break;
				}
			}
		}
		// With no back camera, or a failed open, the activity stays on screen showing only a
		// toast.
		if (camera == null) {
			Toast.makeText(this, "无法打开摄像头", Toast.LENGTH_LONG).show();
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		// Continuous focus is set only when the camera lists it; otherwise its default focus mode
		// stays.
		if (parameters.getSupportedFocusModes() != null
				&& parameters.getSupportedFocusModes().contains(
						Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			camera.setParameters(parameters);
		}
		// onPreviewFrame needs this size to interpret the raw frame bytes.
		previewSize = parameters.getPreviewSize();
		// getRotation returns 0 to 3 for quarter turns, so multiplying by 90 gives degrees.
		int degrees = getWindowManager().getDefaultDisplay().getRotation() * 90;
		// Turns the preview by the sensor's mounting angle minus the display rotation. A sensor at
		// 90 with display rotation 1 gives (90 - 90 + 360) % 360 = 0. Adding 360 keeps the result
		// non-negative.
		camera.setDisplayOrientation((info.orientation - degrees + 360) % 360);
		// If the surface does not exist yet, surfaceCreated starts the preview later.
		if (hasSurface) {
			startPreview();
		}
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			Toast.makeText(this, "无法打开摄像头", Toast.LENGTH_LONG).show();
			return;
		}
		// A one-shot callback delivers a single frame, so frames never queue up behind a slow
		// decode.
		camera.setOneShotPreviewCallback(this);
		camera.startPreview();
	}

	private void closeCamera() {
		if (camera != null) {
			// Clears any pending frame callback before stopping and releasing the camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/** 识别一帧（NV21）；没有识别到时等下一帧 */
	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		// Covers the whole frame and reads its leading luminance plane; false means no horizontal
		// mirroring.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,
				previewSize.width, previewSize.height, 0, 0, previewSize.width,
				previewSize.height, false);
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(
					source)), hints);
			// On success the callback is not re-armed, so no more frames arrive before finish.
			playBeep();
			setResult(RESULT_OK, new Intent().putExtra("result", result.getText()));
			finish();
		} catch (ReaderException e) {
			// The next frame is requested only while the camera is still open.
			if (camera != null) {
				camera.setOneShotPreviewCallback(this);
			}
		} finally {
			reader.reset();
		}
	}

	/** 提示音（静音、振动模式下不响） */
	private void playBeep() {
		AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Both silent and vibrate modes skip the sound.
		if (audio.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			return;
		}
		// create prepares the player synchronously and returns null if that fails.
		MediaPlayer player = MediaPlayer.create(getApplicationContext(), R.raw.beep);
		if (player == null) {
			// 播放器准备失败
			return;
		}
		// The player is built on the application context and releases itself when playback ends,
		// so the beep can outlive this activity.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.start();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		// Covers the case where the camera opened before the surface existed.
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the flag is cleared; the camera is released in onPause.
		hasSurface = false;
	}
}
