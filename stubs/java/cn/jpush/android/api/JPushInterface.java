// Stand-in for the JPush SDK's JPushInterface: setting an alias and tags always succeeds at once.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

    /** The alias last set (readable by tests). */
    public static String lastAlias;

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        lastAlias = alias;
        callback.gotResult(0, alias, tags);
    }
}
