/*
 * Draws each HomeDataBean as a row with a cover image, author photo, title and author name. Rows
 * are reused through a holder stored in the view's tag. The list is the caller's own ArrayList, so
 * getCount follows the caller's changes once notifyDataSetChanged is called. Tapping the author
 * area opens that author's routes unless the adapter was built with isMine true.
 */
package com.zenrivio.activity.mainframe;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrivio.MyApplication;
import com.zenrivio.R;
import com.zenrivio.activity.route.AuthorRouteActivity;
import com.zenrivio.model.HomeDataBean;

import java.util.ArrayList;

public class ThemeAdapter extends BaseAdapter {

	private ArrayList<HomeDataBean> mData;
	private LayoutInflater mInflater;
	private Context mContent;
	private boolean mIsMine = false;

	private class ViewHodler {
		public ImageView mImageFace;
		public ImageView mImageAthorHead;
		public TextView mTextTitle;
		public TextView mTextAuthor;
		public LinearLayout mLayoutAuthor;
	}

	public ThemeAdapter(Context context, ArrayList<HomeDataBean> data, boolean isMine) {
		mData = data;
		mIsMine = isMine;
		mInflater = LayoutInflater.from(context);
		mContent = context;
	}

	@Override
	public int getCount() {
		return mData != null ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mData != null ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		try {
			ViewHodler viewHodler = null;
			// The holder is built only when a row is inflated. Recycled rows keep it in their tag,
			// so the view lookups and the height setup run once per row view.
			if (view == null) {
				view = mInflater.inflate(R.layout.theme_fragment_item, null);
				viewHodler = new ViewHodler();
				viewHodler.mImageFace = (ImageView) view.findViewById(R.id.imageFace);
				viewHodler.mImageAthorHead = (ImageView) view.findViewById(R.id.imageHead);
				viewHodler.mTextTitle = (TextView) view.findViewById(R.id.textTitle);
				viewHodler.mTextAuthor = (TextView) view.findViewById(R.id.textAuthor);
				viewHodler.mLayoutAuthor = (LinearLayout) view.findViewById(R.id.layoutAuthor);
				viewHodler.mTextTitle.setShadowLayer(1, 1, 1, Color.parseColor("#666666"));
				
				setImageHeight(viewHodler.mImageFace, viewHodler.mLayoutAuthor);
				
				view.setTag(viewHodler);
			} else {
				viewHodler = (ViewHodler) view.getTag();
			}
			String path = mData.get(position).coverImg;
			MyApplication.display(viewHodler.mImageFace, path);
			MyApplication.display(viewHodler.mImageAthorHead,mData.get(position).aouthorPhote);
			
			viewHodler.mTextTitle.setText(mData.get(position).TravelRouteName);
			viewHodler.mTextAuthor.setText(mData.get(position).TravelRouteCreatorName);
			
			// The listener is set again on every bind because a recycled row now stands for a
			// different position.
			viewHodler.mLayoutAuthor.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GotoAuthorRoute(position);
				}
			});
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return view;
	}
	
	protected void GotoAuthorRoute(int position)
	{
		if(!mIsMine)//不是我的主题，则去作者界面
		{
			Intent intent = new Intent(mContent, AuthorRouteActivity.class);
			intent.putExtra("memberNo", mData.get(position).sendMemberNo);
			mContent.startActivity(intent);
		}
	}
	
	//根据屏幕的分辨率等比例设置图片的高度
	private void setImageHeight(ImageView image,LinearLayout llAuthor)
	{
		ViewGroup.LayoutParams params = image.getLayoutParams();
		float height = MyApplication.getScreenHeight()*0.7f;
		// The height is 70% of screen height minus 60 and 76 density-scaled units. For example, a
		// screen height of 1920 at density 3 gives 1344 − 180 − 228 = 936 pixels.
		height = height - 60*MyApplication.density;
		height = height - 76*MyApplication.density;
		
		params.height = (int)height;
		
		image.setLayoutParams(params);
	}
}
