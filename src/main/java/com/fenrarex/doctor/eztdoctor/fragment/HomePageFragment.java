/*
 * Home tab of the doctor app. The view is inflated once and cached across view re-creation. Each
 * resume refreshes the unread-message icon from the local database and the doctor header from the
 * logged-in doctor held by the application. The job title comes from a dictionary lookup that a
 * Handler repeats until it finds a label, and onPause cancels it. Tile clicks need a logged-in
 * doctor and open the matching activity, with the station tile chosen by doctor type.
 */
package com.fenrarex.doctor.eztdoctor.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.afinal.bitmap.FinalBitmap;
import com.fenrarex.doctor.eztdoctor.BaseApplication;
import com.fenrarex.doctor.eztdoctor.activity.DeanStationActivity;
import com.fenrarex.doctor.eztdoctor.activity.DeptDirectorActivity;
import com.fenrarex.doctor.eztdoctor.activity.FinalActivity;
import com.fenrarex.doctor.eztdoctor.activity.MsgManageActivity;
import com.fenrarex.doctor.eztdoctor.activity.OrderCheckInLibActivity;
import com.fenrarex.doctor.eztdoctor.activity.OrderManagerActivity;
import com.fenrarex.doctor.eztdoctor.activity.TelManageActivity;
import com.fenrarex.doctor.eztdoctor.activity.WorkStationActivity;
import com.fenrarex.doctor.eztdoctor.activity.ZhenJianAppointActivity;
import com.fenrarex.doctor.eztdoctor.bean.EztDoctor;
import com.fenrarex.doctor.eztdoctor.bean.MessageAll;
import com.fenrarex.doctor.eztdoctor.config.EZTConfig;
import com.fenrarex.doctor.eztdoctor.customView.RoundImageView;
import com.fenrarex.doctor.eztdoctor.db.EztDb;
import com.fenrarex.doctor.eztdoctor.db.EztDictionaryDB;
import com.fenrarex.doctor.eztdoctor.utils.ResourceUtils;

import java.util.ArrayList;

/**
 * 首页
 * 
 * 
 */
public class HomePageFragment extends Fragment implements View.OnClickListener{

	/**
	 * Cached root view. It is reused by every onCreateView call, so the layout and the fields
	 * bound in initialView are set up once per fragment instance.
	 */
	private View view;
	private RelativeLayout doctorCenter;
	private LinearLayout managerStation;
	private RelativeLayout orderRegister;
	private RelativeLayout questionLibrary;
	private RelativeLayout zhenjianOrder;
	private RelativeLayout telManager;
	private LinearLayout layoutRegManage;
	/** 消息图标 */
	private static ImageView imgMsg;
	
	// localhost textView
	private TextView tvName, tvLevel, tvHos;
	/**
	 * Round avatar view, filled either from the doctor's photo URL or from the default bitmap.
	 */
	private RoundImageView headImg;
	// customView
	private AlertDialog.Builder builder;

	/**
	 * Width reported by the host activity, used to size the registration tile as a square.
	 */
	private int windowWidth;
	// model
	private EztDoctor doc;

	/** bitmap */
	private Bitmap defaultBit;
	private FinalBitmap fb;

	/**
	 * Replaced with a fresh Intent on each click, so extras from an earlier click never carry
	 * over.
	 */
	private Intent intent=null;
	
