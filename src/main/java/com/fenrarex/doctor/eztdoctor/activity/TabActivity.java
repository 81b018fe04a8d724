/*
 * Hosts two bottom tabs, home and personal centre, through a TabItemController, and marks the
 * selected tab by its title colour and top icon. On creation it builds the tabs and asks the
 * server for the latest version. On each resume it logs in again from saved credentials, but only
 * when the application holds no user. Both network calls answer through result(), which either
 * hands a newer version to UpManager or, after login, reselects home or sends the user to
 * DoctorLoginActivity and finishes. It also checks QR scan results that come back with request
 * code 0.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.afinal.http.AjaxParams;
import com.fenrarex.doctor.eztdoctor.BaseApplication;
import com.fenrarex.doctor.eztdoctor.api.HttpParams;
import com.fenrarex.doctor.eztdoctor.api.IHttpResult;
import com.fenrarex.doctor.eztdoctor.bean.SoftVersion;
import com.fenrarex.doctor.eztdoctor.bean.TabItem;
import com.fenrarex.doctor.eztdoctor.config.EZTConfig;
import com.fenrarex.doctor.eztdoctor.controller.TabItemController;
import com.fenrarex.doctor.eztdoctor.controller.UpManager;
import com.fenrarex.doctor.eztdoctor.controller.VersionManager;
import com.fenrarex.doctor.eztdoctor.db.SystemPreferences;
import com.fenrarex.doctor.eztdoctor.fragment.HomePageFragment;
import com.fenrarex.doctor.eztdoctor.fragment.MyselfFragment;
import com.fenrarex.doctor.eztdoctor.impl.SoftUpdateImpl;
import com.fenrarex.doctor.eztdoctor.impl.UserImpl;
import com.zxing.activity.QrcodeActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 主界面
 */
public class TabActivity extends FinalActivity implements IHttpResult {

    /**
     * Title views of the two bottom buttons, indexed by TOOLBAR_HOME and TOOLBAR_MYSELF; their
     * colour and top icon show which tab is selected.
     */
    private TextView[] toolbarTitles = new TextView[2];

    private TabItemController mFragmentTab;

    /**
     * Public so the clickable bottom layouts can be passed to OnBottomClick, which chooses the tab
     * by the view's id.
     */
    public FrameLayout[] mFrameLayouts = new FrameLayout[2];

    /**
     * Set in onCreate after initView, so getTabInstance returns null before the first creation and
     * otherwise the most recently created instance.
     */
    private static TabActivity instance = null;

    //首页
    private final int TOOLBAR_HOME = 0;
    //个人中心
    private final int TOOLBAR_MYSELF = 1;

    /**
     * Index of the tab drawn as selected; it starts at home, matching the colour set by hand in
     * initView.
     */
    private int currentIndex = 0;

