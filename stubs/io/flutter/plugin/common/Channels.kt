// Stand-in for the Flutter engine's Android embedding, which no registry here serves. Messages
// pass to the Dart side (DartExecutor) as they are, with no encoding.
package io.flutter.plugin.common

interface BinaryMessenger {
    fun send(channel: String, message: Any?)
    fun setMethodCallHandler(channel: String, handler: MethodChannel.MethodCallHandler)
}

class StandardMessageCodec

class BasicMessageChannel<T>(
    private val messenger: BinaryMessenger,
    private val name: String,
    codec: StandardMessageCodec
) {
    fun send(message: T?) = messenger.send(name, message)
}

class MethodCall(val method: String, val arguments: Any?)

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
    fun setMethodCallHandler(handler: MethodCallHandler) =
        messenger.setMethodCallHandler(name, handler)

    interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    /**
     * Flutter's Result also has error and notImplemented; this stub offers success only.
     */
    interface Result {
        fun success(result: Any?)
    }
}
