package id.co.dalnetro.swif_asset;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import id.co.dalnetro.swif_asset.check.Detail;
import id.co.dalnetro.swif_asset.check.DetailInfo;
import id.co.dalnetro.swif_asset.check.DetailPemeriksaan;
import id.co.dalnetro.swif_asset.check.DetailService;
import id.co.dalnetro.swif_asset.check.PemeriksaanAdd;
import id.co.dalnetro.swif_asset.lib.Connector;
import id.co.dalnetro.swif_asset.service.ServiceAdd;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * End-to-end checks of the item detail screen against the server script's fixed data. They cover
 * tab switching, the inspection and repair lists, and three flows started from Detail: registering
 * a QR code with a photo, recording an inspection and recording a repair. Each flow test first
 * scans a wrong code and expects NOT_FOUND, then scans the right one and submits the form. It then
 * checks that result 1 closes the form, ScanQR and Detail in turn, and reopens Detail to find the
 * new data.
 */
public class DetailTest extends AppTest {

    /**
     * Clicking a tab swaps Detail's fragment, and idle lets that commit and start the fragment's
     * load. Once loading hides, the answer or failure has been handled. lvData is then looked up
     * through the activity, where the current tab's fragment holds it.
     */
    private static RecyclerView list(Detail detail, int tab) throws InterruptedException {
        detail.findViewById(tab).performClick();
        shadowOf(getMainLooper()).idle();
        View loading = detail.findViewById(R.id.loading);
        waitFor(() -> loading.getVisibility() == View.GONE);
        return detail.findViewById(R.id.lvData);
    }

    private static String row(RecyclerView list, int position, int id) {
        // position counts laid-out children, which match list order only while the list is
        // unscrolled.
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    private static void assertEmpty(Detail detail) {
        assertEquals(View.VISIBLE, detail.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.lvData).getVisibility());
    }

    /** A swipe refresh whose reload gets no answer drops the old rows at once; returns the refresh. */
    private static SwipeRefreshLayout.OnRefreshListener refreshWithoutAnswer(Detail detail, RecyclerView list) throws Exception {
        // SwipeRefreshLayout's private listener is read by reflection, so the test can call the
        // refresh directly instead of simulating a drag.
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(detail.findViewById(R.id.layout), "mListener");
        String url = AppConfig.URL;
        // A local port that accepts connections but never replies, so the reload's request gets no
        // answer while it stays open.
        try (ServerSocket silent = new ServerSocket(0)) {
            AppConfig.URL = "http://127.0.0.1:" + silent.getLocalPort() + "/";
            refresh.onRefresh();
            // Three seconds of looper time pass DetailService's two-second delay, so getData has
            // cleared the rows while its request hangs. Zero children proves the old rows went
            // away before any answer.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(0, list.getChildCount());
        } finally {
            // Restored even when an assert fails, so later requests in the test reach the real
            // server.
            AppConfig.URL = url;
        }
        // Returned so a caller can run a second, answered refresh on the same screen.
        return refresh;
    }

    /** The add button's ScanQR, in the given state. */
    private static ScanQR scanner(Detail detail, String state) {
        detail.findViewById(R.id.btnAdd).performClick();
        // The fragment's add button starts ScanQR through the activity, so the intent is recorded
        // on Detail.
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(state, intent.getStringExtra("STATE"));
        return open(ScanQR.class, intent);
    }

