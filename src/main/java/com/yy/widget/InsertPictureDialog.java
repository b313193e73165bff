/*
 * Lets the user pick the camera or the gallery, starts that app for a result, then writes the
 * picture to a new cache file before calling the listener with its path and bitmap. The two
 * request codes tie each result back to the choice that started it.
 */
package com.yy.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.yy.R;
import com.yy.util.file.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Offers to take a picture or to choose a local one, and hands the picture's file and bitmap to the
 * listener. The host activity passes its activity results on to onActivityResult.
 */
public class InsertPictureDialog extends Dialog implements View.OnClickListener {

    /**
     * Distinct codes let onActivityResult tell the camera's result from the gallery's and ignore
     * the activity's other requests.
     */
    public static final int REQUEST_TAKE_PICTURE = 0x301;
    public static final int REQUEST_LOCAL_PICTURE = 0x302;

    private final Activity activity;
    private final InsertionPictureOnFinishListener listener;

    public interface InsertionPictureOnFinishListener {
        void onAddImageFinish(String imagePath, Bitmap imageBitmap);
    }

    public InsertPictureDialog(Activity activity, InsertionPictureOnFinishListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        setTitle(R.string.str_upload_photos);
        setContentView(R.layout.insert_picture_dialog_layout);
        findViewById(R.id.take_picture).setOnClickListener(this);
        findViewById(R.id.local_picture).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before anything else, so it is gone even when no app can handle the
        // choice.
        dismiss();
        Intent intent;
        int requestCode;
        int noAppText;
        if (v.getId() == R.id.take_picture) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            requestCode = REQUEST_TAKE_PICTURE;
            noAppText = R.string.str_dont_have_camera_app;
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            requestCode = REQUEST_LOCAL_PICTURE;
            noAppText = R.string.str_cant_insert_album;
        }
        // Without this check startActivityForResult would throw ActivityNotFoundException when no
        // installed app handles the intent; a toast names the missing app instead.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            Toast.makeText(activity, noAppText, Toast.LENGTH_SHORT).show();
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Keeps the picture in a file of the cache folder and hands it on; a cancelled choice hands on
     * nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null
                || (requestCode != REQUEST_TAKE_PICTURE && requestCode != REQUEST_LOCAL_PICTURE)) {
            return;
        }
        // Naming the file by the current time in milliseconds keeps successive pictures in
        // separate files.
        File file = new File(activity.getCacheDir(), "picture_" + System.currentTimeMillis() + ".jpg");
        try {
            Bitmap bitmap;
            OutputStream out = new FileOutputStream(file);
            if (requestCode == REQUEST_TAKE_PICTURE) {
                // Without an output path the camera returns only a small thumbnail bitmap in the
                // "data" extra; it is saved as JPEG at quality 90.
                bitmap = data.getParcelableExtra("data");
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
            } else {
                InputStream in = activity.getContentResolver().openInputStream(data.getData());
                // The chosen image's bytes are copied unchanged, then decoded from the file;
                // decodeFile gives null when it can't read them as an image.
                FileUtils.copy(in, out);
                in.close();
                out.close();
                bitmap = BitmapFactory.decodeFile(file.getPath());
            }
            listener.onAddImageFinish(file.getPath(), bitmap);
        } catch (IOException e) {
            // Any read or write failure, from camera or gallery, shows the gallery message and
            // calls no listener.
            Toast.makeText(activity, R.string.str_cant_insert_album, Toast.LENGTH_SHORT).show();
        }
    }
}
