/*
 * Base for the app's Robolectric tests. Before each test it starts stubs/server.py as a child
 * process on a port the OS picks, reads that port into AppConfig.URL, sets up Picasso's provider
 * and grants the camera permission; after each test it kills the process. Its helpers drive
 * screens the way a user would: open the launcher, scan a code, wait for answers, and read and
 * close prompts. waitFor moves real time and the paused main looper forward together, so both
 * Volley's network threads and the looper's deliveries make progress.
 */
package id.co.dalnetro.swif_asset;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.squareup.picasso.PicassoProvider;

import id.co.dalnetro.swif_asset.check.Detail;
import id.co.dalnetro.swif_asset.lib.PromptInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app in Robolectric against the backend stand-in, stubs/server.py, started afresh on a
 * free port for each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public abstract class AppTest {
    /**
     * The prompt shown after a scan in which ScanQR opens no screen; tests compare prompt()
     * against it.
     */
    protected static final String NOT_FOUND = "No Register tidak ditemukan atau telah diregistrasikan!";
    private Process server;

    @Before
    public void startBackend() throws IOException {
        // "--port 0" lets the script take any free port. Stderr is discarded so an unread pipe
        // cannot fill and stall the script; stdout stays piped because its first line is the port.
        server = new ProcessBuilder("python3", "stubs/server.py", "--port", "0")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        AppConfig.URL = "http://127.0.0.1:" + new BufferedReader(new InputStreamReader(server.getInputStream())).readLine() + "/";
        // Set up before any screen opens, so Picasso can take its context from this provider.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Granted up front, because the scanner screens use the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void stopBackend() {
        server.destroy();
    }

    /** Runs the main looper, where Volley and Picasso deliver, until done holds. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs at most 500 rounds of 10 ms looper time plus 10 ms of real sleep, roughly ten
        // seconds of wall time or more. The sleep gives Volley's background threads time to
        // answer, and idleFor runs the callbacks they post.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The scanner decodes code; returns the screen that ScanQR then starts, or null. */
    protected static Intent scan(ScanQR scanQR, String code) throws InterruptedException {
        // Feeds a decoded QR Result straight to ScanQR's scanner, with no camera. The hidden
        // pDialog then marks the lookup as finished.
        scanQR.Scanner.decode(new Result(code, null, null, BarcodeFormat.QR_CODE));
        waitFor(() -> !scanQR.pDialog.isShowing());
        // null when ScanQR opened nothing, e.g. after the NOT_FOUND prompt.
        return shadowOf(scanQR).getNextStartedActivity();
    }

    /** Waits for a PromptInfo, dismisses it with OK and returns its text. */
    protected static String prompt() throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PromptInfo && ShadowDialog.getLatestDialog().isShowing());
        Dialog info = ShadowDialog.getLatestDialog();
        String text = ((TextView) info.findViewById(R.id.lblInfo)).getText().toString();
        info.findViewById(R.id.btnOK).performClick();
        // Runs the dismiss listeners that the OK click queues, such as a form's setResult and
        // finish.
        shadowOf(getMainLooper()).idle();
        return text;
    }

    /** From the launcher: its scan button, then ScanQR with code scanned. */
    protected static Detail openDetail(String code) throws InterruptedException {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.btnScan).performClick();
        // The launcher's intent carries STATE CHECK, so ScanQR opens in lookup mode.
        Intent detail = scan(open(ScanQR.class, shadowOf(main).getNextStartedActivity()), code);
        assertEquals(Detail.class.getName(), detail.getComponent().getClassName());
        return open(Detail.class, detail);
    }
}
