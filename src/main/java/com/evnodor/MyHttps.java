/*
 * Wraps one OkHttpClient and a Picasso instance built on it to send form POST, GET and multipart
 * upload requests, download files and load images into ImageViews. getInstance must run before the
 * request, download and image methods, because it creates the static client and Picasso that they
 * read. The three request methods show a loading dialog, build the URL as host + "/supervise/" +
 * name + ".json", log it, and pass the call to request. request dismisses the dialog, parses the
 * JSON reply and routes its RESULT to one ResponseListener callback chosen by STATUS.
 */
package com.evnodor;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import com.android.jcj.tongxin_trp.R;
import com.application.MyApplication;
import com.dialog.LoadingDialog;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.utils.FileUtil;
import com.utils.MD5EncodeUtil;
import com.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MyHttps {
    private static OkHttpClient okHttpClient;
    private static MyHttps myHttpsInstance;
    private static Picasso picasso;

    /**
     * Returns the host used for every API URL. A non-null api.url system property takes precedence
     * over the host picked by the DEBUG flag.
     */
    private static String getRequestUrl() {
        String hostUrl = "";
        if (MyApplication.DEBUG) {
            hostUrl = "http://api.example";
        } else {
            hostUrl = "http://api.example";
        }
        return System.getProperty("api.url", hostUrl);
    }

    public static MyHttps getInstance(Context context) {
        // The unlocked test skips the lock once the instance exists, and the second test inside
        // the lock stops two first callers from both creating it. Only the first call's context
        // reaches initLoadBitmapConfig, so contexts passed later are ignored.
        if (null == myHttpsInstance) {
            synchronized (MyHttps.class) {
                if (null == myHttpsInstance) {
                    myHttpsInstance = new MyHttps();
                    initLoadBitmapConfig(context);
                }
            }
        }
        return myHttpsInstance;
    }

    /**
     * 初始化图片加载区域的配置
     *
     * @param context
     */
    private static void initLoadBitmapConfig(Context context) {
        // Requests, downloads and Picasso all share this client. Its response cache is capped at
        // 1024 * 1000 = 1,024,000 bytes in the folder FileUtil returns, and it allows 15 s to
        // connect and 20 s per read or write.
        okHttpClient = new OkHttpClient.Builder()
                .cache(new Cache(new File(FileUtil.getAppSdcardDateFolder("PL_Trp_Scanner")), 1024 * 1000))
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
        picasso = new Picasso.Builder(context).downloader(new OkHttp3Downloader(okHttpClient)).build();
        // Registering it as Picasso's singleton means other code that asks Picasso for its global
        // instance also uses this OkHttp client and cache.
        Picasso.setSingletonInstance(picasso);
    }


    /**
     * 表单提交方式 网络请求
     *
     * @param context       上下文
     * @param interfaceName 日志打印的标识
     * @param params        参数
     * @param requestName   接口路径
     * @param waitName      用户提升信息
     * @param listener      请求回调
     */
    public void requestPost(Context context, String interfaceName, String waitName, Map<String, String> params,
                            String requestName, final ResponseListener listener) {
        // The dialog stays up until request dismisses it, which happens on every outcome of the
        // call.
        LoadingDialog.show(context, waitName);
        // With requestName "user/login" the URL becomes host + "/supervise/user/login.json", so
        // requestName must not carry the extension.
        String url = getRequestUrl() + "/supervise/" + requestName + ".json";
        String tmpStr = "";
        FormBody.Builder builder = new FormBody.Builder();
        // params must not be null here, unlike in uploadRequest. Each entry becomes one form field
        // and is also appended to tmpStr for the log.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            tmpStr += "&" + key + "=" + value;
            builder.add(key, value);
        }
        // substring(1) drops the leading '&'. For example, params a=1, b=2 give "&a=1&b=2" and log
        // url?a=1&b=2, in the map's iteration order; an empty map logs "url?" alone.
        MyApplication.getAppInstance().showLog(interfaceName, url + "?" + (tmpStr.isEmpty() ? "" : tmpStr.substring(1, tmpStr.length())));
        RequestBody body = builder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        request(listener, request);
    }

    /**
     * Returns the bare host, without the /supervise/ path that the request methods add.
     */
    public static String getImgUrl() {
        return getRequestUrl();
    }

    /**
     * 请求服务器
     *
     * @param context       上下文
     * @param interfaceName 日志打印的标识
     * @param requestName   接口路径
     * @param waitName      用户提升信息
     * @param listener      请求回调
     */
    public void requestGet(Context context, String interfaceName, String waitName, String requestName, final ResponseListener listener) {
        LoadingDialog.show(context, waitName);
        String url = getRequestUrl() + "/supervise/" + requestName + ".json";
        MyApplication.getAppInstance().showLog(interfaceName, url);
        // Unlike the POST methods, nothing is sent beyond the URL, so requestName alone selects
        // the endpoint.
        Request request = new Request.Builder().url(url).get().build();
        request(listener, request);
    }

    /**
     * 上传文件及表单参数
     */
    public void uploadRequest(ArrayList<File> fileList, Context context,
                              String interfaceName, String waitName, Map<String, String> params,
                              String requestName, final ResponseListener listener) {
        LoadingDialog.show(context, waitName);
        String url = getRequestUrl() + "/supervise/" + requestName + ".json";
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        String tmpStr = "";
        //创建RequestBody把上传的文件放入
        if (fileList == null) {
            try {
                throw new Exception("上传的文件为空");
            } catch (Exception e) {
                e.printStackTrace();
                fileList = new ArrayList<>();
            }
        }
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                tmpStr += "&" + key + "=" + value;
                builder.addFormDataPart(key, value);
            }
            MyApplication.getAppInstance().showLog(interfaceName, url + "?" + (tmpStr.isEmpty() ? "" : tmpStr.substring(1, tmpStr.length())));
        } else {
            MyApplication.getAppInstance().showLog(interfaceName, url);
        }
        // Each file becomes its own part, placed after all form fields, under the field name file,
        // with its own name as filename and content type image/png.
        for (File file : fileList) {
            builder.addPart(
                    Headers.of("Content-Disposition", "form-data; name=\"file\";filename=" + file.getName()),
                    RequestBody.create(MediaType.parse("image/png"), file)
            );
        }
        RequestBody body = builder.build();
        final Request req = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        request(listener, req);
    }

    /**
     * 请求服务器
     */
    private void request(final ResponseListener listener, Request request) {
        // enqueue runs the call on OkHttp's dispatcher threads, so every ResponseListener method
        // is invoked off the calling thread and must switch threads itself before touching views.
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LoadingDialog.dismissDialog();
                // Any I/O failure reaches the listener as onError with the same timeout message,
                // including a body that cannot be read in onResponse.
                listener.onError("网络连接超时");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str;
                try {
                    str = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                LoadingDialog.dismissDialog();
                // An empty body is only logged: the dialog closes but no listener method runs, so
                // the caller gets no callback.
                if (StringUtil.isEmpty(str)) {
                    MyApplication.getAppInstance().showLog("lp", "请求成功，没有返回数据 ");
                } else {
                    try {
                        JSONObject object = new JSONObject(str);
                        // optInt yields 0 for a missing or non-numeric STATUS, so such a reply
                        // goes to onSuccess with optString's empty RESULT. A STATUS such as 3
                        // matches no case, and no callback runs.
                        int status = object.optInt("STATUS");
                        String result = object.optString("RESULT");
                        switch (status) {
                            case 0://请求成功
                                listener.onSuccess(result);
                                break;
                            case 1://服务器返回数据失败
                                listener.onFailure(result);
                                break;
                            case 2://返回错误
                                listener.onError(result);
                                break;
                        }
                    } catch (JSONException e) {
                        MyApplication.getAppInstance().showLog("lp", "请求成功，数据解析异常  " + e);
                        listener.onError("服务器开小差啦");
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 下载文件
     */
    public void downLoadFile(String fileUrl, String destFileDir, final ResponseListener callBack) {
        // The local file is named after MD5EncodeUtil's encoding of the URL bytes, and the exists
        // check below looks up that same name.
        String name = MD5EncodeUtil.MD5Encode(fileUrl.getBytes());
        File file = new File(destFileDir, name);

        // An existing file counts as already downloaded: onSuccess runs at once on the calling
        // thread with its path, and no request is made.
        if (file.exists()) {
            callBack.onSuccess(file.getAbsolutePath());
        } else {
            final Request request = new Request.Builder().url(fileUrl).build();
            final Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callBack.onFailure("下载失败");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A non-2xx status closes the response and reports onFailure before any file
                    // is created.
                    if (!response.isSuccessful()) {
                        response.close();
                        callBack.onFailure("下载失败");
                        return;
                    }
                    InputStream is = null;
                    byte[] buf = new byte[2048];
                    int len;
                    FileOutputStream fos = null;
                    try {
                        // contentLength is -1 when the server sends no length. total and current
                        // only feed the log and do not limit the copy.
                        long total = response.body().contentLength();
                        Log.e("lp", "total------>" + total);
                        long current = 0;
                        is = response.body().byteStream();
                        fos = new FileOutputStream(file);
                        // Copies 2048 bytes at a time, so a 5000-byte body takes three writes of
                        // 2048, 2048 and 904 bytes.
                        while ((len = is.read(buf)) != -1) {
                            current += len;
                            fos.write(buf, 0, len);
                            Log.e("lp", "current------>" + current);
                        }
                        fos.flush();
                        //下载成功
                        callBack.onSuccess(file.getAbsolutePath());
                    } catch (IOException e) {
                        // The partial file must be deleted, or the exists check above would return
                        // the truncated file as a finished download on the next call.
                        file.delete();
                        callBack.onError("下载失败");
                    } finally {
                        // Both streams are closed on every path. A failure while closing is only
                        // logged and does not change the callback already sent.
                        try {
                            if (is != null) {
                                is.close();
                            }
                            if (fos != null) {
                                fos.close();
                            }
                        } catch (IOException e) {
                            Log.e("lp", e.toString());
                        }
                    }
                }
            });
        }
    }


    /**
     * 请求服务端接口的返回值
     */
    public interface ResponseListener {
        /**
         * 请求成功
         *
         * @param result 解析出的RESULT
         */
        void onSuccess(String result);

        /**
         * 请求失败
         *
         * @param result 解析出的RESULT
         */
        void onFailure(String result);

        /**
         * 发生异常
         *
         * @param result 解析出的RESULT
         */
        void onError(String result);
    }


    public static String[] imgUrls = new String[]{
            "https://img.alicdn.com/imgextra/i3/2454033870/TB2lAHMdHBnpuFjSZFGXXX51pXa_!!2454033870.jpg",
            "https://img.alicdn.com/imgextra/i4/1851636544/TB2WMEhnVXXXXaBXpXXXXXXXXXX_!!1851636544.jpg",
            "https://img.alicdn.com/imgextra/i2/2451617599/TB2BN1EXNRDOuFjSZFzXXcIipXa_!!2451617599.jpg",
    };

    public static String[] thumbUrls = {
            "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1490855433324&di=437a7e2168e574ab2b928915bc39a63e&imgtype=0&src=http%3A%2F%2Fimg42.nipic.com%2F20130308%2F5299162_121656532135_1.jpg",
            "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1490855482297&di=b44ae95dfcf69571a89075418b4fe322&imgtype=0&src=http%3A%2F%2Fwww.gbs.cn%2FUpload%2FUser%2Fhngasw%2F20110704031213577.jpg",
            "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1490855539528&di=9b2253b3886a00f58cfd81b720b9d047&imgtype=0&src=http%3A%2F%2Fimage1.nowec.com%2F2014%2F3%2F21%2Fjonesaoyan%2F1%2F1-1031619-33764226.summ.jpg",
            "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1490855562840&di=e1aa0e094b225127dd7f88541e758d7b&imgtype=0&src=http%3A%2F%2Fimg002.hc360.cn%2Fm6%2FM08%2F37%2FAF%2FwKhQoVURBJSEVjp0AAAAAMAGKX4321.jpg",
            "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1490855599610&di=37909a8b2024bea9b29a1737365ecb3b&imgtype=0&src=http%3A%2F%2Fimg5.duitang.com%2Fuploads%2Fitem%2F201508%2F22%2F20150822110759_MtBsN.thumb.224_0.jpeg",
            "https://ss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=214924029,1683318561&fm=23&gp=0.jpg",
            "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1491450384&di=8ed1ad848b10dfec06e9d9297177bcc2&imgtype=jpg&er=1&src=http%3A%2F%2Fimg06.hc360.cn%2F06%2Fproduct%2F678%2F245%2Fm%2Fm_06-67824516.jpg",
    };

    private static List<String> imgListUrls = new ArrayList<>();

    /**
     * 图片加载
     *
     * @param imageView 容器
     * @param loadUrl   加载地址
     */
    public void loadBitmap(ImageView imageView, String loadUrl) {
        // -1 marks an argument as not given. Here the URL is loaded, and both the error and
        // placeholder images fall back to R.mipmap.default_img.
        realyLoadBitmap(imageView, loadUrl, -1, -1, -1, null, null);
    }

    /**
     * 图片加载
     *
     * @param imageView 容器
     * @param loadUrl   加载地址
     */
    public void loadBitmap(ImageView imageView, String loadUrl, int errorRes) {
        realyLoadBitmap(imageView, loadUrl, errorRes, -1, -1, null, null);
    }

    /**
     * 图片加载
     *
     * @param imageView      容器
     * @param loadUrl        加载地址
     * @param errorRes       加载异常时的图片
     * @param placeHolderRes 默认图片
     */
    public void loadBitmap(ImageView imageView, String loadUrl, int errorRes, int placeHolderRes) {
        realyLoadBitmap(imageView, loadUrl, errorRes, placeHolderRes, -1, null, null);
    }

    public void loadBitmap(ImageView imageView, int resBitmap) {
        realyLoadBitmap(imageView, null, -1, -1, resBitmap, null, null);
    }

    /**
     * 真正的加载图片
     *  @param imageView    容器
     * @param loadUrl      图片加载地址
     * @param errorRes     加载异常
     * @param placeHolderImg 默认图片
     * @param errorDrawable   加载图片为异常时，填充的图片
     * @param placeDrawable 默认显示的图片
     */
    private void realyLoadBitmap(ImageView imageView, String loadUrl, int errorRes, int placeHolderImg, int resBitmap,
                                 Drawable errorDrawable, Drawable placeDrawable) {
        RequestCreator creator = null;
        // resBitmap picks the source: -1 loads loadUrl, and any other value loads that resource
        // id.
        if (resBitmap == -1) {
            creator = picasso.load(loadUrl);
        } else {
            creator = picasso.load(resBitmap);
        }
        // An errorRes or placeHolderImg of -1 is replaced by R.mipmap.default_img, so every load
        // shows an image while it is pending and if it fails.
        if (errorRes != -1) {
            creator.error(errorRes);
        } else {
            creator.error(R.mipmap.default_img);
        }
        if (placeHolderImg != -1) {
            creator.placeholder(placeHolderImg);
        } else {
            creator.placeholder(R.mipmap.default_img);
        }
        // into starts the load asynchronously and shows the placeholder at once; Picasso later
        // swaps in the result or the error image.
        creator.into(imageView);
    }

    /**
     * Arrays.asList wraps imgUrls itself, so the list is fixed-size: add or remove throws, and set
     * writes through to the static array.
     */
    public static List<String> getImgUrls(){
        return Arrays.asList(imgUrls);
    }


}
