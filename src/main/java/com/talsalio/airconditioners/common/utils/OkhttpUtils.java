/*
 * Sends every request through one shared OkHttpClient and parses each reply as a JsonResult. A
 * public method first calls newRequest, which maps the URL onto the server named by the server.url
 * system property and adds the saved Authorization header. It then hands the request to enqueue,
 * which runs it on OkHttp's background thread. From there postResult or postFail re-posts the
 * outcome to the main thread through the shared Handler. The caller therefore gets exactly one of
 * the four RequestCallback methods per request, always on the main looper. A URL that cannot be
 * mapped never reaches the network and is reported through onFail.
 */
package com.talsalio.airconditioners.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.talsalio.airconditioners.common.bean.JsonResult;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求工具类（okhttp3）：带上保存的Authorization，解析 {Result, ResultDesc, Data}，
 * 在主线程回调。所有请求都发往系统属性 server.url 指定的服务器（默认 http://127.0.0.1:8080），
 * 只保留代码中地址的路径和参数。
 */
public class OkhttpUtils {
    private static final String TAG = "OkhttpUtils";
    private static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8080";
    /**
     * Compared with the Result field as a string, so a numeric 1 that fastjson turns into "1"
     * counts as success, while a null Result does not.
     */
    private static final String RESULT_SUCCESS = "1";

    /**
     * Created lazily by getInstance and then reused, so all callers share one client, its
     * connection pool and one main-thread handler.
     */
    private static OkhttpUtils instance;

    private final OkHttpClient client;
    private final Handler handler;

    private OkhttpUtils() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        // Bound to the main looper, so every callback runs on the UI thread; under Robolectric
        // they run only when that looper is idled, which is why the tests' waitUntil idles it on
        // each pass.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * synchronized keeps two threads that call this at the same time from each building their own
     * instance.
     */
    public static synchronized OkhttpUtils getInstance() {
        if (instance == null) {
            instance = new OkhttpUtils();
        }
        return instance;
    }

    /**
     * 请求结果回调，都在主线程执行
     */
    public interface RequestCallback {
        //成功且有数据，data为Data
        void onSuccess(String data) throws IOException, InterruptedException;

        //网络错误
        void onFail(IOException e);

        //服务器返回失败（已提示ResultDesc）
        void onError() throws IOException;

        //成功但没有数据
        void onNoData();
    }

    /**
     * GET请求，参数在url中
     */
    public void AsynGet(String url, RequestCallback callback) {
        // A null builder means newRequest has already posted onFail for an unusable URL, so
        // nothing is sent.
        Request.Builder builder = newRequest(url, callback);
        if (builder != null) {
            enqueue(builder.get().build(), callback);
        }
    }

    /**
     * POST表单
     */
    public void AsynPost(String url, FormBody body, RequestCallback callback) {
        Request.Builder builder = newRequest(url, callback);
        if (builder != null) {
            enqueue(builder.post(body).build(), callback);
        }
    }

    /**
     * POST空请求体，参数在url中
     */
    public void AsynPostNoParams(String url, RequestCallback callback) {
        Request.Builder builder = newRequest(url, callback);
        if (builder != null) {
            // OkHttp does not accept a POST without a body, so an empty byte array with no media
            // type is sent and the parameters travel in the URL.
            enqueue(builder.post(RequestBody.create(null, new byte[0])).build(), callback);
        }
    }

    /**
     * 上传图片：multipart/form-data，文件字段名为 "file"，并附上表单中的字段
     */
    public void updateImage(String url, String filePath, FormBody body, RequestCallback callback) {
        Request.Builder builder = newRequest(url, callback);
        if (builder == null) {
            return;
        }
        File file = new File(filePath);
        // The type is guessed from the file extension, for example image/jpeg for a name ending in
        // .jpg. An unknown extension gives null, which falls back to application/octet-stream on
        // the next line.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The file is only read when OkHttp writes the body. An unreadable path therefore fails
        // the call itself and comes back through onFailure and onFail, rather than throwing here.
        multipart.addFormDataPart("file", file.getName(), RequestBody.create(mediaType, file));
        if (body != null) {
            // Each form field becomes its own text part after the file part, with name and value
            // taken pair by pair in the form's order.
            for (int i = 0; i < body.size(); i++) {
                multipart.addFormDataPart(body.name(i), body.value(i));
            }
        }
        enqueue(builder.post(multipart.build()).build(), callback);
    }

