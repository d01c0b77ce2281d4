/*
 * Fetches one bitmap off the main thread and reports back to the UI. onPreExecute shows the
 * progress bar, and doInBackground decodes the first URL into a Bitmap, or returns null on any
 * exception. onPostExecute hides the bar, then either hands the bitmap to the TouchImageView or
 * shows the toast when it is null. The three targets are held only weakly, so a view or activity
 * that is gone by the time a step runs is skipped rather than kept alive.
 */
package net.gallatia.jpbingo5;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

/**
 * Downloads an image in the background and shows it in the view, with the progress bar shown
 * meanwhile; a failed download gives the "no data found" toast.
 */
class DownloadImagesTask extends AsyncTask<String, Void, Bitmap> {
    private final WeakReference<TouchImageView> imageViewWeakReference;
    private final WeakReference<ProgressBar> progressBarWeakReference;
    private final WeakReference<Activity> activityWeakReference;

    DownloadImagesTask(TouchImageView imageView, ProgressBar progressBar, Activity activity) {
        imageViewWeakReference = new WeakReference<>(imageView);
        progressBarWeakReference = new WeakReference<>(progressBar);
        activityWeakReference = new WeakReference<>(activity);
    }

    @Override
    protected void onPreExecute() {
        if (progressBarWeakReference.get() != null) {
            progressBarWeakReference.get().setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        // Only urls[0] is read. Calling execute with no argument throws inside the try, so it is
        // logged and gives null like a failed download.
        try (InputStream in = new URL(urls[0]).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.e(getClass().getName(), "DownloadImagesTask:" + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // The bar is hidden before either outcome is handled, so a failure and a success both
        // leave it invisible.
        if (progressBarWeakReference.get() != null) {
            progressBarWeakReference.get().setVisibility(View.INVISIBLE);
        }
        if (bitmap != null) {
            if (imageViewWeakReference.get() != null) {
                imageViewWeakReference.get().setImageBitmap(bitmap);
            }
        } else if (activityWeakReference.get() != null) {
            Activity activity = activityWeakReference.get();
            Toast.makeText(activity, activity.getString(R.string.msg_no_data_found), Toast.LENGTH_SHORT).show();
        }
    }
}
