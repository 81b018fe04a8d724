/*
 * Shows a home-page preview: it sets the doctorindex layout and a "主页预览" title bar.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import android.os.Bundle;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.eztdoctor.api.IHttpResult;

/**
 * 主页预览
 * 
 */
public class PreviewIndexActivity extends FinalActivity implements IHttpResult{
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.doctorindex);
		
		loadTitleBar(true, "主页预览", null);
		
		
		
	}

	/**
	 * This screen makes no requests, and any callback delivered here is ignored.
	 */
	@Override
	public void result(Object... object) {
		
		
	}
}
