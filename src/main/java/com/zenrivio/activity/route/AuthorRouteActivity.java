/*
 * Shows one author's profile header above a list of that author's routes, loading the data from a
 * SharedPreferences cache keyed by author number or from a POST request. onCreate reads the author
 * number, builds the list and header, then GetDataFromNet picks cache or network based on the
 * network type and Constant.g_WIFI_Switch. Both cached and fresh JSON go through PaserJson, which
 * posts a message to mHandler. The handler refreshes the views on success, retries failed loads,
 * and repeats the request after a token fetch. mIsLoading blocks a new GetData call while a
 * request is marked as running.
 */
package com.zenrivio.activity.route;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrivio.Constant;
import com.zenrivio.MyApplication;
import com.zenrivio.R;
import com.zenrivio.activity.login.RegisterActivity;
import com.zenrivio.model.AuthorProductBean;
import com.zenrivio.utils.GsonTools;
import com.zenrivio.utils.HttpUtilsBase;
import com.zenrivio.utils.SharePrefUtil;
import com.zenrivio.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class AuthorRouteActivity extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener{
    private ListView mListView;

    //HEAD
    private View mHeadView;
    private TextView mTextAuthor;
    private TextView mTextAuthorSign;
    private ImageView mImageHead;
    private TextView mTextRouteNum;

    private RelativeLayout mEmptyLayout;//没有更多视图
    private TextView mTextEmpty;
    /**
     * Replaced in LoadBundleData by the "memberNo" extra and appended to DATA_TAG, so each author
     * gets a separate cache entry. If the extra is absent, the string concatenation uses "null".
     */
    private String mAuthorNo = "";

    private AuthorRouteAdapter mAdapter;
    private AuthorProductBean mData;

    private final int MSG_ID_GET_DATA_OK = 1;//获取数据成功
    private final int MSG_ID_GET_DATA_FAIL = 2;//获取数据失败
    private final int MSG_ID_GET_TOKEN = 3;//获取token
    private final String DATA_TAG = "AuthorRouteData";

    /**
     * Counts consecutive load failures handled by mHandler. It is reset to 0 after a success and
     * after the failure toast is shown.
     */
    private int mErrorTime = 0;
    /**
     * Set in onStarted and cleared in onSuccess, onError and onFinished; GetData returns at once
     * while it is true.
     */
    private boolean mIsLoading = false;//是否正在加载数据
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.author_route_activity);
        // The author number must be read before GetDataFromNet builds the cache key and request
        // parameters. The views must exist before mHandler's UpdateUI touches them.
        LoadBundleData();
        InitView();
        GetDataFromNet();
    }
    private void LoadBundleData() {
        mAuthorNo = getIntent().getStringExtra("memberNo");
    }

    private void InitView() {
        mListView = (ListView)findViewById(R.id.listView1);
        mListView.setDividerHeight(0);
        AddHeadView();
        // Starts with a null list, so the adapter reports zero rows until UpdateUI calls SetData.
        mAdapter = new AuthorRouteAdapter(this,null);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        mEmptyLayout = (RelativeLayout)findViewById(R.id.layoutEmpty);
        mEmptyLayout.setOnClickListener(this);
        mTextEmpty = (TextView)findViewById(R.id.textEmpty);
        mTextEmpty.setText("您当前还没有创建过作品，加油哦");

        findViewById(R.id.layoutBack).setOnClickListener(this);
    }

    private void AddHeadView() {
        mHeadView = LayoutInflater.from(this).inflate(R.layout.author_head, null);
        mTextAuthor = (TextView)mHeadView.findViewById(R.id.textAuthorName);
        mTextAuthorSign = (TextView)mHeadView.findViewById(R.id.textAuthorSign);
        mImageHead = (ImageView)mHeadView.findViewById(R.id.imageHead);
        mTextRouteNum = (TextView)mHeadView.findViewById(R.id.textRouteNum);
        // Because the header is part of the list, list positions are offset by one, which
        // GotoDeTail subtracts.
        mListView.addHeaderView(mHeadView);
    }
    private void UpdateUI(){
        // The empty layout doubles as a retry button: onClick on layoutEmpty calls GetData again.
        if (mData == null || mData.lstRoute.size() == 0){
            mEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            mEmptyLayout.setVisibility(View.GONE);
        }
        mAdapter.SetData(mData.lstRoute);
        UpdateAuthorUI();
    }

    private void UpdateAuthorUI(){
        if (mData == null || mData.authorInfo == null){
            mHeadView.setVisibility(View.GONE);
            return;
        } else {
            mHeadView.setVisibility(View.VISIBLE);
        }
        // Authors without a display name are shown by their mobile phone number instead.
        if (mData.authorInfo.memberName.isEmpty()){
            mTextAuthor.setText(mData.authorInfo.mobilePhone);
        } else {
            mTextAuthor.setText(mData.authorInfo.memberName);
        }
        mTextAuthorSign.setText(mData.authorInfo.memberSign);

        if (!mData.authorInfo.memberPhoto.isEmpty()){
            MyApplication.display(mImageHead, mData.authorInfo.memberPhoto);
        }
        // Shows the route count with an "x" prefix, for example three routes display as "x3".
        mTextRouteNum.setText("x"+mData.lstRoute.size());
    }
    //点击事件
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.layoutBack:
                Exit();
                break;
            case R.id.layoutEmpty:
                GetData();
                break;
            case R.id.layoutLogin:
                GotoLogin();
                break;
            default:
                break;
        }
    }

    private void Exit(){
        finish();
    }
    private void GotoLogin() {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        switch (adapterView.getId()) {
            default:
                break;
            case R.id.listView1:
                GotoDeTail(position);
                break;
        }
    }
    private void GotoDeTail(int position) {
        // List positions include the header rows. With one header, position 1 maps to lstRoute
        // index 0, and a tap on the header itself opens nothing.
        int realPos = position - mListView.getHeaderViewsCount();
        if (realPos < 0)
            return;
        Intent intent = new Intent(this, RouteDetailActivity.class);
        intent.putExtra("travelRouteCode",mData.lstRoute.get(realPos).travelRouteCode);
        startActivity(intent);
    }

    public void onEvent(String strEvent) {
    }

    private void GetDataFromNet() {
        // Returns "" when this author has nothing cached, which the branches below treat as no
        // cache.
        String strJson = SharePrefUtil.getString(this, DATA_TAG + mAuthorNo, "");
        int nCanGetData = Utils.GetNetype(this);
        if (1 == nCanGetData) {//从网络获取
            GetData();
            return;
        } else if (-1 == nCanGetData) {//本地有缓存读取本地，无缓存不显示
            if (!strJson.isEmpty()) {
                PaserJson(strJson);
            }
            return;
        }
        // Other network types: with no cache, fetch from the network; with a cache, show it only
        // when the WIFI switch is on.
        if (strJson.isEmpty()) {//本地无记录，去网络获取
            GetData();
        } else if (Constant.g_WIFI_Switch) {//有记录，wifi开关开启时直接显示缓存，否则去网络重新获取
            PaserJson(strJson);
        } else {
            GetData();
        }
    }

    private void GetData() {
        if (mIsLoading) {
            return;
        }
        // Without a valid token, a default token is requested first. mHandler receives
        // MSG_ID_GET_TOKEN and calls GetData again when the fetch reports success.
        String strToken = HttpUtilsBase.GetValidToken();
        if (strToken.isEmpty()) {//没有有效token时先获取token
            HttpUtilsBase.GetDefaultToken(
                    mHandler, MSG_ID_GET_TOKEN, this);
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("memberNo", mAuthorNo);

        params.put("tick",System.currentTimeMillis()+"");
        HttpUtilsBase.httpPost(Constant.getAuthorRoutes, params, new Callback.ProgressCallback<String>() {
            private android.app.ProgressDialog dialog;

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
                if (dialog == null) {
                    if (AuthorRouteActivity.this == null)
                        return;
                    dialog = new android.app.ProgressDialog(AuthorRouteActivity.this);
                }
                dialog.setMessage("正在加载...");

                dialog = android.app.ProgressDialog.show(AuthorRouteActivity.this,
                        getString(R.string.app_tip), "正在获取数据！");
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                mIsLoading = true;
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
            }

            @Override
            public void onSuccess(String result) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                mIsLoading = false;
                try {
                    // PaserJson handles caching and posts the result to mHandler, so the UI is
                    // updated from the handler rather than here.
                    PaserJson(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mIsLoading = false;
                // The http_fail text travels as msg.obj and is only shown in a toast once mHandler
                // stops retrying.
                mHandler.sendMessage(mHandler.obtainMessage(MSG_ID_GET_DATA_FAIL,
                        AuthorRouteActivity.this.getString(R.string.http_fail)));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                mIsLoading = false;
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Used for both cached and downloaded JSON. A statusCode of "1" is parsed with Gson into
     * AuthorProductBean; any other code reports the server's "msg" as a failure, and unparsable
     * text reports http_fail.
     */
    protected void PaserJson(String strJson) {
        try {
            JSONObject json = new JSONObject(strJson);
            String statusCode = json.optString("statusCode");
            if ("1".equals(statusCode)) {
                mData = GsonTools.changeGsonToBean(strJson, AuthorProductBean.class);
                // Only a non-empty route list is cached, so an empty response leaves any earlier
                // cached list in place.
                if (mData.lstRoute.size() > 0){
                    SharePrefUtil.saveString(AuthorRouteActivity.this,DATA_TAG+mAuthorNo, strJson);
                }
                mHandler.sendEmptyMessage(MSG_ID_GET_DATA_OK);
            }  else {
                // If "msg" is missing, getString throws, and the catch below sends the network
                // failure message instead.
                mHandler.sendMessage(mHandler.obtainMessage(MSG_ID_GET_DATA_FAIL,json.getString("msg")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mHandler.sendMessage(mHandler.obtainMessage(MSG_ID_GET_DATA_FAIL, getString(R.string.http_fail)));
        }
    }
    /**
     * Constructed while the activity is created, so messages are handled on the main thread where
     * the views may be changed.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                default:
                    break;
                case MSG_ID_GET_DATA_OK:
                    mErrorTime = 0;
                    UpdateUI();
                    break;
                case MSG_ID_GET_DATA_FAIL:
                    ++mErrorTime;
                    // Example: the first failure makes mErrorTime 1 and retries, the second makes
                    // it 2 and retries, the third reaches 3, resets the counter and shows the
                    // toast. Any failure therefore leads to at most two automatic retries.
                    if (mErrorTime < 3) {
                        GetData();
                        return;
                    }
                    mErrorTime = 0;
                    Toast.makeText(AuthorRouteActivity.this, msg.obj.toString(),
                            Toast.LENGTH_LONG).show();
                    break;
                case MSG_ID_GET_TOKEN:
                    // An arg1 of 1 from the token request triggers another GetData. Any other
                    // value stops with a toast asking the user to check the network.
                    if (1 == msg.arg1) {
                        GetData();
                    } else {
                        Toast.makeText(AuthorRouteActivity.this,
                                "获取秘钥失败，请确认网络后重新获取!", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    };
}