    /** The form's success result 1 closes ScanQR and then Detail. */
    private static void assertChainCloses(Activity form, ScanQR scanQR, Detail detail) {
        assertEquals(1, shadowOf(form).getResultCode());
        assertTrue(form.isFinishing());
        // receiveResult hands result 1 along as the real chain would, from form to ScanQR and then
        // from ScanQR to Detail; each must finish on it.
        shadowOf(scanQR).receiveResult(form.getIntent(), 1, null);
        assertTrue(scanQR.isFinishing());
        shadowOf(detail).receiveResult(scanQR.getIntent(), 1, null);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void tabsSwitchFragmentsAndColoursAndUpCloses() throws Exception {
        Detail detail = openDetail("QR-0001");
        Button[] tabs = {detail.findViewById(R.id.tab_info), detail.findViewById(R.id.tab_pemeriksaan), detail.findViewById(R.id.tab_service)};
        Class<?>[] fragments = {DetailInfo.class, DetailPemeriksaan.class, DetailService.class};
        // The order 0, 1, 2, 0 visits each tab and ends by switching back to the first.
        for (int tab : new int[]{0, 1, 2, 0}) {
            tabs[tab].performClick();
            shadowOf(getMainLooper()).idle();
            assertEquals(fragments[tab], detail.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
            for (int i = 0; i < tabs.length; i++) {
                // The selected tab's text is #00BCD4 and the others are white.
                assertEquals(i == tab ? Color.parseColor("#00BCD4") : Color.WHITE, tabs[i].getCurrentTextColor());
            }
        }
        detail.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void inspectionsShowStatusColourDateAndNoteAndReloadOnRefresh() throws Exception {
        Detail detail = openDetail("QR-0001");
        RecyclerView list = list(detail, R.id.tab_pemeriksaan);
        // For QR-0001 the server data holds three inspections, one of each status, in the order
        // checked below.
        waitFor(() -> list.getChildCount() == 3);
        String[] status = {"Baik", "Butuh Perbaikan", "Tidak Layak"};
        int[] colour = {R.color.statusBaik, R.color.statusRusak, R.color.statusTidakLayak};
        for (int i = 0; i < 3; i++) {
            assertEquals(status[i], row(list, i, R.id.lblStatus));
            assertEquals(detail.getColor(colour[i]),
                    ((ColorDrawable) list.getChildAt(i).findViewById(R.id.lblStatus).getBackground()).getColor());
        }
        // The first row's date shows in dd/MM/yyyy HH:mm form, with its note in lblKet.
        assertEquals("02/11/2026 09:15", row(list, 0, R.id.lblDate));
        assertEquals("Kondisi baik", row(list, 0, R.id.lblKet));

        // Sends a fourth inspection straight through Connector, without the form, so a later
        // refresh can be seen picking it up.
        HashMap<String, Object> param = new HashMap<>();
        param.put("id", "1");
        param.put("status", "2");
        param.put("ket", "Lampu mati");
        boolean[] sent = {false};
        new Connector(detail).addPemeriksaan(param, new Connector.OnCompletedListener() {
            public void OnCompleted(Object result) {
                sent[0] = true;
            }

            public void OnFailed() {
            }
        });
        waitFor(() -> sent[0]);
        // The first refresh gets no answer and empties the list. The returned listener then
        // refreshes against the real server, which must bring back four rows with the new note
        // first.
        refreshWithoutAnswer(detail, list).onRefresh();
        waitFor(() -> list.getChildCount() == 4 && row(list, 0, R.id.lblKet).equals("Lampu mati"));

        // "0003" has no inspections, so the tab must fall to the empty view.
        Detail empty = openDetail("0003");
        list(empty, R.id.tab_pemeriksaan);
        assertEmpty(empty);
    }

    @Test
    public void repairsListActionAndDateOrTheEmptyView() throws Exception {
        Detail detail = openDetail("QR-0001");
        RecyclerView list = list(detail, R.id.tab_service);
        waitFor(() -> list.getChildCount() == 1);
        // The repair row shows the action in lblKet and a date without a time.
        assertEquals("Ganti kampas rem", row(list, 0, R.id.lblKet));
        assertEquals("20/09/2026", row(list, 0, R.id.lblDate));
        // Here it only checks that a silent reload empties the repair list.
        refreshWithoutAnswer(detail, list);

        Detail empty = openDetail("0003");
        list(empty, R.id.tab_service);
        assertEmpty(empty);
    }

    @Test
    public void qrCodeIsRegisteredWithAPhoto() throws Exception {
        // "0003" opens an item with no registered QR code, so Detail shows btnQR.
        Detail detail = openDetail("0003");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnQR).getVisibility());
        detail.findViewById(R.id.btnQR).performClick();
        Intent scanIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals("ADD", scanIntent.getStringExtra("STATE"));
        ScanQR scanQR = open(ScanQR.class, scanIntent);
        // In ADD state a code already in use, QR-0001, opens nothing.
        assertNull(scan(scanQR, "QR-0001"));
        assertEquals(NOT_FOUND, prompt());

        QRAdd qrAdd = open(QRAdd.class, scan(scanQR, "QR-0003"));
        assertEquals("Meja Kerja", text(qrAdd, R.id.lblNama));
        qrAdd.findViewById(R.id.btnFoto).performClick();
        Intent camera = shadowOf(qrAdd).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Lets the test write to the content URI the camera intent carries, as a camera app would.
        Robolectric.setupContentProvider(FileProvider.class);
        try (OutputStream photo = qrAdd.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Files.copy(Paths.get("src/main/res/drawable/foto_placeholder.png"), photo);
        }
        // RESULT_OK tells QRAdd that the photo is now at that URI.
        shadowOf(qrAdd).receiveResult(camera, Activity.RESULT_OK, null);

        String url = AppConfig.URL;
        // The test expects no server on port 1, so the first save fails and the form stays open.
        // The URL is restored for the second save.
        AppConfig.URL = "http://127.0.0.1:1/";
        qrAdd.findViewById(R.id.btnSave).performClick();
        assertTrue(prompt().startsWith("Registrasi QR Code gagal dikirim!"));
        AppConfig.URL = url;
        qrAdd.findViewById(R.id.btnSave).performClick();
        assertEquals("Registrasi QR Code berhasil dikirim!", prompt());
        assertChainCloses(qrAdd, scanQR, detail);

        // Once registered, the same code opens Detail, and btnQR gives way to the image.
        detail = openDetail("QR-0003");
        assertEquals(View.GONE, detail.findViewById(R.id.btnQR).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.img).getVisibility());
    }

