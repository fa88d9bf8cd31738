// Stand-in for the JPush (JIGUANG) SDK (not the vendor's code): the user's consent to data
// collection. The stand-in collects nothing, so the answer is not kept.
package cn.jiguang.api.utils;

import android.content.Context;

public final class JCollectionAuth {
    private JCollectionAuth() {
    }

    public static void setAuth(Context context, boolean auth) {
    }
}
