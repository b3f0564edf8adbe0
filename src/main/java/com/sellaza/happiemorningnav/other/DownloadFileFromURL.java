package com.sellaza.happiemorningnav.other;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves the file at the given URL under Happie Morning/Happie Morning images/, named as in the
 * URL. Used for GIFs, which are not queued with DownloadManager. doInBackground returns the path
 * on success and an error text otherwise; the result is only logged.
 */
public class DownloadFileFromURL extends AsyncTask<String, Integer, String> {

    @Override
    protected String doInBackground(String... sUrl) {
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        String path = null;
        try {
            File dir = new File(Environment.getExternalStorageDirectory().getPath().toString() + "/Happie Morning/Happie Morning images/");
            // creates Happie Morning/ too when it is missing
            if (!dir.exists()) {
                dir.mkdirs();
            }
            path = dir.getPath() + "/" + FilenameUtils.getName(sUrl[0]);
            Log.d("download", "gif " + path);
            // Only spaces are escaped, as for the DownloadManager downloads.
            URL url = new URL(sUrl[0].replace(" ", "%20"));
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
            }

            input = connection.getInputStream();
            output = new FileOutputStream(path);
            byte data[] = new byte[4096];
            int count;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return e.toString();
        } finally {
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }

            if (connection != null)
                connection.disconnect();
        }
        return path;
    }

    @Override
    protected void onPostExecute(String result) {
        Log.d("download", "gif result " + result);
    }
}
