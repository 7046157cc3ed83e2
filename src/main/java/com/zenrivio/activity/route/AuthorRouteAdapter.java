/*
 * Supplies the rows of the author's route list, one per HomeDataBean, showing its cover image and
 * route name. SetData swaps in a new list and asks the list to redraw; a null list gives zero
 * rows. getView reuses recycled row views through a holder kept in the view's tag.
 */
package com.zenrivio.activity.route;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrivio.MyApplication;
import com.zenrivio.R;
import com.zenrivio.defineview.RoundCornerImageView;
import com.zenrivio.model.HomeDataBean;

import java.util.List;

public class AuthorRouteAdapter extends BaseAdapter {

    /**
     * May be null; getCount and getItem check for null, while getView is only called when getCount
     * reports rows.
     */
    private List<HomeDataBean> mData;
    private LayoutInflater mInflater;
    private Context mContent;
    public AuthorRouteAdapter(Context context, List<HomeDataBean> data) {
        mData = data;
        mInflater = LayoutInflater.from(context);
        mContent = context;
    }


    public void SetData(List<HomeDataBean> data) {
        mData = data;
        notifyDataSetChanged();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHodler viewHodler = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.author_route_list_item,
                        null);
                viewHodler = new ViewHodler();

                viewHodler.mImageFace = (RoundCornerImageView) convertView
                        .findViewById(R.id.imageFace);
                viewHodler.mTextTitle = (TextView) convertView
                        .findViewById(R.id.textTitle);
                // The shadow is set once at inflation, because recycled rows keep it and only the
                // image and title change per position.
                viewHodler.mTextTitle.setShadowLayer(1, 1, 1, Color.parseColor("#666666"));

                convertView.setTag(viewHodler);
            } else {
                // A recycled row already carries its holder from the inflate branch, so no view
                // lookup is repeated.
                viewHodler = (ViewHodler) convertView.getTag();
            }
            String strImgPath = mData.get(position).coverImg;
            MyApplication.display(viewHodler.mImageFace, strImgPath);
            viewHodler.mTextTitle.setText(mData.get(position).TravelRouteName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return convertView;
    }

    /**
     * Caches a row's two child views so that binding a recycled row needs no findViewById calls.
     */
    private class ViewHodler {
        public RoundCornerImageView mImageFace;
        public TextView mTextTitle;
    }
}
