/*
 * User login response whose data member also drives push registration. setAliasAndTags registers
 * data.memberNo as the push alias with the single tag "all" and passes mAliasCallback. On failure,
 * that callback calls setAliasAndTags again with the context saved in shareContext, counting the
 * attempts in mAliasRetries across calls.
 */
package com.zenrivio.model;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 用户信息实体
 * <p/>
 */
public class UserInfoBean implements Serializable {

    private static final long serialVersionUID = 6925301021862562967L;

    public String status;
    public String msg;
    public MemberInfoBean data;

    private transient Context shareContext; // 设置别名时的上下文，失败重试时复用
    private transient int mAliasRetries; // 连续失败后的重试次数

    /**
     * Code 0 ends and clears the count; 6002 and every other code call setAliasAndTags again with
     * the stored context, at most three times in a row.
     */
    private transient TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {

            switch (code) {
                case 0:
                    mAliasRetries = 0;
                    break;
                case 6002:
                    // Only code 0 resets the count, so once three retries have failed, later
                    // failures are not retried until a registration succeeds.
                    if (++mAliasRetries <= 3)
                        setAliasAndTags(shareContext);

                    break;
                default:
                    String logs = "Failed with errorCode = " + code;

                    if (++mAliasRetries <= 3)
                        setAliasAndTags(shareContext);

                    break;
            }
        }
    };

    /**
     * 设置别名
     * @param context
     */
    public void setAliasAndTags(Context context) {

        // Saved before registering so that a retry from the callback reuses the same context. data
        // must be non-null here, since its memberNo becomes the alias.
        shareContext = context;
        Set<String> tagSet = new LinkedHashSet<String>();
        tagSet.add("all");
        JPushInterface.setAliasAndTags(context, data.memberNo, tagSet, mAliasCallback);
    }
}
