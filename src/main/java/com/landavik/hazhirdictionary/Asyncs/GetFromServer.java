package com.landavik.hazhirdictionary.Asyncs;

import android.os.AsyncTask;

import com.landavik.hazhirdictionary.Interfaces.OnDownloadFinishListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs one URL off the UI thread and hands the trimmed body, or null on any failure, to the
 * listener together with the code it was created with.
 */
public class GetFromServer extends AsyncTask<String, Void, String> {

    private OnDownloadFinishListener listener;
    private int code;

    public GetFromServer(OnDownloadFinishListener listener, int code) {
        this.listener = listener;
        this.code = code;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(params[0]).openConnection();
            connection.setConnectTimeout(2000);
            StringBuilder sb = new StringBuilder();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line + "\n");
            }
            return sb.toString().trim();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        listener.onDownloadFinish(code, result);
    }
}
