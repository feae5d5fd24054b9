/*
 * Performs one HTTP request on an AsyncTask background thread and returns the reply body parsed as
 * a Gson JsonObject. The varargs given to execute hold the URL first and any already-encoded
 * "key=value" pairs after it. The pairs are joined with "&" and either appended as a query string
 * for GET or written as a form-encoded body for any other method. The method is held per instance
 * and must be chosen with setMethod, Post or Get before execute, because doInBackground reads it
 * on the worker thread.
 */
package com.zaltalor.slotworld;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class HttpTask extends AsyncTask<String, String, JsonObject> {


    /**
     * Method names passed to setMethod; doInBackground compares Method against GET with equals to
     * decide between query string and request body.
     */
    static String POST = "POST";
    static String GET = "GET";
    static String HEAD = "HEAD";
    static String PUT = "PUT";
    static String PATCH = "PATCH";

    /**
     * Defaults to GET, so a task started with plain execute and no setMethod call sends a GET.
     */
    private String Method = GET;

    /**
     * Any exception, such as a malformed URL, a timeout or a body that is not a JSON object, is
     * printed and the initial empty JsonObject is returned, so callers get an empty object rather
     * than null.
     */
    @Override
    protected JsonObject doInBackground(String... url) {

        StringBuilder fullResponse = new StringBuilder();
        JsonObject jobject = new JsonObject();
        String query = "";

        HttpURLConnection conn = null;

        try {
            Log.d("JSON", "Start of connection");

            //Check and add any query string that was passed.
            URL currentURL = new URL(url[0]);
            if(url.length>1) {
                // Example: execute(base, "a=1", "b=2") gives query "a=1&b=2", and for GET the URL
                // becomes base followed by "?a=1&b=2"; pairs are not encoded here, so they must
                // arrive encoded, as Post and Get supply them.
                query= TextUtils.join("&", Arrays.asList(url).subList(1, url.length));
                //If we are doing a get, add the query string to the url.
                if(Method.equals(GET)){
                    currentURL = new URL(String.format(Locale.US,"%s?%s", url[0], query));
                }
            }

            //Setup connection
            conn = (HttpURLConnection) currentURL.openConnection();
            conn.setRequestMethod(Method);
            // Both limits are 15 seconds; running past either throws into the catch below and
            // yields the empty object.
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);

            //If there is a post body, write it
            if(!Method.equals(GET) && query.length() > 0) {
                // The body is measured in UTF-8 bytes, not characters, so the fixed streaming
                // length matches exactly what is written.
                byte[] postData = query.getBytes(StandardCharsets.UTF_8);

                // setDoOutput and the streaming mode must be set before connect and
                // getOutputStream, or the connection rejects them.
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(postData.length);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

                conn.connect();
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(postData);
                }
            } else {
                //For get or empty post data, just connect.
                conn.connect();
            }

            //Get the Response
            final BufferedReader reader;
            // Statuses below 400 read the normal stream; 4xx and 5xx read the error stream, so a
            // JSON error body from the server is still parsed and returned.
            if (conn.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            } else {
                reader = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
            }

            String reply;
            // readLine drops line breaks, which JSON parsing tolerates because whitespace between
            // tokens has no meaning.
            while ((reply = reader.readLine()) != null) {
                fullResponse.append(reply);
            }

            //parse json responses.
            jobject = new JsonParser().parse(fullResponse.toString()).getAsJsonObject();
        } catch (Exception e) {

            e.printStackTrace();
        } finally{
            //Make sure we disconnect.
            if(conn != null) {
                // Runs after both success and failure, releasing the connection whichever path was
                // taken.
                conn.disconnect();
            }
        }

        return jobject;

    }

    /**
     * Returns this so a call can chain straight into execute, as in setMethod(GET).execute(url).
     */
    HttpTask setMethod(String method) {
        Method = method;
        return this;
    }

    /**
     * Each map entry becomes "key=value" with both parts URL-encoded as UTF-8, for example
     * {"campaign": "a b"} gives "campaign=a+b", placed after the base URL in map iteration order;
     * an AsyncTask runs execute only once, so every request needs a new HttpTask.
     */
    public void Post(String baseURL, Map<String, String> data) throws UnsupportedEncodingException {
        setMethod(POST);
        List<String> args = new ArrayList<>();
        args.add(baseURL);
        for (Map.Entry<String, String> parameter : data.entrySet()) {
            args.add(String.format("%s=%s", URLEncoder.encode(parameter.getKey(), "UTF-8"), URLEncoder.encode(parameter.getValue(), "UTF-8")));
        }
        execute(args.toArray(new String[args.size()]));
    }

    /**
     * Builds the same encoded pairs as Post, but because the method is GET they end up in the
     * URL's query string instead of a body.
     */
    public void Get(String baseURL, Map<String, String> data) throws UnsupportedEncodingException {
        setMethod(GET);
        List<String> args = new ArrayList<>();
        args.add(baseURL);
        for (Map.Entry<String, String> parameter : data.entrySet()) {
            args.add(String.format("%s=%s", URLEncoder.encode(parameter.getKey(), "UTF-8"), URLEncoder.encode(parameter.getValue(), "UTF-8")));
        }
        execute(args.toArray(new String[args.size()]));
    }
}