	/**
	 * Last label returned by the job-title lookup; an empty string means it is still unresolved.
	 */
	private String strLevel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the first call inflates; later calls skip initialView and return the same tree.
		if(view==null){
			view=inflater.inflate(R.layout.fragment_home, null);
			
			initialView();
		}
		// A cached view can still be attached to the container from an earlier creation. Android
		// rejects adding a view that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		// Listeners are attached here, after onCreateView has run initialView, because the fields
		// are only assigned there.
		doctorCenter.setOnClickListener(this);
		managerStation.setOnClickListener(this);
		orderRegister.setOnClickListener(this);
		questionLibrary.setOnClickListener(this);
		telManager.setOnClickListener(this);
		zhenjianOrder.setOnClickListener(this);
		layoutRegManage.setOnClickListener(this);
		imgMsg.setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		//消息提示
		initialMsgNum();
		// Before this line the unread icon has already been refreshed, and that refresh needs
		// imgMsg set by initialView.
		super.onResume();
		// When nobody is logged in, the header keeps whatever text it showed before and no title
		// lookup starts.
		if(BaseApplication.getInstance().eztDoctor!=null){
			doc=BaseApplication.getInstance().eztDoctor;		
			tvName.setText(doc.getUserName());
			tvHos.setText(doc.getHosName());		
			// The job title lookup goes through the handler, which keeps retrying until the
			// dictionary returns a label, while the page is resumed.
			mHandler.sendEmptyMessage(1);
			

			// 如果doc的photo为空，则显示默认头像
			String imgurl = EZTConfig.DOC_PHOTO + doc.getPhoto();
			// A null or empty photo shows the default bitmap. Otherwise FinalBitmap loads
			// DOC_PHOTO plus the file name, with the default bitmap also used while loading and on
			// failure.
			if (!TextUtils.isEmpty(doc.getPhoto())) {
				fb.display(headImg, imgurl, defaultBit, defaultBit);
			} else {
				headImg.setImageBitmap(defaultBit);
			}
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// 离开页面时停止匹配职称，onResume 再开始
		mHandler.removeCallbacks(run);
		// Both the delayed runnable and any queued message 1 are removed, so no retry reaches
		// handleMessage while paused.
		mHandler.removeMessages(1);
	}

	/**
	 * 初始化布局
	 */
	private void initialView() {
		// The host must be a FinalActivity, or this cast throws.
		windowWidth = ((FinalActivity) getActivity()).getWindowWidth();
		builder=new AlertDialog.Builder(getActivity());
		fb = FinalBitmap.create(getActivity());
		// Decoded once and shared as the placeholder for every avatar load.
		defaultBit = BitmapFactory.decodeResource(getActivity()
				.getResources(), R.drawable.doctor_icon);
		doctorCenter=(RelativeLayout) view.findViewById(R.id.doctorCenter);
		managerStation=(LinearLayout) view.findViewById(R.id.managerStation);
		
		orderRegister=(RelativeLayout) view.findViewById(R.id.orderRegister);
		// Each tile gets a background built by ResourceUtils from its own color and the same value
		// of 16.
		orderRegister.setBackground(ResourceUtils.setBackgroundColor(Color.parseColor("#29c6ef"), 16));
		questionLibrary=(RelativeLayout) view.findViewById(R.id.questionLibrary);
		questionLibrary.setBackground(ResourceUtils.setBackgroundColor(Color.parseColor("#2fe6a5"), 16));
		telManager=(RelativeLayout) view.findViewById(R.id.tel_manage_layout);
		telManager.setBackground(ResourceUtils.setBackgroundColor(Color.parseColor("#b2cc8b"), 16));
		zhenjianOrder=(RelativeLayout) view.findViewById(R.id.zhenjianOrder);
		zhenjianOrder.setBackground(ResourceUtils.setBackgroundColor(Color.parseColor("#f1d275"), 16));
		layoutRegManage=(LinearLayout) view.findViewById(R.id.reg_manage_layout);
		// Square side is one third of the window width, by integer division; for example, 1080
		// gives 360 px.
		layoutRegManage.getLayoutParams().width = windowWidth/3;
		layoutRegManage.getLayoutParams().height = windowWidth/3;
		
		//消息图标
		imgMsg=(ImageView) view.findViewById(R.id.home_message_img);

		tvName = (TextView) view.findViewById(R.id.name);
		tvLevel = (TextView) view.findViewById(R.id.jobTitle);
		tvHos = (TextView) view.findViewById(R.id.hospital);
		headImg = (RoundImageView) view.findViewById(R.id.photo);

	
	}

