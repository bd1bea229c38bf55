/*
 * Shows a message with an OK button in the dialog_info layout, and the button closes the dialog.
 * Callers pass the text to the constructor and then call show().
 */
package id.co.dalnetro.swif_asset.lib;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import id.co.dalnetro.swif_asset.R;

public class PromptInfo extends AlertDialog {
    public PromptInfo(final Context context, String pesan) {
        super(context);

        // inflate custom view
        View yourCustomView = getLayoutInflater().inflate(R.layout.dialog_info, null);
        // The custom view replaces the default AlertDialog body, so the title and buttons shown
        // come from the layout only.
        setView(yourCustomView);
        TextView txtInfo = yourCustomView.findViewById(R.id.lblInfo);
        txtInfo.setText(pesan);
        Button btnOK = yourCustomView.findViewById(R.id.btnOK);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
