/*
 * Static request helpers built on Apache HttpClient. Each call creates a fresh DefaultHttpClient,
 * runs a single POST, GET or HEAD, reads the entity only for status 200 or 206, and shuts the
 * client's connection manager down in finally. Exceptions inside the request are swallowed, so
 * failure shows up as null, or as 0 from doGetHead. The String variants decode the raw bytes as
 * UTF-8. doGetRaw can send cookies from a caller's list and adds the cookies received back to that
 * same list.
 */
package com.belrefen.util.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * HTTP数据传输工具类<br>
 * 该工具提供GET与POST数据传输方式<br>
 */
public final class WebUtil {

    /**
     * Connect timeout and socket read timeout, both in milliseconds (30 seconds).
     */
    private final static int TIMEOUT_CONNECTION = 30000;
    private final static int TIMEOUT_SO = 30000;
    /**
     * Charset used to encode form fields and to decode the String results of doPost and doGet.
     */
    private static final String ENCODING = "utf-8";
    /**
     * Named in doPostFile's Content-Type; the caller's buffer must already separate its parts with
     * this boundary, because the buffer is sent unchanged.
     */
    public static final String MULTIPART_BOUNDARY = "-----------------GDE7HU56IOR5IO";

    /**
     * Each call builds a separate client, which the caller must shut down after use, as every
     * helper here does in finally.
     */
    public static final DefaultHttpClient buildHttpClient() {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpParams params = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_CONNECTION);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT_SO);
        // Like the platform's DefaultHttpClient, connections follow the system proxy settings.
        httpClient.setRoutePlanner(new ProxySelectorRoutePlanner(httpClient.getConnectionManager().getSchemeRegistry(), null));
        return httpClient;
    }

    /**
     * The map must be non-null: keySet is called before the try block, so a null map throws
     * instead of returning null. Example: {a: "x y"} is sent as the form body a=x+y.
     */
    public final static byte[] doPostRaw(String Url, Map<String, String> map) {
        ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        Set<String> keys = map.keySet();
        byte[] data = null;
        for (Iterator<String> i = keys.iterator(); i.hasNext(); ) {
            String key = i.next();
            pairs.add(new BasicNameValuePair(key, map.get(key)));
        }
        DefaultHttpClient client = buildHttpClient();
        try {
            HttpPost httpPost = new HttpPost(Url);
            UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(pairs, ENCODING);
            httpPost.setEntity(p_entity);
            HttpResponse response = client.execute(httpPost);
            // Any other status, or an exception, leaves data null.
            if (isResponseAvailable(response)) {
                data = EntityUtils.toByteArray(response.getEntity());
            }
        } catch (Exception e) {
        } finally {
            // Shutting down releases the connection, since this client is never reused.
            client.getConnectionManager().shutdown();
        }

        return data;
    }

    /**
     * Posts the buffer as the whole body and decodes the reply with EntityUtils.toString, not with
     * the fixed UTF-8 that doPost uses.
     */
    public final static String doPostFile(String Url, byte[] buffer) {
        String result = null;
        DefaultHttpClient client = buildHttpClient();
        try {
            ByteArrayEntity part = new ByteArrayEntity(buffer);
            part.setContentType("multipart/form-data; boundary=" + MULTIPART_BOUNDARY);
            HttpPost httpPost = new HttpPost(Url);
            httpPost.setEntity(part);
            HttpResponse response = client.execute(httpPost);
            if (isResponseAvailable(response)) {
                result = EntityUtils.toString(response.getEntity());
            }
        } catch (Exception e) {
        } finally {
            client.getConnectionManager().shutdown();
        }
        return result;
    }

    /**
     * Returns null when doPostRaw returned null or when decoding fails.
     */
    public final static String doPost(String Url, Map<String, String> map) {
        byte[] data = doPostRaw(Url, map);
        try {
            if (data != null)
                return new String(data, 0, data.length, ENCODING);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 发送一个请求，得到文件的大小，
     *
     * @param strUrl
     * @return
     */
    public final static long doGetHead(String strUrl) {
        // Returns the Content-Length value. It is 0 when the header is absent, the status is not
        // 200/206, or the request fails.
        HttpHead request = new HttpHead(strUrl);
        DefaultHttpClient client = buildHttpClient();
        try {
            HttpResponse response = client.execute(request);
            if (isResponseAvailable(response)) {
                Header[] heads = response.getAllHeaders();
                // Header names are matched without regard to case, and the first Content-Length
                // wins; a value that is not a number ends in the catch block, which also gives 0.
                for (int i = 0; i < heads.length; i++) {
                    if (heads[i].getName().equalsIgnoreCase("Content-Length")) {
                        return Long.parseLong(heads[i].getValue());
                    }
                }
            }
        } catch (Exception e) {

        } finally {
            client.getConnectionManager().shutdown();
        }
        return 0;
    }

    /**
     * 添加cookie
     *
     * @param strUrl
     * @param listCookie
     * @return byte array type respond
     */
    public final static byte[] doGetRaw(String strUrl, List<Cookie> listCookie) {
        // With a null map, buildHttpGet adds no headers.
        HttpGet get = buildHttpGet(strUrl, null);
        if (listCookie != null && listCookie.size() > 0) {
            // Cookies a=1 and b=2 become the single header value "a=1;b=2;".
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < listCookie.size(); i++) {
                sb.append(listCookie.get(i).getName()).append('=');
                sb.append(listCookie.get(i).getValue()).append(';');
            }
            get.addHeader("cookie", sb.toString());
        }

        DefaultHttpClient client = buildHttpClient();
        byte[] data = null;
        try {
            HttpResponse response = client.execute(get);
            if (isResponseAvailable(response)) {
                data = EntityUtils.toByteArray(response.getEntity());
                // The fresh client's store holds only cookies set during this request, and they
                // are appended to the caller's list; a cookie the server sets again therefore
                // appears twice.
                if (listCookie != null) {
                    List<Cookie> list = client.getCookieStore().getCookies();
                    if (list != null && list.size() > 0) {
                        listCookie.addAll(list);
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            client.getConnectionManager().shutdown();
        }
        return data;
    }

    /**
     * @param strUrl
     * @param listCookie cookie在外部传递进来会传递出去
     * @return
     */
    public final static String doGet(String strUrl, List<Cookie> listCookie) {
        // Returns null when the request failed, the status was not 200 or 206, or decoding failed.
        byte[] data = doGetRaw(strUrl, listCookie);
        try {
            if (data != null)
                return new String(data, 0, data.length, ENCODING);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * True only when an active network exists and reports itself connected; a null active network
     * gives false.
     */
    public final static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();

    }

    /**
     * 206 is accepted along with 200, so partial-content replies to range requests also count as
     * usable.
     */
    public final static boolean isResponseAvailable(HttpResponse response) {
        if (response != null) {
            int code = response.getStatusLine().getStatusCode();
            return (code == 200 || code == 206);
        }
        return false;
    }

    /**
     * Adds every entry in the map as a request header; a null map gives a plain GET.
     */
    private final static HttpGet buildHttpGet(String strUrl,
            HashMap<String, String> mapHeader) {
        HttpGet httpGet = new HttpGet(strUrl);
        if (mapHeader != null) {
            Set<String> headerNames = mapHeader.keySet();
            for (String strName : headerNames) {
                httpGet.addHeader(strName, mapHeader.get(strName));
            }
        }
        return httpGet;
    }
}
