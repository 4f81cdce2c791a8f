// Stand-in for the Flutter engine: a method call from the Dart side.
package io.flutter.plugin.common;

import java.util.Map;

public class MethodCall {

    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The value under key when the arguments are a map. */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        return ((Map<String, T>) arguments).get(key);
    }
}
