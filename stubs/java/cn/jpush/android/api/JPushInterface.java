// Stand-in for the JPush SDK's JPushInterface: an alias of letters, digits, Chinese and _@!#$&*+=.|
// (1 to 40 of them) is set at once; any other alias is refused at once with code 6003.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

    /** The alias last set (readable by tests). */
    public static String lastAlias;

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        lastAlias = alias;
        callback.gotResult(alias.matches("[\\w\\p{IsHan}@!#$&*+=.|]{1,40}") ? 0 : 6003, alias, tags);
    }
}
