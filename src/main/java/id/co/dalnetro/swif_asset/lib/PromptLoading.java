/*
 * Shows the dialog_loading layout as a dialog that the user cannot dismiss. Its cancel button
 * becomes visible 12 seconds after construction.
 */
package id.co.dalnetro.swif_asset.lib;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import id.co.dalnetro.swif_asset.R;

public class PromptLoading extends AlertDialog {
    TextView btnCancel;
    public PromptLoading(final Context context) {
        super(context);
        // Back presses and outside taps are ignored, so only the delayed button or the caller's
        // own dismiss() closes it.
        setCancelable(false);
        // inflate custom view
        View yourCustomView = getLayoutInflater().inflate(R.layout.dialog_loading, null);

        btnCancel = yourCustomView.findViewById(R.id.btnCancel);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // new Handler() binds to the constructing thread's looper, so construction must run on a
        // looper thread such as the UI thread. The runnable still fires after dismissal and only
        // changes visibility.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                btnCancel.setVisibility(View.VISIBLE);
            }
        }, 12000);
        setView(yourCustomView);
    }
}
