/*
 * Edits one block of text. The caller passes "title" and "info" extras; the text is prefilled with
 * the cursor at its end. Confirm returns the edited text as "info" with RESULT_CANCELED, and close
 * returns RESULT_OK with no data. Callers therefore tell the two cases apart by those result
 * codes.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.afinal.annotation.view.ViewInject;

/**
 * TextEdit
 */
public class TextEditActivity extends FinalActivity implements View.OnClickListener {

	@ViewInject(id = R.id.title_tv)
	private TextView tvTitle;

	@ViewInject(id = R.id.et_info)
	private EditText etInfo;

	@ViewInject(id = R.id.close_btn, click = "onClick")
	private TextView tvClose;

	@ViewInject(id = R.id.confirm_btn, click = "onClick")
	private TextView btConfirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_edit);
		String title = getIntent().getStringExtra("title");
		String info = getIntent().getStringExtra("info");
		if (!TextUtils.isEmpty(info)) {
			etInfo.setText(info);
			// The cursor is placed at the end so typing continues the existing text.
			etInfo.setSelection(info.length());
		}
		tvTitle.setText(title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_btn:
			setResult(RESULT_CANCELED,
					new Intent().putExtra("info", etInfo.getText().toString()));
			break;
		case R.id.close_btn:
			setResult(RESULT_OK);
			break;
		}
		// Reached for both buttons, so every click closes the screen after its result is set.
		finish();
	}

}
