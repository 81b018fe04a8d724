/*
 * Shows the doctor-authentication layout under a title bar with the fixed title 医生资料.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import android.os.Bundle;

import com.fenrarex.doctor.R;

/**
 * 医生认证
 */
public class DoctorAuthenticationActivity extends FinalActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.doc_authentication);
        loadTitleBar(true, "医生资料", null);
    }
}
