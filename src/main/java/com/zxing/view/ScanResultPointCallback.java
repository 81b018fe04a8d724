/*
 * Receives possible result points during ZXing decoding and does nothing with them; the
 * constructor's view argument is not stored.
 */
package com.zxing.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public final class ScanResultPointCallback implements ResultPointCallback {

	public ScanResultPointCallback(ScanView viewfinderView) {
	}

	@Override
	public void foundPossibleResultPoint(ResultPoint point) {
	}
}
