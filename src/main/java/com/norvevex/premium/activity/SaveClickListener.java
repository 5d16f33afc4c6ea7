package com.norvevex.premium.activity;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves the screenshot as a JPEG in the screenshot folder ("photoPath"), keeps its path for
 * sharing, and closes the dialog.
 */
class SaveClickListener implements View.OnClickListener {
    final VideoPlayActivity activity;

    SaveClickListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.thumbnail == null) return;
        activity.imageDir = new File(activity.photoPath);
        activity.imageDir.mkdirs();
        File file = new File(activity.imageDir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            activity.thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, out);
            activity.imagePath = file.getPath();
            Toast.makeText(activity, activity.imagePath, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Log.e("lwt", "screenshot not saved", e);
        }
        activity.dialog.dismiss();
    }
}
