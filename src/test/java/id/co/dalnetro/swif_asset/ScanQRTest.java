/*
 * Checks the code-scanning screen through Robolectric, from the main screen's scan button to the
 * results of a scan. The scan button has to start ScanQR with STATE "CHECK". An unknown code has
 * to bring up the not-found prompt, while a known code closes the scanner and opens Detail filled
 * with that asset's fields. A denied camera permission has to lead to a request, toasts for each
 * answer, and a dialog that asks again. The inherited AppTest helpers drive scanning, prompts and
 * waiting.
 */
package id.co.dalnetro.swif_asset;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import id.co.dalnetro.swif_asset.check.Detail;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ScanQRTest extends AppTest {

    @Test
    public void launcherScanButtonOpensScanQRToCheck() {
        // setupActivity takes MainActivity through create, start and resume, so its views exist
        // before the click.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.btnScan).performClick();
        // The shadow records the intent the click started without launching it, which lets the
        // test read its target class and extras.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ScanQR.class.getName(), intent.getComponent().getClassName());
        assertEquals("CHECK", intent.getStringExtra("STATE"));
    }

    @Test
    public void scannedCodeOpensDetailAndUnknownCodePromptsThenScannerResumes() throws Exception {
        // setup() leaves the activity resumed, so it is paused and then resumed again under a
        // faked SDK level. The finally restores the real SDK_INT so that later tests in the same
        // process see the true value.
        ActivityController<ScanQR> controller = Robolectric.buildActivity(ScanQR.class, new Intent().putExtra("STATE", "CHECK")).setup();
        ScanQR scanQR = controller.pause().get();
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            controller.resume();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // Scanning an unknown code must yield no activity and show the not-found prompt. The same
        // scanner then accepts the next code, which shows that scanning carries on after the
        // prompt.
        assertNull(scan(scanQR, "NOPE"));
        assertEquals(NOT_FOUND, prompt());

        // A known code must open Detail and finish ScanQR, so the scanner does not stay on the
        // back stack.
        Detail detail = open(Detail.class, scan(scanQR, "QR-0001"));
        assertTrue(scanQR.isFinishing());
        assertEquals("Mobil Operasional", text(detail, R.id.lblTitle));
        assertEquals("Toyota Avanza", text(detail, R.id.lblSubTitle));
        // ids and values are paired by index, so index 0 checks lblKode against "02.03.01.02.003".
        // Both arrays must stay the same length and in the same order.
        int[] ids = {R.id.lblKode, R.id.lblReg, R.id.lblNama, R.id.lblMerk, R.id.lblType, R.id.lblSize, R.id.lblBahan,
                R.id.lblTahun, R.id.lblPabrik, R.id.lblRangka, R.id.lblMesin, R.id.lblPolisi, R.id.lblBPKB, R.id.lblAsal};
        String[] values = {"02.03.01.02.003", "0001", "Mobil Operasional", "Toyota", "Avanza", "1500 cc", "Besi",
                "2019", "Toyota Indonesia", "MHKM1BA3JKK012345", "1NRF123456", "B 1234 XYZ", "N01234567", "Pembelian"};
        for (int i = 0; i < ids.length; i++) assertEquals(values[i], text(detail, ids[i]));
        // In the check flow, Detail hides its QR button.
        assertEquals(View.GONE, detail.findViewById(R.id.btnQR).getVisibility());
        ImageView img = detail.findViewById(R.id.img);
        // The image is shown later than the labels, so the test polls until the view is visible
        // and has a drawable.
        waitFor(() -> img.getVisibility() == View.VISIBLE && img.getDrawable() != null);
    }

    @Test
    public void cameraPermissionIsAskedAndAnswered() {
        // Denying CAMERA before setup makes ScanQR request it while starting, which gives the test
        // a request to answer.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        ActivityController<ScanQR> controller = Robolectric.buildActivity(ScanQR.class, new Intent().putExtra("STATE", "CHECK")).setup();
        ScanQR scanQR = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(scanQR).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);

        // The test answers the recorded request directly with its own code and permissions, as the
        // system would.
        scanQR.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PERMISSION_GRANTED});
        assertEquals("Permission Granted, Now you can access camera", ShadowToast.getTextOfLatestToast());

        // With the rationale flag set, a denial shows a toast and an AlertDialog. Clicking its
        // positive button and idling the looper must issue a new request object.
        shadowOf(scanQR.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        scanQR.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PERMISSION_DENIED});
        assertEquals("Permission Denied, You cannot access and camera", ShadowToast.getTextOfLatestToast());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertNotSame(request, shadowOf(scanQR).getLastRequestedPermission());

        // Pausing and resuming must not ask again, so the last request stays the same object.
        request = shadowOf(scanQR).getLastRequestedPermission();
        controller.pause().resume();
        assertSame(request, shadowOf(scanQR).getLastRequestedPermission());
    }
}
