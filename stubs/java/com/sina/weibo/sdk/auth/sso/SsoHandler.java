// Stand-in for the Weibo SDK's SsoHandler: only declared by the share popup, never used.
package com.sina.weibo.sdk.auth.sso;

public class SsoHandler {
}
