/*
 * Both public overloads unpack their RequestData type into URL, method and already encoded params,
 * and share one private exchange. Timeouts, content type and failure handling are therefore the
 * same for both. The result is the body text, with every failure folded into "".
 */
package com.belvilio.sdk.util;

import com.belvilio.sdk.config.SDKConstants;
import com.belvilio.sdk.entity.request.RequestData;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a request's signed form body to its URL. Blocks, so call it off the main thread.
 */
public class NetworkUtil {

    public static String doRequest(RequestData requestData) {
        return doRequest(requestData.getRequestUrl(), requestData.getRequestMethod(), requestData.getEncodedRequestParams());
    }

    public static String doRequest(com.belvilio.frame.data.RequestData requestData) {
        return doRequest(requestData.getRequestUrl(), requestData.getRequestMethod(), requestData.getEncodedRequestParams());
    }

    /**
     * Returns the response body, or "" on any failure or a status other than 200.
     */
    private static String doRequest(String url, String method, String params) {
        HttpURLConnection conn = null;
        OutputStream os = null;
        InputStream is = null;
        try {
            Logger.d("doRequest url = " + url + " params = " + params);
            conn = (HttpURLConnection) new URL(url).openConnection();
            // The same TIME_OUT bounds the connect and each read; a timeout lands in the catch.
            conn.setConnectTimeout(SDKConstants.TIME_OUT);
            conn.setReadTimeout(SDKConstants.TIME_OUT);
            conn.setRequestMethod(method);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            os = conn.getOutputStream();
            // The form body is written as UTF-8 bytes; a null params throws and returns "".
            os.write(params.getBytes("utf-8"));
            os.flush();
            // getResponseCode completes the exchange; any status but 200, even another 2xx,
            // returns "" without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            is = conn.getInputStream();
            // The body is gathered as bytes in 1 KB reads and decoded once at the end, so a UTF-8
            // character split between reads stays whole.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            String result = bos.toString("utf-8");
            Logger.d("doRequest result = " + result);
            return result;
        } catch (Exception e) {
            Logger.e("doRequest exception = " + e);
            return "";
        } finally {
            // Each stream may still be null if an earlier step threw; the streams close before the
            // connection is disconnected.
            IoUtil.closeStream(os);
            IoUtil.closeStream(is);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
