/*
 * Second step of doctor registration: collects the hospital, its area, the department, a title and
 * two photos, validates them when the submit button is tapped, then chains two requests.
 * authDocInfo posts the text fields. When result() sees that task succeed, it calls
 * authDocIdentity, which writes five photos to files and uploads them: three held statically by
 * CompleteDocIdentityActivity and two picked here. Success of the upload clears the SD card cache
 * and opens CheckingActivity. Photos are picked and reviewed through the image library's picker
 * and browser, with viewId recording which slot a returned result belongs to.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.afinal.annotation.view.ViewInject;
import com.fenrarex.doctor.eztdoctor.api.HttpParams;
import com.fenrarex.doctor.eztdoctor.api.IHttpResult;
import com.fenrarex.doctor.eztdoctor.bean.EztDictionary;
import com.fenrarex.doctor.eztdoctor.config.EZTConfig;
import com.fenrarex.doctor.eztdoctor.db.EztDb;
import com.fenrarex.doctor.eztdoctor.impl.UserImpl;
import com.fenrarex.doctor.eztdoctor.utils.CommonUtil;
import com.fenrarex.doctor.eztdoctor.utils.SDCardUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.obrovo.app.imagelib.entity.ImageBean;
import org.obrovo.app.imagelib.widget.ImageBrowserActivity;
import org.obrovo.app.imagelib.widget.PicSelectActivity;

/**
 * 页面：完善信息步骤2（执业信息）。
 * 提交执业信息后上传身份照片(步骤1的头像、身份证正反面和本页的医师证、手持身份证照片)，成功后等待审核
 */
