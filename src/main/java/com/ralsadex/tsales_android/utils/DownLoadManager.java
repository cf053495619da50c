/*
 * Downloads a file over HTTP into update.apk in the app's external files directory and reports the
 * bytes received on a ProgressDialog. The network I/O blocks, so callers run it off the main
 * thread.
 */
package com.ralsadex.tsales_android.utils;

import android.app.ProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadManager {

    /**
     * Downloads url into the app's storage, showing its size and progress on pd; null when the
     * server does not hand the file out.
     */
    public File getFileFromServer(String url, ProgressDialog pd) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);
        // getResponseCode opens the connection; any status other than 200 closes it and returns
        // null.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            conn.disconnect();
            return null;
        }
        pd.setMax(conn.getContentLength());
        // The file name is fixed, so each download overwrites the previous update.apk.
        File file = new File(pd.getContext().getExternalFilesDir(null), "update.apk");
        InputStream is = conn.getInputStream();
        FileOutputStream fos = new FileOutputStream(file);
        byte[] buffer = new byte[4096];
        int len;
        int total = 0;
        while ((len = is.read(buffer)) != -1) {
            fos.write(buffer, 0, len);
            total += len;
            // Progress counts bytes to match the max taken from the content length: a 10,000-byte
            // file read in 4096-byte chunks shows 4096, 8192, then 10000.
            pd.setProgress(total);
        }
        fos.close();
        is.close();
        return file;
    }
}
