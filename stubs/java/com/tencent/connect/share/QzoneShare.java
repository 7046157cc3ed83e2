// Stand-in for the QQ Connect SDK's QzoneShare: the QQ keys plus the Qzone share type.
package com.tencent.connect.share;

public class QzoneShare extends QQShare {
    public static final String SHARE_TO_QZONE_KEY_TYPE = "req_type";
    public static final int SHARE_TO_QZONE_TYPE_IMAGE_TEXT = 1;
}
