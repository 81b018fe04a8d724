/*
 * Shows the installed version name and, when the update item is tapped, asks the server for the
 * latest version. result() then starts the update flow, shows a server message, or reports that
 * this version is current.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.afinal.annotation.view.ViewInject;
import com.fenrarex.doctor.afinal.http.AjaxParams;
import com.fenrarex.doctor.eztdoctor.api.IHttpResult;
import com.fenrarex.doctor.eztdoctor.bean.SoftVersion;
import com.fenrarex.doctor.eztdoctor.controller.UpManager;
import com.fenrarex.doctor.eztdoctor.controller.VersionManager;
import com.fenrarex.doctor.eztdoctor.impl.SoftUpdateImpl;

import java.util.Map;

/**
 * 关于：介绍、当前版本号、检查更新
 */
public class AboutEZTActivity extends FinalActivity implements IHttpResult {
	// 当前版本号
	@ViewInject(id = R.id.about_vnum_tv)
	private TextView tvVersion;
	// 检查更新
	@ViewInject(id = R.id.versionUpdate, click = "onClick")
	private TextView tvUpdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutezt);
		loadTitleBar(true, "关于我们", null);

		try {
			// Reads this package's versionName; if the lookup fails, the label is left empty.
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			tvVersion.setText("V" + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			tvVersion.setText("");
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.versionUpdate:// 检查更新
			// Version query with type set to 2; the reply arrives in result(), which hides the
			// progress toast shown next.
			AjaxParams params = new AjaxParams();
			params.put("type", "2");
			new SoftUpdateImpl().getSoftVersion(params, this);
			showProgressToast();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void result(Object... object) {
		hideProgressToast();
		// object[1] is the success flag and object[2] the parsed reply map.
		boolean isSuc = (Boolean) object[1];
		if (!isSuc) {
			Toast.makeText(mContext, getString(R.string.service_error), Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, Object> map = (Map<String, Object>) object[2];
		SoftVersion softVersion = map == null ? null : (SoftVersion) map.get("version");
		// A missing map or version entry falls back to the server's msg, or to the generic error
		// string when msg is null or empty.
		if (softVersion == null) {
			// 没有版本信息时显示服务端的提示
			Object msg = map == null ? null : map.get("msg");
			Toast.makeText(mContext, msg == null || msg.toString().length() == 0
					? getString(R.string.service_error) : msg.toString(), Toast.LENGTH_SHORT).show();
		} else if (VersionManager.getVersionCode(this) < softVersion.getVersionNum()) {
			// 有新版本，提示下载
			new UpManager(getApplicationContext(), softVersion).checkUpdataInfo();
		} else {
			// Reached when the server's version number is not above the installed version code.
			Toast.makeText(mContext, "当前已是最新版本", Toast.LENGTH_SHORT).show();
		}
	}
}
