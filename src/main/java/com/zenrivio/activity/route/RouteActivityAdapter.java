/*
 * Binds a list of route activity rows, each a map keyed by strings, to views inflated from
 * journey_trip_item_1 for an Android list. Each row's ViewHolder shows either a tip panel or an
 * info panel with title, time, icon, cover image and description. Taps open the detail activity, a
 * tip dialog, or GPS navigation through GPSLatLagUtil. All of these read the shared mData list by
 * row position. mShowRightFrame, set at construction, decides whether the GPS and read panels can
 * appear. Rows show only after setData supplies a list.
 */
package com.zenrivio.activity.route;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrivio.MyApplication;
import com.zenrivio.R;
import com.zenrivio.utils.GPSLatLagUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class RouteActivityAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, Object>> mData;
	private Context mContext;
	/**
	 * Indexed by type code minus one, so the seven drawables cover codes 1 to 7.
	 */
	private final int[] ICON_TYPE = { R.drawable.journey_eat_x,
							   R.drawable.journey_hotel_x,
							   R.drawable.journey_traffic_x,
							   R.drawable.journey_scenic_x,
							   R.drawable.journey_shop_x,
							   R.drawable.journey_recreation_x,
							   R.drawable.journey_rest_x };
	/**
	 * Fixed once the adapter is built, because the ViewHolder constructor reads it to set panel
	 * visibility.
	 */
	private boolean mShowRightFrame = false;
	
	public RouteActivityAdapter(Context context,String routeCode) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}
	
	public RouteActivityAdapter(Context context,String routeCode, boolean showRightFrame) {
		mShowRightFrame = showRightFrame;
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}
	/**
	 * Keeps a reference to the caller's list rather than a copy, so later edits to that list show
	 * after the next notifyDataSetChanged.
	 */
	public void setData(ArrayList<HashMap<String, Object>> data,String routeCode) {
		mData = data;
    	
    	notifyDataSetChanged();
    }
	
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before setData is called.
		return ((mData == null) ? 0 : mData.size());
	}
	
	public Object getItem(int position) {
		return ((mData == null) ? null : mData.get(position));
	}
	
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses the holder stored in the view's tag and rebinds it to this position. An exception
	 * from bad row data is printed, and the view is returned unbound.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.journey_trip_item_1, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
				
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.UpdateUI(position, mData.get(position));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return convertView;
	}
	
	/**
	 * Shows the row's KindlyTip text in a dialog with a custom layout. dlg is final so the close
	 * image's listener can dismiss it.
	 */
	private void ShowKindTipDialog(int position){
		// 创建自定义样式Dlg
		View layout = LayoutInflater.from(mContext).inflate(R.layout.journey_tip_dialog, null);
		TextView tvMessage = (TextView) layout.findViewById(R.id.tvMsg);
		String message = mData.get(position).get("KindlyTip").toString();
		tvMessage.setText(message);
		final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
		dlg.setView(layout);
		dlg.show();
		layout.findViewById(R.id.imClose).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dlg.dismiss();
					}
				});
	}
	
	/**
	 * One holder per inflated row. mPosition is reset on every bind, so clicks act on the row the
	 * view currently shows.
	 */
	private class ViewHolder implements View.OnClickListener {
		
		private int mPosition;
		
		private TextView mTextTitle,
					   	 mTextDateTime,
					   	 mTextDesc;
		
		private ImageView mImageIcon,
						  mImageFace;
		
		private LinearLayout mLayoutGps,
							 mLayoutInfoRead,
							 mLayoutKindlyTip,
							 mLayoutRead,
							 mLayoutInfoBody;
		
		private TextView mTextKindlyTip;
		
		public ViewHolder(View item) {
			mTextTitle = (TextView) item.findViewById(R.id.textTitle);
			mTextDateTime = (TextView) item.findViewById(R.id.textDateTime);
			mImageIcon = (ImageView) item.findViewById(R.id.imageIcon);
			mImageFace = (ImageView) item.findViewById(R.id.imageFace);
			mTextDesc = (TextView) item.findViewById(R.id.textDesc);
			mLayoutInfoBody = (LinearLayout) item.findViewById(R.id.layoutInfoBody);
			mLayoutKindlyTip = (LinearLayout) item.findViewById(R.id.layoutKindlyTip);
			mLayoutGps = (LinearLayout) item.findViewById(R.id.layoutGPS);
			mLayoutInfoRead = (LinearLayout) item.findViewById(R.id.layoutInfoRead);
			mLayoutRead = (LinearLayout) item.findViewById(R.id.layoutRead);
			mTextKindlyTip = (TextView) item.findViewById(R.id.textKindlyTip);
			
			item.findViewById(R.id.layoutMainInfo).setOnClickListener(this);
			mLayoutKindlyTip.setOnClickListener(this);
			mLayoutGps.setOnClickListener(this);
			mLayoutInfoRead.setOnClickListener(this);
			mLayoutRead.setOnClickListener(this);
			
			//如果需要显示右侧，就显示出来 ，用来导航和查看信息
			if(mShowRightFrame){
				mLayoutGps.setVisibility(View.VISIBLE);
				mLayoutRead.setVisibility(View.VISIBLE);				
			}else{
				mLayoutGps.setVisibility(View.GONE);
				mLayoutRead.setVisibility(View.GONE);
			}
		}
		
		public void UpdateUI(int position, HashMap<String, Object> data) {
			
			mPosition = position;
			String kindlyTypeID = data.get("TravelActivityTypeCode").toString();
			// Type code "8" rows show only the tip panel. Every other code fills the info panel
			// and hides the tip panel.
			if ("8".equals(kindlyTypeID)) {
				mLayoutInfoBody.setVisibility(View.GONE);
				mTextKindlyTip.setText(data.get("KindlyTip").toString());
				mLayoutKindlyTip.setVisibility(View.VISIBLE);
			} else {
				mLayoutInfoBody.setVisibility(View.VISIBLE);
				mLayoutKindlyTip.setVisibility(View.GONE);
				mTextTitle.setText(data.get("TravelActivityListName").toString());
				mTextDateTime.setText(data.get("TravelActivityTimeArea").toString());
				SetIcon(data.get("TravelActivityTypeCode").toString());
				// An empty cover path falls back to a bundled drawable instead of loading an
				// image.
				if (!"".equals(data.get("TravelActivityListCoverPath").toString())) {
					MyApplication.display(mImageFace, data.get("TravelActivityListCoverPath").toString());
				} else {
					mImageFace.setImageResource(R.drawable.logo_sina_recommend);
				}
				mTextDesc.setText(data.get("TravelActivityDesc").toString());
				
				// With zero POIs only the detail link shows. Otherwise the GPS panel shows when
				// mShowRightFrame is set, and the detail link hides.
				int poiNum = Integer.parseInt(mData.get(mPosition).get("poiNum").toString());
				//没有POI就只显示查看详情
				if (poiNum == 0) {
					mLayoutGps.setVisibility(View.GONE);
					mLayoutInfoRead.setVisibility(View.VISIBLE);
				} else {
					mLayoutGps.setVisibility(mShowRightFrame ? View.VISIBLE : View.GONE);
					mLayoutInfoRead.setVisibility(View.GONE);
				}
			}
		}
		
		private void SetIcon(String typeId) {
			
			// Converts the 1-based code to an index, for example "3" becomes 2 and picks
			// journey_traffic_x. A code of 0 or below uses index 0.
			int id = Integer.parseInt(typeId);
			id--;
			if (id < 0 || id > ICON_TYPE.length) {
				id = 0;
			}
			mImageIcon.setImageResource(ICON_TYPE[id]);
		}

		@Override
		public void onClick(View v) {
			try {
				switch (v.getId()) {
				case R.id.layoutMainInfo:
				case R.id.imageFace:
				case R.id.textDesc:
				case R.id.layoutInfoRead:
					//进入详情
					GotoDetail(mPosition, false);
					break;
				case R.id.layoutGPS:
					// Taps on a hidden GPS panel are ignored.
					if (v.getVisibility() == View.VISIBLE) {
						//GPS按钮可见再处理
						int poiNum = Integer.parseInt(mData.get(mPosition).get("poiNum").toString());
						if (poiNum == 1) {
							ArrayList<HashMap<String, String>> subData = (ArrayList<HashMap<String, String>>) mData.get(mPosition).get("pois");
							String lng = subData.get(0).get("lng");
							// For example, one POI with lng "0" parses to 0.0 and opens the detail
							// with isGps true. A nonzero lng navigates straight to that POI.
							if ((lng.isEmpty()) || (Double.parseDouble(lng) == 0)) {
								//如果经纬度是空或者等于0，监测进入详情
								GotoDetail(mPosition, true);
							} else {
								//自动进入GPS导航
								GotoSubItemGPSGuide(mPosition, 0, "pois");
							}
						} else {
							//进入详情
							GotoDetail(mPosition, true);
						}
					}
					break;
				case R.id.layoutRead:
				case R.id.layoutKindlyTip:
					ShowKindTipDialog(mPosition);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sends the row's activityDetail string, its pois list and the isGps flag to
	 * JourneyInfoDetailActivity. A missing key is printed, and no activity starts.
	 */
	public void GotoDetail(int position, boolean autoGps) {
		try {
			//进入详情
			Intent i = new Intent(mContext, JourneyInfoDetailActivity.class);
			i.putExtra("activityDetail", mData.get(position).get("activityDetail").toString());
			ArrayList<HashMap<String, String>> pois = (ArrayList<HashMap<String, String>>) mData.get(position).get("pois");
			i.putExtra("pois", pois);
			i.putExtra("isGps", autoGps);
			mContext.startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Navigates to the row's centre coordinates rather than to a POI.
	 */
	private void GotoGPSGuide(int position) {
		try {
			GPSGuide(mData.get(position).get("TravelActivityCenterLng").toString(), mData.get(position).get("TravelActivityCenterLat").toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Looks up the sublist stored under tagName and navigates to the entry at subPosition using
	 * its lng and lat strings.
	 */
	private void GotoSubItemGPSGuide(int position, int subPosition, String tagName) {
		try {
			ArrayList<HashMap<String, String>> swapData = (ArrayList<HashMap<String, String>>) mData.get(position).get(tagName);
			GPSGuide(swapData.get(subPosition).get("lng"), swapData.get(subPosition).get("lat"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Both strings must parse as doubles. Otherwise the exception is printed and navigation does
	 * not start.
	 */
	private void GPSGuide(String lng, String lat) {
		try {
			//开始导航的
			double dlLng = Double.parseDouble(lng);
			double dlLat = Double.parseDouble(lat);
			GPSLatLagUtil.StartGPS(dlLng, dlLat, mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
