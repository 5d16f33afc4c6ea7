/*
 * Wraps one OkHttp client with 20-second connect, read and write timeouts and offers blocking and
 * callback-based GET and POST helpers plus a streaming file download. Callers normally reach it
 * through the lazily created shared instance from getInstance. Each helper builds a fresh Request
 * from the URL and an optional map and runs it on the shared client. It then either returns the
 * result, with null or false when an exception is caught, or hands the Response to an rx
 * Subscriber from OkHttp's callback thread. An rxdownload DownloadApi is also created in the
 * constructor and only stored for getDownloadService.
 */
package app.ads;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClient {

    /**
     * Stays null until the first getInstance call creates it.
     */
    public static HttpClient instance;
    /**
     * Content type attached to the JSON payload sent by postBody.
     */
    public static final MediaType jsonMediaType
            = MediaType.parse("application/json; charset=utf-8");
    /**
     * Shared by every request method, so the timeouts set in the constructor and OkHttp's
     * connection pool apply to all of them.
     */
    OkHttpClient client;

    /**
     * Created once in the constructor and only handed out by getDownloadService; no method here
     * calls it.
     */
    private zlc.season.rxdownload.function.DownloadApi downloadService;

    public HttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 20 second timeouts
        builder.connectTimeout(20, TimeUnit.SECONDS);
        builder.readTimeout(20, TimeUnit.SECONDS);
        builder.writeTimeout(20, TimeUnit.SECONDS);

        client = builder.build();

        downloadService = zlc.season.rxdownload.function.RetrofitProvider.getInstance().create(zlc.season.rxdownload.function.DownloadApi.class);
    }

    /**
     * Synchronized so two threads calling at once cannot each create a client; after the first
     * call the same instance is always returned.
     */
    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    /**
     * Streams the GET response body to path in 2048-byte chunks and returns true only after the
     * whole body was written and flushed. Any exception, such as a failed connection or an
     * unwritable path, is printed and yields false, and any bytes already written stay in the
     * file. Both streams are closed in the finally block, and errors while closing are ignored.
     */
    public boolean downloadFile(String url, String path, HashMap<String, String> headers, final ProgressListener listener) {
        boolean res = false;
        Log.e("AppLog", url);
        Request.Builder builder = new Request.Builder();
        if (null != headers) {
            for (String key : headers.keySet()) {
                // header() replaces any earlier value with the same name, so each map key ends up
                // as exactly one header.
                builder.header(key, headers.get(key));
            }
        }
        builder.url(url);
        Request request = builder.build();
        Call call = client.newCall(request);
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            Response response = call.execute();
            byte[] buf = new byte[2048];
            int len = 0;
            is = response.body().byteStream();
            // OkHttp reports -1 when the length is unknown, and that value is passed to the
            // listener unchanged as total.
            long total = response.body().contentLength();
            Log.e("AppLog", "content length: " + total);
            File file = new File(path);
            fos = new FileOutputStream(file);
            long sum = 0;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                if (listener != null) {
                    // Called once per chunk, with read as this chunk's size and sum as the running
                    // total. For a 5000-byte body whose reads fill the buffer, the calls are
                    // (2048, 2048), (2048, 4096) and (904, 5000).
                    listener.onProgress(len, sum, total);
                }
            }
            fos.flush();
            res = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
            }
        }
        return res;
    }

    /**
     * Blocking GET that returns the whole body decoded as a string, so it must run off Android's
     * main thread. Returns null on any exception; the status code is not checked, so error bodies
     * come back as text too.
     */
    public String getBody(String url, HashMap<String, String> headers) {
        Request.Builder builder = new Request.Builder();
        if (null != headers) {
            for (String key : headers.keySet()) {
                builder.header(key, headers.get(key));
            }
        }
        builder.url(url);
        Request request = builder.build();
        Call call = client.newCall(request);
        try {
            Response response = call.execute();
            return response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Enqueues the GET and returns at once. Later, on an OkHttp background thread, the subscriber
     * gets either onNext with the open Response or onError with the IOException, and never
     * onCompleted. The subscriber is left to read or close the body.
     */
    public void getAsync(String url, HashMap<String, String> headers, final rx.Subscriber<Response> subscriber) {
        Request.Builder builder = new Request.Builder();
        if (null != headers) {
            for (String key : headers.keySet()) {
                builder.header(key, headers.get(key));
            }
        }
        builder.url(url);
        Request request = builder.build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                subscriber.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                subscriber.onNext(response);
            }
        });
    }

    /**
     * Blocking GET that returns the Response with its body unread, so the caller must consume and
     * close it; returns null on exception.
     */
    public Response getResponse(String url, HashMap<String, String> headers) {
        Request.Builder builder = new Request.Builder();
        if (null != headers) {
            for (String key : headers.keySet()) {
                builder.header(key, headers.get(key));
            }
        }
        builder.url(url);
        Request request = builder.build();
        Call call = client.newCall(request);
        Response response;
        try {
            response = call.execute();
            return response;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public zlc.season.rxdownload.function.DownloadApi getDownloadService() {
        return downloadService;
    }

    /**
     * Blocking POST of json as a UTF-8 JSON body with optional headers; returns the response text,
     * or null on any exception.
     */
    public String postBody(String url, String json, HashMap<String, String> headers) {
        RequestBody body = RequestBody.create(jsonMediaType, json);
        Request.Builder builder = new Request.Builder();
        if (null != headers) {
            for (String key : headers.keySet()) {
                builder.header(key, headers.get(key));
            }
        }
        builder.url(url);
        builder.post(body);
        Request request = builder.build();
        Call call = client.newCall(request);
        try {
            Response response = call.execute();
            return response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // The map is sent as form fields, not as headers.
    public void postAsync(String url, HashMap<String, String> headers, final rx.Subscriber<Response> subscriber) {
        // Each map entry becomes a URL-encoded form field, and a null or empty map posts an empty
        // form.
        FormBody.Builder builder2 = new FormBody.Builder();
        if (null != headers) {
            for (String key : headers.keySet()) {
                builder2.add(key, headers.get(key));
            }
        }
        FormBody formBody = builder2.build();
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.post(formBody);
        Request request = builder.build();
        Call call = client.newCall(request);
        // Same contract as getAsync: onNext or onError on an OkHttp thread, never onCompleted.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                subscriber.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                subscriber.onNext(response);
            }
        });
    }

    /**
     * downloadFile calls this on its own thread after each chunk is written.
     */
    public interface ProgressListener {
        void onProgress(int read, long sum, long total);
    }
}
