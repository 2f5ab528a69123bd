/*
 * Runs HTTP requests against one server address on background threads and hands the parsed JSON to
 * a single shared callback. Each public method builds a path with its argument encoded as one
 * segment and starts a new APITask. That task runs requestAPI in doInBackground and calls the
 * callback in onPostExecute or onCancelled. There is one process-wide instance and one callback
 * field. setCallback must therefore be called before a request starts, and whichever callback is
 * set when a task finishes receives its result.
 */
package com.torranex.concerts.utils;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class APIManager {
    private static final int HTTP_POST = 1;
    private static final int HTTP_GET = 2;
    private static final int HTTP_PUT = 3;
    private static final int HTTP_DELETE = 4;

    private static APIManager instance = null;
    /**
     * Read once, when the class loads, from the server.addr system property, falling back to the
     * built-in address; every path below starts with a slash and is appended directly.
     */
    public static final String SERVER_ADDR = System.getProperty("server.addr", "https://tickets.example/index.php");

    /**
     * Read by each task only when it finishes, so replacing it while a request runs sends that
     * request's result to the new callback.
     */
    private APIManagerCallback callback = null;

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static APIManager getInstance() {
        if (instance == null) {
            instance = new APIManager();
        }
        return instance;
    }

    public void setCallback(APIManagerCallback callback) {
        this.callback = callback;
    }

    public void login(String pwd) {
        String URL = "/app/validate_app_password/" + Uri.encode(pwd);
        // All public requests use GET with no body; the single null argument is ignored by
        // doInBackground.
        new APITask(SERVER_ADDR, URL, null, HTTP_GET).execute((Void) null);
    }

    public void getEventList() {
        String URL = "/app/all_events";
        new APITask(SERVER_ADDR, URL, null, HTTP_GET).execute((Void) null);
    }

    public void getGuestList(String eventId) {
        String URL = "/app/guest_list/" + Uri.encode(eventId);
        new APITask(SERVER_ADDR, URL, null, HTTP_GET).execute((Void) null);
        Log.e("eventId", eventId);
    }

    public void getTicketDetails(String code) {
        String URL = "/app/ticket_detail/" + Uri.encode(code);
        new APITask(SERVER_ADDR, URL, null, HTTP_GET).execute((Void) null);
    }
    public void doCheckIn(String checkIn){
        String URL="/admin/ajax_checkin/"+Uri.encode(checkIn);
        new APITask(SERVER_ADDR,URL,null,HTTP_GET).execute((Void) null);
        Log.e("checkIn",checkIn);
    }
    public void undoCheckIn(String checkIn){
        String URL="/admin/ajax_undo_checkin/"+Uri.encode(checkIn);
        new APITask(SERVER_ADDR,URL,null,HTTP_GET).execute((Void) null);
        Log.e("undocheckIn",checkIn);
    }

    /**
     * One task per request; an AsyncTask can be executed only once, so each call above creates a
     * new one.
     */
    private class APITask extends AsyncTask<Void, Void, Boolean> {

        private InputStream inputStream;
        private JSONObject result = null;

        private String serverAddr;
        private String apiURL;
        private JSONObject reqObject;
        private int method;

        APITask(String serverAddr, String apiURL, JSONObject reqParams, int method) {
            this.serverAddr = serverAddr;
            this.apiURL = apiURL;
            this.reqObject = reqParams;
            this.method = method;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Always returns true; whether the request worked is carried by result being null or
            // not.
            result = requestAPI();
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Runs on the main thread; with no callback set, the result is dropped.
            if (callback != null) {
                if (result == null) {
                    callback.APICallback(false, null);
                } else {
                    callback.APICallback(true, result);
                }
            }
        }

        @Override
        protected void onCancelled() {
            if (callback != null) {
                callback.APICallback(false, null);
            }
        }

        /**
         * Returns null when any step throws or the response has no content stream, and
         * onPostExecute reports that as a failure.
         */
        private JSONObject requestAPI() {
            JSONObject resJson = null;
            try {
                String REQ_URI = serverAddr + apiURL;
                HttpClient client = new DefaultHttpClient();

                // Stays null when no request object is given, so PUT and POST then send no body.
                StringEntity       apiEntity = null;
                if(reqObject != null) {
                    apiEntity = new StringEntity(reqObject.toString(), "UTF-8");
                }

                /* Set URI and Params */
                HttpResponse response;
                HttpPost httpPost = null;
                HttpPut httpPut = null;
                HttpGet httpGet = null;
                HttpDelete httpDelete = null;

                switch (method) {
                    case HTTP_GET:
                        httpGet = new HttpGet(REQ_URI);
                        httpGet.setHeader("Accept", "application/json");
                        httpGet.setHeader("Content-type", "application/json");
                        // The token and email headers are added only once a non-empty token is
                        // stored; SharedData starts with an empty token, so earlier requests go
                        // without them.
                        if (SharedData.getInstance().userToken != null && !SharedData.getInstance().userToken.equals("")) {
                            httpGet.setHeader("token", SharedData.getInstance().userToken);
                            httpGet.setHeader("email", SharedData.getInstance().email);
                        }
                        response = client.execute(httpGet);
                        break;

                    case HTTP_PUT:
                        httpPut = new HttpPut(REQ_URI);
                        httpPut.setEntity(apiEntity);
                        httpPut.setHeader("Accept", "application/json");
                        httpPut.setHeader("Content-type", "application/json");
                        if (SharedData.getInstance().userToken != null && !SharedData.getInstance().userToken.equals("")) {
                            httpPut.setHeader("token", SharedData.getInstance().userToken);
                            httpPut.setHeader("email", SharedData.getInstance().email);
                        }
                        response = client.execute(httpPut);
                        break;
                    case HTTP_DELETE:
                        httpDelete = new HttpDelete(REQ_URI);
                        httpDelete.setHeader("Accept", "application/json");
                        httpDelete.setHeader("Content-type", "application/json");
                        if (SharedData.getInstance().userToken != null && !SharedData.getInstance().userToken.equals("")) {
                            httpDelete.setHeader("token", SharedData.getInstance().userToken);
                            httpDelete.setHeader("email", SharedData.getInstance().email);
                        }
                        response = client.execute(httpDelete);
                        break;
                    // Any method value not matched above falls through to POST, which never adds
                    // the token and email headers.
                    case HTTP_POST:
                    default:
                        httpPost = new HttpPost(REQ_URI);
                        httpPost.setEntity(apiEntity);
                        httpPost.setHeader("Accept", "application/json");
                        httpPost.setHeader("Content-type", "application/json");
                        response = client.execute(httpPost);
                        break;
                }
                /* Checking response */
                inputStream = response.getEntity().getContent(); //Get the data in the entity

                if (inputStream != null) {
                    String res = convertInputStreamToString(inputStream);
                    // Bodies shorter than three characters cannot hold a JSON object, so they are
                    // wrapped instead: "[]" becomes {"result":"[]"}.
                    if(res.length() < 3) { /* Invalid request. ex) returns only [] */
                        resJson = new JSONObject();
                        resJson.accumulate("result", res);
                    } else {
                        // Throws for a body that is not a JSON object, such as a longer JSON
                        // array; the catch below then leaves the result null.
                        resJson = new JSONObject(res);
                    }
                } else {
                    Log.d("[APITask] REQ API", "No input stream prepared!");
                }
            } catch (Exception e) {
                Log.e("[APITask] REQ API", String.valueOf(e.getLocalizedMessage()));
            }
            return resJson;
        }

        /* Convert inputstream to String */
        private String convertInputStreamToString(InputStream inputStream) {
            // readLine strips line terminators, so the lines are joined with nothing between them.
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder sb = new StringBuilder();
            String line;
            try {
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                // On a read error the message is logged and the text read up to that point is
                // returned.
                inputStream.close();
            } catch (Exception e) {
                Log.e("[APITask] ConvertInput", String.valueOf(e.getLocalizedMessage()));
            }
            return sb.toString();
        }
    }

}
