/*
 * Shows three call-management lists as ViewPager pages, with text tabs and an underline that
 * slides between thirds of the window width. A filter icon in the title bar opens a full-screen
 * popup with two ScrollerNumberPicker wheels for start and end dates. The wheels are filled from a
 * fifteen-day list built at creation. Confirming reloads the visible page's fragment from page 1
 * with the chosen range, and "all" reloads it with no range. The popup itself is created about 200
 * ms after onCreate by a Handler message, and showing it relies on that message having run.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.afinal.annotation.view.ViewInject;
import com.fenrarex.doctor.eztdoctor.adapter.MyFragmentPagerAdapter;
import com.fenrarex.doctor.eztdoctor.customView.ScrollerNumberPicker;
import com.fenrarex.doctor.eztdoctor.fragment.TelManageFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 电话管理首页
 */
public class TelManageActivity extends FinalActivity implements View.OnClickListener {

    @ViewInject(id = R.id.appoint_tv)
    public TextView tvAppoint;

    @ViewInject(id = R.id.tel_tv)
    public TextView tvTel;

    @ViewInject(id = R.id.close_tv)
    public TextView tvClose;

    @ViewInject(id = R.id.v_buttom_line)// buttom_line
    private View viewLine;

    @ViewInject(id = R.id.content_vPager)
    private ViewPager vPager;

    /**
     * Holds the three pages in tab order; onClick indexes it with currIndex and casts each entry
     * to TelManageFragment.
     */
    private ArrayList<Fragment> fragmentList;

    /**
     * Updated in onPageSelected after slideView, so it names the page the underline currently sits
     * under.
     */
    private int currIndex;// 当前选中下划线位置

    //筛选View
    private View filterView;
    private PopupWindow filterWindow;
    private ScrollerNumberPicker startPicker, endPicker;
    /**
     * startList is built once; endList is rebuilt from it whenever the wheels are set up or a
     * start date is chosen.
     */
    private List<String> startList, endList;
    //时间
    private String startDate, endDate;

