/*
 * Provides network, image, wait-dialog and toast helpers to subclasses. Every request goes through
 * addRequest into one process-wide Volley queue. Each is a TextRequest whose body is empty, form
 * fields or a multipart entity. Responses are decoded with the charset from the headers. Unless
 * deal is false, dealResult then sends them on err.code to onResponse or onErrResponse. Transport
 * failures reach onErrResponse with the VolleyError and any error body. The dialog field is shared
 * with BaseActivity so the wait dialog and other dialogs replace each other.
 */
package com.dalrito.lawyerframe;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.dalrito.lawyerframe.mydialog.MyBasicDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Map;

/**
 * 网络请求、图片加载、等待框和Toast
 */
public class BaseFunctionActivity extends FragmentActivity {

    public interface RequestResult {
        void onResponse(String response);

        /**
         * error is null when the server replied but err.code was not 0; json is "" when no body
         * came back.
         */
        void onErrResponse(VolleyError error, String json);
    }

    private static final String CHARSET = "UTF-8";
    // 超时(ms)；不重试，POST不会被发两次
    private static final int TIMEOUT_MS = 20 * 1000;

    /**
     * Static and created lazily, so every activity shares the same queue and its threads.
     */
    private static RequestQueue requestQueue;

    // 当前显示的对话框(等待框或BaseActivity.showDialog的对话框)，同一时间只有一个
    Dialog dialog;
    /**
     * Created once per activity and reused by every showWaitDialog call.
     */
    private Dialog waitDialog;

    /**
     * 全应用共用一个请求队列；轮询的Timer线程也会调用，所以加锁
     */
    public RequestQueue getRequestQueue() {
        synchronized (BaseFunctionActivity.class) {
            if (requestQueue == null) {
                File dir = new File(getApplicationContext().getCacheDir(), "volley");
                // The cache lives in a "volley" folder under the app cache directory, though
                // addRequest turns caching off for every request. start() launches the queue's
                // dispatcher threads.
                requestQueue = new RequestQueue(new DiskBasedCache(dir), new BasicNetwork(new HurlStack()));
                requestQueue.start();
            }
            return requestQueue;
        }
    }

    public void doRequestJson(String url, RequestResult result) {
        // A null params map leaves the body empty.
        addRequest(new TextRequest(Request.Method.GET, url, null, null, result, true));
    }

    public void doRequestJson(String url, Map<String, String> params, RequestResult result) {
        addRequest(new TextRequest(Request.Method.POST, url, params, null, result, true));
    }

    /**
     * 不处理err.code，所有返回内容都交给onResponse
     */
    public void doRequestJsonNoDealResult(String url, Map<String, String> params, RequestResult result) {
        addRequest(new TextRequest(Request.Method.POST, url, params, null, result, false));
    }

    public void doRequestString(String url, RequestResult result) {
        // Builds the same request as doRequestJson, including err.code handling.
        addRequest(new TextRequest(Request.Method.GET, url, null, null, result, true));
    }

    public void doRequestString(String url, Map<String, String> params, RequestResult result) {
        addRequest(new TextRequest(Request.Method.POST, url, params, null, result, true));
    }

    public void doMultipartRequest(String url, String filePartName, File file, Map<String, String> params, RequestResult result) {
        // Wraps the single file in a one-entry map so both variants share one path.
        doMultipartRequest(url, Collections.singletonMap(filePartName, file), params, result);
    }

    public void doMultipartRequest(String url, Map<String, File> files, Map<String, String> params, RequestResult result) {
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName(CHARSET));
        try {
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    // String.valueOf turns a null value into the text "null". Every part is
                    // encoded as UTF-8.
                    entity.addPart(param.getKey(), new StringBody(String.valueOf(param.getValue()), Charset.forName(CHARSET)));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        // files must not be null; each key becomes the part name for its file.
        for (Map.Entry<String, File> file : files.entrySet()) {
            entity.addPart(file.getKey(), new FileBody(file.getValue()));
        }
        // params is null here because the form fields already sit inside the entity.
        addRequest(new TextRequest(Request.Method.POST, url, null, entity, result, true));
    }

    private void addRequest(TextRequest request) {
        // 0 retries and backoff 1 mean a single attempt limited to TIMEOUT_MS.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
        request.setShouldCache(false);
        getRequestQueue().add(request);
    }

    public void doImageRequest(String url, ImageView imageView, int loadingResId, int failResId) {
        ImageLoader.getInstance().displayImage(url, imageView, imageOptions(loadingResId, failResId));
    }

