package com.cynevel.clicktochat.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Starts ScheduleService and binds to it. Started as well as bound, the service keeps listening
 * for the scheduled broadcast after the activity unbinds.
 */
public class ScheduleServiceConnector {

    private final Context context;
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public ScheduleServiceConnector(Context context) {
        this.context = context;
    }

    public void bind() {
        Intent intent = new Intent(context, ScheduleService.class);
        context.startService(intent);
        bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public void unbind() {
        if (bound) {
            context.unbindService(connection);
            bound = false;
        }
    }
}
