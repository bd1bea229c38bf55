/*
 * Registers a scanned QR code against one inventory item and requires a camera photo before
 * sending. The QR text and the item JSON arrive as intent extras. The item's name and its brand
 * plus type are shown, and Save sends the id, QR and encoded photo through Connector.addQR. The
 * photo comes from ImagePicker: showChooserFoto opens the camera, this activity forwards
 * permission and activity results to the picker, and the picked URI is shown in imgFoto.
 * Successful registration returns result 1 once its info dialog is dismissed; back and up return
 * RESULT_CANCELED.
 */
package id.co.dalnetro.swif_asset;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.myhexaville.smartimagepicker.ImagePicker;
import com.myhexaville.smartimagepicker.OnImagePickedListener;

import id.co.dalnetro.swif_asset.lib.Connector;
import id.co.dalnetro.swif_asset.lib.PromptInfo;
import id.co.dalnetro.swif_asset.lib.PromptLoading;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QRAdd extends AppCompatActivity {

    PromptLoading pDialog;
    Connector conn;
    JSONObject data;

    /**
     * Request parameters reused on every Save tap; each tap overwrites the same three keys rather
     * than adding new ones.
     */
    HashMap<String, Object> PARAM;

    String ID;
    /**
     * FOTO starts empty and is replaced by checkRequireData on each Save tap, so the newest
     * picture is the one sent.
     */
    String QR, FOTO = "";

    TextView lblNama, lblKode;
    ImageView imgFoto;
    Button btnSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_add);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        conn = new Connector(this);
        PARAM = new HashMap<>();

        // QR text decoded by the scanner screen, sent unchanged as the "qr" parameter.
        QR = getIntent().getStringExtra("QR");

        lblNama = findViewById(R.id.lblNama);
        lblKode = findViewById(R.id.lblKode);
        imgFoto = findViewById(R.id.imgFoto);
        btnSave = findViewById(R.id.btnSave);

        try {
            // Any malformed JSON or any missing key among the four read here throws before the
            // click listener is attached, so the toast shows and Save does nothing.
            data = new JSONObject(getIntent().getStringExtra("data"));
            ID = data.getString("inv_id");
            lblNama.setText(data.getString("barang_nama"));
            lblKode.setText(data.getString("inv_merk") + " " + data.getString("inv_type"));

            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The loading dialog opens before validation, so bitmap encoding runs behind
                    // it; every branch below dismisses it.
                    pDialog = new PromptLoading(QRAdd.this);
                    pDialog.setCancelable(false);
                    pDialog.show();

                    if (checkRequireData()) {
                        PARAM.put("id", ID);
                        PARAM.put("qr", QR);
                        PARAM.put("img", FOTO);
                        conn.addQR(PARAM, new Connector.OnCompletedListener() {
                            @Override
                            public void OnCompleted(Object result) {
                                pDialog.dismiss();
                                PromptInfo info = new PromptInfo(QRAdd.this, "Registrasi QR Code berhasil dikirim!");
                                info.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // Result 1 is set only after the user closes the success
                                        // dialog, and finish follows it.
                                        setResult(1);
                                        finish();
                                    }
                                });
                                info.show();
                            }

                            @Override
                            public void OnFailed() {
                                pDialog.dismiss();
                                // On failure the screen stays open with the same PARAM and photo,
                                // so tapping Save again retries.
                                new PromptInfo(QRAdd.this, "Registrasi QR Code gagal dikirim!\nSilahkan periksa koneksi internet anda dan coba lagi.").show();
                            }
                        });
                    } else {
                        pDialog.dismiss();
                    }
                }

            });
        } catch (JSONException e) {
            Toast.makeText(this, "SALAH FORMAT", Toast.LENGTH_LONG).show();
        }
    }

    public boolean checkRequireData() {
        // Encodes whatever bitmap imgFoto currently shows; an empty encoding counts as no photo
        // and stops the send with a prompt.
        Bitmap bitmapFoto = ((BitmapDrawable) imgFoto.getDrawable()).getBitmap();
        FOTO = AppConfig.encodeBitmap(bitmapFoto, 1024);
        if (FOTO.equalsIgnoreCase("")) {
            new PromptInfo(QRAdd.this, "Foto Inventaris Barang belum diisi!").show();
            return false;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Hides the soft keyboard before leaving, when some view holds focus.
            View view = this.getCurrentFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            // RESULT_CANCELED marks a cancel; ScanQR reacts only to 1.
            setResult(RESULT_CANCELED);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        setResult(RESULT_CANCELED);
        finish();
        super.onBackPressed();
    }

    /**
     * Created only in showChooserFoto; the two callbacks below forward results to it.
     */
    ImagePicker imagePicker;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets the picker continue opening the camera once the permission answer
        // arrives.
        imagePicker.handlePermission(requestCode, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 200 reaches the picker; other results stop at super.
        if (requestCode == 200) imagePicker.handleActivityResult(resultCode, requestCode, data);
    }

    public void showChooserFoto(View v) {
        imagePicker = new ImagePicker(QRAdd.this, null, new OnImagePickedListener() {
            @Override
            public void onImagePicked(Uri imageUri) {
                // The picked image becomes visible here, and checkRequireData later encodes it.
                imgFoto.setImageURI(imageUri);
                imgFoto.setVisibility(View.VISIBLE);
            }
        });

        imagePicker.openCamera();
    }
}
