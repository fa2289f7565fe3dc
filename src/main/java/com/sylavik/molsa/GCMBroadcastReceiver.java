package com.sylavik.molsa;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

/**
 * setClass retargets the received intent itself, so its extras reach GCMIntentService unchanged.
 */
public class GCMBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Hand the message on to GCMIntentService, holding a wake lock until it is done
        startWakefulService(context, intent.setClass(context, GCMIntentService.class));
    }
}
