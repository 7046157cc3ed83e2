/*
 * Shows public-transit route plans between two points passed in the launching intent and lets the
 * user start walking navigation to the first stop. onCreate reads the intent, sets up the title
 * bar, map, route search and geocoder, then starts an asynchronous bus route query.
 * onBusRouteSearched draws the chosen path on the map and fills ll_busDetails with one row per
 * walk or bus leg. It then chains two reverse-geocode lookups, start point first and end point
 * second, through mHandler to label the first and last rows. Tapping ll_goto plans a walk route to
 * the first leg's destination, and on success opens SimpleNaviActivity and finishes.
 */
package com.zenrivio.activity.natived;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.overlay.BusRouteOverlay;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.zenrivio.MyApplication;
import com.zenrivio.R;
import com.zenrivio.utils.AMapUtil;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 路线规划 公交模式
 */
public class NavigationModeBusGDActivityNew extends Activity implements
		View.OnClickListener, AMapNaviListener, AMap.OnMapClickListener,
		AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, RouteSearch.OnRouteSearchListener, GeocodeSearch.OnGeocodeSearchListener {
	/**
	 * Walk navigation endpoints built in naviPlan: start comes from startPoint, end from the first
	 * bus step's walk destination.
	 */
	private NaviLatLng mNaviStart;
	private NaviLatLng mNaviEnd;
	private ProgressDialog mRouteCalculatorProgressDialog;
	private MapView mMapView;
	private AMap aMap;
	private RouteOverLay mRouteOverLay;
	private View fab_map, ll_goto;
	private TextView tv_title, tv_homeText;
	/**
	 * Index into the search result's path list choosing which plan to show; it defaults to 0 when
	 * the intent has no extra.
	 */
	private int busMapLocation;
	boolean useDefaultIcon = false;
	/**
	 * City passed to the bus query; it can be null if the intent lacks the extra.
	 */
	private String gdCity = "";
	private BusRouteResult busRouteResult;
	private BusPath busPath;
	private RouteSearch routeSearch;
	private LinearLayout ll_busDetails;
	private GeocodeSearch geocoderSearch;
	private String addressName;
	private TextView tv_busLineDetailHeader, tv_busLineDetailEnd;
	/**
	 * False while the start address is being resolved and true once the header row is labelled, so
	 * onRegeocodeSearched can tell which lookup a result belongs to.
	 */
	private boolean isbusLineHeader;
	private LatLonPoint startPoint = null;
	private LatLonPoint endPoint = null;
	//开始-->结束
	private Marker startMk;
	private Marker targetMk;
	//判断是否是开始
	private boolean isClickStart = false;
	private boolean isClickTarget = false;
	private int routeType = 3;
	private int walkMode = 0;
	private boolean mIsDriveMode = true;
	private boolean mIsCalculateRouteSuccess = false;
	
	/**
	 * Created on the main thread with no explicit Looper, so the text updates below run on the UI
	 * thread even though geocode callbacks post to it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				// First step of the address chain: label the start row, flip isbusLineHeader, then
				// request the end point's address, whose result arrives as message 2.
				case 1:// 取得文本
						if(!TextUtils.isEmpty(addressName)){
							tv_busLineDetailHeader.setText(addressName);
						}else {
							tv_busLineDetailHeader.setText("我的位置");
						}
						// Must be set before the next geocode result returns, otherwise that
						// result would be routed to message 1 again and overwrite the header.
						isbusLineHeader = true;
						if (endPoint != null) {
							getAddress(endPoint);
						}
					break;
				// Second and last step of the chain; it starts no further lookup.
				case 2:
						if(!TextUtils.isEmpty(addressName)){
							tv_busLineDetailEnd.setText(addressName);
						}else {
							tv_busLineDetailEnd.setText("终点");
						}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_navigation_project_select_gd);
		try {
			// Path index and city must be read before the query is built, because
			// searchRouteResult uses gdCity and onBusRouteSearched uses busMapLocation.
			busMapLocation = getIntent().getIntExtra("busMapLocation", 0);
			gdCity = getIntent().getStringExtra("gdCity");
			startPoint = getIntent().getParcelableExtra("startPoint");
			endPoint = getIntent().getParcelableExtra("endPoint");
			// Order matters: initGDMap creates routeSearch and initBusDetails creates the geocoder
			// and ll_busDetails, and both are used by the search and its callback below.
			initTitle();
			initGDMap(savedInstanceState);
			initBusDetails();
			// With either point missing, no search runs and the screen stays empty apart from the
			// title.
			if (startPoint != null && endPoint != null) {
				searchRouteResult(startPoint, endPoint);
			}
			EventBus.getDefault().register(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 初始化
	 */
	private void initBusDetails() {
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		ll_busDetails = (LinearLayout) findViewById(R.id.ll_busDetails);
	}

	private void sound(){
		// 初始化语音
		TTSController ttsManager = TTSController.getInstance(this);
		ttsManager.init();
		AMapNavi.getInstance(this).setAMapNaviListener(ttsManager);
	}

	/**
	 * The progress dialog is shown after calculateWalkRoute returns and is closed either right
	 * away when that call reports failure or later by onCalculateRouteSuccess or
	 * onCalculateRouteFailure.
	 */
	private void naviPlan(){
		try {
			// If startPoint is null, mNaviStart keeps whatever value it already held.
			if(startPoint != null){
				mNaviStart = new NaviLatLng(startPoint.getLatitude(), startPoint.getLongitude()) ;
			}
			// Targets the destination of the first step's walk segment, which is the first
			// boarding stop when the path begins with a walk.
			LatLonPoint destination = busPath.getSteps().get(0).getWalk().getDestination();
			mNaviEnd = new NaviLatLng(destination.getLatitude(),destination.getLongitude());
			boolean isSuccess = AMapNavi.getInstance(this).calculateWalkRoute(mNaviStart, mNaviEnd);
			mRouteCalculatorProgressDialog = new ProgressDialog(this);
			mRouteCalculatorProgressDialog.setCancelable(true);
			mRouteCalculatorProgressDialog.show();
			if (!isSuccess) {
				mRouteCalculatorProgressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "路线计算失败,检查参数情况",
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 开始搜索路径规划方案
	 */
	public void searchRouteResult(LatLonPoint startPoint, LatLonPoint endPoint) {
		// The result arrives later in onBusRouteSearched, which also dismisses this dialog.
		showProgressDialog();
		final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
				startPoint, endPoint);
		RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(
				fromAndTo, 0, gdCity, 0);// 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市，第四个参数表示是否计算夜班车，0表示不计算
		routeSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询
	}
	private ProgressDialog progDialog = null;// 搜索时进度条
	/**
	 * 显示进度条
	 */
	private void showProgressDialog() {
		// One dialog instance is reused across searches, and only its settings and message are
		// reapplied each time.
		if (progDialog == null)
			progDialog = new ProgressDialog(this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("正在搜索");
		progDialog.show();
	}

	/**
	 * 隐藏进度条
	 */
	private void dissmissProgressDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	/**
	 * Binds this activity as the navigation listener, attaches the map view to the saved state and
	 * wires route search callbacks; routeSearch must exist before searchRouteResult is called.
	 */
	private void initGDMap(Bundle savedInstanceState) {
		AMapNavi.getInstance(this).setAMapNaviListener(this);
		mMapView = (MapView) findViewById(R.id.simple_route_map);
		mMapView.onCreate(savedInstanceState);
		// Map listeners are registered only the first time the map is fetched, so they are not
		// attached twice.
		if (aMap == null) {
			aMap = mMapView.getMap();
			registerListener();
		}
		mRouteOverLay = new RouteOverLay(aMap, null);
		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
	}
	/**
	 * 注册监听
	 */
	private void registerListener() {
		aMap.setOnMapClickListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
	}
	
	/**
	 * 关闭当前Activity,开启导航界面
	 */
	private void initNavi() { 
		// Finishing here removes the route screen, so going back from navigation does not return
		// to it.
		Intent gpsIntent = new Intent(this, SimpleNaviActivity.class);
		startActivity(gpsIntent);
		finish();
	}

	/**
	 * 开启GPS导航界面
	 */
	private void startGPSNavi() {
		Intent gpsIntent = new Intent(this, SimpleNaviActivity.class);
		startActivity(gpsIntent);
	}

	/**
	 * 标题栏设定
	 */
	private void initTitle() {
		tv_homeText = (TextView) findViewById(R.id.tv_homeText);
		tv_homeText.setTextSize(14);
		tv_homeText.setText("导航到公交站");
		ll_goto = findViewById(R.id.ll_goto);
		findViewById(R.id.iv_back).setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("公交方案");
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
		AMapNavi.getInstance(this).removeAMapNaviListener(this);
		try {
			// Unregistration errors are caught and ignored so that teardown finishes.
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {
		}
	}
	@Override
	public void onArriveDestination() {
		
	}
	@Override
	public void onArrivedWayPoint(int waypointNo) {


	}

	@Override
	public void onCalculateRouteFailure(int errorInfo) {
		// Closes the dialog opened in naviPlan when the walk calculation fails asynchronously.
		mRouteCalculatorProgressDialog.dismiss();

	}

	@Override
	public void onCalculateRouteSuccess() {
		System.out.println("+++++++++++++++++++路径规划成功");
		mRouteCalculatorProgressDialog.dismiss();
		// A successful walk calculation leads straight into navigation and closes this screen.
		initNavi();

	}

	@Override
	public void onEndEmulatorNavi() {


	}

	@Override
	public void onGetNavigationText(int type, String text) {


	}

	@Override
	public void onGpsOpenStatus(boolean enabled) {


	}

	@Override
	public void onInitNaviFailure() {


	}

	@Override
	public void onInitNaviSuccess() {


	}
	@Override
	public void onLocationChange(AMapNaviLocation location) {


	}



	@Override
	public void onNaviInfoUpdated(AMapNaviInfo naviinfo) {


	}



	@Override
	public void onReCalculateRouteForTrafficJam() {


	}

	@Override
	public void onReCalculateRouteForYaw() {


	}

	@Override
	public void onStartNavi(int type) {


	}

	@Override
	public void onTrafficStatusUpdate() {


	}

	@Override
	public void onMapClick(LatLng latng) {
		// A marker is placed only when one of the two selection flags is set, and start selection
		// takes priority over target selection.
		if (isClickStart) {
			startMk = aMap.addMarker(new MarkerOptions()
					.anchor(0.5f, 1).icon(BitmapDescriptorFactory.fromResource(R.drawable.point)).position(latng).title("点击选择为起点"));
			startMk.showInfoWindow();
		} else if (isClickTarget) {
			targetMk = aMap.addMarker(new MarkerOptions()
					.anchor(0.5f, 1).icon(BitmapDescriptorFactory.fromResource(R.drawable.point)).position(latng).title("点击选择为目的地"));
			targetMk.showInfoWindow();
		}
	
	}
	

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}
	
	/**
	 * 标记按钮的点击监听
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
		marker.hideInfoWindow();
		try {
			isClickStart = false;
			isClickTarget = false;
			// Tapping the info window commits that marker's position as the new start or end point
			// and removes the marker; it does not start a new search.
			if (marker.equals(startMk)) {
				startPoint = AMapUtil.convertToLatLonPoint(startMk.getPosition());
				startMk.hideInfoWindow();
				startMk.remove();
				} else if (marker.equals(targetMk)) {
					endPoint = AMapUtil.convertToLatLonPoint(targetMk.getPosition());
					targetMk.hideInfoWindow();
					targetMk.remove();
				} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	@Override
	public boolean onMarkerClick(Marker marker) {
		if (marker.isInfoWindowShown()) {
			marker.hideInfoWindow();
		} else {
			marker.showInfoWindow();
		}

		// Returning true consumes the click, so the map's default handling doesn't show the window
		// again.
		return true;
	}
	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		dissmissProgressDialog();
	}
	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {

	}
	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
		try {
			dissmissProgressDialog();
			// A result code of 0 means success; the two specific codes after it and every other
			// code each show a different toast.
			if (rCode == 0) {
				if (result != null && result.getPaths() != null
						&& result.getPaths().size() > 0) {
					busRouteResult = result;
					// Picks the plan chosen by the caller; for example, busMapLocation 1 shows the
					// second path returned.
					busPath = busRouteResult.getPaths().get(busMapLocation);
					// Clearing first leaves only the new overlay on the map, which also removes
					// any start or target selection markers.
					aMap.clear();// 清理地图上的所有覆盖物
					BusRouteOverlay busRouteOverlay = new BusRouteOverlay(this, aMap, busPath, busRouteResult.getStartPos(), busRouteResult.getTargetPos());
					busRouteOverlay.removeFromMap();
					busRouteOverlay.addToMap();
					busRouteOverlay.zoomToSpan();
					// The navigate button only becomes visible and clickable once a route has been
					// drawn.
					ll_goto.setVisibility(View.VISIBLE);
					ll_goto.setOnClickListener(this);
					// Builds the step list and then starts the address lookups for its first and
					// last rows.
					initBusData();
				} else {
					Toast.makeText(this, "对不起，没有公交线路！", Toast.LENGTH_SHORT).show();
				}
			} else if (rCode == 27) {
				Toast.makeText(this, "搜索失败,请检查网络连接！", Toast.LENGTH_SHORT).show();
			} else if (rCode == 32) {
				Toast.makeText(this, "key验证无效！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this,
						"未知错误，请稍后重试!错误码为" + rCode, Toast.LENGTH_SHORT).show();
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	/**
	 * 公交线路内容初始化
	 */
	private void initBusData() {
		// Rows are appended in step order: a start row, then for each step an optional walk row
		// followed by an optional bus row, then an end row.
		List<BusStep> steps = busPath.getSteps();
		View busHeader = LayoutInflater.from(this).inflate(R.layout.bus_route_start_station, null);
		tv_busLineDetailHeader = (TextView) busHeader.findViewById(R.id.tv_busLineDetailHeader);
		ll_busDetails.addView(busHeader);
		for (int i = 0; i < steps.size(); i++) {
			RouteBusWalkItem item = steps.get(i).getWalk();
			if (item != null) {
				View busWalkView = LayoutInflater.from(this).inflate(R.layout.bus_navi_walk_details_item, null);
				TextView tv_busWalkDistance = (TextView) busWalkView.findViewById(R.id.tv_busWalkDistance);
				// Distance is shown in metres as given, and duration is converted with integer
				// division, so 150 seconds shows as 2 minutes.
				tv_busWalkDistance.setText("步行"+String.valueOf(item.getDistance())+"米");
				TextView tv_busWalkTime = (TextView) busWalkView.findViewById(R.id.tv_busWalkTime);
				tv_busWalkTime.setText("约"+String.valueOf(item.getDuration() / 60) +"分钟");
				ll_busDetails.addView(busWalkView);
			}
			RouteBusLineItem busLine = steps.get(i).getBusLine();
			if (busLine != null) {
				View busLineView = LayoutInflater.from(this).inflate(R.layout.bus_navi_bus_line_item, null);
				String busNameString = "";
				TextView tv_busName = (TextView) busLineView.findViewById(R.id.tv_busName);
				String busLineName = busLine.getBusLineName();
				// The short name keeps the text before the line's marker character plus the marker
				// itself; for "12路(A--B)" the split gives "12" and "(A--B)", producing "12路". A
				// name with nothing after the marker splits to one element and adds nothing.
				String[] split = busLineName.split("路");
				String [] split1 = busLineName.split("线");
				if (split.length > 1) {
					busNameString += split[0];
					busNameString += "路";
				}
				if (split1.length > 1) {
					busNameString += split1[0];
					busNameString += "线";
				}
				tv_busName.setText(busNameString);
				TextView tv_busLineGetOn = (TextView) busLineView.findViewById(R.id.tv_busLineGetOn);
				tv_busLineGetOn.setText(busLine.getDepartureBusStation().getBusStationName()+"上车");
				TextView tv_busLineOrientation = (TextView) busLineView.findViewById(R.id.tv_busLineOrientation);
				// The direction is taken from after "--" up to the first ")"; for "12路(A--B)" this
				// yields "B".
				String[] split2 = busLineName.split("--");
				String substring = split2[1].substring(0, split2[1].indexOf(")"));
				tv_busLineOrientation.setText("开往"+substring);
				TextView tv_busLineStationNum = (TextView) busLineView.findViewById(R.id.tv_busLineStationNum);
				// One is added to the count of passed stations; for example, 5 passed stations
				// display as 6 stops.
				tv_busLineStationNum.setText(String.valueOf(busLine.getPassStationNum()+1)+"站");
				TextView tv_busOperatedTime = (TextView) busLineView.findViewById(R.id.tv_busOperatedTime);
				String startTime = "";
				String stopTime = "";
				// Either time is left blank when the line has no first or last bus time.
				if (busLine.getFirstBusTime() != null) {
					startTime = new SimpleDateFormat("HH:mm").format(busLine.getFirstBusTime());
				}
				if (busLine.getLastBusTime() != null) {
					stopTime = new SimpleDateFormat("HH:mm").format(busLine.getLastBusTime());
				}
				tv_busOperatedTime.setText("首班"+startTime+" 末班"+stopTime);
				TextView tv_busLineGetOff = (TextView) busLineView.findViewById(R.id.tv_busLineGetOff);
				tv_busLineGetOff.setText(busLine.getArrivalBusStation().getBusStationName()+"下车");
				ll_busDetails.addView(busLineView);
			}
		}
		// The end row reuses the start-row layout with a different icon, and its text view is kept
		// in tv_busLineDetailEnd for message 2.
		View busEnd = LayoutInflater.from(this).inflate(R.layout.bus_route_start_station, null);
		tv_busLineDetailEnd = (TextView) busEnd.findViewById(R.id.tv_busLineDetailHeader);
		ImageView iv_busLineDetailHeader = (ImageView) busEnd.findViewById(R.id.iv_busLineDetailHeader);
		iv_busLineDetailHeader.setImageResource(R.drawable.direction_bus_list_end);
		ll_busDetails.addView(busEnd);
		// 起点地址取得后再由 mHandler 查询终点地址
		if (startPoint != null) {
			getAddress(startPoint);
		}
	}
	/**
	 * 逆地理编码查询
	 */
	public void getAddress(final LatLonPoint latLonPoint) {
		try {
			// Looks up addresses within a 20-unit radius of the point using the AMap coordinate
			// type, and the result arrives in onRegeocodeSearched.
			RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 20, GeocodeSearch.AMAP);
			geocoderSearch.getFromLocationAsyn(query); 	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
		
	}
	
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		try {
			if (rCode == 0) {
				
				// A failed or empty result sends no message, so the chain ends and the row keeps
				// its inflated default text.
				if (result != null && result.getRegeocodeAddress() != null
						&& result.getRegeocodeAddress().getFormatAddress() != null) {
					// Prefers the neighbourhood name and falls back to the township; if both are
					// empty, the handler shows its fallback label.
					addressName = result.getRegeocodeAddress().getNeighborhood();
					if (TextUtils.isEmpty(addressName)) {
						addressName = result.getRegeocodeAddress().getTownship();
					}
					if (isbusLineHeader) {
						mHandler.sendEmptyMessage(2);
					} else {
						mHandler.sendEmptyMessage(1);
					}
				
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.iv_back:// 关闭
				finish();
				break;
			case R.id.ll_goto:
				// Only active after a successful bus search, since ll_goto receives its listener
				// in onBusRouteSearched and busPath is set there too.
				naviPlan();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNaviInfoUpdate(NaviInfo naviInfo) {

	}

	public void onEvent(String event) {
		
	}

	
	
}
