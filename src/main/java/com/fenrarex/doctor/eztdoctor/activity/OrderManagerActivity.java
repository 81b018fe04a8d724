/*
 * Hosts three TreatmentFragment pages, created with arguments 0, 3 and 6, in a ViewPager with
 * three text tabs and a sliding underline. Tapping a tab sets the pager's page, and every page
 * change, by tap or swipe, moves the underline through slideView and recolors the tabs in
 * onPageSelected. currIndex holds the page the underline sits at, so slideView must read it before
 * it is updated.
 */
package com.fenrarex.doctor.eztdoctor.activity;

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
import com.fenrarex.doctor.eztdoctor.fragment.TreatmentFragment;
import com.fenrarex.doctor.eztdoctor.utils.FixedSpeedScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 挂号管理
 *
 */
public class OrderManagerActivity extends FinalActivity
{
	
	@ViewInject(id=R.id.content_vPager)private ViewPager vPager;
	
	@ViewInject(click="onClick",id=R.id.weekOrder)private TextView weekOrder;
	@ViewInject(click="onClick",id=R.id.orderRecord)private TextView orderRecord;
	@ViewInject(click="onClick",id=R.id.treatRecord)private TextView treatRecord;
	
	@ViewInject(id=R.id.v_buttom_line)private View viewLine;
	
	private ArrayList<Fragment> fragmentList;
	/**
	 * Page the underline was last moved to; it starts at 0, matching the first tab.
	 */
	private int currIndex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ordermanager);
		
		loadTitleBar(true, "挂号管理", null);
		initialView();
	}
	
	
	private void initialView(){
		weekOrder.setTextColor(getResources().getColor(R.color.title_bar_bg));
		orderRecord.setTextColor(getResources().getColor(R.color.dark_black));
		treatRecord.setTextColor(getResources().getColor(R.color.dark_black));
		
		//初始化pager
		fragmentList=new ArrayList<Fragment>();
		Fragment weekFragment = TreatmentFragment.newInstance(0);
		Fragment orderRecordFragment = TreatmentFragment.newInstance(3);
		Fragment treatRecordFragment = TreatmentFragment.newInstance(6);
		fragmentList.add(weekFragment);
		fragmentList.add(orderRecordFragment);
		fragmentList.add(treatRecordFragment);
		
		viewLine.setBackgroundColor(getResources().getColor(R.color.title_bar_bg));
		
		// One tab's width and 6 px tall; with a 1080 px window and three pages the line is 360 px
		// wide.
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams((getWindowWidth()/fragmentList.size()),6);//需要根据tab的个数动态换它的宽
		viewLine.setLayoutParams(params);
		
		vPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
		// Swaps in a scroller set to a duration of 0 for page changes.
		setViewPagerScrollSpeed();//设置滑动效果
        // Keeps one page on each side alive; with three pages, the middle page keeps both others.
        vPager.setOffscreenPageLimit(1);//设置预加载
        
        vPager.setCurrentItem(0);
        vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageSelected(int position) {
				// Runs before currIndex is updated, since the animation starts from the old
				// position.
				slideView(position);
				
				currIndex=position;
				if(position==0){
					weekOrder.setTextColor(getResources().getColor(R.color.title_bar_bg));
					orderRecord.setTextColor(getResources().getColor(R.color.dark_black));
					treatRecord.setTextColor(getResources().getColor(R.color.dark_black));
				}else if(position==1){
					weekOrder.setTextColor(getResources().getColor(R.color.dark_black));
					orderRecord.setTextColor(getResources().getColor(R.color.title_bar_bg));
					treatRecord.setTextColor(getResources().getColor(R.color.dark_black));
				}else{
					weekOrder.setTextColor(getResources().getColor(R.color.dark_black));
					orderRecord.setTextColor(getResources().getColor(R.color.dark_black));
					treatRecord.setTextColor(getResources().getColor(R.color.title_bar_bg));
				}
			}
		});
        
	}
	
	
	/**
	 * 设置滑动速度
	 */
	private void setViewPagerScrollSpeed(){
		try
		{
			Field mScroller;  
	        // Replaces the pager's private mScroller field by reflection; if the field is missing
	        // or inaccessible the exception is ignored and the pager keeps its own scroller.
	        mScroller = ViewPager.class.getDeclaredField("mScroller");  
	        mScroller.setAccessible(true);  
	        FixedSpeedScroller scroller = new FixedSpeedScroller(vPager.getContext());  
	        scroller.setmDuration(0);  
	        mScroller.set(vPager, scroller);  
	        
		}catch (NoSuchFieldException e){  
			
		}catch (IllegalArgumentException e){  
			
		}catch (IllegalAccessException e){  
			
		} 
	}
	
	/**
	 * 滑动viewPager试图，切换tab
	 * @param positionIndex 位置
	 */
	private void slideView(int positionIndex){
		// Animates from the old tab's offset to the new one; fillAfter keeps the line drawn at the
		// end offset, since the view itself never moves.
		TranslateAnimation tran = new TranslateAnimation(calcPosition(currIndex), calcPosition(positionIndex), 0, 0);
		
		tran.setDuration(100);
		tran.setFillAfter(true);
		viewLine.startAnimation(tran);//设置动画
	}
	
	/**
	 * 
	 * @param positionIndex 当前位置
	 * @return
	 */
	private int calcPosition(int positionIndex){
		
		// Returns positionIndex times one tab's width by repeated addition; for example, index 2
		// in a 1080 px window gives 720.
		int position=getWindowWidth()/fragmentList.size();
		int currentPosition=0;
		for(int i=0;i<positionIndex;i++){
			currentPosition+=position;
		}
		return currentPosition;
	}

	public void onClick(View v)
	{
		// An id not listed leaves index 0, which shows the first page.
		int index=0;
		switch (v.getId())
		{
			case R.id.weekOrder:
				index=0;
				break;
			case R.id.orderRecord:
				index=1;
				break;
			case R.id.treatRecord:
				index=2;
				break;
		}
		vPager.setCurrentItem(index);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Dismisses a progress toast that is still showing when the screen closes.
		hideProgressToast();
	}

}
