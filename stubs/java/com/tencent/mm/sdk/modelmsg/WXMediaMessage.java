// Stand-in for the WeChat SDK's WXMediaMessage: a titled message around one media object.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public MediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage(MediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /** What a message can carry. */
    public interface MediaObject {
    }
}
