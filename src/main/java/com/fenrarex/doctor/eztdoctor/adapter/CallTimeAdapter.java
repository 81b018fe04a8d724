/*
 * Lists call times as check boxes. Each box is labelled with the time part of the item's begin
 * time, and its checked state comes from the caller's boolean array, one entry per list position.
 * Every check change is forwarded, with its position and item, to the registered
 * onCheckBoxListener. The two-argument constructor and setOnCheckBoxListener must both be used
 * before rows are drawn.
 */
package com.fenrarex.doctor.eztdoctor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.eztdoctor.bean.CallTimeList;

/**
 *@func 呼叫时间适配器
 *@ClassName CallTimeAdapter
 */
public class CallTimeAdapter extends BaseArrayListAdapter<CallTimeList>{
	private onCheckBoxListener listener;
    /**
     * Indexed by list position, so it must be at least as long as the list.
     */
    private boolean[] bool;
	public interface onCheckBoxListener{
		void onCheckBox(int position,CallTimeList calltime,boolean isChecked);
	}
	public CallTimeAdapter(Activity context) {
		super(context);
	}
	public CallTimeAdapter(Activity context,boolean[] bool) {
		super(context);
		this.bool=bool;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView==null) convertView = LayoutInflater.from(mContext).inflate(R.layout.item_calltime, null);
		CheckBox timeCheckBox=(CheckBox) convertView.findViewById(R.id.timeCheckBox);
		timeCheckBox.setText(disposeTime(mList.get(position).getBeginTime()));
		// The listener is attached before setChecked, so restoring bool[position] below calls
		// onCheckBox whenever that state differs from the recycled box's state.
		timeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				listener.onCheckBox(position,mList.get(position),isChecked);
			}
		});
		timeCheckBox.setChecked(bool[position]);
		return convertView;
	}
	/**
	 * Returns the part of the time after the first space, or "" for null or empty input.
	 *@param time
	 *@return
	 */
	public String disposeTime(String time){
		// For "day 09:30" this returns "09:30". With no space, indexOf gives -1, so the whole
		// string is returned.
		return time!=null&&!time.equals("") ?time.substring(time.indexOf(" ")+1):"";
	}
	public void setOnCheckBoxListener(onCheckBoxListener listener) {
		this.listener=listener;
	}

}
