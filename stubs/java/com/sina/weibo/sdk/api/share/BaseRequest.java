// Stand-in for the Weibo SDK: what every request sent to Weibo has.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
    public String transaction;
}
