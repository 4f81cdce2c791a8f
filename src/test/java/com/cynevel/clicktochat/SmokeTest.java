package com.cynevel.clicktochat;

import com.cynevel.clicktochat.ui.activities.MainActivity;
import com.cynevel.clicktochat.cleaner.MainCleaner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("OK " + a);
        MainCleaner c = Robolectric.buildActivity(MainCleaner.class).setup().get();
        System.out.println("OK " + c);
    }
}
