// Stand-in for the Flutter engine (not served by the registries here): runs no Dart. The messenger
// keeps each channel's handler, so the host's side can deliver a method call as the Dart screen
// would.
package io.flutter.plugin.common;

public interface BinaryMessenger {

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Delivers a call on channel to its handler, as the Dart side would. */
    void deliver(String channel, MethodCall call, MethodChannel.Result result);
}
