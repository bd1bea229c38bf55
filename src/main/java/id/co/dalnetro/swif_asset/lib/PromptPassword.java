/*
 * Asks for a password in a dialog that the user cannot dismiss. Connector.checkauth checks the
 * password, and on success the dialog opens the activity class it was given. While the check runs,
 * the prompt area is hidden and a loading area is shown. Both outcomes close this dialog. Success
 * starts the activity, and failure shows a PromptInfo with an error message.
 */
package id.co.dalnetro.swif_asset.lib;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import id.co.dalnetro.swif_asset.R;

public class PromptPassword extends AlertDialog {
    LinearLayout btnCancel,btnUnlock,layoutPrompt,layoutLoading;
    Connector conn;
    EditText txtPWD;
    /**
     * cls is the Activity class started through an Intent on the dialog's context after a
     * successful check.
     */
    public PromptPassword(final Context context, final Class cls) {
        super(context);
        setCancelable(false);

        conn = new Connector(context);
        // inflate custom view
        View yourCustomView = getLayoutInflater().inflate(R.layout.dialog_prompt_password, null);
        setView(yourCustomView);

        txtPWD = yourCustomView.findViewById(R.id.txtPWD);
        btnUnlock = yourCustomView.findViewById(R.id.btnUnlock);
        btnCancel = yourCustomView.findViewById(R.id.btnCancel);
        layoutLoading = yourCustomView.findViewById(R.id.layoutLoading);
        layoutPrompt = yourCustomView.findViewById(R.id.layoutPrompt);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard first so it does not stay on screen after the dialog closes.
                imm.hideSoftInputFromWindow(txtPWD.getWindowToken(), 0);
                dismiss();
            }
        });

        btnUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(txtPWD.getWindowToken(), 0);
                String pwd = txtPWD.getText().toString().trim();
                // Blank or whitespace-only input does nothing and leaves the dialog on the prompt.
                if(!pwd.equalsIgnoreCase("")){
                    layoutPrompt.setVisibility(View.GONE);
                    layoutLoading.setVisibility(View.VISIBLE);

                    // Each callback dismisses the dialog, so the loading layout never has to be
                    // swapped back to the prompt.
                    conn.checkauth(pwd, new Connector.OnCompletedListener() {
                        @Override
                        public void OnCompleted(Object result) {
                            dismiss();
                            getContext().startActivity(new Intent(getContext(), cls));
                        }

                        @Override
                        public void OnFailed() {
                            dismiss();
                            // The error appears in a separate new dialog because this one is
                            // already dismissed.
                            new PromptInfo(getContext(),"Kata Sandi Salah.").show();
                        }
                    });
                }
            }
        });
    }
}
