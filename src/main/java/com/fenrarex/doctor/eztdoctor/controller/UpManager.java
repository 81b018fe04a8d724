/*
 * Offers an app update, then downloads and installs the new package. The constructor fixes the
 * download URL, the target file name and the dialog text from a SoftVersion. checkUpdataInfo opens
 * a notice dialog whose download button either installs an already present file of the same
 * version or opens a progress dialog that starts the download. Download callbacks post message
 * codes to mHandler, which updates the progress bar and text, reports errors or cancellation, and
 * on completion records update_status and launches the installer. Dialogs are built on the
 * activity returned by AppManager rather than on the stored context.
 */
package com.fenrarex.doctor.eztdoctor.controller;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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
import com.fenrarex.doctor.eztdoctor.bean.SoftVersion;
import com.fenrarex.doctor.eztdoctor.db.SystemPreferences;
import com.fenrarex.doctor.eztdoctor.utils.AppManager;

import java.io.File;

/**
 * APP升级
 */
@SuppressLint("SdCardPath")
public class UpManager {

	/* 下载中 */
	private static final int DOWN_UPDATA = 1;
	/* 下载结束 */
	private static final int DOWN_OVER = 2;
	/* 下载错误 */
	private static final int DOWN_ERROR = 3;
	/* 取消下载 */
	private static final int DOWN_STOP = 4;

	private TextView currentPosition;

	private String updateMsg = "";

	private String apkUrl = "";
	private Dialog noticeDialog;

	private Dialog downloadDialog;
	/* 下载保存路径 */
	private static final String savePath = "/sdcard/fenrarex/";

	/* 下载文件：每个版本一个文件，续传只接在同一版本的文件上 */
	private final String saveFileName;

	/* 进度条与通知ui刷新的handler和msg常量 */
	private ProgressBar mProgressBar;
	/**
	 * Percentage from 0 to 100, written by the download callback and read by mHandler on the
	 * DOWN_UPDATA message.
	 */
	private int progress;
	/* 当前新版本版本号 */
	private float versionCode;
	private Context mContext;
	private AppManager appManager;

	public UpManager(Context context, SoftVersion softVersion){
		mContext = context;
		apkUrl = softVersion.getUrl();
		versionCode = softVersion.getVersionNum();
		// The float version number is concatenated as text, so version 12 gives
		// "/sdcard/fenrarex/eztdoctor-12.0.apk".
		saveFileName = savePath + "eztdoctor-" + versionCode + ".apk";
		
		//将接收到的内容中的"#"代表换行替换真实的换行
		String content = softVersion.getContent().replaceAll("#", "\n");
		updateMsg = softVersion.getVersionName()+ "\n"+"更新说明："+content+"\n"+"发布时间："+softVersion.getTime();
		
		appManager = AppManager.getAppManager();
	}

	public void checkUpdataInfo() { 
		showNoticeDialog();
	}

	/**
	 * 下载版本提示
	 */
	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(appManager.currentActivity());
		builder.setTitle("发现新版本！")
				.setMessage(updateMsg)
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
								if (judgeDownLoaded(saveFileName)) {// 判断本地是否有文件
									installApk();
								} else {
									// 下载最新的版本程序
									showDownloadDialog();
								}
							}
						})
				.setNegativeButton("以后再说",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
								SystemPreferences.save("update_status",false);
							}
						}).setCancelable(false);
		noticeDialog = builder.create();
		// The dialog is not cancelable, so this listener is what lets the back key close it; it
		// dismisses without saving update_status, unlike the later button, and returning false
		// does not consume the key.
		noticeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (dialog != null) {
						dialog.dismiss();
					}
				}
				return false;
			}
		});

		noticeDialog.show();
	}

	/**
	 * 下载文件
	 */
	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(appManager.currentActivity());
		builder.setTitle("软件版本更新");

		LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(R.layout.updataprogressbar, null);
		mProgressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
		currentPosition = (TextView) v.findViewById(R.id.progress);
		builder.setView(v);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// httpHandler is set only once downLoadApk has run; onFailure treats errorNo 0 as
				// a stop, which shows the cancellation toast.
				if (httpHandler != null) {
					httpHandler.stop();
				}
			}
		}).setCancelable(false);

		downloadDialog = builder.create();
		downloadDialog.show();

		// The download starts only after the dialog exists, because mHandler writes into
		// mProgressBar and currentPosition taken from its layout.
		downLoadApk();
	}

	/**
	 * 下载apk
	 */
	public void downLoadApk() {
		// mkdirs creates the whole directory chain when it is missing; its result is not checked.
		File file = new File(savePath);
		if (!file.exists()) {
			file.mkdirs();
		}

		FinalHttp mFinalHttp = FinalHttp.getInstance();
		// The true argument, together with the per-version file name, lets a partly downloaded
		// file of the same version be continued instead of started over.
		httpHandler = mFinalHttp.download(apkUrl, saveFileName, true,
				new AjaxCallBack<File>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// 416 is the HTTP status for an unsatisfiable range, which the code takes
						// to mean the file is already complete. It therefore installs at once
						// without going through mHandler.
						if (errorNo == 416) {// 判断算了 该apk文件完整
							installApk();
							downloadDialog.dismiss();
							return;
						} else if (errorNo == 0) {
							mHandler.sendEmptyMessage(DOWN_STOP);
						} else {
							mHandler.sendEmptyMessage(DOWN_ERROR);
						}

					}

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
						// Example: 512 of 2048 bytes gives 0.25 * 100 = 25; the float cast avoids
						// integer division, which would stay 0 until the end.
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

	private HttpHandler<File> httpHandler;

	/**
	 * 安装apk
	 */
	private void installApk() {
		File apkfile = new File(saveFileName);
		if (!apkfile.exists()) {
			return;
		}

		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		appManager.currentActivity().startActivity(i);
	}

	/**
	 * 判断本地下载文件是否存在的方法
	 * 
	 * @param filePath
	 *            文件路径
	 * @return 本地文件存在且版本号与新版本一致时为true
	 */
	public boolean judgeDownLoaded(String filePath) {
		boolean isFlag = false;
		File file = new File(filePath);
		if (file.exists()) {// 判断本地安装文件是否存在
			PackageManager packageManager = BaseApplication.getInstance()
					.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageArchiveInfo(
					filePath, PackageManager.GET_ACTIVITIES);
			if (packageInfo != null) {
				try {
					// The float versionCode from SoftVersion is compared with the archive's
					// integer version code, so 12.0 matches 12 but 12.5 matches no archive.
					if (versionCode == packageInfo.versionCode) {
						isFlag = true;
					}
				} catch (Exception e) {
				}
			}
		}
		return isFlag;
	}

	private int ERROR_NO;

	/**
	 * The no-argument Handler is tied to the looper of the thread that creates this object, so
	 * widget and dialog changes posted by the download callbacks run there.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case DOWN_ERROR:
				downloadDialog.dismiss();
				Toast.makeText(mContext, "下载异常！", Toast.LENGTH_SHORT).show();
				break;

			case DOWN_UPDATA:
				mProgressBar.setProgress(progress);

				currentPosition.setText(progress + "%");
				break;

			case DOWN_OVER:
				// update_status becomes true only when a download finishes, and false when the
				// user picks the later button.
				SystemPreferences.save("update_status", true);
				downloadDialog.dismiss();
				installApk();
				break;

			case DOWN_STOP:
				Toast.makeText(mContext, "下载取消！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;

			}
		}

	};

}
