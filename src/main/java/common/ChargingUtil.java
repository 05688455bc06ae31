package common;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class ChargingUtil {

    /**
     * Whether a power source is plugged in, read from the sticky battery broadcast.
     */
    public static boolean isCharging() {
        Intent battery = ContextHolder.get().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
    }
}
