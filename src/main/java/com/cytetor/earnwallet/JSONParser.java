package com.cytetor.earnwallet;

import android.util.Log;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Sends form fields to the backend and reads its JSON reply. Called from background threads only.
 */
public class JSONParser {

    private static final String TAG = JSONParser.class.getSimpleName();

    /**
     * The pairs go form-encoded in the body of a POST, or as the query of a GET. Returns null when
     * the server cannot be reached, answers with an error status or with something that is not a
     * JSON object.
     */
    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        StringBuilder form = new StringBuilder();
        HttpURLConnection connection = null;
        try {
            for (NameValuePair pair : params) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }
            boolean post = "POST".equalsIgnoreCase(method);
            if (!post && form.length() > 0) {
                url += (url.contains("?") ? "&" : "?") + form;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod(post ? "POST" : "GET");
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return new JSONObject(body.toString("UTF-8"));
        } catch (IOException | JSONException | IllegalArgumentException e) {
            Log.e(TAG, "No usable reply from " + url + ": " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
