/*
 * Decodes an image file at reduced resolution into a Bitmap, and can write that bitmap out as a
 * JPEG named by timestamp under the public Pictures/ENCAR directory. getImage has to run before
 * save, because save compresses the bitmap field that convertImage fills. save returns the new
 * file's path, or null if writing failed.
 */
package id.co.dalnetro.swif_asset.lib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class imageTools {
    private String file;
    /**
     * Set only by convertImage, so it stays null until getImage is called.
     */
    private Bitmap bitmap;
    public imageTools(String file){
        this.file = file;

    }
    public Bitmap getImage(){
        return convertImage(file);
    }

    public String save(){
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "ENCAR");
        // The result is ignored. If the directory cannot be made, opening the stream throws and
        // save returns null.
        mediaStorageDir.mkdirs();

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                "IMG_"+ timeStamp + ".jpg");

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(mediaFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
            // No path when the file was not written.
            return null;
        } finally {
            // Closes the stream if the try block failed before its own close. A second close after
            // success is harmless for FileOutputStream.
            if (out != null) try { out.close(); } catch (IOException e) { e.printStackTrace(); }
        }
        return mediaFile.getPath();
    }

    private Bitmap convertImage(String file){
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 8 keeps every eighth pixel in each dimension, so 4000x3000 decodes to
        // 500x375 and uses about 1/64 of the memory.
        options.inSampleSize = 8;
        // decodeFile gives null for an unreadable file. A later save then fails with an exception
        // inside its try block and returns null.
        bitmap = BitmapFactory.decodeFile(file, options);
        return bitmap;
    }

    private Bitmap rotateImage() {
        try {
            ExifInterface ei = new ExifInterface(file);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            int rotate = exifToDegrees(orientation);
            if (rotate<=0) {
                return bitmap;
            }
            Matrix matrix = new Matrix();
            if (orientation!=0) {matrix.preRotate(rotate);}
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            return bitmap;
        }
    }

    private static int exifToDegrees(int exifOrientation) {
        int degree=0;
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            degree=90;
        } else {
            if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degree=180;
            } else {
                if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    degree=270;
                }
            }
        }
        return degree;
    }

}