    /**
     * 先清掉该地址的内存和磁盘缓存，再从网络加载(同一地址的图片内容可能已经变了)
     */
    public void doImageRequestFromNet(String url, ImageView imageView, int loadingResId, int failResId) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!MyUtils.isEmpty(url)) {
            // Both caches are cleared only for a non-empty URL; an empty one goes straight to
            // displayImage and shows failResId.
            MemoryCacheUtils.removeFromCache(url, imageLoader.getMemoryCache());
            DiskCacheUtils.removeFromCache(url, imageLoader.getDiskCache());
        }
        imageLoader.displayImage(url, imageView, imageOptions(loadingResId, failResId));
    }

    private static DisplayImageOptions imageOptions(int loadingResId, int failResId) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingResId)
                .showImageForEmptyUri(failResId)
                .showImageOnFail(failResId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * 显示等待框；已在显示时不重复显示，会替换当前的其他对话框
     */
    public void showWaitDialog() {
        if (isFinishing()) {
            return;
        }
        if (waitDialog == null) {
            waitDialog = new MyBasicDialog(this);
            waitDialog.setContentView(R.layout.dialog_wait);
            waitDialog.setCanceledOnTouchOutside(false);
        }
        // Returns early if the wait dialog is already shown, so repeated calls do not flicker.
        if (dialog == waitDialog && waitDialog.isShowing()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Taking over the shared field means a later showDialog dismisses the wait dialog before
        // showing its own.
        dialog = waitDialog;
        waitDialog.show();
    }

    public void hideWaitDialog() {
        // The dialog field is left pointing at the wait dialog. Since it is no longer showing, a
        // later showDialog skips dismissing it.
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    public void showToast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public void showToast(int resId) {
        showToast(getString(resId), Toast.LENGTH_SHORT);
    }

    public void showToast(String text, int duration) {
        // The application context lets the toast outlive the activity.
        Toast.makeText(getApplicationContext(), text, duration).show();
    }

    /**
     * 处理返回内容：err.code为0交给onResponse；否则提示err.msg并交给onErrResponse(null, 内容)
     */
    private void dealResult(String body, RequestResult result) {
        // Starts as -1, so non-JSON text, a missing "err" or a missing "code" all count as errors.
        // Examples: {"err":{"code":0}} goes to onResponse; {"err":{"code":3,"msg":"x"}} toasts x,
        // then goes to onErrResponse; plain "abc" is logged and goes to onErrResponse with no
        // toast.
        int code = -1;
        String msg = "";
        try {
            JSONObject err = new JSONObject(body).optJSONObject("err");
            if (err != null) {
                code = err.optInt("code", -1);
                msg = err.optString("msg");
            }
        } catch (Exception e) {
            MyUtils.log(BaseFunctionActivity.class, "not json: " + body);
        }
        if (code == 0) {
            result.onResponse(body);
        } else {
            if (!MyUtils.isEmpty(msg)) {
                showToast(msg);
            }
            result.onErrResponse(null, body);
        }
    }

    /**
     * 地址中的非ASCII字符（如中文参数）按UTF-8百分号编码，和手机上的HTTP栈一样
     */
    private static String encodeUrl(String url) {
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes(Charset.forName("UTF-8"))) {
            // Java bytes are signed, so every byte of a multibyte UTF-8 character is negative and
            // gets encoded. The mask recovers the unsigned value. Example: "a b" becomes "a%20b"
            // and "é" becomes "%C3%A9". ASCII, including '%', is kept, so an already encoded URL
            // is not encoded twice.
            if (b >= 0 && b != ' ') {
                sb.append((char) b);
            } else {
                sb.append(String.format("%%%02X", b & 0xff));
            }
        }
        return sb.toString();
    }

    /**
     * 返回字符串的请求：无参数为GET，有表单参数或multipart内容为POST；回调在主线程
     */
    private class TextRequest extends Request<String> {
        private final Map<String, String> params;
        private final MultipartEntity entity;
        private final RequestResult result;
        private final boolean deal;

        TextRequest(int method, String url, Map<String, String> params, MultipartEntity entity,
                    final RequestResult result, boolean deal) {
            // The URL is encoded before Volley sees it.
            super(method, encodeUrl(url), new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Stays "" for failures with no HTTP response, such as a timeout or no
                    // connection.
                    String body = "";
                    NetworkResponse response = error.networkResponse;
                    if (response != null && response.data != null) {
                        // An HTTP error body, such as from a 500 reply, is decoded with the
                        // charset from the headers and passed on.
                        body = new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, CHARSET)));
                    }
                    result.onErrResponse(error, body);
                }
            });
            this.params = params;
            this.entity = entity;
            this.result = result;
            this.deal = deal;
        }

        @Override
        protected Map<String, String> getParams() {
            // Volley turns a non-null map into a form-encoded body; null gives no body.
            return params;
        }

        @Override
        public String getBodyContentType() {
            // The multipart content type carries the boundary the body was written with.
            return entity != null ? entity.getContentType().getValue() : super.getBodyContentType();
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            if (entity == null) {
                return super.getBody();
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                // The whole entity, files included, is written into memory before sending.
                entity.writeTo(out);
            } catch (IOException e) {
                // getBody may only throw AuthFailureError, so the IOException is wrapped in one.
                throw new AuthFailureError("multipart body", e);
            }
            return out.toByteArray();
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            String charset = HttpHeaderParser.parseCharset(response.headers, CHARSET);
            // A null cache entry is enough because addRequest turns caching off.
            return Response.success(new String(response.data, Charset.forName(charset)), null);
        }

        @Override
        protected void deliverResponse(String body) {
            // deal=false is used only by doRequestJsonNoDealResult, which gets every body, error
            // codes included.
            if (deal) {
                dealResult(body, result);
            } else {
                result.onResponse(body);
            }
        }
    }
}
