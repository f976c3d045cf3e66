/*
 * Queues the download to a fixed file in the app's external downloads folder, then waits for the
 * completion broadcast that carries this download's id. The receiver wraps the file in a
 * FileProvider content URI, starts the installer and unregisters itself, so each queued download
 * leads to one install prompt.
 */
package com.app.golden.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.app.golden.R;

import java.io.File;

/**
 * Downloads the new APK with DownloadManager and starts its install once the download is complete.
 */
public class DownloadController {

    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    private final Activity activity;
    private final String url;

    public DownloadController(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    public void enqueueDownload() {
        final File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "golden.apk");
        // Removes a file left by an earlier download before the new one is queued to the same
        // path.
        if (file.exists()) {
            file.delete();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setMimeType(APK_MIME_TYPE)
                .setTitle(activity.getString(R.string.app_name))
                .setDestinationUri(Uri.fromFile(file));
        final DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        final long downloadId = downloadManager.enqueue(request);

        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Completion broadcasts come for every download in the system, so only this
                // download's id is acted on.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                    return;
                }
                // The authority must match a FileProvider declared for the app, or getUriForFile
                // throws.
                Uri apkUri = FileProvider.getUriForFile(context, "com.app.golden.provider", file);
                Intent install = new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(apkUri, APK_MIME_TYPE)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(install);
                context.unregisterReceiver(this);
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }
}
