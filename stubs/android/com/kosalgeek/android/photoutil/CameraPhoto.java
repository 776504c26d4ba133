// Stand-in for the photoutil library's CameraPhoto, which no registry here serves. The form
// starts the camera itself without an output file, so no photo path is ever made here.
package com.kosalgeek.android.photoutil;

import android.content.Context;

public class CameraPhoto {
    private String photoPath;

    public CameraPhoto(Context context) {
    }

    public String getPhotoPath() {
        return photoPath;
    }
}
