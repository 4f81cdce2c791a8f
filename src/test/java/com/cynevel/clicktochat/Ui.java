package com.cynevel.clicktochat;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import org.apache.commons.io.IOUtils;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Test helpers: run the main looper, wait for background work, make files. */
public class Ui {

    public static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Clicks, then lets the main looper run (ButterKnife's debouncing listener re-enables there). */
    public static void click(View view) {
        view.performClick();
        idle();
    }

    /** Runs the main looper until condition holds (network replies and AsyncTasks arrive there). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** The first view of type in the tree under root. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A file of kb kilobytes, last modified at time (ms). */
    public static File file(File folder, String name, long kb, long time) throws IOException {
        folder.mkdirs();
        File file = new File(folder, name);
        try (RandomAccessFile data = new RandomAccessFile(file, "rw")) {
            data.setLength(kb * 1024);
        }
        file.setLastModified(time);
        return file;
    }

    /** The bytes that the app's ContentResolver reads from uri, as a receiving app would. */
    public static byte[] read(Uri uri) throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            return IOUtils.toByteArray(in);
        }
    }

    /** FileProvider keeps its roots statically; each test has its own storage folders. */
    public static void forgetFileProviderRoots() throws ReflectiveOperationException {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }
}
