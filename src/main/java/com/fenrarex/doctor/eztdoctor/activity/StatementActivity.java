/*
 * Terms of service screen that shows the showHelp string in an injected text view, under a title
 * bar with a back button.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.afinal.annotation.view.ViewInject;

/**
 * 服务条款
 */
public class StatementActivity extends FinalActivity {
	// 条款内容
	@ViewInject(id = R.id.showText)
	private TextView showText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statement);
		loadTitleBar(true, "服务条款", null);
		// showText can be used here only because setContentView above has already injected it.
		showText.setText(R.string.showHelp);
	}
}
