/*
 * Stand-in for the smart image picker library, which no registry here serves. It takes a photo
 * with the device's camera app: openCamera asks for CAMERA when it is not granted yet, else starts
 * MediaStore.ACTION_IMAGE_CAPTURE for result (request code 200) with a file in the app's cache as
 * its output, shared through the manifest's FileProvider; on RESULT_OK handleActivityResult hands
 * the listener that file's path as a Uri, which ImageView.setImageURI decodes with BitmapFactory.
 */
package com.myhexaville.smartimagepicker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;

public class ImagePicker {
    private static final int CAMERA_REQUEST = 200, PERMISSION_REQUEST = 201;
    private final Activity activity;
    private final Fragment fragment;
    private final OnImagePickedListener listener;
    private final File photo;

    public ImagePicker(Activity activity, Fragment fragment, OnImagePickedListener listener) {
        this.activity = activity;
        this.fragment = fragment;
        this.listener = listener;
        photo = new File(activity.getCacheDir(), "camera.jpg");
    }

    public void openCamera() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST);
            return;
        }
        Uri output = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photo);
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (fragment != null) fragment.startActivityForResult(i, CAMERA_REQUEST);
        else activity.startActivityForResult(i, CAMERA_REQUEST);
    }

    public void handlePermission(int requestCode, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) openCamera();
    }

    public void handleActivityResult(int resultCode, int requestCode, Intent data) {
        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) listener.onImagePicked(Uri.parse(photo.getPath()));
    }
}
