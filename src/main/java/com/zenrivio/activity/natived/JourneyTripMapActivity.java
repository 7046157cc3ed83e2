/*
 * Shows a journey's stops on a map and draws a driving route through them. Stops arrive as a
 * serialized list of string maps in the intent; entries with a zero coordinate are dropped, and
 * one numbered marker is built for each remaining stop. DrawMarker then centres the camera on the
 * current stop and starts an asynchronous drive search from that stop to the last one, through the
 * stops in between. The search callback posts a message to the handler, which draws the stored
 * drive result as a polyline. The activity's lifecycle calls are passed on to the MapView, and
 * location updates go to the map's location listener.
 */
package com.zenrivio.activity.natived;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.zenrivio.R;
import com.zenrivio.utils.AMapUtil;
import com.zenrivio.utils.BitmapTools;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JourneyTripMapActivity extends Activity  implements View.OnClickListener,LocationSource,
		AMapLocationListener,AMap.OnMarkerClickListener,RouteSearch.OnRouteSearchListener,
		AMap.InfoWindowAdapter
{

	/**
	 * Each entry holds at least "lng", "lat" and "title" strings; after LoadBundlData, index i
	 * here matches index i in mLpArray and mAllMarkerArray.
	 */
	private ArrayList<HashMap<String,String>> mData;
	private MapView mMapView ;
	private AMap aMap;
	private LocationManagerProxy mAMapLocationManager;
	private LocationSource.OnLocationChangedListener mListener;
	private Polyline mPolyline;
	
	/**
	 * Pages served by MyViewPageAdapter, indexed by pager position.
	 */
	private ArrayList<View> viewContainter = new ArrayList<View>();
	private MyViewPageAdapter mPageAdapter;
	
	
	
	private ArrayList<LatLng> mLpArray = new ArrayList<LatLng>();
	/**
	 * Index of the stop that DrawMarker focuses on and that the route search starts from.
	 */
	private int mPosition = 0;
	
	private ArrayList<Marker> mAllMarkerArray = new ArrayList<Marker>();
	private boolean mIsShowAll = false;
	/**
	 * Set by the handler once a route has been drawn; while true, DrawMarker starts no new search.
	 */
	private boolean mIsSearched = false;
	
	private RouteSearch routeSearch;
	private DriveRouteResult driveRouteResult;// 驾车模式查询结果
	private BusRouteResult busRouteResult;// 公交模式查询结果
	private WalkRouteResult walkRouteResult;// 步行模式查询结果
	
	private ProgressDialog progDialog = null;// 搜索时进度条
	/**
	 * True until the first camera move, which uses zoom 12; later moves keep whatever zoom the map
	 * has.
	 */
	private boolean mFirest = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.journey_trip_map);
		// Order matters: InitView builds markers from mData and mLpArray, so LoadBundlData must
		// run first, and DrawMarker needs the markers; if any step throws, the later ones,
		// EventBus registration included, are skipped.
		try {
			LoadBundlData();
			InitTitle();
			InitView(savedInstanceState);
			DrawMarker(mPosition);
			EventBus.getDefault().register(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void LoadBundlData(){
		// The list is changed in place below, so mData no longer holds entries that had a zero
		// coordinate.
		mData = (ArrayList<HashMap<String,String>>)getIntent().getSerializableExtra("data");

		// size() is read again on each pass because entries are removed during the loop.
		for(int i = 0; i < mData.size(); i++)
		{
			// A missing or non-numeric value throws here, and onCreate's catch then skips the rest
			// of setup.
			double lng = Double.parseDouble(mData.get(i).get("lng"));
			double lat = Double.parseDouble(mData.get(i).get("lat"));
			
			// Points with a zero latitude or longitude are left out of mData as well as mLpArray,
			// so the two lists share one index.
			if(lng == 0 || lat == 0) {
				// Decrementing i makes the loop check the same index again, which now holds the
				// next entry; with five entries and index 2 removed, the old index 3 is checked as
				// index 2.
				mData.remove(i--);
				continue;
			}
			
			// LatLng takes latitude first, the reverse of the read order above.
			LatLng lp = new LatLng(lat , lng);
			mLpArray.add(lp)  ;
		}
	}
	
	private void InitTitle(){
		findViewById(R.id.layoutBack).setOnClickListener(this);
	}
	
	private void InitView(Bundle savedInstanceState){
		mMapView = (MapView)findViewById(R.id.mapView1);
		
		InitGDMap(savedInstanceState);
		initGDLocation();
		
		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
	}
	
	private void InitGDMap(Bundle savedInstanceState){
		mMapView = (MapView) findViewById(R.id.mapView1);
		mMapView.onCreate(savedInstanceState);// 此方法必须重写
	}
	
	/**
	 * The null check ensures map setup and marker creation run only once.
	 */
	private void initGDLocation(){
		if(aMap ==  null)
		{
			
			aMap = mMapView.getMap();
			
			setUpMap();
			InitMarker();
		}
	}
	
	/**
	 * The first and last stops get fixed labels and the others their 1-based number; the third
	 * drawBitmap argument is 4 for one-digit labels and 12 for i >= 9 and for both ends, so i = 3
	 * gives label "4" with 4, and i = 9 gives "10" with 12.
	 */
	private void InitMarker(){
		for(int i =0; i < mData.size(); i++)
		{
			int x = 4;
			String tag = "";
			
			if(i >= 9)
				x = 12;
			
			if(i == 0)
			{
				tag = "起";
				x = 12;
			}else if(i == mData.size() - 1)
			{
				tag = "终";
				x = 12;
			}else{
				tag = (i+1)+"";
			}
			
			// The numeric snippet set here is replaced by the stop title just below.
			Marker geoMarker = aMap
					.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
							.snippet((i+1)+"").setGps(true)
							.icon(BitmapTools.drawBitmap(this, tag,x,4)));
			
			geoMarker.setSnippet(mData.get(i).get("title"));
			// Position is read from mLpArray, which holds one entry for each mData entry.
			geoMarker.setPosition(AMapUtil.convertToLatLng(new LatLonPoint(mLpArray.get(i).latitude, mLpArray.get(i).longitude)));
			
			mAllMarkerArray.add(geoMarker);
		}
	}
	
	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnMarkerClickListener(this);
		// Tapping an open info window only closes it.
		aMap.setOnInfoWindowClickListener( new AMap.OnInfoWindowClickListener(){

			@Override
			public void onInfoWindowClick(Marker marker) {
				
				marker.hideInfoWindow();
				
			}} );	
	}
	
	/**
	 * From the last index onward, every marker is shown; otherwise the given stop and the last
	 * stop are made visible, the camera moves to the stop, and a route search runs if none has yet
	 * been drawn; with five stops and position 0, markers 0 and 4 are shown.
	 */
	private void DrawMarker(int position){
		// With a single stop, position 0 already reaches size - 1, so no route search is made.
		if(position >= mData.size() - 1 )
		{	
			ShowAllMarker();
		}else{
			
			mAllMarkerArray.get(position).setVisible(true);
			mAllMarkerArray.get(mData.size() -  1).setVisible(true);
			if(mFirest)
			{
				mFirest =  false;
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLpArray.get(position), 12));
			}else{
				 float zoom = aMap.getCameraPosition().zoom;
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLpArray.get(position), zoom));
			}
			
			if(!mIsSearched)
				searchRouteResult(position);
		}
	}
	
	private void HideAllMarker(){
		for(int i = 0; i < mAllMarkerArray.size(); i++)
		{
			mAllMarkerArray.get(i).setVisible(false);
		}
	}
	
	private void ShowAllMarker(){
		for(int i = 0; i < mAllMarkerArray.size(); i++)
		{
			mAllMarkerArray.get(i).setVisible(true);
		}
		
		mIsShowAll =  true;
	}

	/**
	 * The progress dialog opens before the asynchronous call, and each route callback closes it.
	 */
	public void searchRouteResult(int position) {
		
		showProgressDialog();
		
		LatLonPoint startPoint = new LatLonPoint(mLpArray.get(position).latitude,mLpArray.get(position).longitude);
		// The destination is always the last remaining stop.
		LatLonPoint endPoint = new LatLonPoint(mLpArray.get(mData.size() - 1).latitude,mLpArray.get(mData.size() - 1).longitude);
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);

		RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo,
				RouteSearch.DrivingDefault, GetPassPoint(position), null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
		routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
	}
	
	/**
	 * Collects stops from position up to, but not including, the last one, so the start point is
	 * also listed; with five stops and position 1 this gives indices 1, 2 and 3; an empty list
	 * becomes null, as when position is the last index.
	 */
	private List<LatLonPoint> GetPassPoint(int position){
		List<LatLonPoint> list  =  new ArrayList<LatLonPoint>();
		
		for(int i = position; i < (mData.size() - 1); i++)
		{
			LatLonPoint item = new LatLonPoint(mLpArray.get(i).latitude, mLpArray.get(i).longitude);
			list.add(item);
		}
		
		if(list.size() ==  0)
			list = null;
		
		return list;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.layoutBack:
				finish();
				break;
		}
	}

	/**
	 * Requests network location updates every 2000 ms or 10 m of movement, creating at most one
	 * manager; fixes are passed on in onLocationChanged(AMapLocation).
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		try {
			if (mAMapLocationManager == null) {
				mAMapLocationManager = LocationManagerProxy.getInstance(this);
				mAMapLocationManager.requestLocationData(
						LocationProviderProxy.AMapNetwork, 2000, 10, this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * onPause also calls this; clearing the field lets a later activate create a fresh manager.
	 */
	@Override
	public void deactivate(){
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}
	
	 /**
	  * The MapView must receive each lifecycle call to manage its own rendering state.
	  */
	 @Override
	 protected void onResume() {
	        super.onResume();
	        mMapView.onResume();
	 }
	 
	 
	 @Override
	    protected void onPause() {
	        super.onPause();
	        mMapView.onPause();
	        deactivate();
	    }
	 
	    /**
	     * 方法必须重写
	     */
	    @Override
	    protected void onSaveInstanceState(Bundle outState) {
	        super.onSaveInstanceState(outState);
	        mMapView.onSaveInstanceState(outState);
	    }

		/**
		 * These platform location callbacks are required by the listener interface and do nothing
		 * here.
		 */
		@Override
		public void onLocationChanged(Location location) {
			
		}

		@Override
		public void onProviderDisabled(String provider) {
			
		}

		@Override
		public void onProviderEnabled(String provider) {
			
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			
		}

		@Override
		public void onLocationChanged(AMapLocation aLocation) {
			// Fixes are dropped once deactivate has cleared the listener.
			if (mListener != null && aLocation != null) {
				mListener.onLocationChanged(aLocation);// 显示系统小蓝点
			}
		}

		/**
		 * 显示进度框
		 */
		private void showProgressDialog() {
			// One dialog is created lazily and reused for every search.
			if (progDialog == null)
				progDialog = new ProgressDialog(this);
			progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progDialog.setIndeterminate(false);
			progDialog.setCancelable(true);
			progDialog.setMessage("正在搜索");
			progDialog.show();
		}

		/**
		 * 隐藏进度框
		 */
		private void dissmissProgressDialog() {
			if (progDialog != null) {
				progDialog.dismiss();
			}
		}

		/**
		 * On success with at least one path, message 4 is posted, which the handler treats like a
		 * drive result; code 27 shows a network toast, and other codes post 5, which the handler
		 * ignores.
		 */
		@Override
		public void onBusRouteSearched(BusRouteResult result, int rCode) {
			try {
				dissmissProgressDialog();
				if (rCode == 0) {
					if (result != null && result.getPaths() != null
							&& result.getPaths().size() > 0) {
						busRouteResult = result;
						BusPath busPath = busRouteResult.getPaths()
								.get(0);
						handler.sendEmptyMessage(4);
					}
				} else if (rCode == 27) {
					Toast.makeText(this, "请检查网络后重试！", Toast.LENGTH_SHORT).show();
				} else if (rCode == 32) {
					handler.sendEmptyMessage(5);
				} else {
					
					handler.sendEmptyMessage(5);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Code 0 with a path stores the result and posts 3 so drawing happens in the handler; code
		 * 0 with no path shows a toast and posts 7; code 27 only shows a network toast; any other
		 * code posts 7, which draws nothing.
		 */
		@Override
		public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
			try {
				dissmissProgressDialog();
				if (rCode == 0) {
					if (result != null && result.getPaths() != null
							&& result.getPaths().size() > 0) {
						driveRouteResult = result;
						DrivePath drivePath = driveRouteResult.getPaths()
								.get(0);
						handler.sendEmptyMessage(3);
					} else  {
						Toast.makeText(this, "对不起，没有自驾线路！", Toast.LENGTH_SHORT).show();
						handler.sendEmptyMessage(7);
					}
				} else if (rCode == 27) {
					Toast.makeText(this, "请检查网络后重试！", Toast.LENGTH_SHORT).show();
				} else if (rCode == 32) {
					
					handler.sendEmptyMessage(7);
				} else {
					
					handler.sendEmptyMessage(7);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Mirrors the drive callback, using message 2 for success and 8 for no result.
		 */
		@Override
		public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
			try {
				dissmissProgressDialog();
				if (rCode == 0) {
					if (result != null && result.getPaths() != null
							&& result.getPaths().size() > 0) {
						walkRouteResult = result;
						WalkPath walkPath = walkRouteResult.getPaths()
								.get(0);
						handler.sendEmptyMessage(2);
					} else  {
						Toast.makeText(this, "对不起！步行距离过长，无法使用", Toast.LENGTH_SHORT).show();
						handler.sendEmptyMessage(8);
					}
				} else if (rCode == 27) {
					Toast.makeText(this, "请检查网络后重试！", Toast.LENGTH_SHORT).show();
				} else if (rCode == 32) {
					
					handler.sendEmptyMessage(8);
				} else {
					
					handler.sendEmptyMessage(8);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Created on the main thread at field initialization, so handleMessage runs on the UI
		 * thread where map objects can be changed; cases 2, 3 and 4 all draw driveRouteResult.
		 */
		private Handler handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				try
				{
					switch(msg.what){
					    case 2: //步行绘制
					    case 3: //驾车绘制
					    case 4: //公交绘制
					    	mIsSearched =  true;
					    	DrawLine(driveRouteResult);
					    	break;
					    case 5: //公交错误
					    case 6:
					    case 7: //驾车路线为空
					    case 8: //步行路线为空
					    	break;
			    	}
				} catch (Exception e) {
					e.printStackTrace();
				}	
			}
		};

		/**
		 * Toggles the marker's info window on each tap.
		 */
		@Override
		public boolean onMarkerClick(Marker marker) {	

			try
			{
				if (marker.isInfoWindowShown()) {
		    		marker.hideInfoWindow();
				}else{
		    		marker.showInfoWindow();
		    	}
			}catch(Exception e){
				e.printStackTrace();
			}
	    	// Returning true consumes the click, so the map's default handling doesn't undo the
	    	// toggle.
	    	return true;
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
		 * Joins the polyline points of every step of the first path in driveRouteResult, in step
		 * order, into one blue 10-pixel geodesic line.
		 */
		private void DrawLine(DriveRouteResult result){
			DrivePath drivePath = driveRouteResult.getPaths().get(0);
			List<DriveStep> ds =  drivePath.getSteps();
			
			PolylineOptions polylineOptions = new PolylineOptions();
					
			polylineOptions = polylineOptions.width(10).setDottedLine(false).geodesic(true).color(Color.BLUE);
			
			for(int i = 0 ; i < ds.size(); i++){
				polylineOptions = polylineOptions.addAll(GetLatLng(ds.get(i).getPolyline()));
			}
			
			mPolyline = aMap.addPolyline(polylineOptions);
		}
		
		/**
		 * Converts each search point into a map LatLng, keeping the order.
		 */
		private Iterable<LatLng> GetLatLng(List<LatLonPoint>  polyline){
			List<LatLng> list =  new ArrayList<LatLng>();
			
			for(int i = 0 ; i < polyline.size(); i++)
			{
				LatLng item = new LatLng(polyline.get(i).getLatitude(),polyline.get(i).getLongitude());
				list.add(item);
			}
			
			return list;
		}
		
		 /**
         * ViewPager的adapter
         */
        private class  MyViewPageAdapter extends PagerAdapter
        {

    		/**
    		 * One page for each entry in viewContainter.
    		 */
    		@Override
    		public int getCount() {
    			return viewContainter.size();
    		}

    		@Override
    		public boolean isViewFromObject(View view, Object object) {
    			return view == object;
    		}

    		/**
    		 * The page view itself serves as the key object, which isViewFromObject matches by
    		 * identity.
    		 */
    		@Override
    		public Object instantiateItem(ViewGroup container, int position) {
    			ViewPager pViewPager = ((ViewPager) container);
    			pViewPager.addView(viewContainter.get(position));
    			return viewContainter.get(position);
    		}

    		/**
    		 * Removal is skipped when there is only one page or the position is past the end of
    		 * the list.
    		 */
    		@Override
    		public void destroyItem(ViewGroup container, int position, Object object) {
    			if(viewContainter.size() == 1)
    				return;
    			
    			if(position >= viewContainter.size())
    				return;
    			
    			((ViewPager) container).removeView(viewContainter.get(position));
    		}
        
        }
        
        
        /**
         * EventBus delivers posted String events to this onEvent method once the activity is
         * registered; the body does nothing.
         */
        public void onEvent(String str){

       	}
        
        /**
         * Exceptions from unregistering are ignored, which covers the case where onCreate failed
         * before it registered.
         */
        @Override
    	protected void onDestroy() {
    		super.onDestroy();
    		mMapView.onDestroy();
    		dissmissProgressDialog();
    		try
    		{
    			EventBus.getDefault().unregister(this);
    		}catch(Exception e){}
    	}

}
