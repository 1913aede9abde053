/*
 * Builds and sends the SDK's HTTP requests through one shared OkHttp client and turns the replies
 * into LWHttpResponse results. createLWHttpRequest picks the host from APIInfo, attaches device
 * and SDK headers, optionally XXTEA-encrypts the body, and passes the bytes to sendHttpRequest.
 * sendHttpRequest runs the call synchronously and copies status, content type and body into an
 * HttpResponse. processLWHttpResponse reads that HttpResponse, decrypting with the same derived
 * key when asked. setHttpSession must run before any encrypted request or decryption, and
 * getInstance must run before sendHttpRequest because it creates the client.
 */
package com.valvivio.gsdk.netwok;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.valvivio.gsdk.DeviceInfo;
import com.valvivio.gsdk.LWSDK;
import com.valvivio.gsdk.api.APIInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class NetworkManager {
    /**
     * Created eagerly at class load; only the HTTP client is created lazily.
     */
    private static final NetworkManager ourInstance = new NetworkManager();

    /**
     * sendHttpRequest reads the static httpClient directly, so it depends on this method having
     * been called at least once to build it.
     */
    public static NetworkManager getInstance() {
        if (httpClient == null) {
            // Connect timeout is 3 seconds, and the pool keeps up to 8 idle connections for 5
            // minutes.
            httpClient = new OkHttpClient
                    .Builder()
                    .connectTimeout(3, TimeUnit.SECONDS)
                    .connectionPool(new ConnectionPool(8, 5, TimeUnit.MINUTES))
                    .protocols(Arrays.asList(Protocol.HTTP_2, Protocol.HTTP_1_1, Protocol.QUIC))
                    .build();
        }

        return ourInstance;
    }

    /**
     * Key and IV halves of the session, each 8 characters once setHttpSession has run and empty
     * before that; both are also sent as the dk and dv headers on every request, encrypted or not.
     */
    private String desrgbKey = "";
    private String desrgbIV = "";

    private static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");
    private static OkHttpClient httpClient = null;
    private NetworkManager() {
    }

    public String getDesrgbIV() {
        return desrgbIV;
    }

    public String getDesrgbKey() {
        return desrgbKey;
    }

    /**
     * Returns null when url is null or empty, when encryption is asked for before a session is
     * set, or when sending fails; otherwise returns the raw HttpResponse for
     * processLWHttpResponse.
     */
    public HttpResponse createLWHttpRequest(String url, String param, HttpMethod method, boolean encrypt) {
        if (url == null || url.isEmpty()) {
            Log.e("LWSDK", "Request url为空");
            return null;
        }

        String fullUrl = null;
        if (APIInfo.isDebug()) {
            fullUrl = APIInfo.getDebugHost() + url;
        } else {
            fullUrl = APIInfo.getHost() + url;
        }

        HashMap<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("platform", DeviceInfo.getPlatform());
        headerMap.put("model", DeviceInfo.getModel());
        headerMap.put("brand", DeviceInfo.getBrand());
        headerMap.put("language", DeviceInfo.getLanguage());
        headerMap.put("chn", LWSDK.getChn());

        headerMap.put("pixel-ratio", DeviceInfo.getPixelRatio());
        headerMap.put("screen-width", DeviceInfo.getScreenWidth());
        headerMap.put("screen-height", DeviceInfo.getScreenHeight());
        headerMap.put("window-width", DeviceInfo.getWindowWidth());
        headerMap.put("window-height", DeviceInfo.getWindowHeight());
        headerMap.put("os-ver", DeviceInfo.getOsVer());
        headerMap.put("gsdk-ver", LWSDK.getVersion());

        headerMap.put("network", DeviceInfo.getNetwork());
        headerMap.put("app-ver", DeviceInfo.getAppVer());
        headerMap.put("debug", LWSDK.isDebug() ? "1" : "0");
        headerMap.put("app-env", DeviceInfo.getAppEnv());
        headerMap.put("channel-class", DeviceInfo.getChannelClass());
        headerMap.put("channel-entry", DeviceInfo.getChannelEntry());
        headerMap.put("gsdk-name", "android_topon");
        headerMap.put("ev", "2");
        headerMap.put("dk", desrgbKey);
        headerMap.put("dv", desrgbIV);

        String requestContent = null;
        if (encrypt) {
            if (desrgbKey == null || desrgbKey.isEmpty() || desrgbIV == null || desrgbIV.isEmpty()) {
                Log.e("LWSDK", "(Encrypt) DesrgbKey or DesrgbIV is IsNullOrEmpty,please check session");
                return null;
            }

            // Uses the same key derivation as processLWHttpResponse, so requests and replies share
            // one key per channel and session.
            String secretKey = XXTEAManager.getXXteaSecretKey(LWSDK.getChn(), desrgbKey, desrgbIV);

            // The body becomes a JSON envelope holding the base64 ciphertext of the
            // zlib-compressed param, not the param itself.
            JSONObject encryptedData = XXTEAManager.xxteaEncrypt(param, secretKey);
            requestContent = encryptedData.toString();
        } else {
            requestContent = param;
        }

        // getBytes without a charset uses the platform default encoding.
        return sendHttpRequest(fullUrl, method, requestContent != null ? requestContent.getBytes() : null, headerMap);
    }

    /**
     * Reads the whole body into memory in 1 KB chunks; a reply with no body leaves responseData
     * null. The Content-Type default of an empty string keeps processLWHttpResponse's split call
     * from seeing null. A read failure returns null, which callers cannot tell apart from a
     * network failure.
     */
    private HttpResponse processOkHttpResponse(Response response) {
        HttpResponse httpResponse = new HttpResponse();
        httpResponse.responseCode = response.code();
        httpResponse.contentType = response.header("Content-Type", "");

        okhttp3.ResponseBody responseBody = response.body();

        if (responseBody != null) {
            try (InputStream inputStream = responseBody.byteStream();
                 ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {
                byte[] buffer = new byte[1024];
                int bytesRead;

                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    byteArrayOutputStream.write(buffer, 0, bytesRead);
                }

                httpResponse.responseData = byteArrayOutputStream.toByteArray();
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }

        return httpResponse;
    }

    /**
     * POST sends the bytes (an empty array when null) as a JSON body, and every other method is
     * sent as a bodyless GET. Returns null if the request cannot be built (reported to
     * Crashlytics) or if execution fails.
     */
    public HttpResponse sendHttpRequest(String url, HttpMethod method, byte[] dataBO, Map<String, String> headers) {
        okhttp3.Request.Builder requestBuilder = null;
        okhttp3.Request request = null;

        try {
            requestBuilder = new okhttp3.Request.Builder().url(url);

            if (method == HttpMethod.HTTP_METHOD_POST) {
                if (dataBO == null) {
                    dataBO = new byte[0];
                }

                RequestBody body = RequestBody.create(dataBO, JSON_MEDIA_TYPE);
                requestBuilder.post(body);
            } else {
                requestBuilder.get();
            }

            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    requestBuilder.addHeader(entry.getKey(), entry.getValue());
                }
            }

            requestBuilder.addHeader("Content-Type", "application/json");

            request = requestBuilder.build();
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
            return null;
        }

        HttpResponse response = null;
        try {
            // execute() is synchronous and blocks the calling thread until the reply arrives or a
            // timeout fires.
            Response httpResponse = httpClient.newCall(request).execute();
            response = processOkHttpResponse(httpResponse);
        } catch (Exception ex) {
            return null;
        }

        return response;
    }

    /**
     * Same as the three-argument form with bHasCompactPack set to false.
     */
    public LWHttpResponse processLWHttpResponse(HttpResponse response, boolean encrypt) {
        return processLWHttpResponse(response, encrypt, false);
    }

    /**
     * Characters 0 to 7 become the key and 8 to 15 the IV, and anything after is ignored. For
     * example, "ABCDEFGH12345678xyz" gives key "ABCDEFGH" and IV "12345678". A session shorter
     * than 16 characters throws StringIndexOutOfBoundsException.
     */
    public void setHttpSession(String session) {
        this.desrgbKey = session.substring(0, 8);
        this.desrgbIV = session.substring(8, 8 + 8);
    }

    public LWHttpResponse processLWHttpResponse(HttpResponse response, boolean encrypt, boolean bHasCompactPack) {
        // Code 400005 covers a null response, including a failed send, and an empty body.
        if (response == null || response.responseData == null || response.responseData.length <= 0) {
            return new LWHttpResponse(400005, "请求返回数据异常", null, null);
        }

        String subResponseStr = new String(response.responseData);
        // Only the part before the first ';' is compared, ignoring case, so "application/json;
        // charset=utf-8" matches.
        if (response.contentType.split(";")[0].trim().equalsIgnoreCase("application/json")) {
            if (encrypt) {
                try {
                    JSONObject subJsonObj = new JSONObject(subResponseStr);
                    // An encrypted reply carries base64 ciphertext in "data", and its decrypted
                    // text holds the c, m and d fields.
                    String encryptedData = subJsonObj.getString("data");

                    String decryptedData = XXTEAManager.xxteaDecrypt(encryptedData, XXTEAManager.getXXteaSecretKey(LWSDK.getChn(), desrgbKey, desrgbIV));

                    JSONObject subJsonObj2 = new JSONObject(decryptedData);

                    // optInt and optString fall back to 0 and "" when a field is missing, so here
                    // missing fields do not fail. The unencrypted branch uses getInt and
                    // getString, which throw and lead to 400003.
                    int subC = subJsonObj2.optInt("c");
                    String subM = subJsonObj2.optString("m");
                    JSONObject subData = subJsonObj2.optJSONObject("d");

                    // An object d fills the data slot. Any other non-null d, such as an array or
                    // number, is passed as text in the last slot. An explicit JSON null is
                    // JSONObject.NULL and arrives as "null".
                    if (subData != null) {
                        return new LWHttpResponse(subC, subM, subData, null);
                    }

                    Object subObject = subJsonObj2.opt("d");

                    if (subObject != null) {
                        return new LWHttpResponse(subC, subM, null, subObject.toString());
                    }

                    return new LWHttpResponse(subC, subM, null, null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(ex);
                    Log.e("LWSDK", "Error: " + ex.getLocalizedMessage());
                    Log.e("LWSDK", subResponseStr);

                    return new LWHttpResponse(400003, "JSON解析异常", null, null);
                }
            } else {
                try {
                    JSONObject subJsonObj = new JSONObject(subResponseStr);

                    int subC = subJsonObj.getInt("c");
                    String subM = subJsonObj.getString("m");
                    // Here a d that is not an object becomes null.
                    return new LWHttpResponse(subC, subM, subJsonObj.optJSONObject("d"), null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(ex);
                    Log.e("LWSDK", "Error: " + ex.getLocalizedMessage());
                    Log.e("LWSDK", subResponseStr);

                    return new LWHttpResponse(400003, "JSON解析异常", null, null);
                }
            }
        } else if (response.contentType.indexOf("text") != -1) {
            // Any content type containing "text", such as text/plain or text/html, returns the raw
            // body with code 0.
            return new LWHttpResponse(0, null, null, subResponseStr);
        } else {
            // Other content types, including an empty one, give 400004.
            return new LWHttpResponse(400004, "不支持的ContentType: " + response.contentType, null, null);
        }
    }
}
