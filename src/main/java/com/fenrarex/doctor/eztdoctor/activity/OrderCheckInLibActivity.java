/*
 * Hosts a two-page ViewPager with OrderLibFragment first and RobFragment second, under two text
 * tabs and an underline half the window wide. Tapping a tab sets the pager's current item. Each
 * page selection then animates the underline, swaps the tab colours and records the page in
 * currIndex. A result with request code 1 and result code 11 makes the first fragment refresh.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.afinal.annotation.view.ViewInject;
import com.fenrarex.doctor.eztdoctor.adapter.MyFragmentPagerAdapter;
import com.fenrarex.doctor.eztdoctor.fragment.OrderLibFragment;
import com.fenrarex.doctor.eztdoctor.fragment.RobFragment;

import java.util.ArrayList;

/**
 *	预约登记库
 */
public class OrderCheckInLibActivity extends FinalActivity {
	
	@ViewInject(id=R.id.order_lib_tv)
	private TextView tvOrderLib;
	@ViewInject(id=R.id.rob_tv)
	private TextView tvRob;
	@ViewInject(id=R.id.v_buttom_line)
	private View viewLine;
	@ViewInject(id=R.id.content_vPager)
	private ViewPager vPager;
	
	/**
	 * Page the underline currently sits under. slideView reads it as the animation start, so it
	 * must be updated only after slideView runs.
	 */
	private int currIndex;
	private ArrayList<Fragment> fragmentList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_checkin_lib);
		loadTitleBar(true, "预约登记库", null);
		initialView();
	}
	
	private void initialView(){
		tvOrderLib.setOnClickListener(new txListener(0));
		tvRob.setOnClickListener(new txListener(1));
		
		tvOrderLib.setTextColor(getResources().getColor(R.color.title_bar_bg));
		tvRob.setTextColor(getResources().getColor(R.color.dark_black));
		//实例按钮底下线条的宽度并设置
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(getWindowWidth()/2,6);
		// The underline is half the window width and 6 pixels high, one tab wide for two tabs.
		viewLine.setLayoutParams(params);
		viewLine.setBackgroundColor(getResources().getColor(R.color.title_bar_bg));
		fragmentList=new ArrayList<Fragment>();
		//装入Fragment
		Fragment fragment1=OrderLibFragment.newInstance();
		Fragment fragment2=RobFragment.newInstance();
		
		fragmentList.add(fragment1);
		fragmentList.add(fragment2);
		//设置ViewPager
		vPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(),fragmentList));
		// Page 0 is selected first, matching the initial tab colours set above.
		vPager.setCurrentItem(0);
		// A limit of 1 keeps one page on each side of the current one, so with two pages both
		// fragments stay created.
		vPager.setOffscreenPageLimit(1);	//设置一次缓存的个数
		vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Must run before currIndex is overwritten; reversing the two lines would animate
				// from the new position to itself.
				slideView(position);
				currIndex=position;
				if(position==0){
					tvOrderLib.setTextColor(getResources().getColor(R.color.title_bar_bg));
					tvRob.setTextColor(getResources().getColor(R.color.dark_black));
				}else{
					tvOrderLib.setTextColor(getResources().getColor(R.color.dark_black));
					tvRob.setTextColor(getResources().getColor(R.color.title_bar_bg));
				}
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}

	//按钮滑动的效果
		private void slideView(int positionIndex){
			// Moves only along x, from the old tab's offset to the new one. The offsets are
			// relative to the view's unchanged layout position at 0.
			TranslateAnimation tran = new TranslateAnimation(
					calcPosition(currIndex), calcPosition(positionIndex), 0, 0);
			tran.setDuration(100);
			// Keeps the underline at the end offset after the animation, since its layout position
			// never moves.
			tran.setFillAfter(true);		
			viewLine.startAnimation(tran);
		}
		
		/**
		 *计算滑块的移动位置
		 * @param positionIndex
		 * @return
		 */
		private int calcPosition(int positionIndex){
			// Loop result equals index times half the width. With a 1080-pixel window, index 1
			// gives 540 and index 0 gives 0.
			int position=getWindowWidth()/2;
			int currentPosition=0;
			for (int i = 0; i < positionIndex; i++) {
				currentPosition+=(position);
			}		
			
			return currentPosition;
		}
	
	//按钮监听事件
	public class txListener implements View.OnClickListener{
		/**
		 * Page index fixed at construction: 0 for the order-lib tab, 1 for the rob tab.
		 */
		private int index=0;
		public txListener(int i){
			this.index=i;
		}
		
		@Override
		public void onClick(View v) {
			vPager.setCurrentItem(index);
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// The cast relies on slot 0 holding the OrderLibFragment that initialView added first.
		if(requestCode == 1){
			if(resultCode == 11){
				((OrderLibFragment)fragmentList.get(0)).onRefresh();
			}
		}
	}
}
