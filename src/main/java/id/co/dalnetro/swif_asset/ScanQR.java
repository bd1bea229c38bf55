/*
 * Camera QR scanner whose action depends on the STATE extra. With "add", checkQR runs and then
 * QRAdd opens; with "perbaikan", checkPemeriksaan runs and then ServiceAdd opens. With
 * "pemeriksaan", searchQR runs and then PemeriksaanAdd opens; any other value runs searchQR, opens
 * Detail and closes the scanner. On Android 6 and later, camera permission is requested at
 * runtime. The camera starts in onCreate and onResume and stops in onPause. Each decode pauses the
 * preview and shows a loading dialog, and a failed lookup resumes scanning when its message is
 * closed. A result of 1 from a child started with code 100 is passed up and ends this screen.
 */
package id.co.dalnetro.swif_asset;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.Result;

import id.co.dalnetro.swif_asset.check.Detail;
import id.co.dalnetro.swif_asset.check.PemeriksaanAdd;
import id.co.dalnetro.swif_asset.lib.Connector;
import id.co.dalnetro.swif_asset.lib.PromptInfo;
import id.co.dalnetro.swif_asset.lib.PromptLoading;
import id.co.dalnetro.swif_asset.service.ServiceAdd;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScanQR extends AppCompatActivity implements ZXingScannerView.ResultHandler {

    /**
     * Taken from the layout; onResume creates a replacement only when it is null.
     */
    public ZXingScannerView Scanner;
    Connector conn;
    PromptInfo info;

    PromptLoading pDialog;

    /**
     * "CHECK" is only a default that onCreate overwrites with the extra; data holds the raw item
     * JSON, forwarded unchanged to QRAdd.
     */
    String STATE = "CHECK", data;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_scan_qr);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        STATE = getIntent().getStringExtra("STATE");
        data = getIntent().getStringExtra("data");
        conn = new Connector(this);
        Scanner = findViewById(R.id.scanner);
        Scanner.setResultHandler(this);
        // The camera starts here and again in every onResume, including the first one right after
        // onCreate.
        Scanner.startCamera();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkPermission()) {
                requestPermission();
            }
        }
    }

    /**
     * Request code that onRequestPermissionsResult matches to recognise its own camera request.
     */
    private static final int REQUEST_CAMERA = 1;
    // Set once the user refuses CAMERA, so a resume does not ask again; the rationale dialog can.
    private boolean denied;

    private boolean checkPermission() {
        return (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, REQUEST_CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CAMERA:
                // An empty grant array, as when a request is interrupted, changes nothing and
                // leaves denied false.
                if (grantResults.length > 0) {
                    final boolean cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (cameraAccepted)
                        Toast.makeText(getApplicationContext(), "Permission Granted, Now you can access camera", Toast.LENGTH_LONG).show();
                    else {
                        // From now on onResume stops asking; only the rationale dialog's OK can
                        // ask again.
                        denied = true;
                        Toast.makeText(getApplicationContext(), "Permission Denied, You cannot access and camera", Toast.LENGTH_LONG).show();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // The system offers a rationale only while a new request can still be
                            // shown; OK asks again, and Cancel just closes the dialog.
                            if (shouldShowRequestPermissionRationale(android.Manifest.permission.CAMERA)) {
                                showMessageOKCancel("You need to allow access to both the permissions", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            requestPermissions(new String[]{android.Manifest.permission.CAMERA}, REQUEST_CAMERA);
                                        }
                                    }
                                });
                                // Returning here skips the break, with the same effect as falling
                                // out of the switch.
                                return;
                            }
                        }
                    }
                }
                break;
        }
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(ScanQR.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Below Android 6 the install-time grant applies.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkPermission()) {
            // If no scanner view exists, a new one becomes the whole content view, replacing the
            // layout.
            if (Scanner == null) {
                Scanner = new ZXingScannerView(this);
                setContentView(Scanner);
            }

            Scanner.setResultHandler(this);
            Scanner.startCamera();
        } else if (!denied) requestPermission();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the camera whenever the screen leaves the foreground; onResume restarts it.
        Scanner.stopCamera();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            View view = this.getCurrentFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            setResult(RESULT_CANCELED);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void handleResult(final Result result) {
        // Stopping the preview blocks further decodes while the lookup runs; every OnFailed path
        // resumes it when its message is dismissed.
        Scanner.stopCameraPreview();
        pDialog = new PromptLoading(this);
        pDialog.setCancelable(false);
        pDialog.show();

        // Case-insensitive match, so "Add" or "ADD" also takes the registration branch.
        if (STATE.equalsIgnoreCase("add")) {
            conn.checkQR(result.getText(), new Connector.OnCompletedListener() {
                @Override
                public void OnCompleted(Object response) {
                    pDialog.dismiss();
                    Intent i = new Intent(ScanQR.this, QRAdd.class);
                    i.putExtra("QR", result.getText());
                    // Forwards this screen's own item JSON, not the checkQR response, which is
                    // unused here.
                    i.putExtra("data", data);
                    startActivityForResult(i, 100);
                }

                @Override
                public void OnFailed() {
                    pDialog.dismiss();
                    info = new PromptInfo(ScanQR.this, "No Register tidak ditemukan atau telah diregistrasikan!");
                    info.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            Scanner.resumeCameraPreview(ScanQR.this);
                        }
                    });
                    info.show();
                }
            });
        } else if (STATE.equalsIgnoreCase("perbaikan")) {
            conn.checkPemeriksaan(result.getText(), new Connector.OnCompletedListener() {
                @Override
                public void OnCompleted(Object response) {
                    pDialog.dismiss();
                    Intent i = new Intent(ScanQR.this, ServiceAdd.class);
                    i.putExtra("QR", result.getText());
                    // Unlike the "add" branch, the child gets the lookup response as its data.
                    i.putExtra("data", response.toString());
                    startActivityForResult(i, 100);
                }

                @Override
                public void OnFailed() {
                    pDialog.dismiss();
                    info = new PromptInfo(ScanQR.this, "No Register tidak ditemukan atau telah diregistrasikan!");
                    info.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            Scanner.resumeCameraPreview(ScanQR.this);
                        }
                    });
                    info.show();
                }
            });
        } else {
            conn.searchQR(result.getText(), new Connector.OnCompletedListener() {
                @Override
                public void OnCompleted(Object response) {
                    pDialog.dismiss();
                    // Branches on STATE again inside the callback, since this searchQR path serves
                    // both "pemeriksaan" and every other value.
                    if (STATE.equalsIgnoreCase("pemeriksaan")) {
                        Intent i = new Intent(ScanQR.this, PemeriksaanAdd.class);
                        i.putExtra("QR", result.getText());
                        i.putExtra("data", response.toString());
                        startActivityForResult(i, 100);
                    } else {
                        // The detail screen opens without a result request, and the scanner
                        // finishes, so scanning ends here.
                        Intent i = new Intent(ScanQR.this, Detail.class);
                        i.putExtra("data", response.toString());
                        startActivity(i);
                        finish();
                    }
                }

                @Override
                public void OnFailed() {
                    pDialog.dismiss();
                    info = new PromptInfo(ScanQR.this, "No Register tidak ditemukan atau telah diregistrasikan!");
                    info.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            Scanner.resumeCameraPreview(ScanQR.this);
                        }
                    });
                    info.show();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QRAdd returns 1 after a successful registration; copying 1 upward lets the screen that
        // opened this scanner close too, while cancels leave the scanner open.
        if (requestCode == 100 && resultCode == 1) {
            setResult(1);
            finish();
        }
    }
}
