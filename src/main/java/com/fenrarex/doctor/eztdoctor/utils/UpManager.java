/*
 * Shows an app-update prompt built from a server map, then either installs an already downloaded
 * APK of that version or downloads it with a progress dialog and installs it. The constructor
 * derives the URL, version, file name and message. The notice dialog's download button calls
 * judgeDownLoaded, then installApk or showDownloadDialog, which starts downLoadApk. Download
 * callbacks post codes to mHandler, which updates the progress views, dismisses the dialog, shows
 * toasts or calls installApk. installApk launches the system installer only when the file's
 * package name and signatures match the running app.
 */
package com.fenrarex.doctor.eztdoctor.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.afinal.http.AjaxCallBack;
import com.fenrarex.doctor.afinal.http.FinalHttp;
import com.fenrarex.doctor.afinal.http.HttpHandler;
import com.fenrarex.doctor.eztdoctor.BaseApplication;
import com.fenrarex.doctor.eztdoctor.db.SystemPreferences;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

/**
 * 应用是否更新工具类
 */
@SuppressLint("SdCardPath")
public class UpManager {

	private Context mContext;
	/* 下载包安装路径 */
	private static final String savePath = "/sdcard/fenrarex/";

	/* 每个版本一个文件，续传只接在同一版本的文件上 */
	private final String saveFileName;

	/* 下载进度条 */
	private ProgressBar mProgressBar;

	/* 记录进度条数量 */
	private int progress;

	private Dialog downloadDialog;

	/**
	 * Parsed as a float from the map's versionNo; it names the saved file and is compared with the
	 * archive's integer versionCode in judgeDownLoaded.
	 */
	private float versionCode;
	/* 更新内容 */
	private String updateMsg = "";
	/* 下载地址 */
	private String apkUrl = "";
	/* 更新提示对话框 */
	private Dialog noticeDialog;

	private TextView currentPosition;

	private int ERROR_NO;

	private HttpHandler<File> httpHandler;

	/**
	 * The map must hold url, versionNo and appProName, or toString throws a NullPointerException;
	 * a non-numeric versionNo makes parseFloat throw.
	 */
	public UpManager(Context context, Map map) {
		this.mContext = context;
		this.apkUrl = map.get("url").toString();
		this.versionCode = Float.parseFloat(map.get("versionNo").toString());
		// Float.toString always adds a decimal part, so versionNo "12" yields
		// /sdcard/fenrarex/famousdoctor-12.0.apk.
		this.saveFileName = savePath + "famousdoctor-" + versionCode + ".apk";
		this.updateMsg = map.get("appProName").toString() + map.get("versionNo")
				+ "版" + "\n" + "更新内容：" + map.get("publishExplain") + "\n"
				+ "发布时间：" + map.get("publishDate");
		appManager = AppManager.getAppManager();
	}

	private AppManager appManager;

	/**
	 * 外部接口让主Activity调用，弹出更新提示
	 */
	public void checkUpdataInfo() {

		// 无论版本是否一致都更新
		this.showNoticeDialog();

	}