    private ImageView imgFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tel_manage);
        // The filter icon is the only view with this listener whose clicks reach the default
        // branch of onClick.
        imgFilter = loadTitleBar(true, "电话管理", R.drawable.ic_filtrate);
        imgFilter.setOnClickListener(this);
        // 初始化TextView点击及滑动事件
        initialView();

        // The pickers are looked up now, but the PopupWindow that holds them is made later in
        // configFilterView.
        initFilterView();
        initOrderDate();
    }

    /**
     * 初始化TextView点击事件
     */
    private void initialView() {
        tvAppoint.setOnClickListener(new txListener(0));
        tvTel.setOnClickListener(new txListener(1));
        tvClose.setOnClickListener(new txListener(2));
        // 初始选中第一项
        tvAppoint.setTextColor(getResources().getColor(R.color.title_bar_bg));
        tvTel.setTextColor(getResources().getColor(R.color.dark_black));
        tvClose.setTextColor(getResources().getColor(R.color.dark_black));
        // 重新设置底线的宽度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getWindowWidth() / 3, 6);
        viewLine.setLayoutParams(params);
        viewLine.setBackgroundColor(getResources().getColor(R.color.title_bar_bg));
        fragmentList = new ArrayList<Fragment>();
        // Each page is the same fragment class created with its own type argument; this order must
        // match tab indices 0, 1 and 2 used by txListener.
        Fragment appointFragment = TelManageFragment.newInstance(0);
        Fragment telFragment = TelManageFragment.newInstance(4);
        Fragment closeFragment = TelManageFragment.newInstance(5);
        fragmentList.add(appointFragment);
        fragmentList.add(telFragment);
        fragmentList.add(closeFragment);
        // With a limit of 3 and only three pages, no page is destroyed when it leaves the screen.
        vPager.setOffscreenPageLimit(3);
        vPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
        vPager.setCurrentItem(0);
        // 当页面改变时
        vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) { // 当前页位置改变,使底线滑动项正确的位置
                // Must run before currIndex is updated, because slideView animates from the old
                // index to the new one.
                slideView(position);
                currIndex = position;
                // Any position other than 0 or 1 is treated as the third tab.
                if (position == 0) {
                    tvAppoint.setTextColor(getResources().getColor(R.color.title_bar_bg));
                    tvTel.setTextColor(getResources().getColor(R.color.dark_black));
                    tvClose.setTextColor(getResources().getColor(R.color.dark_black));
                } else if (position == 1) {
                    tvAppoint.setTextColor(getResources().getColor(R.color.dark_black));
                    tvTel.setTextColor(getResources().getColor(R.color.title_bar_bg));
                    tvClose.setTextColor(getResources().getColor(R.color.dark_black));
                } else {
                    tvAppoint.setTextColor(getResources().getColor(R.color.dark_black));
                    tvTel.setTextColor(getResources().getColor(R.color.dark_black));
                    tvClose.setTextColor(getResources().getColor(R.color.title_bar_bg));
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

    /**
     * 底线滑动效果
     *
     * @param position
     */
    private void slideView(int position) {
        // Animates from the previous offset to the new one; on a 1080-pixel wide window, moving
        // from the first tab to the second goes from 0 to 360.
        TranslateAnimation tran = new TranslateAnimation(calcPosition(currIndex),
                calcPosition(position), 0, 0);
        tran.setDuration(100);
        // The view stays laid out at offset 0, so fill-after is what keeps the underline drawn at
        // its new place after the animation ends.
        tran.setFillAfter(true);
        viewLine.startAnimation(tran);
    }

    /**
     * 根据位置计算距离
     *
     * @param position
     * @return
     */
    private int calcPosition(int position) {
        // The result is position times a third of the width; with 1080 pixels, position 2 gives
        // 360 + 360 = 720.
        int windowWidth = getWindowWidth() / 3;
        int translatePosition = 0;
        for (int i = 0; i < position; i++) {
            translatePosition += windowWidth;
        }
        return translatePosition;
    }


    /****滑屏效果******/
    public class txListener implements View.OnClickListener {
        private int index = 0;

        public txListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Changing the page fires onPageSelected, which moves the underline and recolours the
            // tabs.
            vPager.setCurrentItem(index);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.affirm://确定
                ((TelManageFragment) fragmentList.get(currIndex)).currentPage = 1;
                showProgressToast();
                ((TelManageFragment) fragmentList.get(currIndex)).initialData(startDate, endDate, true);
                filterWindow.dismiss();
                break;
            case R.id.allDate://全部
                // Null dates ask the fragment for its list without a date limit.
                startDate = null;
                endDate = null;
                ((TelManageFragment) fragmentList.get(currIndex)).currentPage = 1;
                showProgressToast();
                ((TelManageFragment) fragmentList.get(currIndex)).initialData(startDate, endDate, true);
                filterWindow.dismiss();
                break;
            default:
                //设置日期
                initFilterDate();
                initEndDate(1);
                filterWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
        }
    }

    /**
     * 初始化时间数据
     */
    public void initOrderDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        startList = new ArrayList<String>();
        endList = new ArrayList<String>();
        //默认初始2周内的时间
        Date date = new Date();
        // setDate with a day past the month's end rolls into the next month, so the 14 steps cross
        // month boundaries.
        int nowDay = date.getDate();
        String temp = sdf.format(date);
        startList.add(temp);
        // Produces 15 "yyyy-MM-dd" entries, today plus the next 14 days; endList stays empty until
        // initEndDate fills it.
        for (int i = 0; i < 14; i++) {
            date.setDate(nowDay + 1);
            temp = sdf.format(date);
            startList.add(temp);
            nowDay = date.getDate();
        }
    }

    /**
     * 延迟创建筛选窗口
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Any message to this handler, here the one with what 2 from initFilterView, builds
            // the popup.
            configFilterView();
        }
    };

    private void initFilterView() {
        filterView = LayoutInflater.from(this).inflate(R.layout.selecttime_order, null);
        startPicker = (ScrollerNumberPicker) filterView.findViewById(R.id.startDate);
        endPicker = (ScrollerNumberPicker) filterView.findViewById(R.id.endDate);
        TextView affirmDate = (TextView) filterView.findViewById(R.id.affirm);
        TextView allDate = (TextView) filterView.findViewById(R.id.allDate);
        allDate.setVisibility(View.VISIBLE);
        affirmDate.setOnClickListener(this);
        allDate.setOnClickListener(this);

        // filterWindow is assigned only when this message is handled, about 200 ms later.
        handler.sendEmptyMessageDelayed(2, 200);
    }

    /**
     * 加载筛选菜单内容
     */

    private void configFilterView() {
        filterWindow = new PopupWindow(filterView,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, false);

        // Semi-transparent black backdrop behind the picker layout.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        filterWindow.setBackgroundDrawable(dw);
        // With outside touch and focus enabled, touching outside the popup or pressing Back
        // dismisses it.
        filterWindow.setOutsideTouchable(true);
        filterWindow.setFocusable(true);
    }

    private void initFilterDate() {
        // The start defaults to the first entry, today, until the user scrolls.
        startDate = startList.get(0);
        startPicker.setData(startList);
        startPicker.setDefault(0);
        startPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void selecting(int id, String text) {
            }

            @Override
            public void endSelect(int id, String text) {
                // Picking start index id rebuilds the end list from that same index, so the end
                // date cannot be earlier than the start.
                startDate = startList.get(id);
                initEndDate(id);
            }
        });
        // The end list starts at index 1, so the default range is today to tomorrow.
        initEndDate(1);
    }

    private void initEndDate(int position) {
        // position must be below startList.size() or endList.get(0) fails. With 15 start entries,
        // position 1 gives entries 1 to 14, which is 14 dates; position 14 leaves only the last
        // date.
        endList.clear();
        for (int i = position; i < startList.size(); i++) {
            endList.add(startList.get(i));
        }
        // Defaults to the first entry of the rebuilt list, which equals the start date when called
        // from the start picker.
        endDate = endList.get(0);
        endPicker.setData(endList);
        endPicker.setDefault(0);

        endPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void selecting(int id, String text) {
            }

            @Override
            public void endSelect(int id, String text) {
                // id indexes endList, which is offset from startList by the start position.
                endDate = endList.get(id);
            }
        });
    }
}