    @Test
    public void inspectionIsRecordedFromTheInspectionTab() throws Exception {
        Detail detail = openDetail("0003");
        list(detail, R.id.tab_pemeriksaan);
        ScanQR scanQR = scanner(detail, "PEMERIKSAAN");
        assertNull(scan(scanQR, "NOPE"));
        assertEquals(NOT_FOUND, prompt());

        // In PEMERIKSAAN state the code "0003" opens PemeriksaanAdd for that item.
        PemeriksaanAdd add = open(PemeriksaanAdd.class, scan(scanQR, "0003"));
        assertEquals("Meja Kerja", text(add, R.id.lblNama));
        // rbRusak is the choice that later reads "Butuh Perbaikan" in the list.
        add.findViewById(R.id.rbRusak).performClick();
        ((EditText) add.findViewById(R.id.txtKet)).setText("Kaki meja patah");
        add.findViewById(R.id.btnSave).performClick();
        assertEquals("Pemeriksaan berhasil dikirim!", prompt());
        assertChainCloses(add, scanQR, detail);

        RecyclerView list = list(openDetail("0003"), R.id.tab_pemeriksaan);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Butuh Perbaikan", row(list, 0, R.id.lblStatus));
        assertEquals("Kaki meja patah", row(list, 0, R.id.lblKet));
    }

    @Test
    public void repairIsRecordedForAnInspectionAwaitingIt() throws Exception {
        Detail detail = openDetail("QR-0002");
        list(detail, R.id.tab_service);
        ScanQR scanQR = scanner(detail, "PERBAIKAN");
        // In PERBAIKAN state this data gives NOT_FOUND for QR-0001.
        assertNull(scan(scanQR, "QR-0001"));
        assertEquals(NOT_FOUND, prompt());

        // A controller rather than open, so the form can be recreated while the date picker is up.
        ActivityController<ServiceAdd> controller = Robolectric.buildActivity(ServiceAdd.class, scan(scanQR, "QR-0002")).setup();
        ServiceAdd add = controller.get();
        assertEquals("Laptop", text(add, R.id.lblNama));
        assertEquals("Baterai cepat habis", text(add, R.id.lblKet));
        ((EditText) add.findViewById(R.id.txtTindakan)).setText("Ganti baterai");
        add.findViewById(R.id.txtTanggal).performClick();
        shadowOf(getMainLooper()).idle();
        // Recreating mid-pick checks that a date chosen after a configuration change still reaches
        // the new activity's field and is sent.
        add = controller.recreate().get();
        shadowOf(getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 11 is December and the saved row later reads
        // 17/12/2026.
        picker.updateDate(2026, 11, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        add.findViewById(R.id.btnSave).performClick();
        assertEquals("Perbaikan berhasil dikirim!", prompt());
        assertChainCloses(add, scanQR, detail);

        RecyclerView list = list(openDetail("QR-0002"), R.id.tab_service);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Ganti baterai", row(list, 0, R.id.lblKet));
        assertEquals("17/12/2026", row(list, 0, R.id.lblDate));
    }
}
