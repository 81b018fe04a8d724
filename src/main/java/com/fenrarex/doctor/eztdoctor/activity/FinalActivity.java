/*
 * Base screen for the app's activities. Once a layout is set, it fills each @ViewInject field of
 * the concrete subclass with its view. It also wires click, item-click and item-long-click
 * handlers to methods it finds by name through reflection. onCreate registers the activity with
 * AppManager, and onDestroy removes it after closing the shared loading dialog. Subclasses call
 * setContentView first, then loadTitleBar for the back button, title and right-hand button, and
 * wrap requests in showProgressToast and hideProgressToast.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.afinal.annotation.view.ViewInject;
import com.fenrarex.doctor.eztdoctor.utils.AppManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 所有界面的基类：注入@ViewInject标注的控件和事件、标题栏、加载提示
 */
public class FinalActivity extends FragmentActivity {

	/**
	 * Set to this before super.onCreate, so subclasses can use it as a Context from their own
	 * onCreate onward.
	 */
	protected Activity mContext;

	/**
	 * Created lazily by showProgressToast and reused for the rest of the activity's life.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed first so it does not outlive the activity's window.
		hideProgressToast();
		AppManager.getAppManager().finishActivity(this);
		super.onDestroy();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Injection runs right after the layout is attached, so injected fields stay null until a
		// subclass calls setContentView.
		initInjectedView();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		initInjectedView();
	}

	/**
	 * 按@ViewInject绑定控件，并按方法名绑定click、itemClick、itemLongClick事件
	 */
	private void initInjectedView() {
		// Walks from the runtime class up to, but not including, FinalActivity, so fields declared
		// in FinalActivity or its superclasses are never injected.
		for (Class<?> c = getClass(); c != FinalActivity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				View view = findViewById(inject.id());
				try {
					field.setAccessible(true);
					// The field is assigned even when findViewById returns null; such a field
					// stays null and gets no listeners.
					field.set(this, view);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
				if (view == null) {
					continue;
				}
				if (inject.click().length() > 0) {
					// The handler is looked up once, here. A missing method fails with
					// IllegalStateException during setContentView rather than on the first click.
					final Method m = findMethod(inject.click(), View.class);
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							invoke(m, v);
						}
					});
				}
				if (inject.itemClick().length() > 0) {
					// itemClick handlers take (AdapterView, View, int, long). The injected view
					// must be an AdapterView, or the cast below throws ClassCastException.
					final Method m = findMethod(inject.itemClick(), AdapterView.class, View.class, int.class, long.class);
					((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
							invoke(m, parent, v, position, id);
						}
					});
				}
				if (inject.itemLongClick().length() > 0) {
					final Method m = findMethod(inject.itemLongClick(), AdapterView.class, View.class, int.class, long.class);
					((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
						@Override
						public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
							Object handled = invoke(m, parent, v, position, id);
							// Only a Boolean false result leaves the long click unhandled. A void
							// handler returns null, which counts as handled.
							return !(handled instanceof Boolean) || (Boolean) handled;
						}
					});
				}
			}
		}
	}

	private Method findMethod(String name, Class<?>... types) {
		// Searches the declared methods of every class up to Object, so a private handler in a
		// superclass is also found. The match nearest the runtime class wins.
		for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
			try {
				Method m = c.getDeclaredMethod(name, types);
				m.setAccessible(true);
				return m;
			} catch (NoSuchMethodException e) {
				// 在父类中继续查找
			}
		}
		throw new IllegalStateException(getClass().getSimpleName() + " has no method " + name);
	}

	private Object invoke(Method m, Object... args) {
		try {
			// Any reflection failure, including an exception thrown inside the handler itself, is
			// rethrown wrapped in RuntimeException.
			return m.invoke(this, args);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 标题栏：返回按钮、标题和右侧文字按钮
	 * @return 右侧按钮
	 */
	public TextView loadTitleBar(boolean showBack, String title, String rightText) {
		// The layout must contain left_btn, title_tv and right_btn. When rightText is null, the
		// right button keeps its layout visibility but is still returned.
		initTitleBar(showBack, title);
		TextView rightBtn = (TextView) findViewById(R.id.right_btn);
		if (rightText != null) {
			rightBtn.setText(rightText);
			rightBtn.setVisibility(View.VISIBLE);
		}
		return rightBtn;
	}

	/**
	 * 标题栏：返回按钮、标题和右侧图片按钮
	 * @return 右侧图片按钮
	 */
	public ImageView loadTitleBar(boolean showBack, String title, int rightImg) {
		initTitleBar(showBack, title);
		// Uses the separate right_btn1 image view and always makes it visible.
		ImageView rightBtn = (ImageView) findViewById(R.id.right_btn1);
		rightBtn.setImageResource(rightImg);
		rightBtn.setVisibility(View.VISIBLE);
		return rightBtn;
	}

	private void initTitleBar(boolean showBack, String title) {
		TextView back = (TextView) findViewById(R.id.left_btn);
		// When showBack is false, the back button keeps whatever visibility the layout gives it.
		if (showBack) {
			back.setVisibility(View.VISIBLE);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
		((TextView) findViewById(R.id.title_tv)).setText(title);
	}

	/**
	 * 显示加载提示，已显示时不重复显示
	 */
	public void showProgressToast() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("加载中...");
		}
		// The isFinishing check avoids showing a dialog on an activity that is already closing.
		if (!progressDialog.isShowing() && !isFinishing()) {
			progressDialog.show();
		}
	}

	/**
	 * 隐藏加载提示
	 */
	public void hideProgressToast() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard for the window that the given view is attached to.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public int getWindowWidth() {
		// Width and height are reported in pixels, taken from the resources' display metrics.
		return getResources().getDisplayMetrics().widthPixels;
	}

	public int getWindowHeight() {
		return getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 退出提示：确定后关闭界面
	 */
	public void backHint(final Activity activity, String title, String msg) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Finishes the activity passed in, which need not be this one. Cancel only
						// dismisses the dialog.
						activity.finish();
					}
				}).setNegativeButton("取消", null).show();
	}
}
