/*
 * Binds a list of NotifyBean messages to rows that show content and time, an unread dot when
 * MessageStatus is "0" and an arrow for certain MessageTargetType values. Tapping an unread row
 * posts its SysMessgeID to Constant.msgRedStatusUrl. When the server answers with statusCode "1",
 * the bean is marked read, the dot is hidden and an EventBus map event tagged
 * InformationNotifyActivity.EVENT_RED_TAG is posted. SetData supplies the list and refreshes the
 * rows.
 */
package com.zenrivio.activity.setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrivio.Constant;
import com.zenrivio.R;
import com.zenrivio.model.NotifyBean;
import com.zenrivio.utils.HttpUtilsBase;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 系统消息Adapter
 */
public class InfomationNotifyAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Held by reference from SetData and null until then; getCount treats null as an empty list.
     */
    private List<NotifyBean> mData;

    // 构造器
    public InfomationNotifyAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    public void SetData(List<NotifyBean> notifyList) {
        // Replaces the list and asks the attached list view to rebind its visible rows.
        mData = notifyList;
        notifyDataSetChanged();
    }

    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    public Object getItem(int position) {
        // Once data is set, an out-of-range position throws from List.get.
        return mData == null ? null : mData.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses convertView with its tagged ViewHolder when one is passed, otherwise inflates a
        // row and caches its views. Each call rebinds every field and the click listener, because
        // a recycled row still carries the previous position's state.
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(
                    R.layout.infomation_notify_item, null);
            holder.tv_jpushNotifyMessage = (TextView) convertView.findViewById(R.id.tv_jpushNotifyMessage);
            holder.tv_notify_date = (TextView) convertView.findViewById(R.id.tv_notify_date);
            holder.rl_infomation_notify = convertView.findViewById(R.id.rl_infomation_notify);
            holder.iv_infomation_arrow = (ImageView) convertView.findViewById(R.id.iv_infomation_arrow);
            holder.iv_notifyIndicates = (ImageView) convertView.findViewById(R.id.iv_notifyIndicates);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // "0" means unread, and only then is the dot shown; a null MessageStatus throws here.
        if (mData.get(position).MessageStatus.equals("0")) {
            holder.iv_notifyIndicates.setVisibility(View.VISIBLE);
        } else {
            holder.iv_notifyIndicates.setVisibility(View.GONE);
        }
        holder.tv_jpushNotifyMessage.setText(mData.get(position).MessageContent);
        holder.tv_notify_date.setText(mData.get(position).MessageTime);
        String messageTargetType = mData.get(position).MessageTargetType;
        // The arrow shows for target types 2, 3, 4, 5, 8, 10 and 11, e.g. "8" shows it and "6"
        // hides it; a null type throws.
        if (messageTargetType.equals("2") || messageTargetType.equals("3")
                || messageTargetType.equals("4") || messageTargetType.equals("5")
                || messageTargetType.equals("8") || messageTargetType.equals("10")
                || messageTargetType.equals("11")) {
            holder.iv_infomation_arrow.setVisibility(View.VISIBLE);
        } else {
            holder.iv_infomation_arrow.setVisibility(View.GONE);
        }
        //设置点击事件
        holder.rl_infomation_notify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a row that is still unread sends a request; the catch keeps one bad bean
                // from crashing the list.
                try {
                    //修改消息的状态
                    if ("0".equals(mData.get(position).MessageStatus)) {
                        sendData(mData.get(position), holder.iv_notifyIndicates);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return convertView;
    }

    /**
     * 点击详情修改消息状态
     */
    private void sendData(final NotifyBean notify, final ImageView iv_notifyIndicates) {
        // A hidden dot means the row was already marked read, so no second request is sent.
        if (iv_notifyIndicates.getVisibility() == View.VISIBLE) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("SysMessgeID", notify.SysMessgeID);
            // tick sends the current time in milliseconds with each request.
            params.put("tick", System.currentTimeMillis() + "");
            HttpUtilsBase.httpPost(Constant.msgRedStatusUrl, params, new Callback.ProgressCallback<String>() {
                // Created in onStarted and dismissed by onSuccess or onFinished; the null checks
                // cover a callback that arrives before onStarted.
                private ProgressDialog dialog;

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // A network or server failure only shows a toast, so the row stays unread and
                    // can be tapped again.
                    Toast.makeText(mContext, mContext.getString(R.string.http_fail), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinished() {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                }

                @Override
                public void onStarted() {
                    // The user can cancel it with back or an outside touch; this only hides the
                    // dialog.
                    dialog = new ProgressDialog(mContext);
                    dialog.setMessage("正在加载...");
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }

                @Override
                public void onSuccess(String response) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // statusCode "1" marks the notice read, hides the indicator and posts a
                        // NOTICE_RED_TAG map with num "1" on EventBus. A missing statusCode throws
                        // JSONException, which is caught, and the row is left unchanged.
                        if (jsonObject.getString("statusCode").equals("1")) {
                            notify.MessageStatus = "1";
                            iv_notifyIndicates.setVisibility(View.GONE);
                            Map<String, String> event = new HashMap<String, String>();
                            event.put("msgTag", InformationNotifyActivity.EVENT_RED_TAG);
                            event.put("num", "1");
                            EventBus.getDefault().post(event);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onWaiting() {
                }

            });
        }

    }

    /**
     * Caches the row's views so findViewById runs only once for each inflated row.
     */
    private class ViewHolder {
        public ImageView iv_notifyIndicates;
        TextView tv_jpushNotifyMessage;
        TextView tv_notify_date;
        ImageView iv_infomation_arrow;
        View rl_infomation_notify;

    }

}
