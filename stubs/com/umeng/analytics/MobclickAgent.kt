// Stand-in for Umeng analytics: its bytecode fails the JVM's verifier under Robolectric and it
// reports to Umeng's servers, which can't be reached here. Pages are not reported.
package com.umeng.analytics

import android.content.Context

object MobclickAgent {
    fun onResume(context: Context) {}
    fun onPause(context: Context) {}
}
