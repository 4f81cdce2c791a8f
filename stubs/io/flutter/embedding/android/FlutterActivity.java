// Stand-in for the Flutter engine's activity: an empty screen that would show the cached engine's
// Dart UI.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.flutter.embedding.engine.FlutterEngineCache;

public class FlutterActivity extends Activity {

    public static final String EXTRA_CACHED_ENGINE_ID = "cached_engine_id";

    public static CachedEngineIntentBuilder withCachedEngine(String cachedEngineId) {
        return new CachedEngineIntentBuilder(cachedEngineId);
    }

    public static class CachedEngineIntentBuilder {
        private final String cachedEngineId;

        CachedEngineIntentBuilder(String cachedEngineId) {
            this.cachedEngineId = cachedEngineId;
        }

        /** The Intent that opens the activity; fails when no engine is cached under the id. */
        public Intent build(Context context) {
            if (!FlutterEngineCache.getInstance().contains(cachedEngineId)) {
                throw new IllegalStateException("No FlutterEngine cached under " + cachedEngineId);
            }
            return new Intent(context, FlutterActivity.class).putExtra(EXTRA_CACHED_ENGINE_ID, cachedEngineId);
        }
    }
}
