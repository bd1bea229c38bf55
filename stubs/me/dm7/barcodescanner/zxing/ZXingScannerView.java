/*
 * Stand-in for the ZXing scanner view of the dm7 barcode scanner library, which no registry here
 * serves. The camera is a device and is not rebuilt: this view keeps the result handler and
 * whether the preview runs. A code the camera decodes reaches the handler through decode(Result),
 * and only while the preview runs, as the scanner delivers it.
 */
package me.dm7.barcodescanner.zxing;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.zxing.Result;

public class ZXingScannerView extends FrameLayout {

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private ResultHandler handler;
    private boolean previewing;

    public ZXingScannerView(Context context) {
        super(context);
    }

    public ZXingScannerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setResultHandler(ResultHandler handler) {
        this.handler = handler;
    }

    public void startCamera() {
        previewing = true;
    }

    public void stopCamera() {
        previewing = false;
    }

    public void stopCameraPreview() {
        previewing = false;
    }

    public void resumeCameraPreview(ResultHandler handler) {
        this.handler = handler;
        previewing = true;
    }

    public void decode(Result result) {
        if (previewing && handler != null) handler.handleResult(result);
    }
}
