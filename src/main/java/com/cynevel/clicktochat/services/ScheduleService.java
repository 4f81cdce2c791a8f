/*
 * Registers its receiver in onCreate and removes it in onDestroy, so the broadcast is heard only
 * while the service exists; START_STICKY asks the system to recreate the service after it is
 * killed. On each broadcast it reads "message" and "phone" from PrefUtils, URL-encodes the message
 * and opens the chat link.
 */
package com.cynevel.clicktochat.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.cynevel.clicktochat.util.LinkOpener;
import com.cynevel.clicktochat.util.PrefUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * While it runs, receives the "clicknow" broadcast of MainActivity's alarm and opens the chat link
 * for the number and message MainActivity stored when it scheduled the alarm.
 */
public class ScheduleService extends Service {

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Encoding keeps spaces and symbols from breaking the query string: "Hi there"
                // becomes "Hi+there".
                String message = URLEncoder.encode(PrefUtils.getString("message", ""), "utf-8");
                LinkOpener.open(ScheduleService.this, "https://api.whatsapp.com/send?phone="
                        + PrefUtils.getString("phone", "") + "&text=" + message);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(receiver, new IntentFilter("clicknow"));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // ScheduleServiceConnector ignores the binder it receives, so a plain Binder is enough.
        return new Binder();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