    /**
     * Returns the same object as getTabInstance, typed as the base activity.
     */
    public static FinalActivity getInstance() {
        return getTabInstance();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);
        initView();
        // Assigned after initView, so the static accessor does not expose a screen whose tabs are
        // not yet built.
        instance = this;
        checkVersion();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, but userLogin sends a request only when no user is loaded.
        userLogin();
    }

    /**
     * 检测版本更新
     */
    public void checkVersion() {

        AjaxParams params = new AjaxParams();
        // The request's "type" field is sent as the string "2"; the reply arrives in result()
        // flagged HttpParams.SOFT_VERSION.
        params.put("type", "2");
        new SoftUpdateImpl().getSoftVersion(params, this);
    }

    public static TabActivity getTabInstance() {

        return instance;
    }

    private void initView() {

        toolbarTitles[TOOLBAR_HOME] = (TextView) findViewById(R.id.title_home_page);
        toolbarTitles[TOOLBAR_MYSELF] = (TextView) findViewById(R.id.title_myself_page);
        mFrameLayouts[TOOLBAR_HOME] = (FrameLayout) findViewById(R.id.button_home_page_layout);
        mFrameLayouts[TOOLBAR_MYSELF] = (FrameLayout) findViewById(R.id.button_myself_page_layout);
        // Needed because the OnBottomClick call below finds currentIndex and pos both 0, so
        // updateBottomViewStatus changes nothing and would not colour the home title itself.
        toolbarTitles[TOOLBAR_HOME].setTextColor(getResources().getColor(R.color.title_bar_bg)); // 默认
        // 显示
        // 首页
        mFragmentTab = new TabItemController(getSupportFragmentManager());
        // The tags "first" and "second" are what OnBottomClick passes to selectTab, so the two
        // places must use the same strings.
        mFragmentTab.addTabItem(new TabItem(TabActivity.this, "first", HomePageFragment.class
                .getName()));
        // Only the second tab gets arguments, a "text" entry of "user".
        Bundle info = new Bundle();
        info.putString("text", "user");
        mFragmentTab.addTabItem(new TabItem(TabActivity.this, "second", MyselfFragment.class
                .getName(), info));
        OnBottomClick(mFrameLayouts[TOOLBAR_HOME]);


    }

    /**
     * Any view whose id is not the home layout selects the personal tab, so a new button needs its
     * own branch here.
     */
    public void OnBottomClick(View v) {

        if (v.getId() == R.id.button_home_page_layout) {
            mFragmentTab.selectTab("first");
            //更新文本颜色
            updateBottomViewStatus(v, TOOLBAR_HOME);
        } else {
            mFragmentTab.selectTab("second");
            updateBottomViewStatus(v, TOOLBAR_MYSELF);
        }
    }

    /**
     * 更新当前底图标栏图标
     */
    private void updateBottomViewStatus(View v, int pos) {


        //涉及状态变化时
        if (currentIndex != pos) {

            // Runs only when the selection changes; tapping the selected tab again leaves colours
            // and icons as they are.
            resetIcon();

            //更新文本颜色
            toolbarTitles[currentIndex].setTextColor(getResources().getColor(R.color.dark_gray));
            toolbarTitles[pos].setTextColor(getResources().getColor(R.color.title_bar_bg));
            // currentIndex moves only after the old title has been greyed, so exactly one title
            // stays highlighted.
            currentIndex = pos;

            Drawable drawable = null;
            //设置选中项的图标
            switch (pos) {
                case TOOLBAR_HOME:

                    drawable = getResources().getDrawable(R.drawable.home_menu_down);
                    // Compound drawables need explicit bounds; the minimum size draws the icon at
                    // its natural size above the text.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    toolbarTitles[TOOLBAR_HOME].setCompoundDrawables(null, drawable, null,
                            null);

                    break;
                case TOOLBAR_MYSELF:

                    drawable = getResources().getDrawable(R.drawable.myself_menu_down);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    toolbarTitles[TOOLBAR_MYSELF].setCompoundDrawables(null, drawable, null,
                            null);

                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 未点击状态
     */
    private void resetIcon() {

        Drawable drawable;
        drawable = getResources().getDrawable(R.drawable.home_menu_normal);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        toolbarTitles[TOOLBAR_HOME].setCompoundDrawables(null, drawable, null, null);


        drawable = getResources().getDrawable(R.drawable.myself_menu_normol);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        toolbarTitles[TOOLBAR_MYSELF].setCompoundDrawables(null, drawable, null, null);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.support.v4.app.FragmentActivity#onActivityResult(int, int,
     * android.content.Intent)
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is also used when ScanResultDialog restarts QrcodeActivity; a null
        // intent, as after a cancelled scan, is ignored.
        if (requestCode == 0 && data != null) {
            String result = data.getExtras().getString("result");
            int type = 0;// 0:名片;1:url;-1:都不是；
            String dialogTitle = "";
            if (result.length() > "http://".length()
                    && ("http://".equalsIgnoreCase(result.substring(0, "http://".length()))
                    || "https://".equalsIgnoreCase(result.substring(0, "https://".length())))) {
                dialogTitle = "是否用浏览器打开？";
                type = 1;
            } else if (result.contains("ezt_user:")) {
                type = 0;
            } else {
                type = -1;
                // result is replaced by this message, so the dialog shows it instead of the
                // scanned data.
                result = "二维码格式不正确，请检查图片来源是否可靠或重新扫描！";
            }
            // dialogTitle stays empty for types 0 and -1; only the URL dialog uses it.
            ScanResultDialog(dialogTitle, type, result);
        }
    }


    /**
     * type 0 opens the card screen with the scanned text as "result"; 1 offers to open the URL; -1
     * offers a rescan.
     */
    private void ScanResultDialog(String dialogTitle, int type, final String result) {

        if (type == 0) {
            startActivity(new Intent(mContext, QrCodeResultActivity.class).putExtra("result", result));
        } else {

            // One builder serves both the URL dialog and the bad-format dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

            if (type == 1) {
                builder.setTitle(dialogTitle);
                builder.setMessage("Url:" + result);
                builder.setPositiveButton("继续访问", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Opens the scanned URL with whatever app handles ACTION_VIEW for it.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result)));

                    }
                }).setNegativeButton("取消", null).create().show();
            } else {
                builder.setMessage(result);
                builder.setPositiveButton("重新扫描",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                // Request code 0 makes the new scan come back through
                                // onActivityResult, which repeats the format check.
                                startActivityForResult(new Intent(mContext,
                                        QrcodeActivity.class), 0);
                            }
                        }).create().show();
            }
        }
    }

    /**
     * 登录后台
     */
    public void userLogin() {
        // 如果用户数据为空自动登录
        if (null == BaseApplication.getInstance().eztDoctor) {
            String userName = SystemPreferences.getString(EZTConfig.KEY_ACCOUNT);
            String pwd = SystemPreferences.getString(EZTConfig.KEY_PW);
            // Unless both saved values are present, nothing is sent and no progress is shown.
            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(pwd)) {

                HashMap<String, Object> paramsLogin = new HashMap<>();
                paramsLogin.put("username", userName);
                paramsLogin.put("password", pwd);

                UserImpl userImpl = new UserImpl();
                // The answer arrives in result() flagged HttpParams.USER_LOGIN, where the progress
                // toast is hidden.
                userImpl.userLogin(paramsLogin, this);
                // 显示加载进度
                showProgressToast();
            }
        }

    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:

                // Back is answered by sending the user to the home screen, so this activity stays
                // alive behind it; the event is consumed here.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    Intent i = new Intent(Intent.ACTION_MAIN);
                    i.addCategory(Intent.CATEGORY_HOME);
                    startActivity(i);
                }
                return true;
        }
        // Keys other than Back go through normal dispatch.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void result(Object... results) {

        // Hidden first so that every reply, even one dropped below, clears the progress toast.
        hideProgressToast();
        if (results == null || results.equals("")) return;


        // results[0] is the request flag. For both handled flags results[2] carries a map, and for
        // the version check results[1] tells whether the call succeeded.
        Integer flag = (Integer) results[0];

        if (flag == null) return;

        //软件版本更新
        if (flag == HttpParams.SOFT_VERSION) {
            Boolean isTrue = (Boolean) results[1];
            if (isTrue) {

                Map<String, Object> map = (Map<String, Object>) results[2];

                if (map == null || map.size() == 0) {
                    return;
                }

                // "version" is expected to hold a SoftVersion, whose number is compared with the
                // installed version code.
                SoftVersion softVersion = (SoftVersion) map.get("version");


                //app当前版本号
                int vNum = VersionManager.getVersionCode(this);

                // Any exception here, for example from a missing "version" entry, is swallowed, so
                // such a reply just skips the update prompt.
                try {
                    // Only a strictly larger server number starts UpManager; an equal or lower
                    // number does nothing.
                    if (vNum < softVersion.getVersionNum()) {

                        UpManager updateMan;
                        updateMan = new UpManager(getApplicationContext(), softVersion);
                        // 检查软件更新
                        updateMan.checkUpdataInfo();
                    }

                } catch (Exception e) {

                }

            }

            //查询登录信息
        } else if (flag == HttpParams.USER_LOGIN) {

            Map<String, Object> userMap = (Map<String, Object>) results[2];
            if (userMap != null && userMap.size() != 0) {
                // "flag" in the reply map tells whether the saved credentials were accepted.
                Boolean isOk = (Boolean) userMap.get("flag");
                if (isOk) {
                    // 初始化用户数据
                    mFragmentTab.addTabItem(new TabItem(TabActivity.this, "first", HomePageFragment.class
                            .getName()));
                    OnBottomClick(mFrameLayouts[TOOLBAR_HOME]);
                } else {
                    // Rejected credentials open the login screen and finish this one, so Back does
                    // not return here.
                    Intent intent = new Intent(getApplicationContext(), DoctorLoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            } else {
                // An empty or missing reply map is handled the same way as a failed login.
                Intent intent = new Intent(getApplicationContext(), DoctorLoginActivity.class);
                startActivity(intent);
                finish();
            }

        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the progress toast so it does not stay over another screen while a login request
        // is still pending.
        hideProgressToast();
    }

}
