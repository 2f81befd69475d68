/*
 * Asks a web service for dictionary updates and then applies or reports them. DownloadWords builds
 * the request URL from Constrains.API_Download, the device id and the last modified date kept by
 * BL_Downloader, then runs an AsyncTask that fetches it over HTTPS off the main thread. The JSON
 * reply is parsed into a DownloadModel on the main thread; depending on databaseNote the local
 * data is cleared, new words and sentences are stored, or the model is handed to the OnUpdate
 * listener. The Activity serves as context for the data layer and for the error toast.
 */
package com.landavik.hazhirdictionary;

import BL.BL_Downloader;

import Models.DownloadModel;

import android.app.Activity;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.landavik.hazhirdictionary.Constrains.Constrains;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class Downloader {
    private OnUpdate listener;
    private Activity context;

    public Downloader(Activity context, OnUpdate listener) {
        this.context = context;
        this.listener = listener;
    }

    public void DownloadWords() {
        final BL_Downloader downloader = new BL_Downloader(context, 1);

        class DownloadTask extends AsyncTask<String, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... strings) {
                System.out.println("assync= started downloading");
                // The single parameter is the full URL built at the end of DownloadWords.
                String urlWebService = strings[0];
                String result;
                InputStreamReader inputStreamReader = null;
                BufferedReader bufferedReader = null;
                try {
                    URL url = new URL(urlWebService);
                    HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(2000);
                    // getInputStream sends the GET and throws on connection failures and error
                    // statuses; the catch turns any of them into null.
                    inputStreamReader = new InputStreamReader(connection.getInputStream());
                    bufferedReader = new BufferedReader(inputStreamReader);
                    String temp;
                    result = "";
                    //exit when we have nothing to read
                    while ((temp = bufferedReader.readLine()) != null) {
                        // readLine drops line breaks, so the body arrives as one line, which the
                        // JSON parser still accepts.
                        result += temp;
                    }
                    bufferedReader.close();
                    inputStreamReader.close();
                    return result;
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                System.out.println("assync= downloading finish ");
                // null means the fetch failed, not that the server had nothing new.
                if (s == null) {
                    Toast.makeText(context, "Server is not available", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        Gson gson = new Gson();
                        DownloadModel downloadModel = gson.fromJson(s, DownloadModel.class);
                        BL_Downloader downloader = new BL_Downloader(context, 100);
                        // A null or "Uptodate" note means new entries are stored locally, and only
                        // when a list has at least one; "Clear" wipes local data and stops.
                        if (downloadModel.databaseNote == null || downloadModel.databaseNote.equals("Uptodate") || downloadModel.databaseNote.equals("Clear")) {
                            if ("Clear".equals(downloadModel.databaseNote)) {
                                 downloader.clear(context);
                                 return;
                            }
                            if (downloadModel.newWord.size() >= 1 || downloadModel.newSentence.size() >= 1) {
                                downloader.updateNewWords(context, downloadModel);
                            }
                        } else {
                            // Any other note except "false" passes the whole model to the
                            // listener; "false" ends with no action.
                            if (!downloadModel.databaseNote.equals("false")) {
                                listener.onUpdate(true, downloadModel);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }


        DownloadTask downloaderAssync = new DownloadTask();
        TelephonyManager manager = (TelephonyManager) (context.getSystemService(context.TELEPHONY_SERVICE));
        // getDeviceId runs on the calling thread and needs READ_PHONE_STATE; without it the call
        // throws before the task starts.
        String deviceId = manager.getDeviceId();
        System.out.println("url= " + Constrains.API_Download + deviceId + "/" + downloader.getDateModified(context));
        // The URL printed above is the same one executed here, so the log shows exactly what was
        // requested.
        downloaderAssync.execute(Constrains.API_Download + deviceId + "/" + downloader.getDateModified(context));
    }

}
