/*
 * Splash screen that fades in its inflated layout with the welcome_alpha animation. When the
 * animation ends it waits TIME milliseconds, then opens DoctorLoginActivity and asks
 * BaseApplication to fetch dictionary data. The push SDK is initialized in onCreate, right after
 * the animation starts.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.eztdoctor.BaseApplication;
import com.fenrarex.doctor.eztdoctor.config.EZTConfig;
import com.fenrarex.doctor.eztdoctor.db.SystemPreferences;
import com.igexin.sdk.PushManager;

/**
 * 欢迎页
 * 
 */
public class WelcomeActivity extends FinalActivity{
	private Animation animation;
	private View view;
	
	private boolean isFirst;
	/**
	 * Delay in milliseconds between the end of the animation and leaving this screen.
	 */
	private final int TIME = 1000;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LinearLayout.inflate(this, R.layout.activity_welcome, null);
		setContentView(view);
		isFirst = SystemPreferences.getBoolean(EZTConfig.KEY_IS_FIRST, true);
		initial();
		PushManager.getInstance().initialize(getApplicationContext());
	}


	private void initial() {
			// 读取动画文件，把动画布局
			animation = AnimationUtils.loadAnimation(this,
					R.anim.welcome_alpha);
			// 开始动画
			view.startAnimation(animation);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {
				}
				@Override
				public void onAnimationRepeat(Animation arg0) {
				}
				@Override
				public void onAnimationEnd(Animation arg0) {
					// The Handler is created in the animation callback on the main thread, so
					// toIntent also runs there.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
								toIntent();
						}
					}, TIME);
				}
			});
	}

	private void toIntent() {
		Intent intent=null;
		intent = new Intent(mContext, DoctorLoginActivity.class);
		startActivity(intent);
		BaseApplication.getInstance().getDictionaryData();
		// Finishing takes the splash off the back stack, so pressing Back on the login screen does
		// not return here.
		mContext.finish();
	}
	
}
