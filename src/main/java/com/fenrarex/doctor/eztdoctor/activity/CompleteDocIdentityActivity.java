/*
 * Collects a doctor's real name, ID number and three pictures (a head photo and the front and back
 * of an ID card), checks them locally, then asks the server to validate the ID number before
 * opening CompleteDocInfoActivity. Each picture tile opens a single-choice picker when empty, or
 * an image browser with deletion when filled. viewId records which tile started that round trip,
 * so onActivityResult knows where the returned picture belongs. The head photo also goes through a
 * clipping step and is saved to the SD card before it is shown. Chosen bitmaps live in static
 * fields that the submit check reads and onDestroy clears, and result() handles the server's
 * verdict.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.afinal.annotation.view.ViewInject;
import com.fenrarex.doctor.eztdoctor.api.HttpParams;
import com.fenrarex.doctor.eztdoctor.api.IHttpResult;
import com.fenrarex.doctor.eztdoctor.config.EZTConfig;
import com.fenrarex.doctor.eztdoctor.impl.UserImpl;
import com.fenrarex.doctor.eztdoctor.utils.CommonUtil;
import com.fenrarex.doctor.eztdoctor.utils.SDCardUtil;
import com.fenrarex.doctor.eztdoctor.utils.StringUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.obrovo.app.imagelib.entity.ImageBean;
import org.obrovo.app.imagelib.widget.ClipActivity;
import org.obrovo.app.imagelib.widget.ImageBrowserActivity;
import org.obrovo.app.imagelib.widget.PicSelectActivity;

/**
 * 页面：完善信息步骤1
 */
