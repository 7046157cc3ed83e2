// Stand-in for the Weibo SDK's WeiboMultiMessage: the message of a share, one media object.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public BaseMediaObject mediaObject;
}
