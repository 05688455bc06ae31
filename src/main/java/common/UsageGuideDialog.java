/*
 * Shows the usage_guide_dialog layout, whose allow button closes the dialog and opens the system
 * usage-access settings; needShow tells callers whether that access is still missing, and
 * UsageStatsWatcher polls it.
 */
package common;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.view.View;

import com.fast.battery.charger.lite.R;

/**
 * Asks for usage access and opens the system's usage-access settings.
 */
public class UsageGuideDialog extends Dialog {

    public UsageGuideDialog(final Context context) {
        super(context);
        setContentView(R.layout.usage_guide_dialog);
        findViewById(R.id.allow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the settings screen starts, so the dialog is gone when the user
                // comes back.
                dismiss();
                context.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
            }
        });
    }

    /**
     * True while this app lacks usage access.
     */
    public static boolean needShow() {
        // Uses the application context from ContextHolder, so it needs no screen but needs
        // ContextHolder.init first.
        Context context = ContextHolder.get();
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Any mode other than MODE_ALLOWED, such as the default mode, counts as no access.
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName())
                != AppOpsManager.MODE_ALLOWED;
    }
}
