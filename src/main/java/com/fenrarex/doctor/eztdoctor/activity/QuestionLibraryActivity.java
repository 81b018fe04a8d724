/*
 * Calls only the parent onCreate; it sets no layout and no title.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import android.os.Bundle;

/**
 * 问题库
 * 
 */
public class QuestionLibraryActivity extends FinalActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
