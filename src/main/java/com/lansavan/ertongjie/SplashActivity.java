/*
 * Shows a splash screen while a background thread fetches an ad key and a category list from the
 * server, saving both in the "jsonArray" preferences and falling back to the saved values when a
 * fetch gives nothing. Parsed categories are published in static Constants arrays for later
 * screens. When the thread is done it posts a message to mHandler, which runs on the main thread
 * and opens MainActivity whether or not category data was found.
 */
package com.lansavan.ertongjie;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lansavan.ertongjie.ui.Constants;
import com.lansavan.ertongjie.util.HttpDownloader;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;

public class SplashActivity extends Activity {

    /**
     * Assigned at the start of run(), before connServerForResult writes the fetched JSON through
     * it, so that order must be kept.
     */
    private SharedPreferences shared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Network calls run on this thread so the main thread stays free; results come back only
        // through mHandler.
        new Thread() {

            // If the text is not a JSON array, cArray stays null and Constants keeps its old
            // values. Otherwise element i fills slot i of three parallel arrays from its "code",
            // "cPath" and "cName" fields, with cPath joined to the server base. A missing field
            // leaves that slot, and the later fields of the same element, null while the loop goes
            // on.
            private void parseJson(String strResult) {
                JSONArray cArray = null;
                try {
                    cArray = new JSONArray(strResult);
                } catch (JSONException e) {
                    System.out.println("Json parse error");
                    e.printStackTrace();
                }

                if (cArray != null) {
                    // The whole array is published even if some elements lack fields.
                    Constants.mJsonArray = cArray;
                    String[] GetCateUrls = new String[cArray.length()];
                    String[] catePicUrls = new String[cArray.length()];
                    String[] cateName = new String[cArray.length()];
                    for (int i = 0; i < cArray.length(); i++) {
                        try {
                            GetCateUrls[i] = cArray.getJSONObject(i).getString("code");
                            catePicUrls[i] = "http://www.wallpaper-host.example:8080/walltone" + cArray.getJSONObject(i).getString("cPath");
                            cateName[i] = cArray.getJSONObject(i).getString("cName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Each array is handed over only once it is filled, so readers never see a
                    // half-built one.
                    Constants.CATEICONURLS = catePicUrls;
                    Constants.CATECODE = GetCateUrls;
                    Constants.CATENAME = cateName;
                }
            }

            // Returns the response body only on HTTP 200 and caches it under "jsonarray". Any
            // other status or an I/O failure gives "", which run() treats as the cue to use the
            // cache. The connection manager is shut down only when no exception was thrown.
            private String connServerForResult(String strUrl) {
                HttpGet httpRequest = new HttpGet(strUrl);
                String strResult = "";
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpResponse httpResponse = httpClient.execute(httpRequest);
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        strResult = EntityUtils.toString(httpResponse.getEntity());
                        SharedPreferences.Editor editor = shared.edit();
                        editor.putString("jsonarray", strResult);
                        editor.commit();
                    }
                    httpClient.getConnectionManager().shutdown();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return strResult;
            }

            @Override
            public void run() {
                // StaticActivity uses the same preference file for its own ad-key fetch.
                shared = getSharedPreferences("jsonArray", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = shared.edit();

                String adkey = new HttpDownloader().download("http://www.wallpaper-host.example:8080/walltone/getAds?aId=YOUR_APP_ID");
                // Three-way choice. A fresh reply is cut from two characters past its last colon
                // to two characters before its end. For a 20-character reply whose last colon is
                // at index 10, that is characters 12 to 17. The result is stored. Otherwise a
                // stored key other than the default "adkey" is used. Otherwise a non-default
                // Constants.adkey is persisted.
                if (adkey != null && !adkey.equals("") && adkey.length() != 0) {
                    Constants.adkey = adkey.substring(adkey.lastIndexOf(":") + 2, adkey.length() - 2);
                    editor.putString("adkey", Constants.adkey);
                    editor.commit();
                } else if (!"adkey".equals(shared.getString("adkey", "adkey"))) {
                    Constants.adkey = shared.getString("adkey", "adkey");
                } else if (!Constants.adkey.equals("adkey")) {
                    editor.putString("adkey", Constants.adkey);
                    editor.commit();
                }

                String strResult = connServerForResult("http://www.wallpaper-host.example:8080/walltone/getCategoryInfo");
                // An empty reply falls back to the JSON cached by an earlier successful fetch.
                if (strResult == null || strResult.equalsIgnoreCase("")) {
                    strResult = shared.getString("jsonarray", "");
                }
                // Code 1 means categories were parsed and code 0 means none were available, but
                // the handler treats both the same way.
                if (strResult != null && !strResult.equals("")) {
                    parseJson(strResult);
                    mHandler.sendEmptyMessage(1);
                } else {
                    mHandler.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    /**
     * Built as a field while the activity is constructed on the main thread, so its messages run
     * there and can start activities.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();
                    break;

                case 1:
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
