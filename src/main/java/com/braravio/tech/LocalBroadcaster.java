/*
 * Sends a copy of each intent limited to this app's package, so the caller's intent is left as it
 * was; each getInstance call builds a new sender.
 */
package com.braravio.tech;

import android.content.Context;
import android.content.Intent;

/**
 * Sends broadcasts that only this app's receivers get.
 */
public class LocalBroadcaster {

    private final Context context;

    private LocalBroadcaster(Context context) {
        this.context = context;
    }

    public static LocalBroadcaster getInstance(Context context) {
        return new LocalBroadcaster(context);
    }

    public void sendBroadcast(Intent intent) {
        context.sendBroadcast(new Intent(intent).setPackage(context.getPackageName()));
    }
}