	@Override
	public void onClick(View v) {
		// Every tile needs a logged-in doctor, so this guard runs before any routing.
		if (BaseApplication.getInstance().eztDoctor == null) {
			Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();	
			return;
		}
		intent=new Intent();
		switch (v.getId()) {
		// Three doctor type codes each map to a station activity, and only the dean station also
		// receives the hospital short name and intro.
		case R.id.managerStation:
			// An unmatched doctor type has no station screen, so the tile does nothing.
			switch (doc.getDoctorType()) {
			case 335:
				intent.setClass(getActivity(), DeanStationActivity.class);
				intent.putExtra("hosShortName", doc.getHosShortName());
				intent.putExtra("intro", doc.getHospitalIntro());
				break;
			case 336:
				intent.setClass(getActivity(), WorkStationActivity.class);
				break;
			case 484:
				intent.setClass(getActivity(), DeptDirectorActivity.class);
				break;
			default:
				return;
			}
			// Shared extras are added after the inner switch. The default branch has already
			// returned, so it never gets here.
			intent.putExtra("deptName", doc.getDeptName());
			intent.putExtra("deptId", doc.getDeptId());
			intent.putExtra("hosId", doc.getHospitalId());
			// The hospital name is taken from the header text that onResume filled, not read from
			// doc again.
			intent.putExtra("hosName", tvHos.getText().toString());
			startActivity(intent);
			break;
		case R.id.orderRegister:
			intent.setClass(getActivity(),OrderCheckInLibActivity.class);
			startActivity(intent);
			break;
		case R.id.questionLibrary:
			Toast.makeText(getActivity(), getString(R.string.function_hint), Toast.LENGTH_SHORT).show();	
			break;
		case R.id.tel_manage_layout:
			intent.setClass(getActivity(),TelManageActivity.class);
			startActivity(intent);
			break;
		case R.id.zhenjianOrder:
			intent.setClass(getActivity(), ZhenJianAppointActivity.class);
			intent.putExtra("deptId", doc.getDeptId());
			intent.putExtra("hosId", doc.getHospitalId());
			startActivity(intent);
			break;
		case R.id.reg_manage_layout:
			intent.setClass(getActivity(), OrderManagerActivity.class);
			startActivity(intent);
			break;
		case R.id.home_message_img:
			intent.setClass(getActivity(),MsgManageActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/** 主界面消息图标显示处理 */
	public static void initialMsgNum() {
		// 有user，查询会话和系统消息中的未读消息；无，只查询系统消息
		ArrayList<MessageAll> mList = null;
		// 判断是否有user，以及系统消息
		if (BaseApplication.getInstance().eztDoctor != null) {// user，会话和系统消息
			// Logged in: every message with clickState 0 counts. Logged out: only unread messages
			// whose typeId is 'custom' count.
			mList = (ArrayList<MessageAll>) EztDb.getInstance(BaseApplication.getInstance()).queryDataWhere(new MessageAll(), "clickState = 0");					
		} else {
			// If this query throws, the exception is swallowed and mList stays null, which is
			// handled just below.
			try {
				// 只有系统消息
				mList = (ArrayList<MessageAll>) EztDb.getInstance(BaseApplication.getInstance()).queryDataWhere(new MessageAll(), "(typeId = 'custom') and clickState = 0");	
			} catch (Exception e) {
				
			}
			
		}
		if(mList==null){
			mList=new ArrayList<MessageAll>();
		}
		// Any unread row switches to the icon with a dot; zero rows restore the plain icon.
		if (mList.size() == 0) {
			imgMsg.setImageResource(R.drawable.ic_msg);
		}else {
			imgMsg.setImageResource(R.drawable.ic_msg_point);
		}
	}
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the fragment, and
	 * handleMessage runs there.
	 */
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			//本地匹配职称
			strLevel=EztDictionaryDB.getInstance(getActivity()).getLabelByTag("doctorLevel",doc.getDoctorLevel());
			// An empty label reposts the runnable a second later, which sends message 1 again, so
			// this polls until the label resolves or the page pauses; a null label would throw here.
			if(strLevel.equals("")){
				postDelayed(run, 1000);
			} else {
				// Once a label is found, any pending retry is dropped.
				removeCallbacks(run);
			}
			// An empty label is written too, so the title stays blank until the lookup resolves.
			tvLevel.setText(strLevel);
		}
	};
	/**
	 * Each retry only posts message 1, so the whole lookup and its stop check run again in
	 * handleMessage.
	 */
	Runnable run=new Runnable() {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(1);
		}
	};
}