	/**
	 * 弹出提示是否更新话框 用户选择更新时,开启新的线程取下载新版本 取下载完成是弹出安装，完成安装
	 */
	private void showNoticeDialog() {

		// The dialog is attached to the activity AppManager reports as current, not to mContext.
		AlertDialog.Builder builder = new AlertDialog.Builder(appManager.currentActivity());
		builder.setTitle("发现新版本！").setMessage(updateMsg);
		builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (judgeDownLoaded(saveFileName)) {
					installApk();
				} else {
					showDownloadDialog();
				}
			}
		}).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Declining stores false under update_status; a finished download stores true in
				// mHandler.
				SystemPreferences.save("update_status", false);
			}
		}).setCancelable(false);
		noticeDialog = builder.create();

		// 按返回键关闭对话框
		noticeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// The dialog is not cancelable, so Back would not close it on its own and is
				// dismissed by hand here; returning false still lets the key go on to default
				// handling.
				if (keyCode == KeyEvent.KEYCODE_BACK && dialog != null) {
					dialog.dismiss();
				}
				return false;
			}
		});
		noticeDialog.show();
	}

	/**
	 * 弹出显示下载进度标滚动条的对话框
	 */
	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(appManager.currentActivity());
		builder.setTitle("软件版本更新");
		final LayoutInflater inflater = LayoutInflater.from(mContext);
		// The bar and text view are kept in fields so mHandler can update them while the download
		// runs.
		View v = inflater.inflate(R.layout.updataprogressbar, null);
		mProgressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
		currentPosition = (TextView) v.findViewById(R.id.progress);
		builder.setView(v);

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 停止下载
				if (null != httpHandler) {
					httpHandler.stop();
				}
			}
		}).setCancelable(false);
		downloadDialog = builder.create();
		downloadDialog.show();
		// 对话框显示后调用下载的方法
		downLoadApk();

	}

	/**
	 * 下载安装包
	 */
	public void downLoadApk() {
		File dir = new File(savePath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		FinalHttp fh = FinalHttp.getInstance();
		// The true flag is passed along with the path so an existing partial file of this version
		// can be continued.
		httpHandler = fh.download(apkUrl, saveFileName, true,
				new AjaxCallBack<File>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// A 416 reply is taken as this version's file already being complete on
						// disk, so install goes straight from the callback.
						if (errorNo == 416) {
							installApk();
							downloadDialog.dismiss();
						} else if (errorNo == 0) {// 取消
							mHandler.sendEmptyMessage(DOWN_STOP);
						} else {
							mHandler.sendEmptyMessage(DOWN_ERROR);
						}
					}

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
						// Percent of bytes received: current 512 of count 2048 gives 0.25 * 100 =
						// 25. Casting to float first keeps the division from truncating to 0.
						progress = (int) (((float) current / count) * 100);
						mHandler.sendEmptyMessage(DOWN_UPDATA);
					}

					@Override
					public void onSuccess(File t) {
						super.onSuccess(t);
						mHandler.sendEmptyMessage(DOWN_OVER);
						
					}
				});
	}

	/**
	 * 根据下载状态刷新进度、关闭对话框或安装
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATA:
				mProgressBar.setProgress(progress);
				currentPosition.setText(progress + "%");
				break;
			case DOWN_OVER:
				SystemPreferences.save("update_status", true);
				downloadDialog.dismiss();
				installApk();
				break;
			case DOWN_ERROR:
				downloadDialog.dismiss();
				Toast.makeText(mContext, "下载异常！", Toast.LENGTH_SHORT).show();
				break;
			case DOWN_STOP:
				Toast.makeText(mContext, "下载取消！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Message codes posted by the download callbacks; any other value falls to default and is
	 * ignored.
	 */
	private static final int DOWN_UPDATA = 1;

	private static final int DOWN_OVER = 2;
	// 下载错误
	private static final int DOWN_ERROR = 3;

	private static final int DOWN_STOP = 4;

	/**
	 * 下载完成后自动安装新的apk
	 */
	private void installApk() {
		// A missing file does nothing; a file whose package name or signatures differ from the
		// running app is deleted, so the next attempt downloads afresh.
		File apkfile = new File(saveFileName);
		if (!apkfile.exists()) {
			return;
		}
		if (!matchesInstalledPackage(apkfile)) {
			apkfile.delete();
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		appManager.currentActivity().startActivity(i);
	}

	/**
	 * 判断安装包的包名与签名是否与当前应用一致
	 */
	private boolean matchesInstalledPackage(File apk) {
		// True only when the archive parses, has at least one signature and the running app's
		// package name, and its signature array equals the installed one element by element in the
		// same order; a NameNotFoundException gives false.
		try {
			PackageManager pm = mContext.getPackageManager();
			String packageName = mContext.getPackageName();
			PackageInfo archive = pm.getPackageArchiveInfo(
					apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !packageName.equals(archive.packageName)) {
				return false;
			}
			Signature[] current = installed.signatures;
			return Arrays.equals(archive.signatures, current);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	/**
	 * 判断文件是否已经下载好了，并且下载好的文件版本号是否与服务器的版本号相同
	 * @param path
	 * @return 相同返回true
	 */
	public boolean judgeDownLoaded(String path) {
		// True only when the file exists, parses as an archive and its integer versionCode equals
		// the server's float; versionNo "12" gives 12.0f, which equals versionCode 12.
		File fl = new File(path);
		if (fl.exists()) {
			boolean downloaded = false;
			PackageManager pm = BaseApplication.getInstance()
					.getPackageManager();
			PackageInfo info = pm.getPackageArchiveInfo(path,
					PackageManager.GET_ACTIVITIES);
			if (info != null) {
				try {
					downloaded = versionCode == info.versionCode;
				} catch (Exception e) {
				}
			}
			return downloaded;
		}
		return false;

	}

}
