/*
 * Receives broadcasts but ignores all of them, because onReceive is empty.
 */
package com.lanvotec.lanvotec.voiceSystem;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyBroadcastReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent) {
    }


}
