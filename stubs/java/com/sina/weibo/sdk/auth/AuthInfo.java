// Stand-in for the Weibo SDK's AuthInfo: only declared by the share popup, never used.
package com.sina.weibo.sdk.auth;

public class AuthInfo {
}
