/*
 * Shows a doctor's profile and booking figures from two server requests sent in onCreate. Both
 * requests use this activity as the callback. result() tells the replies apart by task ID: the
 * doctor reply fills the name, photo, hospital, department and text sections and then shows the
 * scroll view, while the pool reply fills the weekly slot count and the booked-out rate. Each
 * request shows the progress toast, and each reply hides it.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.afinal.annotation.view.ViewInject;
import com.fenrarex.doctor.afinal.bitmap.FinalBitmap;
import com.fenrarex.doctor.eztdoctor.api.HttpParams;
import com.fenrarex.doctor.eztdoctor.api.IHttpResult;
import com.fenrarex.doctor.eztdoctor.api.IMobileWorkstationApi;
import com.fenrarex.doctor.eztdoctor.bean.EztDoctor;
import com.fenrarex.doctor.eztdoctor.config.EZTConfig;
import com.fenrarex.doctor.eztdoctor.customView.RoundImageView;
import com.fenrarex.doctor.eztdoctor.db.EztDictionaryDB;
import com.fenrarex.doctor.eztdoctor.impl.MobileWorkstationImpl;
import com.fenrarex.doctor.eztdoctor.utils.DoubleUtil;
import com.fenrarex.doctor.eztdoctor.utils.Logger;
import com.fenrarex.doctor.eztdoctor.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人资料界面
 *
 */
public class DoctorInformationActivity extends FinalActivity implements
		IHttpResult {
	@ViewInject(id = R.id.scienceSuccess)
	private TextView tvScienceSuccess;
	@ViewInject(id = R.id.goodAt)
	private TextView tvGoodAt;
	@ViewInject(id = R.id.intro)
	private TextView tvIntro;
	@ViewInject(id = R.id.eduBackground)
	private TextView tvEdBg;
	/** 职称 */
	@ViewInject(id = R.id.docPosition)
	private TextView tvPosition;
	@ViewInject(id = R.id.doctorName)
	private TextView tvName;
	@ViewInject(id = R.id.imghead)
	private RoundImageView imgHead;
	@ViewInject(id = R.id.doc_hos_tv)
	private TextView tvHos;
	@ViewInject(id = R.id.doc_dept_tv)
	private TextView tvDept;
	/* 周排班量 */
	@ViewInject(id = R.id.number)
	private TextView tvWeekNum;
	/* 约满率 */
	@ViewInject(id = R.id.rate_tv)
	private TextView tvRate;
	@ViewInject(id = R.id.scroll)
	private ScrollView scroll;

	/** 当前医生的详细信息 */
	private EztDoctor doc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.docinfo);

		/* 加载标题栏 */
		loadTitleBar(true, "个人资料", null);

		/* 获取传递过来的医生id */
		String docId = getIntent().getStringExtra("docId");
		// getStringExtra gives null for any key the caller did not put in the intent, and these
		// values go into the request maps unchanged.
		String doc_deptId = getIntent().getStringExtra("doc_deptId");
		String deptId = getIntent().getStringExtra("deptId");

		initDovInfoData(deptId, docId, doc_deptId);

		getDoctorPools(docId);
	}

	/**
	 * 获取服务器的数据
	 *
	 * @param deptId
	 * @param docId
	 * @param deptDocId
	 *            ：医生在该科室下的id
	 */
	private void initDovInfoData(String deptId, String docId, String deptDocId) {
		// The same toast is shown again by getDoctorPools, so the first reply to arrive hides it.
		showProgressToast();

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("deptid", deptId);
		params.put("doctorid", docId);
		params.put("deptdocid", deptDocId);

		IMobileWorkstationApi api = new MobileWorkstationImpl();
		api.getDocInfo(params, this);
	}

	private void getDoctorPools(String docId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		IMobileWorkstationApi api = new MobileWorkstationImpl();
		params.put("doctorId", docId);
		api.getPoolNum(params, this);
		showProgressToast();
	}

	/**
	 * Callers pass the task ID at index 0, the success flag at index 1 and the payload at index 2;
	 * on failure, index 3 holds the value that is logged.
	 */
	@Override
	public void result(Object... object) {
		hideProgressToast();

		if (object != null) {
			Integer taskID = (Integer) object[0];
			boolean isSucc = (Boolean) object[1];

			if (isSucc) {
				switch (taskID) {
				case HttpParams.GET_DOC_INFO:/* 医生信息 */
					doc = (EztDoctor) object[2];

					/* 初始化当前医生详细信息 */
					if (doc != null) {
						tvName.setText(doc.getUserName());
						initDocPhoto(doc.getPhoto());

						tvHos.setText(doc.getHosName());
						tvDept.setText(doc.getDeptName());

						// The education background arrives as a numeric code and is mapped to a
						// label from the "levelOfEducation" dictionary; an empty code or a missing
						// label shows the placeholder text.
						String edCulturalLeave = null;
						if (!TextUtils.isEmpty(doc.getDocEducBg())) {
							edCulturalLeave = EztDictionaryDB.getInstance(
									mContext).getLabelByTag(
									"levelOfEducation",
									Integer.parseInt(doc.getDocEducBg()));
						}
						tvEdBg.setText(TextUtils.isEmpty(edCulturalLeave) ? "暂无相关信息"
								: edCulturalLeave);

						tvIntro.setText(TextUtils.isEmpty(doc.getIntro()) ? "暂无相关信息" : doc.getIntro());
						tvGoodAt.setText(TextUtils.isEmpty(doc.getGoodAt()) ? "暂无相关信息" : doc.getGoodAt());
						tvScienceSuccess.setText(TextUtils.isEmpty(doc.getDocAcademicSuc()) ? "暂无相关信息" :doc.getDocAcademicSuc());

						// The profile content becomes visible here, only after a non-null doctor
						// has been applied.
						scroll.setVisibility(ScrollView.VISIBLE);
					}
					break;
				case HttpParams.GET_POOLNUM:/* 号池数量 */
					Map<String, Object> map = (Map<String, Object>) object[2];
					if (map != null) {
						// Example: rpNum 20 and remainNum 5 give (20 - 5) / 20 = 0.75, divided
						// with scale 4, then 75 is passed to getTwoRadixPoint and "%" is appended.
						int remainNum = (Integer)map.get("remainNum");
						int rpNum = (Integer) map.get("rpNum");
						tvWeekNum.setText(rpNum+"/周");
						if(rpNum>0){
							Double dRate = DoubleUtil.div((rpNum-remainNum)*1.0,rpNum*1.0, 4);
							String sRate =StringUtil.getTwoRadixPoint(dRate*100)+"%";
							tvRate.setText(sRate+"");
						}else{
							tvRate.setText("0.00%");
						}
					}
					break;
				}
			} else {
				Logger.i("获取医生信息", object[3]);
			}
		}
	}

	/**
	 * 初始化医生的头像【圆形】
	 *
	 * @param photo
	 */
	public void initDocPhoto(String photo) {
		// The photo URL is the EZTConfig.DOC_PHOTO prefix joined to the value from the server, and
		// the default doctor image goes into both bitmap slots of display.
		FinalBitmap fb = FinalBitmap.create(this);
		Bitmap defaultBit = BitmapFactory.decodeResource(getResources(),
				R.drawable.default_doc_img);
		fb.display(imgHead, EZTConfig.DOC_PHOTO + photo, defaultBit, defaultBit);
	}

}
