package id.co.dalnetro.swif_asset;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class AppConfig {
    /**
     * The backend's base URL. By default the backend stand-in (stubs/server.py) on this machine.
     */
    public static String URL = "http://127.0.0.1:8000/";

    /**
     * The bitmap scaled down until its longer side is at most maxSize, as Base64 JPEG. "" for no
     * bitmap.
     */
    public static String encodeBitmap(Bitmap bitmap, int maxSize) {
        if (bitmap == null) return "";
        float scale = Math.min(1f, (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * The server's "yyyy-MM-dd HH:mm:ss" in the app's form, "dd/MM/yyyy HH:mm".
     */
    public static String formatDatetime(String datetime) throws ParseException {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US)
                .format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(datetime));
    }
}
