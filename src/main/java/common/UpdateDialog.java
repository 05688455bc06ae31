package common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.fast.battery.charger.lite.R;

/**
 * Tells that a newer version is out, with an update and a cancel button.
 */
public class UpdateDialog extends Dialog {

    public UpdateDialog(Context context) {
        super(context);
        setContentView(R.layout.update_dialog);
    }

    public void setUpdateClickListener(View.OnClickListener listener) {
        findViewById(R.id.update).setOnClickListener(listener);
    }

    public void setCancelClickListener(View.OnClickListener listener) {
        findViewById(R.id.cancel).setOnClickListener(listener);
    }
}
