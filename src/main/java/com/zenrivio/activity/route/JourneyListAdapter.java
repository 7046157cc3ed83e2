/*
 * Turns a flat list of route activities into an expandable list with one row per day. FormatData
 * groups the beans into mData, one map per day in ascending day order, and each day holds its
 * activity maps and their POI lists. GetLatLng then flattens every usable POI coordinate into
 * mDataLatLng. getView binds each row through ViewHolder, which shows a nested
 * RouteActivityAdapter only for a day whose "Show" flag is "true". Tapping a day header posts that
 * row's position to the Handler passed to setHandle, and OnClickItem moves the open day tracked by
 * mShowIdx.
 */
package com.zenrivio.activity.route;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrivio.R;
import com.zenrivio.defineview.ListViewForScrollView;
import com.zenrivio.model.RouteActivityBean;
import com.zenrivio.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JourneyListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;

	//当前展开的天数下标
	private int mShowIdx = 0;
	/**
	 * Each day map holds "ActivityDay", "TravelActivityDestName", "Show" ("true" or "false") and
	 * "ActivityData", a list of maps built by FormatActivityData.
	 */
	private ArrayList<HashMap<String, Object>> mData = new ArrayList<HashMap<String, Object>>();

	private int mMsgId = 0;
	private Handler mHandler;
	private boolean mShowRightFrame = false;

	/**
	 * Stays 0 until a bind sees a non-zero header height, and is then kept for GetTitleHeight.
	 */
	private int mItemTitleHeight = 0;
	//记录当前作者作品id
	private String mRouteCode = "";
	/**
	 * Holds one {lat, lng, title} map per POI. getLatLngData hands out this same list object, so a
	 * later SetData clears and refills it under the caller.
	 */
	private ArrayList<HashMap<String, String>> mDataLatLng = new ArrayList<HashMap<String, String>>();

	public JourneyListAdapter(Context context, String routeCode) {
		this.mRouteCode = routeCode;
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
	}

	/**
	 * FormatData must run before GetLatLng, because GetLatLng walks the rebuilt mData. The
	 * right-frame flag reaches only ViewHolders created after this call, since each holder reads
	 * it once in its constructor.
	 */
	public void SetData(String MemberNo, List<RouteActivityBean> data, String ProductRoutePic, boolean bShowRightFrame) {
		mShowRightFrame = bShowRightFrame;
		FormatData(data);
		GetLatLng();
		this.notifyDataSetChanged();
	}

	public void SetData(List<RouteActivityBean> data, boolean bShowRightFrame) {
		mShowRightFrame = bShowRightFrame;
		FormatData(data);
		GetLatLng();
		this.notifyDataSetChanged();
	}

	/**
	 * Walks day, then activity, then POI, keeping only coordinates that pass IsValid, with poiName
	 * as the title. This relies on every activity map having a non-null "pois" list.
	 */
	private void GetLatLng() {
		mDataLatLng.clear();
		for (int i = 0; i < mData.size(); i++) {
			ArrayList<HashMap<String, Object>> activitys = (ArrayList<HashMap<String, Object>>) mData.get(i).get(
					"ActivityData");
			for (int j = 0; j < activitys.size(); j++) {
				ArrayList<HashMap<String, String>> poisArray = (ArrayList<HashMap<String, String>>) activitys.get(j).get(
						"pois");
				for (int k = 0; k < poisArray.size(); k++) {
					String lat = poisArray.get(k).get("lat");
					String lng = poisArray.get(k).get("lng");
					if (IsValid(lat, lng)) {
						HashMap<String, String> item = new HashMap<String, String>();
						item.put("lat", lat);
						item.put("lng", lng);
						item.put("title", poisArray.get(k).get("poiName"));
						mDataLatLng.add(item);
					}
				}
			}
		}
	}

	/**
	 * Returns true only when both strings parse as doubles and neither is exactly 0. Null, empty
	 * or non-numeric input ends in false because the exception is swallowed. Example: ("31.2",
	 * "0") gives false.
	 */
	private boolean IsValid(String lat, String lng) {
		boolean ret = false;
		try {
			if (!lat.isEmpty() && !lng.isEmpty()) {
				double dlLat = Double.parseDouble(lat);
				double dlLng = Double.parseDouble(lng);
				if (dlLat != 0 && dlLng != 0) {
					ret = true;
				}
			}
		} catch (Exception e) {

		}
		return ret;
	}

	/**
	 * Returns whether this call leaves a day open. Example: with day 0 open, OnClickItem(0, false)
	 * clears its flag, sets mShowIdx to -1 and returns false. OnClickItem(2, false) closes day 0,
	 * opens day 2 and returns true. With notify true, tapping the open day keeps it open.
	 */
	public boolean OnClickItem(int position, boolean notify) {
		boolean ret = false;
		if (position > mData.size()) {

		} else {
			if (mShowIdx == -1) {} else {
				mData.get(mShowIdx).put("Show", "false");
			}
			if (mShowIdx == position && notify == false) {
				mShowIdx = -1;
			} else {
				mShowIdx = position;
				ret = true;
			}
			if (mShowIdx == -1) {} else {
				mData.get(mShowIdx).put("Show", "true");
			}
			notifyDataSetChanged();
		}
		return ret;
	}

	/**
	 * A null list leaves the previous mData untouched. Each bean is placed in its day as it comes,
	 * so input order doesn't matter. Example: days "2", "1", "2" first add day 2, then insert day
	 * 1 before it at index 0, then append the third bean to day 2, now at index 1.
	 */
	private void FormatData(List<RouteActivityBean> data) {
		if (data != null) {
			mData.clear();
			for (int i = 0; i < data.size(); i++) {
				//判断是否有新的天数
				int day = FindDay(data.get(i));
				if (day == -2) {//此条数据无日期 不显示
				} else if (day == -1) {
					//添加新的天数数据
					this.AddNewDayData(data.get(i));
				} else {
					//每日添加活动
					this.AddNewActivity(data.get(i), day);
				}
			}
			// Matches mShowIdx to the first day, which starts expanded after every rebuild.
			if (!mData.isEmpty()) {
				mData.get(0).put("Show", "true");
				mShowIdx = 0;
			}
		}
	}

	private HashMap<String, Object> FormatActivityData(RouteActivityBean data) {
		HashMap<String, Object> item = new HashMap<String, Object>();
		item.put("TravelActivityName", data.TravelActivityName);
		item.put("TravelActivityListName", data.TravelActivityName);
		item.put("TravelActivityTypeCode", data.TravelActivityTypeCode);
		item.put("TravelActivityDay", data.TravelActivityDay);
		item.put("TravelActivityTimeArea", data.TravelActivityTimeArea);
		item.put("TravelActivityCoverPath", data.TravelActivityCoverPath);
		item.put("TravelActivityListCoverPath", data.TravelActivityCoverPath);
		item.put("TravelActivityDestName", data.TravelActivityDestName);
		item.put("ActivityInfoUrl", data.ActivityInfoUrl);
		item.put("KindlyTip", data.KindlyTip);
		item.put("TravelActivityDesc", data.TravelActivityDesc);
		item.put("activityDetail", data.activityDetail);

		item.put("travelActivityCode", data.travelActivityCode);
		item.put("TravelRouteCode", data.TravelRouteCode);

		item.put("TravelContractPhone", "");
		// The POI count is stored as a string. "pois" is always set, to an empty list when there
		// are none, so GetLatLng never meets a missing list.
		item.put("poiNum", "" + data.pois.size());

		if (data.pois.size() > 0) {
			ArrayList<HashMap<String, String>> poisArray = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < data.pois.size(); i++) {
				HashMap<String, String> poiItem = new HashMap<String, String>();
				poiItem.put("poiId", data.pois.get(i).poiId);
				poiItem.put("poiName", data.pois.get(i).poiName);
				poiItem.put("poiPic", data.pois.get(i).poiPic);
				poiItem.put("poiDesc", data.pois.get(i).poiDesc);
				poiItem.put("contractPhone", data.pois.get(i).contractPhone);
				poiItem.put("address", data.pois.get(i).address);
				poiItem.put("lat", data.pois.get(i).lat);
				poiItem.put("lng", data.pois.get(i).lng);
				poiItem.put("poiType", data.pois.get(i).poiType);
				poiItem.put("cityName", data.pois.get(i).cityName);
				poisArray.add(poiItem);
			}
			item.put("pois", poisArray);
		} else {
			ArrayList<HashMap<String, String>> poisArray = new ArrayList<HashMap<String, String>>();
			item.put("pois", poisArray);
		}
		item.put("open", "false");
		return item;
	}

	/**
	 * Returns -2 for a bean with no day, the index of the day map with an equal day string, or -1
	 * for a new day. Matching is by exact string, so "1" and "01" count as different days.
	 */
	private int FindDay(RouteActivityBean activityBean) {
		int idx = -1;
		if (StringUtil.isNullOrEmpty(activityBean.TravelActivityDay))
			return -2;
		for (int i = 0; i < mData.size(); i++) {
			if (activityBean.TravelActivityDay.equals(mData.get(i).get("ActivityDay"))) {
				idx = i;
				break;
			}
		}
		return idx;
	}

	//day 由小到大排序
	private int FindDayIdx(String day) {
		// Returns the index of the first day numerically greater than day, or -1 to append, which
		// keeps mData ascending. Every day string must parse as an int.
		int idx = -1;
		int dayIdx = Integer.parseInt(day);
		for (int i = 0; i < mData.size(); i++) {
			int itemIdx = Integer.parseInt(mData.get(i).get("ActivityDay").toString());
			if (dayIdx < itemIdx) {
				idx = i;
				break;
			}
		}
		return idx;
	}

	private void AddNewDayData(RouteActivityBean activityBean) {
		String show = "false";
		HashMap<String, Object> item = new HashMap<String, Object>();
		item.put("ActivityDay", activityBean.TravelActivityDay);
		item.put("TravelActivityDestName", activityBean.TravelActivityDestName);
		item.put("Show", show);
		ArrayList<HashMap<String, Object>> array = new ArrayList<HashMap<String, Object>>();
		array.add(FormatActivityData(activityBean));
		item.put("ActivityData", array);
		int idx = FindDayIdx(activityBean.TravelActivityDay);
		if (idx == -1) {
			mData.add(item);
		} else {
			mData.add(idx, item);
		}

	}

	private void AddNewActivity(RouteActivityBean activityBean, int day) {
		// day is an index into mData as returned by FindDay, not a day number.
		ArrayList<HashMap<String, Object>> array = (ArrayList<HashMap<String, Object>>) mData.get(day).get(
				"ActivityData");
		array.add(FormatActivityData(activityBean));
	}

	public ArrayList<HashMap<String, String>> getLatLngData() {
		return mDataLatLng;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Bound to one inflated row and reused as the ListView recycles it. Each holder creates its
	 * own nested adapter once.
	 */
	private class ViewHolder implements View.OnClickListener {
		private TextView mTitle;
		private TextView mTextDest;
		private LinearLayout mLayoutDate;
		public ImageView mImageIcon;
		public ListViewForScrollView mList;
		private int mPosition;
		private RouteActivityAdapter mAdapter;
		private RelativeLayout mBootView;
		//日期背景预览
		private RelativeLayout mLayoutBgLine;

		public ViewHolder(View view) {
			mTitle = (TextView) view.findViewById(R.id.textTitle);
			mTitle.getPaint().setFakeBoldText(true);
			mImageIcon = (ImageView) view.findViewById(R.id.imageIcon);
			mLayoutDate = (LinearLayout) view.findViewById(R.id.layoutDate);
			mTextDest = (TextView) view.findViewById(R.id.textDest);
			mList = (ListViewForScrollView) view.findViewById(R.id.list);
			mBootView = (RelativeLayout) view.findViewById(R.id.layoutFooter);
			mAdapter = new RouteActivityAdapter(mContext, mRouteCode, mShowRightFrame);
			mList.setAdapter(mAdapter);
			mLayoutDate.setOnClickListener(this);
			mList.setDividerHeight(0);
			mLayoutBgLine = (RelativeLayout) view.findViewById(R.id.layoutBgLine);
		}

		public void UpdateUI(int position) {
			// The position is refreshed on every bind, so a recycled row reports its current
			// position when clicked.
			this.mPosition = position;
			mTitle.setText("" + mData.get(position).get("ActivityDay"));
			mTextDest.setText("" + mData.get(position).get("TravelActivityDestName"));
			if ("true".equals(mData.get(position).get("Show"))) {
				mLayoutBgLine.setVisibility(View.VISIBLE);
				mImageIcon.setImageResource(R.drawable.chauf_fee_up);
				// Only an expanded day pushes its activities into the nested list; a collapsed row
				// just hides the list.
				mAdapter.setData((ArrayList<HashMap<String, Object>>) mData.get(position).get("ActivityData"),
						mRouteCode);
				this.mList.setVisibility(View.VISIBLE);
				mLayoutDate.setBackgroundColor(Color.parseColor("#F1F1F1"));
				//添加最后一项留白
				if (mData.size() - 1 == position) {
					mBootView.setVisibility(View.VISIBLE);
				} else {
					mBootView.setVisibility(View.GONE);
				}
			} else {
				mLayoutBgLine.setVisibility(View.GONE);
				mImageIcon.setImageResource(R.drawable.chauf_fee_down);
				this.mList.setVisibility(View.GONE);
				mLayoutDate.setBackgroundColor(Color.parseColor("#FFFFFF"));
				mBootView.setVisibility(View.GONE);
			}
			// getHeight() is 0 before layout, so later binds keep trying until a real height is
			// captured.
			if (mItemTitleHeight == 0) {
				mItemTitleHeight = mLayoutDate.getHeight();
			}
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.layoutDate:
					if (mHandler != null) {
						// Only posts the position as arg1; the row itself does not change until
						// OnClickItem is called.
						mHandler.sendMessage(mHandler.obtainMessage(mMsgId, mPosition, 0));
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.journey_list_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.UpdateUI(position);
		return convertView;
	}

	public void setHandle(Handler handler, int msgIdHeaderSelectItem) {
		this.mHandler = handler;
		this.mMsgId = msgIdHeaderSelectItem;
	}

	public int GetTitleHeight() {
		return mItemTitleHeight;
	}
}
