/*
 * Reads the UMENG_CHANNEL string from the app's manifest meta-data. It returns "unknow" when the
 * meta-data bundle or the key is absent, or when the package lookup throws NameNotFoundException.
 */
package com.meldavex.app

import android.content.pm.PackageManager

fun getChannelValue(): String {
    var channel: String = "unknow"
    try {
        val packageManager = App.app.packageManager
        if (packageManager != null) {
            val applicationInfo = packageManager.getApplicationInfo(
                App.app.packageName,
                PackageManager.GET_META_DATA
            )
            if (applicationInfo == null || applicationInfo.metaData == null) {
                channel = "unknow"
            } else {
                channel = applicationInfo.metaData.getString("UMENG_CHANNEL", "unknow")
            }
        }
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        channel = "unknow"
    }
    return channel
}