    /**
     * 建立请求：换成设置的服务器地址，带上Authorization。地址无效时回调onFail并返回null
     */
    private Request.Builder newRequest(String url, RequestCallback callback) {
        String target;
        try {
            // Throws IllegalArgumentException both when server.url itself is invalid and when the
            // given URL cannot be resolved against it.
            target = toServerUrl(url);
        } catch (IllegalArgumentException e) {
            // Wrapping the error as an IOException lets callers handle a bad address on the same
            // onFail path as a network error.
            postFail(callback, new IOException("无效的地址：" + url, e));
            return null;
        }
        Request.Builder builder = new Request.Builder().url(target);
        // getString returns an empty string for a missing key, so the isEmpty check is what leaves
        // the header off after logout or before login.
        String token = PrefersUtils.getString("Authorization");
        if (token != null && !token.isEmpty()) {
            builder.header("Authorization", token);
        }
        return builder;
    }

    /**
     * 换成设置的服务器地址（系统属性 server.url）：完整地址只换协议、主机和端口，
     * 路径（如 /upload/x.jpg）相对服务器地址解析。地址无效时抛 IllegalArgumentException
     */
    public static String toServerUrl(String url) {
        // The property is read on every call, so tests that set server.url before each run reach
        // their own port without rebuilding the singleton. HttpUrl.get throws
        // IllegalArgumentException for an invalid value.
        HttpUrl server = HttpUrl.get(System.getProperty("server.url", DEFAULT_SERVER_URL));
        // parse returns null for anything that is not an absolute http or https URL, such as a
        // bare path like /upload/x.jpg.
        HttpUrl absolute = HttpUrl.parse(url);
        HttpUrl target = absolute != null
                ? absolute.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build()
                : server.resolve(url);
        // Only resolve can produce null here, when the text cannot form a valid URL against the
        // server.
        if (target == null) {
            throw new IllegalArgumentException(url);
        }
        return target.toString();
    }

    private void enqueue(Request request, final RequestCallback callback) {
        // OkHttp calls both callback methods on its own dispatcher thread, so neither touches the
        // RequestCallback directly; each goes through postFail or postResult.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postFail(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try {
                    // A non-2xx status is treated as a transport failure and goes to onFail.
                    // onError is kept for replies that arrive but carry a non-success Result.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    body = response.body().string();
                } catch (IOException e) {
                    postFail(callback, e);
                    return;
                } finally {
                    // Runs on every path, including the thrown status error, so the connection is
                    // always released; the body has already been read into a string by then.
                    response.close();
                }
                JsonResult result;
                try {
                    // fastjson signals malformed text with a runtime exception, caught below, and
                    // can also return null, which the following check handles.
                    result = JSON.parseObject(body, JsonResult.class);
                } catch (RuntimeException e) {
                    postFail(callback, new IOException("无法解析的返回：" + body, e));
                    return;
                }
                if (result == null) {
                    postFail(callback, new IOException("空的返回"));
                    return;
                }
                postResult(callback, result);
            }
        });
    }

    /**
     * Success with non-empty Data goes to onSuccess; success with null or empty Data goes to
     * onNoData. Any other Result, including null, first toasts a non-empty ResultDesc and then
     * calls onError.
     */
    private void postResult(final RequestCallback callback, final JsonResult result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (RESULT_SUCCESS.equals(result.getResult())) {
                        String data = result.getData();
                        if (data != null && !data.isEmpty()) {
                            callback.onSuccess(data);
                        } else {
                            callback.onNoData();
                        }
                    } else {
                        String desc = result.getResultDesc();
                        if (desc != null && !desc.isEmpty()) {
                            ToastUtils.showMessage(desc);
                        }
                        callback.onError();
                    }
                } catch (IOException | InterruptedException e) {
                    // Only the checked exceptions the callback interface declares are caught and
                    // logged here; a runtime exception from a callback still propagates on the
                    // main thread.
                    DebugLog.e(TAG, "回调出错：" + Log.getStackTraceString(e));
                }
            }
        });
    }

    private void postFail(final RequestCallback callback, final IOException e) {
        // The log is written on the calling thread, before the callback is queued on the main
        // thread.
        DebugLog.e(TAG, "请求失败：" + e.getMessage());
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(e);
            }
        });
    }
}