public class CompleteDocIdentityActivity extends FinalActivity implements
		View.OnClickListener, IHttpResult {
	@ViewInject(id = R.id.realname_et)
	private EditText etName;

	@ViewInject(id = R.id.idnum_et)
	private EditText etIdNum;

	@ViewInject(id = R.id.load_layout, click = "onClick")
	private LinearLayout layoutLoad;
	@ViewInject(id = R.id.load_img)
	private ImageView imgHead;
	@ViewInject(id = R.id.positive_layout, click = "onClick")
	private LinearLayout positiveLayout;
	@ViewInject(id = R.id.against_layout, click = "onClick")
	private LinearLayout againstLayout;
	@ViewInject(id = R.id.idimg_positive)
	private ImageView imgPositiveIdCard;
	@ViewInject(id = R.id.idimg_against)
	private ImageView imgAgainstIdCard;
	@ViewInject(id = R.id.bt, click = "onClick")
	private Button Bt;

	/**
	 * Id of the tile clicked last. onActivityResult switches on it, so it must be set before
	 * selectImg or showImg launches another activity.
	 */
	private int viewId;

	private TextView tvBack;

	/**
	 * Static, so it is not tied to one instance. A non-null value is what the submit check treats
	 * as "head photo chosen". It is nulled in onDestroy and when the browser returns an empty
	 * list.
	 */
	public static Bitmap bitmapHead;
	public static Bitmap bitmapP;

	public static Bitmap bitmapA;

	/**
	 * Null means the tile has no picture yet, which sends the next click to the picker instead of
	 * the browser. These lists are set from picker or clip results and reset to null when the
	 * browser comes back empty.
	 */
	private List<ImageBean> headImagesList;
	private List<ImageBean> pImagesList;
	private List<ImageBean> aImagesList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complete_identity);
		loadTitleBar(true, "身份信息", null);

		// The back button is wired by hand rather than injected, and routes through onBackPressed
		// so the confirmation dialog appears.
		tvBack = (TextView) findViewById(R.id.left_btn);
		tvBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			onBackPressed();
			break;
		case R.id.load_layout:
			// Stored before launching, because the reply comes back later through
			// onActivityResult.
			viewId = v.getId();
			if (headImagesList == null) {
				selectImg();
			} else {
				showImg(headImagesList);
			}
			// Closes the soft keyboard that the name or ID field may have opened.
			hideSoftInput(v);
			break;
		case R.id.positive_layout:
			viewId = v.getId();
			if (pImagesList == null) {
				selectImg();
			} else {
				showImg(pImagesList);
			}
			hideSoftInput(v);
			break;
		case R.id.against_layout:
			viewId = v.getId();
			if (aImagesList == null) {
				selectImg();
			} else {
				showImg(aImagesList);
			}
			hideSoftInput(v);
			break;
		case R.id.bt:
			// Checks run in a fixed order and stop at the first failure, so only one toast shows.
			// For example, an empty name with an empty ID number reports only the name.
			String strName = etName.getText().toString().trim();
			String strIdNum = etIdNum.getText().toString().trim();
			if (TextUtils.isEmpty(strName)) {
				Toast.makeText(mContext, "请输入真实姓名", Toast.LENGTH_SHORT).show();
			} else if (!StringUtil.allEnglish(strName)
					&& !StringUtil.allChinese(strName)) {
				Toast.makeText(mContext, "你输入的姓名格式不对，请重新输入",
						Toast.LENGTH_SHORT).show();
				etName.setText("");
			}else if (TextUtils.isEmpty(strIdNum)) {
				Toast.makeText(mContext, "请输入身份证号码", Toast.LENGTH_SHORT).show();
			} else if (!StringUtil.validateCard(strIdNum)){
				Toast.makeText(mContext, "请输入身份证号码格式有误", Toast.LENGTH_SHORT).show();
			} else if (bitmapHead == null) {
				Toast.makeText(mContext, "请上传你的头像", Toast.LENGTH_SHORT).show();
			} else if (bitmapP == null) {
				Toast.makeText(mContext, "请上传你的身份证正面", Toast.LENGTH_SHORT).show();
			} else if (bitmapA == null) {
				Toast.makeText(mContext, "请上传你的身份证反面", Toast.LENGTH_SHORT).show();
			} else {
				// The network request starts only once every local check and all three pictures
				// have passed.
				validateCard(strIdNum);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the picker in single-choice mode. Request code 291 routes its reply to the first
	 * branch of onActivityResult.
	 */
	private void selectImg() {
		Intent intent = new Intent(getApplicationContext(),
				PicSelectActivity.class);
		intent.putExtra("isMChoice", false);
		startActivityForResult(intent, 291);
	}

	/**
	 * Opens the browser with deletion enabled under request code 1110. The list it returns tells
	 * which pictures remain.
	 */
	private void showImg(List<ImageBean> imagesList) {
		Intent intent = new Intent(getApplicationContext(),
				ImageBrowserActivity.class);
		intent.putExtra("images", (Serializable) imagesList);
		intent.putExtra("isdel", true);
		startActivityForResult(intent, 1110);
	}

	/** 验证身份证号码 */
	private void validateCard(String cardIdNum) {
		// Sends the ID number under the key "pid". The reply arrives in result() through this
		// IHttpResult, and the progress shown here is hidden there.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("pid", cardIdNum);
		UserImpl impl = new UserImpl();
		impl.validateCard(params, this);
		showProgressToast();
	}

	@Override
	public void onBackPressed() {
		backHint(this, "提示", "确定放弃身份信息验证？");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 291 && resultCode == RESULT_OK) {
			if (data != null) {
				@SuppressWarnings("unchecked")
				List<ImageBean> images = (List<ImageBean>) data
						.getSerializableExtra("images");
				// Only the first entry is read, matching the single-choice picker.
				String strPath = images.get(0).path;
				Bitmap bip = BitmapFactory.decodeFile(strPath);
				switch (viewId) {
				case R.id.load_layout:
					// The head photo is not set here. ClipActivity (request 111) returns the
					// cropped image, and the tile is updated only then.
					Intent intent = new Intent(getApplicationContext(),
							ClipActivity.class);
					intent.putExtra("images", (Serializable) images);
					startActivityForResult(intent, 111);
					break;
				case R.id.positive_layout:
					pImagesList = images;
					imgPositiveIdCard.setImageBitmap(bip);
					bitmapP = bip;
					break;
				case R.id.against_layout:
					aImagesList = images;
					imgAgainstIdCard.setImageBitmap(bip);
					bitmapA = bip;
					break;
				default:
					break;
				}
			}
		} else if (requestCode == 111 && resultCode == RESULT_OK) {
			// ClipActivity returns the cropped image as bytes under "bitmap". They are decoded and
			// written into the image directory under RES_SAVE_DIR, named with the current
			// millisecond count plus ".jpg".
			byte[] imageBytes = data.getByteArrayExtra("bitmap");
			Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0,
					imageBytes.length);
			// 保存到sd卡
			File photoFile = CommonUtil.saveImgToSdcard(bitmap, SDCardUtil
					.getDirectory(EZTConfig.RES_SAVE_DIR + File.separator
							+ EZTConfig.DIR_SD_CARD_IMG), System
					.currentTimeMillis()
					+ ".jpg");

			if (bitmap != null) {
				// The list points at the saved cropped file, not the picker's original, so
				// browsing later shows the cropped version.
				headImagesList = new ArrayList<ImageBean>();
				headImagesList.add(new ImageBean(photoFile.getPath()));
				imgHead.setImageBitmap(bitmap);
				bitmapHead = bitmap;
			} else {
				Toast.makeText(mContext, "获取图片失败", Toast.LENGTH_LONG).show();
			}

		} else if (requestCode == 1110 && resultCode == RESULT_OK) {
			@SuppressWarnings("unchecked")
			List<ImageBean> images = (List<ImageBean>) data
					.getSerializableExtra("images");
			switch (viewId) {
			case R.id.load_layout:
				// Only a fully emptied list changes anything. The tile reverts to the add drawable
				// and its list and bitmap are nulled, so the next click opens the picker and
				// submit is refused. A non-empty list leaves the state unchanged.
				if (images == null || images.size() == 0) {
					headImagesList = null;
					bitmapHead = null;
					imgHead.setImageResource(R.drawable.selector_btn_add_bg);
				}
				break;
			case R.id.positive_layout:
				if (images == null || images.size() == 0) {
					pImagesList = null;
					bitmapP = null;
					imgPositiveIdCard.setImageResource(R.drawable.selector_btn_add_bg);
				}
				break;
			case R.id.against_layout:
				if (images == null || images.size() == 0) {
					aImagesList = null;
					bitmapA = null;
					imgAgainstIdCard.setImageResource(R.drawable.selector_btn_add_bg);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void result(Object... object) {
		hideProgressToast();
		Integer taskID = (Integer) object[0];
		boolean status = (Boolean) object[1];
		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>) object[2];
		if (status) {
			switch (taskID) {
			case HttpParams.VALIDATE_CARD:
				if (map == null || map.size() == 0) {
					Toast.makeText(getApplicationContext(), "验证异常",
							Toast.LENGTH_SHORT).show();
				} else {
					// "flag" true means the ID number was accepted. The next screen receives the
					// userId and euCategory passed to this activity, plus the trimmed name and ID
					// number, and the SD-card cache is then cleared. Otherwise the server's "msg"
					// is shown.
					boolean flag = (Boolean) map.get("flag");
					if (flag) {
						startActivity(new Intent(getApplicationContext(),
								CompleteDocInfoActivity.class)
								.putExtra("userId",
										getIntent().getStringExtra(
												"userId"))
								.putExtra("strName",
										etName.getText().toString().trim())
								.putExtra(
										"strIdNum",
										etIdNum.getText().toString().trim())
								.putExtra(
										"euCategory",
										getIntent().getIntExtra(
												"euCategory", 0)));
						CommonUtil.clearSdCardCache();
					} else {
						String msg = (String) map.get("msg");
						Toast.makeText(getApplicationContext(), msg,
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		} else {
			// A failed request gets only the generic service-error text.
			Toast.makeText(getApplicationContext(),
					getString(R.string.service_error), Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the statics means a later instance starts with no pictures chosen, so its
		// submit check cannot pass on leftovers.
		bitmapHead = null;
		bitmapA = null;
		bitmapP = null;
	}

}
