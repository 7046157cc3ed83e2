/*
 * Builds a full-width popup menu for a route. It has three fixed entries and a grid of day labels
 * from "第1天" to "第count天". Each choice becomes one message to the handler set by SetHandler, with
 * what = msgId, arg1 = the choice type and arg2 = the zero-based day position. The popup then
 * closes. The map entry is hidden when hasMap is false.
 */
package com.zenrivio.defineview;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.zenrivio.R;

import java.util.ArrayList;

/**
 * 路线菜单弹出窗口: 置顶(0), 查看地图(1), 分享(2), 跳到第n天(3, arg2 = n)
 */
public class MyCustomPopupWindowToRouteSelect extends PopupWindow implements View.OnClickListener {
	private View mMenuView;
	private Handler mHandler;
	private int mMsgId;

	public MyCustomPopupWindowToRouteSelect(Activity context, int count, boolean hasMap) {
		mMenuView = context.getLayoutInflater().inflate(R.layout.route_select_popup, null);
		mMenuView.findViewById(R.id.layoutTop).setOnClickListener(this);
		mMenuView.findViewById(R.id.layoutMap).setOnClickListener(this);
		mMenuView.findViewById(R.id.layoutPrice).setOnClickListener(this);
		// 线路没有坐标点时不显示地图
		mMenuView.findViewById(R.id.layoutMapFrame).setVisibility(hasMap ? View.VISIBLE : View.GONE);

		ArrayList<String> days = new ArrayList<String>();
		// A count of 0 leaves the grid empty. A count of 3 gives 第1天, 第2天 and 第3天.
		for (int i = 0; i < count; i++)
			days.add("第" + (i + 1) + "天");
		GridView gridView = (GridView) mMenuView.findViewById(R.id.gridView1);
		gridView.setAdapter(new ArrayAdapter<String>(context, R.layout.route_select_day_item, R.id.textTag, days));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is zero-based, so tapping 第1天 sends arg2 = 0.
				Select(3, position);
			}
		});

		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable, together with the background drawable set below, lets a back press or a
		// tap outside dismiss the popup.
		this.setFocusable(true);
		this.setAnimationStyle(R.style.popupAnimation);
		this.setBackgroundDrawable(new ColorDrawable(0xffe1e6e0));
	}

	public void SetHandler(Handler handler, int msgId) {
		mHandler = handler;
		mMsgId = msgId;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutTop:
			Select(0, 0);
			break;
		case R.id.layoutMap:
			Select(1, 0);
			break;
		case R.id.layoutPrice:
			Select(2, 0);
			break;
		}
	}

	/**
	 * Without a handler the choice is dropped, but the popup still closes.
	 */
	private void Select(int type, int day) {
		if (mHandler != null)
			mHandler.sendMessage(mHandler.obtainMessage(mMsgId, type, day));
		dismiss();
	}
}
