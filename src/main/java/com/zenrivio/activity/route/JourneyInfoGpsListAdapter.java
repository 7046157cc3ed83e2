/*
 * Binds POI maps to list rows, showing the name and showing the navigation, phone and address
 * parts only when their values are usable. Taps are not handled here. Each one sends a message to
 * the handler given at construction, with what set to the supplied id, arg1 set to 0 for GPS or 1
 * for phone, and arg2 set to the row position. The data stays null until SetData is called, and
 * until then getCount returns 0.
 */
package com.zenrivio.activity.route;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrivio.R;
import com.zenrivio.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class JourneyInfoGpsListAdapter extends BaseAdapter{

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, String>> mData;
	private Handler mHandler;
	private int mMsgId = 0;
	
	public JourneyInfoGpsListAdapter(Handler handler, int msgId, Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mHandler = handler;
		this.mMsgId = msgId;
	}
	
	/**
	 * Keeps the caller's list reference itself and redraws the list.
	 */
	public void SetData(ArrayList<HashMap<String, String>> data) {
		this.mData = data;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Returns false for a missing or empty value on either axis, or for exactly zero on either
	 * axis. Non-numeric text throws NumberFormatException out of getView.
	 */
	private boolean IsValidPos(String lat, String lng) {
		
		if(StringUtil.isNullOrEmpty(lng) || StringUtil.isNullOrEmpty(lat)) {
			return false;
		}else {
			
			if(Double.parseDouble(lng) == 0 || Double.parseDouble(lat) == 0) {
				return false;
			}
		}
		
		return true;
	}
	
	private boolean IsValidString(String str) {
		
		return StringUtil.isNullOrEmpty(str) ? false : true;
		
	}

	@Override
	public int getCount() {
		return mData == null?0:mData.size();
	}

	@Override
	public HashMap<String, String> getItem(int position) {
		// Returns null before SetData, and an out-of-range position throws from the list.
		return mData == null?null:mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// Recycled rows reuse their stored holder, so findViewById runs only when a row is
		// inflated.
		if ((convertView == null))
		{
			convertView = mInflater.inflate(R.layout.journey_info_detail_gpsitem, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		holder.UpdateUI(position);
		return convertView;
	}

	
	private class ViewHolder{
		
		private TextView mTextTitle;
		private TextView mTextPhone;
		private TextView mTextAddr;
		private LinearLayout mLayoutPhone;
		private LinearLayout mLayoutGps;
		
		public ViewHolder(View convertView) {
			
			mTextTitle = (TextView) convertView.findViewById(R.id.textTitle);
			mTextPhone = (TextView) convertView.findViewById(R.id.textPhone);
			mTextAddr = (TextView) convertView.findViewById(R.id.textAddr);
			mLayoutPhone = (LinearLayout) convertView.findViewById(R.id.layoutItemPhone);
			mLayoutGps = (LinearLayout) convertView.findViewById(R.id.layoutItemGps);
		}
		
		/**
		 * Listeners are rebuilt on every bind, so a recycled row reports its current position and
		 * not the one it was first made for.
		 */
		public void UpdateUI(final int position) {
			
			mTextTitle.setText(mData.get(position).get("poiName"));
			if(IsValidPos(mData.get(position).get("lat"), mData.get(position).get("lng"))) {
				mLayoutGps.setVisibility(View.VISIBLE);
			}else {
				// INVISIBLE keeps the area's space so rows stay aligned. The phone layout is
				// treated the same way, while the phone and address texts collapse with GONE.
				mLayoutGps.setVisibility(View.INVISIBLE);
			}
			
			if(IsValidString(mData.get(position).get("contractPhone"))) {
				mTextPhone.setText("电话:" + mData.get(position).get("contractPhone"));
				mTextPhone.setVisibility(View.VISIBLE);
				mLayoutPhone.setVisibility(View.VISIBLE);
			}else {
				mTextPhone.setVisibility(View.GONE);
				mLayoutPhone.setVisibility(View.INVISIBLE);
			}
			
			if(IsValidString(mData.get(position).get("address"))) {
				mTextAddr.setText("地址:" + mData.get(position).get("address"));
				mTextAddr.setVisibility(View.VISIBLE);
			}else {
				mTextAddr.setVisibility(View.GONE);
			}
			
			mLayoutPhone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mHandler != null){
						mHandler.sendMessage(mHandler.obtainMessage(mMsgId, 1, position));
					}
				}
			});
			
			mLayoutGps.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mHandler != null){
						mHandler.sendMessage(mHandler.obtainMessage(mMsgId, 0, position));
					}
				}
			});
			
		}
	}
	
}
