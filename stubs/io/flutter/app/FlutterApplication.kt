// Stand-in for the Flutter engine's Android embedding, which no registry here serves.
package io.flutter.app

import android.app.Application

open class FlutterApplication : Application()