public class CompleteDocInfoActivity extends FinalActivity implements
		View.OnClickListener, IHttpResult {
	// 医院名称
	@ViewInject(id = R.id.hos_et)
	private EditText etHos;
	// 医院所在地区
	@ViewInject(id = R.id.area_layout, click = "onClick")
	private LinearLayout layoutArea;
	/**
	 * Shows the chosen province and city, as set by setArea.
	 */
	@ViewInject(id = R.id.area_tv)
	private TextView tvArea;
	// 医院地址
	@ViewInject(id = R.id.ads_et)
	private EditText etAddress;
	// 科室
	@ViewInject(id = R.id.detp_et)
	private EditText etDept;
	// 科室电话
	@ViewInject(id = R.id.dept_tel_et)
	private EditText etDeptTel;
	// 职称
	@ViewInject(id = R.id.position_layout, click = "onClick")
	private LinearLayout layoutPosition;
	/**
	 * Shows the label of the chosen title.
	 */
	@ViewInject(id = R.id.position_tv)
	private TextView tvPosition;
	// 医师证照片
	@ViewInject(id = R.id.wsq_layout, click = "onClick")
	private LinearLayout layoutWsq;
	/**
	 * Preview of the picked certificate photo; reset to the add placeholder when that photo is
	 * deleted in the browser.
	 */
	@ViewInject(id = R.id.wsq_img)
	private ImageView imgWsq;
	// 手持身份证照片
	@ViewInject(id = R.id.hand_idcard_layout, click = "onClick")
	private LinearLayout layoutHandIdCard;
	/**
	 * Preview of the picked hand-held ID photo; reset the same way on deletion.
	 */
	@ViewInject(id = R.id.hand_idcard_img)
	private ImageView imgHandIdCard;
	// 同意服务条款
	@ViewInject(id = R.id.agree_cb)
	private CheckBox cbAgree;
	/**
	 * Opens the terms page; agreement itself is read from the checkbox.
	 */
	@ViewInject(id = R.id.agree_tv, click = "onClick")
	private TextView tvAgree;
	/**
	 * Submit button; onClick runs the validation chain before any request is sent.
	 */
	@ViewInject(id = R.id.bt, click = "onClick")
	private Button bt;

	/* 上一步传来的用户ID、姓名、身份证号、用户类别 */
	private String userId;
	private String strName;
	private String strIdNum;
	/**
	 * 0 when the extra is absent, and then it is left out of the request.
	 */
	private int euCategory;

	/* 所选的省、市、区县 */
	private String province, city, area;
	/* 所选职称，字典doctorLevel的值 */
	private int level = -1;

	/**
	 * Id of the photo slot tapped last; onActivityResult uses it to route picker and browser
	 * results to the right slot.
	 */
	private int viewId;
	/**
	 * Images returned by the picker for each slot; null means nothing has been picked, so a tap
	 * opens the picker instead of the browser.
	 */
	private List<ImageBean> wsqImagesList;
	private List<ImageBean> handImagesList;
	/**
	 * Decoded photos; both must be non-null to submit, and they are the images saved and uploaded.
	 */
	private Bitmap bitmapWsq;
	private Bitmap bitmapHand;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complete_docinfo);
		loadTitleBar(true, "执业信息", null);

		Intent intent = getIntent();
		// Extras from the first step; a missing string extra is null.
		userId = intent.getStringExtra("userId");
		strName = intent.getStringExtra("strName");
		strIdNum = intent.getStringExtra("strIdNum");
		euCategory = intent.getIntExtra("euCategory", 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.area_layout:
			hideSoftInput(v);
			showAreaDialog();
			break;
		case R.id.position_layout:
			hideSoftInput(v);
			showLevelDialog();
			break;
		case R.id.wsq_layout:
			// Stored before the activity for result starts, because the reply arrives later in
			// onActivityResult.
			viewId = v.getId();
			// The first tap picks a photo; once one has been picked, a tap opens the browser,
			// where it can be deleted.
			if (wsqImagesList == null) {
				selectImg();
			} else {
				showImg(wsqImagesList);
			}
			hideSoftInput(v);
			break;
		case R.id.hand_idcard_layout:
			viewId = v.getId();
			if (handImagesList == null) {
				selectImg();
			} else {
				showImg(handImagesList);
			}
			hideSoftInput(v);
			break;
		case R.id.agree_tv:// 服务条款
			startActivity(new Intent(mContext, StatementActivity.class));
			break;
		case R.id.bt:
			String strHos = etHos.getText().toString().trim();
			String strAddress = etAddress.getText().toString().trim();
			String strDept = etDept.getText().toString().trim();
			String strDeptTel = etDeptTel.getText().toString().trim();
			// Checks run in screen order and stop at the first failure, so only one toast is
			// shown.
			if (TextUtils.isEmpty(strHos)) {
				Toast.makeText(mContext, "请输入医院名称", Toast.LENGTH_SHORT).show();
			} else if (province == null) {
				Toast.makeText(mContext, "请选择医院所在地区", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(strAddress)) {
				Toast.makeText(mContext, "请输入医院地址", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(strDept)) {
				Toast.makeText(mContext, "请输入科室名称", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(strDeptTel)) {
				Toast.makeText(mContext, "请输入科室电话", Toast.LENGTH_SHORT).show();
			} else if (level < 0) {
				Toast.makeText(mContext, "请选择职称", Toast.LENGTH_SHORT).show();
			} else if (bitmapWsq == null) {
				Toast.makeText(mContext, "请上传医师资格证照片", Toast.LENGTH_SHORT).show();
			} else if (bitmapHand == null) {
				Toast.makeText(mContext, "请上传手持身份证照片", Toast.LENGTH_SHORT).show();
			} else if (!cbAgree.isChecked()) {
				Toast.makeText(mContext, "请阅读并同意服务条款", Toast.LENGTH_SHORT).show();
			} else if (CompleteDocIdentityActivity.bitmapHead == null
					|| CompleteDocIdentityActivity.bitmapP == null
					|| CompleteDocIdentityActivity.bitmapA == null) {
				// 上一步的照片随上一页关闭而清空
				Toast.makeText(mContext, "请返回上一步上传头像和身份证照片", Toast.LENGTH_SHORT).show();
			} else {
				// Reached only when every field, both photos, the agreement and the three
				// first-step photos are present.
				authDocInfo(strHos, strAddress, strDept, strDeptTel);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 地区选择：省、市两级列表
	 */
	private void showAreaDialog() {
		// Two-list dialog: tapping a province fills the city list, and tapping a city stores both
		// and closes the dialog.
		View view = View.inflate(this, R.layout.dialog_choice_area, null);
		ListView lvProvince = (ListView) view.findViewById(R.id.province_lt);
		final ListView lvCity = (ListView) view.findViewById(R.id.city_lt);
		final AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();

		final String[] provinces = getResources().getStringArray(R.array.province_item);
		// A one-element array lets both listeners share the tapped province index; the city list
		// is empty until a province is tapped, so the index is set before any city can be chosen.
		final int[] selected = new int[1];
		lvProvince.setAdapter(getChoiceAdapter(provinces));
		lvProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				selected[0] = position;
				lvCity.setAdapter(getChoiceAdapter(getResources().getStringArray(getCityArrayId(position))));
			}
		});
		lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The district is empty from this dialog, so setArea shows only the province and
				// city.
				setArea(provinces[selected[0]], parent.getItemAtPosition(position).toString(), "");
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private ArrayAdapter<String> getChoiceAdapter(String[] items) {
		return new ArrayAdapter<String>(this, R.layout.item_choice_area, R.id.choice_area_tv, items);
	}

	/**
	 * 省份的城市数组：R中各省的城市数组按province_item的顺序连续编号
	 */
	private int getCityArrayId(int provinceIndex) {
		return R.array.beijin_province_item + provinceIndex;
	}

	private void setArea(String province, String city, String area) {
		this.province = province;
		this.city = city;
		this.area = area;
		// An empty area is left out of the label instead of adding a trailing space.
		tvArea.setText(province + " " + city + (area.length() == 0 ? "" : " " + area));
	}

	/**
	 * 职称选择，选项为本地字典doctorLevel
	 */
	@SuppressWarnings("unchecked")
	private void showLevelDialog() {
		// Reads the local dictionary rows whose enName is doctorLevel; each row's label is shown
		// and its value is parsed as the level.
		final ArrayList<EztDictionary> levels = EztDb.getInstance(mContext).queryDataWhere(
				new EztDictionary(), "enName = 'doctorLevel'");
		// With no dictionary rows a toast is shown and level is unchanged, so submitting still
		// asks for a title.
		if (levels == null || levels.size() == 0) {
			Toast.makeText(mContext, "暂无职称数据", Toast.LENGTH_SHORT).show();
			return;
		}
		String[] labels = new String[levels.size()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = levels.get(i).getLabel();
		}
		View view = View.inflate(this, R.layout.dialog_choice, null);
		ListView lvLevel = (ListView) view.findViewById(R.id.dialog_lt);
		TextView tvCancel = (TextView) view.findViewById(R.id.cancel_tv);
		final AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
		lvLevel.setAdapter(new ArrayAdapter<String>(this, R.layout.item_choice, R.id.item_tv, labels));
		lvLevel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Dictionary values must be integer strings; parseInt throws on anything else.
				level = Integer.parseInt(levels.get(position).getValue());
				tvPosition.setText(levels.get(position).getLabel());
				dialog.dismiss();
			}
		});
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void selectImg() {
		Intent intent = new Intent(getApplicationContext(), PicSelectActivity.class);
		// Single-choice picker; 291 is the request code matched in onActivityResult.
		intent.putExtra("isMChoice", false);
		startActivityForResult(intent, 291);
	}

	private void showImg(List<ImageBean> imagesList) {
		Intent intent = new Intent(getApplicationContext(), ImageBrowserActivity.class);
		// The picked list goes to the browser as a Serializable extra with isdel set; its reply
		// comes back under request code 1110.
		intent.putExtra("images", (Serializable) imagesList);
		intent.putExtra("isdel", true);
		startActivityForResult(intent, 1110);
	}

	/** 提交执业信息 */
	private void authDocInfo(String strHos, String strAddress, String strDept, String strDeptTel) {
		// Text fields go as a map; userId, name and ID number come from the first step's extras.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("edName", strName);
		params.put("edIdcard", strIdNum);
		// euCategory is sent only when the intent supplied a non-zero value.
		if (euCategory != 0) {
			params.put("euCategory", euCategory);
		}
		params.put("ehName", strHos);
		params.put("ehProvince", province);
		params.put("ehCity", city);
		// area is the empty string after the area dialog.
		params.put("ehArea", area);
		params.put("ehAddress", strAddress);
		params.put("dptName", strDept);
		params.put("dptPhone", strDeptTel);
		params.put("edLevel", level);
		new UserImpl().authDocInfo(params, this);
		showProgressToast();
	}

	/**
	 * 上传身份照片，顺序为：头像、身份证正面、身份证反面、医师证、手持身份证
	 */
	private void authDocIdentity() {
		Bitmap[] bitmaps = { CompleteDocIdentityActivity.bitmapHead,
				CompleteDocIdentityActivity.bitmapP,
				CompleteDocIdentityActivity.bitmapA, bitmapWsq, bitmapHand };
		// Files are written to the image directory under the path built from EZTConfig.
		String dir = SDCardUtil.getDirectory(EZTConfig.RES_SAVE_DIR + File.separator
				+ EZTConfig.DIR_SD_CARD_IMG);
		// One timestamp for the whole batch plus the index. Example: time T gives T_0.jpg for the
		// head photo through T_4.jpg for the hand-held ID photo.
		long time = System.currentTimeMillis();
		File[] files = new File[bitmaps.length];
		for (int i = 0; i < bitmaps.length; i++) {
			// 文件名各不相同，接口按文件名区分各照片
			files[i] = CommonUtil.saveImgToSdcard(bitmaps[i], dir, time + "_" + i + ".jpg");
			// If any photo fails to save, nothing is uploaded and the user is asked to upload
			// again.
			if (files[i] == null) {
				Toast.makeText(mContext, "照片保存失败，请重新上传", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		// The five files go with userId; the reply comes back to result() as AUTH_DOC_IDENTITY.
		new UserImpl().authDocIdentity(params, this, files);
		showProgressToast();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Picker reply: the first image's path is decoded, so data must carry a non-empty images
		// list.
		if (requestCode == 291 && resultCode == RESULT_OK && data != null) {
			List<ImageBean> images = (List<ImageBean>) data.getSerializableExtra("images");
			// A null bitmap means the file could not be read or decoded, and the slot is left
			// unchanged.
			Bitmap bip = BitmapFactory.decodeFile(images.get(0).path);
			if (bip == null) {
				Toast.makeText(mContext, "获取图片失败", Toast.LENGTH_LONG).show();
			} else if (viewId == R.id.wsq_layout) {
				wsqImagesList = images;
				imgWsq.setImageBitmap(bip);
				bitmapWsq = bip;
			} else if (viewId == R.id.hand_idcard_layout) {
				handImagesList = images;
				imgHandIdCard.setImageBitmap(bip);
				bitmapHand = bip;
			}
		} else if (requestCode == 1110 && resultCode == RESULT_OK && data != null) {
			// Browser reply: a missing or empty list means the photo was deleted there.
			List<ImageBean> images = (List<ImageBean>) data.getSerializableExtra("images");
			// 浏览时删除了图片，清空该位置
			if (images == null || images.size() == 0) {
				if (viewId == R.id.wsq_layout) {
					wsqImagesList = null;
					bitmapWsq = null;
					// The slot returns to its placeholder and its bitmap to null, so submitting
					// asks for the photo again.
					imgWsq.setImageResource(R.drawable.selector_btn_add_bg);
				} else if (viewId == R.id.hand_idcard_layout) {
					handImagesList = null;
					bitmapHand = null;
					imgHandIdCard.setImageResource(R.drawable.selector_btn_add_bg);
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void result(Object... object) {
		hideProgressToast();
		// object[0] is the task id, object[1] the request success flag and object[2] the parsed
		// reply.
		Integer taskID = (Integer) object[0];
		boolean status = (Boolean) object[1];
		Map<String, Object> map = (Map<String, Object>) object[2];
		if (!status) {
			Toast.makeText(getApplicationContext(), getString(R.string.service_error), Toast.LENGTH_SHORT).show();
			return;
		}
		// A reply map without entries is treated as a failed submission.
		if (map == null || map.size() == 0) {
			Toast.makeText(getApplicationContext(), "提交异常", Toast.LENGTH_SHORT).show();
			return;
		}
		// A false flag means the server refused the request, and its msg is shown as text.
		if (!(Boolean) map.get("flag")) {
			Toast.makeText(getApplicationContext(), map.get("msg") + "", Toast.LENGTH_SHORT).show();
			return;
		}
		switch (taskID) {
		case HttpParams.AUTH_DOC_INFO:// 执业信息已提交，接着上传照片
			// authDocIdentity is called only from here, so photos are uploaded only after the text
			// information has been accepted.
			authDocIdentity();
			break;
		case HttpParams.AUTH_DOC_IDENTITY:// 照片已上传，等待审核
			CommonUtil.clearSdCardCache();
			Toast.makeText(getApplicationContext(), "资料提交成功，请耐心等待审核", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(getApplicationContext(), CheckingActivity.class)
					.putExtra("isFail", false));
			// Closing this step means Back does not return to the submitted form.
			finish();
			break;
		default:
			break;
		}
	}
}
