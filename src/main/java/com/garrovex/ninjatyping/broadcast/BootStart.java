/*
 * Restarts background services after the device finishes booting: on the boot-completed broadcast
 * it reads two running flags from MyPreferences. It starts MyServiceResult, MyService, both or
 * neither, one for each flag that is true.
 */
package com.garrovex.ninjatyping.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.garrovex.ninjatyping.multiplayer.MyService;
import com.garrovex.ninjatyping.multiplayer.MyServiceResult;
import com.garrovex.ninjatyping.preferences.MyPreferences;

public class BootStart extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action delivered to this receiver is ignored, so no service is started for it.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            Log.i("DOTTORE", "MI HO ACCESO!!! Service check: " + MyPreferences.isMyServiceResultRunning(context) + " service search opponent: " + MyPreferences.isMyServiceRunning(context));
            if (MyPreferences.isMyServiceResultRunning(context)) {
                Intent intents = new Intent(context, MyServiceResult.class);
                context.startService(intents);
            }
            if (MyPreferences.isMyServiceRunning(context)) {
                Intent intents = new Intent(context, MyService.class);
                context.startService(intents);
            }
        }
    }

}
