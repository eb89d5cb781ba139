// Stand-in for Umeng's Flutter plugin, which no registry serves; it reports nothing.
package com.umeng.umeng_common_sdk

import android.content.Context

object UmengCommonSdkPlugin {
    fun setContext(context: Context) {}
}
