/*
 * Shows the bus routes of a route search result as a list and opens navigation for the one picked.
 * onCreate reads the city, the route result and the start and end points from the launching
 * intent, then builds the title bar and the list. The adapter turns each path into one row of line
 * names, duration, ride distance, walk distance and fare. A row tap passes on the row's index
 * together with the points and the city, but not the result itself. Registering with the event bus
 * in onCreate is paired with unregistering in onDestroy.
 */
package com.zenrivio.activity.natived;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.zenrivio.MyApplication;
import com.zenrivio.R;
import com.zenrivio.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BusListForSdkActivity extends Activity implements
		View.OnClickListener {
	private TextView tv_title;
	private ImageView iv_homeIcon;
	private ListView lv_bus_list_select;
	private LayoutInflater layoutInflater;
	/**
	 * Overwritten in onCreate by the intent extra, which is null when that extra is missing, and
	 * passed on unchanged when a row is tapped.
	 */
	private String gdCity = "";
	private BusRouteResult busRouteResult;
	private LatLonPoint startPoint;
	private LatLonPoint endPoint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		this.setContentView(R.layout.bus_select_layout);
		// A failure in any step skips every step after it, including the event bus registration,
		// and leaves the screen partly built rather than closing it.
		try {
			gdCity = getIntent().getStringExtra("gdCity");
			busRouteResult = getIntent().getParcelableExtra("busRouteResult");
			startPoint = getIntent().getParcelableExtra("startPoint");
			endPoint = getIntent().getParcelableExtra("endPoint");
			initTitle();
			initView();
			EventBus.getDefault().register(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void initView() {
		lv_bus_list_select = (ListView) findViewById(R.id.lv_bus_list_select);
		layoutInflater = LayoutInflater.from(this);
		// With no result or an empty path list no adapter is set, so the list stays blank and the
		// click listener below never fires.
		if (busRouteResult != null && busRouteResult.getPaths().size() > 0) {
			lv_bus_list_select.setAdapter(new myListAdapterClass());
		}
		lv_bus_list_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(BusListForSdkActivity.this,
						NavigationModeBusGDActivityNew.class);
				// The row position is also the index into busRouteResult.getPaths(), because
				// getView reads paths.get(position) for the same row.
				intent.putExtra("busMapLocation", position);

				Bundle mBundle = new Bundle();
				mBundle.putParcelable("startPoint", startPoint);
				mBundle.putParcelable("endPoint", endPoint);
				intent.putExtras(mBundle);

				intent.putExtra("gdCity", gdCity);
				startActivity(intent);
			}
		});
	}

	private void initTitle() {
		iv_homeIcon = (ImageView) findViewById(R.id.iv_homeIcon);
		iv_homeIcon.setVisibility(View.GONE);
		findViewById(R.id.iv_back).setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("公交线路选择");
	}

	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Gives one row per BusPath in the result; getView computes every shown value from that path
	 * on each call.
	 */
	private class myListAdapterClass extends BaseAdapter {

		@Override
		public int getCount() {

			return busRouteResult.getPaths().size();
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				ViewHolder mViewHolder = null;
				// Rows are recycled: only a new row is inflated and has its views cached in a
				// ViewHolder tag, and later calls reuse that tag. Every text view must therefore
				// be set again below, or a reused row would keep another path's text.
				if (convertView == null) {
					mViewHolder = new ViewHolder();
					// 第一个参数表示具体的Item显示界面
					// 第二个参数通常不用作为null
					convertView = layoutInflater.inflate(
							R.layout.bus_select_layout_item, null);
					mViewHolder.tv_busName = (TextView) convertView
							.findViewById(R.id.tv_busName);
					mViewHolder.tv_busTime = (TextView) convertView
							.findViewById(R.id.tv_busTime);
					mViewHolder.tv_busDistance = (TextView) convertView
							.findViewById(R.id.tv_busDistance);
					mViewHolder.tv_busWalkDistance = (TextView) convertView
							.findViewById(R.id.tv_busWalkDistance);
					mViewHolder.tv_busPrice = (TextView) convertView
							.findViewById(R.id.tv_busPrice);

					convertView.setTag(mViewHolder);
				} else {
					mViewHolder = (ViewHolder) convertView.getTag();
				}

				List<BusPath> paths = busRouteResult.getPaths();
				List<BusStep> steps = paths.get(position).getSteps();

				String busNameString = "";
				// Steps whose getBusLine() is null are skipped, so only the lines actually ridden
				// reach the name string.
				List<RouteBusLineItem> buslines = new ArrayList<RouteBusLineItem>();
				for (int i = 0; i < steps.size(); i++) {
					RouteBusLineItem busline = steps.get(i).getBusLine();
					if (busline != null) {
						buslines.add(busline);
					}
				}

				for (int i = 0; i < buslines.size(); i++) {
					RouteBusLineItem busline = buslines.get(i);
					if (busline != null) {
						String busLineName = busline.getBusLineName();

						// Each line name is cut at whichever of "路" and "线" comes first and that suffix
						// re-added, joined by " > " except after the last, e.g. "3路(东站--西站)" and
						// "K2线(北站--南站)" give "3路 > K2线", and "地铁1号线(人民路--东站)" gives
						// "地铁1号线". A name containing neither is dropped, and
						// one ending in the marker splits to one part and is dropped too.
						if (buslines.size() > 1) {
							String[] split = busLineName.split("路");
							String[] split1 = busLineName.split("线");
							if (split.length > 1 && split[0].length() < split1[0].length()) {
								busNameString = busNameString + split[0];
								if (buslines.size() == 1) {
									busNameString = busNameString + "路";
								} else if (i == buslines.size() - 1) {
									busNameString = busNameString + "路";
								} else {
									busNameString = busNameString + "路 > ";
								}
							}
							if (split1.length > 1 && split1[0].length() < split[0].length()) {
								busNameString = busNameString + split1[0];
								if (buslines.size() == 1) {
									busNameString = busNameString + "线";
								} else if (i == buslines.size() - 1) {
									busNameString = busNameString + "线";
								} else {
									busNameString = busNameString + "线 > ";
								}
							}
						} else {
							// With a single line the same cut applies but no separator is added,
							// e.g. "3路(东站--西站)" gives "3路".
							String[] split = busLineName.split("路");
							String[] split1 = busLineName.split("线");
							if (split.length > 1 && split[0].length() < split1[0].length()) {
								busNameString = busNameString + split[0];
								busNameString = busNameString + "路";
							}
							if (split1.length > 1 && split1[0].length() < split[0].length()) {
								busNameString = busNameString + split1[0];
								busNameString = busNameString + "线";
							}
						}

					}
				}

				mViewHolder.tv_busName.setText(busNameString);

				for (int i = 0; i < paths.size(); i++) {
					List<BusStep> stepsnew = paths.get(i).getSteps();
					for (int j = 0; j < stepsnew.size(); j++) {
						RouteBusLineItem businew = stepsnew.get(j).getBusLine();
					}
				}

				// The path duration is handed to Utils.secondToHoueAndMinuter, which produces the
				// row's time text.
				long busTime = paths.get(position).getDuration();
				mViewHolder.tv_busTime.setText(Utils
						.secondToHoueAndMinuter(busTime));

				// Worked example: 12345 becomes 123.45, rint gives 123.0, dividing by 10 gives
				// 12.3, and the row shows 12.3公里.
				double distance = paths.get(position).getBusDistance();
				String distanceString = "";
				// metres to kilometres, rounded to one decimal place
				distance = Math.rint((float) distance / 100) / 10;
				distanceString = String.valueOf(distance);
				mViewHolder.tv_busDistance.setText(distanceString + "公里");

				double walkDistance = paths.get(position).getWalkDistance();
				String walkDistanceString = "";
				// Uses the same rounding as the ride distance. Math.rint rounds halves to even, so
				// 850 gives 8.5, then 8.0, and the row shows 步行0.8公里 rather than 0.9.
				walkDistance = Math.rint((float) walkDistance / 100) / 10;
				walkDistanceString = String.valueOf(walkDistance);
				mViewHolder.tv_busWalkDistance.setText("步行" + walkDistanceString
						+ "公里");

				float cost = paths.get(position).getCost();
				// String.valueOf on a float always prints a decimal part, so a fare of 2 shows as
				// 2.0元.
				mViewHolder.tv_busPrice.setText(String.valueOf(cost) + "元");

				return convertView;
			} catch (Exception ex) {
				// On any failure the row is returned as far as it got. That may be a recycled view
				// still showing another path's values, or null if inflation itself failed.
				ex.printStackTrace();
			}
			return convertView;
		}
	}

	/**
	 * Holds the five text views of one row in the row's tag, so recycled rows skip the
	 * findViewById lookups.
	 */
	private class ViewHolder {
		public TextView tv_busName;
		public TextView tv_busTime;
		public TextView tv_busDistance;
		public TextView tv_busWalkDistance;
		public TextView tv_busPrice;
	}

	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * greenrobot EventBus of this package finds subscriber methods by the onEvent name and refuses
	 * to register a class that has none. This empty handler lets the register call in onCreate
	 * succeed, and any posted String event is received and ignored.
	 */
	public void onEvent(String event) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Any exception from unregistering is ignored, so teardown completes even when
			// onCreate failed before it registered.
			EventBus.getDefault().unregister(this);
		} catch (Exception ex) {
		}
		;
	}
}
