/*
 * Shows the inspection passed in the "data" extra and sends one repair for it. onCreate parses the
 * extra and fills the labels, and only after that attaches the date and Save handlers, so a
 * malformed extra shows a toast and leaves both fields inert. Save blocks the screen with a
 * loading dialog, fills PARAM and posts it. Success shows a confirmation whose dismissal sets the
 * result and finishes; failure shows an error and keeps the form. Up and Back both go through
 * cancel.
 */
package id.co.dalnetro.swif_asset.service;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import id.co.dalnetro.swif_asset.R;
import id.co.dalnetro.swif_asset.lib.Connector;
import id.co.dalnetro.swif_asset.lib.DatePickerFragment;
import id.co.dalnetro.swif_asset.lib.PromptInfo;
import id.co.dalnetro.swif_asset.lib.PromptLoading;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records the repair of the inspection that ScanQR found awaiting one: the action and its
 * dd/MM/yyyy date go through addService. Result 1 means it was sent; 0 means the user left without
 * sending.
 */
public class ServiceAdd extends AppCompatActivity {

    /**
     * A new dialog is made for each Save and shown non-cancelable, so Save cannot be tapped again
     * until a callback dismisses it.
     */
    PromptLoading pDialog;
    Connector conn;
    JSONObject data;

    /**
     * One map for the life of the screen. Each Save overwrites the same three keys, so a retry
     * sends the current field values.
     */
    HashMap<String, Object> PARAM;

    /**
     * The inspection's periksa_id, not an item id; it goes out as "id".
     */
    String ID;

    TextView lblNama, lblKet;
    EditText txtTindakan, txtTanggal;
    Button btnSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_add);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        conn = new Connector(this);
        PARAM = new HashMap<>();

        lblNama = findViewById(R.id.lblNama);
        lblKet = findViewById(R.id.lblKet);
        txtTindakan = findViewById(R.id.txtTindakan);
        txtTanggal = findViewById(R.id.txtTanggal);
        btnSave = findViewById(R.id.btnSave);

        try {
            // Expects a JSON object string with periksa_id, barang_nama and periksa_ket. A missing
            // key throws JSONException just as bad JSON does.
            data = new JSONObject(getIntent().getStringExtra("data"));
            ID = data.getString("periksa_id");
            lblNama.setText(data.getString("barang_nama"));
            // Shows the inspection's note, so the user sees what the repair answers.
            lblKet.setText(data.getString("periksa_ket"));

            txtTanggal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker is given the field itself and writes the chosen date into it.
                    // Save reads only the field's text.
                    new DatePickerFragment(txtTanggal).show(getSupportFragmentManager(), "tanggal");
                }
            });

            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pDialog = new PromptLoading(ServiceAdd.this);
                    pDialog.setCancelable(false);
                    pDialog.show();

                    PARAM.put("id", ID);
                    // Trimmed, and may be empty.
                    PARAM.put("tindakan", txtTindakan.getText().toString().trim());
                    // Whatever text the field holds, or an empty string if no date was picked.
                    PARAM.put("tanggal", txtTanggal.getText().toString().trim());
                    conn.addService(PARAM, new Connector.OnCompletedListener() {
                        @Override
                        public void OnCompleted(Object result) {
                            pDialog.dismiss();
                            PromptInfo info = new PromptInfo(ServiceAdd.this, "Perbaikan berhasil dikirim!");
                            // Result 1 is set only when the user closes the confirmation, so the
                            // caller hears of success after the dialog, not when the answer
                            // arrives.
                            info.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    setResult(1);
                                    finish();
                                }
                            });
                            info.show();
                        }

                        @Override
                        public void OnFailed() {
                            pDialog.dismiss();
                            // The result and the screen stay as they are, so the user can retry.
                            new PromptInfo(ServiceAdd.this, "Perbaikan gagal dikirim!\nSilahkan periksa koneksi internet anda dan coba lagi.").show();
                        }
                    });
                }
            });
        } catch (JSONException e) {
            Toast.makeText(this, "SALAH FORMAT", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes through cancel and is then still passed to super.
        if (item.getItemId() == android.R.id.home) {
            cancel();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        cancel();
        super.onBackPressed();
    }

    /**
     * Hides the keyboard when a view holds focus, then reports RESULT_CANCELED (0), which callers
     * tell apart from the success result 1.
     */
    private void cancel() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        setResult(RESULT_CANCELED);
        finish();
    }
}
