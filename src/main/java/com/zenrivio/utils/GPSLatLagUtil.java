/*
 * Asks any app that handles geo: URIs to show the point. Longitude comes first in the arguments
 * but second in the URI: StartGPS(116.4, 39.9, ctx) opens geo:39.9,116.4.
 */
package com.zenrivio.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 调用导航应用导航到指定坐标
 */
public class GPSLatLagUtil {

    public static void StartGPS(double lng, double lat, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lng));
        // NEW_TASK lets a context that is not an activity start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
