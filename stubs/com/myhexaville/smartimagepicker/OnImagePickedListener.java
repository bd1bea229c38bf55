/*
 * Stand-in for the listener of the smart image picker library, which no registry here serves.
 */
package com.myhexaville.smartimagepicker;

import android.net.Uri;

public interface OnImagePickedListener {
    void onImagePicked(Uri imageUri);
}
