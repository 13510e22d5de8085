/*
 * Sends HTTP requests through HttpURLConnection: the chained setters configure timeouts, encoding,
 * user agent, parameters and an optional uploader, then head, doGet/doGetRaw, doPost/doPostRaw or
 * download runs one request. Each request keeps its connection, body stream, multipart boundary
 * and response code in instance fields, so one instance carries one request at a time and later
 * calls overwrite that state. cancel() sets a volatile flag that every read and write loop checks
 * between chunks, then closes the connection on a background thread. For multipart posts,
 * doPostRaw writes the parameter parts, calls the uploader, which must write its parts through the
 * pack overloads into the same open stream, and then writes the closing boundary.
 */
package com.belrefen.util.network;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class HttpUtil {

    /**
     * just for post file, if set this param, it is multipart-encoding.
     */
    public interface IUploader {
        /**
         * directly call {@link HttpUtil#pack(String, String)} {@link HttpUtil#pack(String,
         * byte[])} {@link HttpUtil#pack(String, InputStream)}
         * <p>
         *
         * @throws Exception
         */
        void pack() throws Exception;
    }

    /**
     * Callbacks from download(String, File, DownloadListener): onStart before connecting,
     * onLoading after each chunk is written, then onCancelled or onEnd. On a non-200 status
     * onError is called and onEnd still follows it; when an exception is thrown, onError or
     * onCancelled is called instead.
     */
    public interface DownloadListener {

        void onStart();

        /**
         * current is the running count of bytes written to the file; total comes from
         * getContentLength, which is -1 when the length is unknown or does not fit in an int.
         */
        void onLoading(long current, long total);

        void onError(Exception e);

        void onEnd();

        void onCancelled();
    }

    /**
     * Chunk size for every streamed read and write in this class: response bodies, uploaded
     * streams and downloads.
     */
    private static final int BUFFER_SIZE = 8 * 1024;

    private static final String DEFAULT_USERAGENT = "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/46.0.2490.80 Safari/537.36";

    private static final String DEFAULT_ENCODING = "UTF-8";

    /**
     * CRLF, the line separator that the multipart framing written by pack and doPostRaw requires.
     */
    private static final String NEW_LINE = "\r\n";
    /**
     * Both timeouts are in milliseconds; 10 * 1000 gives 10 seconds.
     */
    private static final int DEFAULT_CONNECTION_TIMEOUT = 10 * 1000;
    private static final int DEFAULT_READ_TIMEOUT = 10 * 1000;
    /**
     * Regenerated from a random UUID at the start of each doPostRaw; the pack overloads read it,
     * so they frame parts correctly only while doPostRaw is writing a body.
     */
    private String multipartBoundary;

    private int conncectionTimeOut = DEFAULT_CONNECTION_TIMEOUT;
    private int readTimeOut = DEFAULT_READ_TIMEOUT;
    private String encoding = DEFAULT_ENCODING;
    private String userAgent = DEFAULT_USERAGENT;

    /**
     * Appended to the query string by doGetRaw and sent as the body by doPostRaw; head and
     * download ignore it.
     */
    private Map<String, String> param;
    private IUploader mUploader;
    private HttpURLConnection mUrlConnection;
    /**
     * Body stream of the POST in progress; the pack overloads write into it, so they need
     * doPostRaw to have opened it first.
     */
    private OutputStream mOutputStream;
    /**
     * Status of the last head, doGetRaw, doPostRaw or download that got far enough to read one.
     */
    private int responseCode;
    /**
     * Volatile because cancel() may run on another thread while a request loop is reading this
     * flag.
     */
    private volatile boolean isCancelled = false;

    private static final int MIN_TIMEOUT = 3000;

    public final HttpUtil setConnectionTimeout(int timeout) {
        // Values below the floor are raised to it: setConnectionTimeout(1000) stores 3000, while
        // 5000 is kept as 5000.
        conncectionTimeOut = timeout < MIN_TIMEOUT ? MIN_TIMEOUT : timeout;
        return this;
    }

    public final HttpUtil setReadTimeout(int timeout) {
        readTimeOut = timeout < MIN_TIMEOUT ? MIN_TIMEOUT : timeout;
        return this;
    }

    public final HttpUtil setEncoding(String encoding) {
        // A null or empty value keeps the previous encoding, so the field never becomes empty
        // through this setter.
        if (!TextUtils.isEmpty(encoding)) {
            this.encoding = encoding;
        }
        return this;
    }

    public final HttpUtil setUserAgent(String ua) {
        if (!TextUtils.isEmpty(ua)) {
            this.userAgent = ua;
        }
        return this;
    }

    public final HttpUtil setParam(Map<String, String> param) {
        // The map is kept by reference, so changes made to it later show up in the next request.
        this.param = param;
        return this;
    }

    /**
     * this will switch post to multipart encoding.
     * <p>
     *
     * @param up
     * @return
     */
    public final HttpUtil setUploader(IUploader up) {
        // Passing null returns doPostRaw to form url-encoded bodies.
        this.mUploader = up;
        return this;
    }

    /**
     * will close connection when call cancel()
     */
    public final void cancel() {
        // The flag is set first so a running loop stops at its next check; closeConnection returns
        // before the disconnect actually happens.
        isCancelled = true;
        closeConnection();
    }

    /**
     * after a request has been made, you can use this method to get its
     * response code.
     *
     * @return
     */
    public final int getResponseCode() {
        return responseCode;
    }

    /**
     * only get the header,it can use check resource if exist.
     *
     * @param uri
     * @return
     */
    public final boolean head(String uri) throws Exception {
        // Only the timeouts are applied here; the parameters, user agent and cancel flag are not
        // used.
        URL url = new URL(uri);
        mUrlConnection = (HttpURLConnection) url.openConnection();
        mUrlConnection.setRequestMethod("HEAD");

        mUrlConnection.setConnectTimeout(conncectionTimeOut);
        mUrlConnection.setReadTimeout(readTimeOut);

        mUrlConnection.connect();

        responseCode = mUrlConnection.getResponseCode();
        // Only 200 counts as present; 206 or 404 both give false, and the code can then be read
        // with getResponseCode.
        return responseCode == HttpURLConnection.HTTP_OK;
    }

    public final String doGet(String uri) throws Exception {
        byte[] bytes = doGetRaw(uri);
        // A non-200 response yields null bytes, which become an empty string; other bodies are
        // decoded with the configured encoding.
        return bytes == null ? "" : new String(bytes, encoding);
    }

    /**
     * can interrupt it,close connection won't get full data.
     *
     * @param uri
     * @return null if the response code is not 200.
     * @throws Exception
     */
    public final byte[] doGetRaw(String uri) throws Exception {
        // Reset so that a cancel() aimed at an earlier request does not stop this one at its first
        // read.
        isCancelled = false;
        uri = splitParam(uri, param);
        URL url = new URL(uri);
        mUrlConnection = (HttpURLConnection) url.openConnection();
        mUrlConnection.setRequestMethod("GET");
        mUrlConnection.setDefaultUseCaches(true);

        mUrlConnection.setConnectTimeout(conncectionTimeOut);
        mUrlConnection.setReadTimeout(readTimeOut);
        mUrlConnection.setRequestProperty("Content-type", "text/html");
        mUrlConnection.setRequestProperty("Accept-Charset", encoding);
        mUrlConnection.setRequestProperty("Charset", encoding);
        mUrlConnection.setRequestProperty("User-Agent", userAgent);

        mUrlConnection.connect();

        // Stays null unless the status is 200.
        byte[] bytes = null;
        try {
            responseCode = mUrlConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream is = mUrlConnection.getInputStream();
                // When cancelled mid-read, this holds only the bytes received so far.
                bytes = convertToByteArray(is);
                is.close();
            }
        } finally {
            // Runs even when reading fails, so the connection is released on both paths.
            closeConnection();
        }
        return bytes;
    }

    public final String doPost(String uri) throws Exception {
        byte[] bytes = doPostRaw(uri);
        return bytes == null ? "" : new String(bytes, encoding);
    }

    public final byte[] doPostRaw(String uri) throws Exception {
        isCancelled = false;
        // A fresh boundary per request; pack calls made during this request use it.
        multipartBoundary = UUID.randomUUID().toString();
        // 1、init connection
        URL url = new URL(uri);
        mUrlConnection = (HttpURLConnection) url.openConnection();
        // 2、post method
        mUrlConnection.setRequestMethod("POST");
        mUrlConnection.setDefaultUseCaches(false);

        mUrlConnection.setConnectTimeout(conncectionTimeOut);
        mUrlConnection.setReadTimeout(readTimeOut);

        // Required before getOutputStream so the connection may send a body.
        mUrlConnection.setDoOutput(true);
        mUrlConnection.setRequestProperty("Connection", "Keep-Alive");
        mUrlConnection.setRequestProperty("Accept-Charset", encoding);
        mUrlConnection.setRequestProperty("Charset", encoding);
        mUrlConnection.setRequestProperty("User-Agent", userAgent);

        // 3、params build
        if (mUploader == null) {
            // Form branch: the body is splitParam's "k=v&k2=v2" string, or nothing when there are
            // no usable parameters.
            mUrlConnection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            mOutputStream = mUrlConnection.getOutputStream();
            String requestString = splitParam(param);
            if (!TextUtils.isEmpty(requestString)) {
                mOutputStream.write(requestString.getBytes());
            }
        } else {
            mUrlConnection.setRequestProperty("Content-Type",
                    "multipart/form-data; boundary="
                            + multipartBoundary);

            // Multipart branch, written in this order: one text part per parameter, then the
            // uploader's parts, then the closing boundary.
            mOutputStream = mUrlConnection.getOutputStream();
            // 1、pack param
            if (param != null) {
                // Stops early once cancelled, and skips empty keys the same way splitParam does.
                for (Iterator<String> it = param.keySet().iterator(); !isCancelled
                        && it.hasNext(); ) {
                    String key = it.next();
                    if (TextUtils.isEmpty(key))
                        continue;
                    String content = param.get(key);
                    pack(key, content);
                }
            }
            // 2、pack file
            if (!isCancelled) {
                // The uploader is expected to call the pack overloads, which write into
                // mOutputStream using the boundary set above.
                mUploader.pack();
            }
            // 3、end flag
            String endBoundary = NEW_LINE + "--" + multipartBoundary + "--"
                    + NEW_LINE;
            mOutputStream.write(endBoundary.getBytes());
            mOutputStream.flush();
            // The body is closed here so the request is complete before getResponseCode waits for
            // the reply.
            mOutputStream.close();
        }

        // 4、get server response body
        byte[] bytes = null;
        try {
            // Reading the status sends any pending body and waits for the server's reply.
            responseCode = mUrlConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream is = mUrlConnection.getInputStream();
                bytes = convertToByteArray(is);
                is.close();
            }
        } finally {
            closeConnection();
        }
        return bytes;
    }

    public final void pack(String key, String content) throws Exception {
        // A null or empty value is sent as an empty field rather than the text "null".
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        StringBuilder sb = new StringBuilder();
        // Produces "\r\n--U\r\nContent-Disposition: form-data;name=\"key\"\r\n\r\ncontent"; the
        // CRLF that opens the next part or the end boundary terminates the content.
        sb.append(NEW_LINE).append("--").append(multipartBoundary)
                .append(NEW_LINE).append("Content-Disposition: form-data;")
                .append("name=").append("\"").append(key).append("\"")
                .append(NEW_LINE).append(NEW_LINE).append(content);
        mOutputStream.write(sb.toString().getBytes());
    }

    /**
     * Writes one file part whose filename is the key itself, followed by the raw bytes; a null
     * array is rejected before anything is written.
     */
    public final void pack(String key, byte[] src) throws Exception {
        if (src == null)
            throw new IllegalArgumentException("byte can not be null");
        StringBuilder sb = new StringBuilder();
        sb.append(NEW_LINE).append("--").append(multipartBoundary)
                .append(NEW_LINE).append("Content-Disposition: form-data;")
                .append("name=").append("\"").append(key).append("\";")
                .append("filename=").append("\"").append(key).append("\"")
                .append(NEW_LINE)
                .append("Content-Type: application/octet-stream")
                .append(NEW_LINE).append(NEW_LINE);
        mOutputStream.write(sb.toString().getBytes());
        mOutputStream.write(src);
    }

    public final void pack(String key, InputStream is) throws Exception {
        // With no filename given, the four-argument overload uses the key as the filename.
        pack(key, is, null);
    }

    /**
     * Streams the input into the current part until end of stream or cancellation; the caller
     * hands the stream over, because it is closed in finally even when writing fails.
     */
    public final void pack(String key, InputStream is, String filename)
            throws Exception {
        if (is == null) {
            throw new IllegalArgumentException("inputStream can not be null");
        }
        // A null or empty filename falls back to the key.
        if (TextUtils.isEmpty(filename))
            filename = key;
        StringBuilder sb = new StringBuilder();

        sb.append(NEW_LINE).append("--").append(multipartBoundary)
                .append(NEW_LINE).append("Content-Disposition: form-data;")
                .append("name=").append("\"").append(key).append("\";")
                .append("filename=").append("\"").append(filename).append("\"")
                .append(NEW_LINE)
                .append("Content-Type: application/octet-stream")
                .append(NEW_LINE).append(NEW_LINE);

        try {
            mOutputStream.write(sb.toString().getBytes());

            int c = 0;
            byte[] bytes = new byte[BUFFER_SIZE];
            for (; !isCancelled && (c = is.read(bytes, 0, BUFFER_SIZE)) > 0; ) {
                mOutputStream.write(bytes, 0, c);
            }
        } finally {
            is.close();
        }
    }

    /**
     * Opens the file and hands the stream to pack, which closes it; the part's filename is the
     * file's own name.
     */
    public final void pack(String key, File file) throws Exception {
        if (file == null || !file.exists())
            throw new IllegalArgumentException("file is not exists");
        pack(key, new FileInputStream(file), file.getName());
    }

    /**
     * Runs on a new thread, so callers return before the stream is closed and the connection is
     * dropped; errors from flush or close are ignored, and both fields end up null.
     */
    private void closeConnection() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (mOutputStream != null) {
                    try {
                        mOutputStream.flush();
                        mOutputStream.close();
                    } catch (IOException e) {
                    }
                    mOutputStream = null;
                }

                if (mUrlConnection != null) {
                    mUrlConnection.disconnect();
                    mUrlConnection = null;
                }
            }
        }).start();
    }

    /**
     * Collects the stream in memory in BUFFER_SIZE chunks; a null stream gives null, and
     * cancellation returns the bytes read up to that point.
     */
    private byte[] convertToByteArray(InputStream in) throws IOException {
        if (in != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] bytes = new byte[BUFFER_SIZE];
            int c = 0;
            for (; !isCancelled && (c = in.read(bytes, 0, BUFFER_SIZE)) > 0; ) {
                baos.write(bytes, 0, c);
            }
            bytes = baos.toByteArray();
            baos.close();
            return bytes;
        }
        return null;
    }

    private String splitParam(String url, Map<String, String> param)
            throws Exception {
        StringBuffer sb = new StringBuffer(url);
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("?")) {
                sb.append("&");
            } else {
                sb.append("?");
            }
        }
        sb.append(splitParam(param));
        return sb.toString();
    }

    /**
     * Joins entries as key=value pairs separated by "&", in the map's iteration order. Values are
     * trimmed and then URL-encoded, and a null value gives "key=". Keys are not encoded, and empty
     * keys are skipped. Example: {q: " a b "} gives "q=a+b".
     */
    private String splitParam(Map<String, String> param) throws Exception {
        StringBuffer sb = new StringBuffer();
        if (param != null) {
            Set<String> keys = param.keySet();
            for (String key : keys) {
                if (TextUtils.isEmpty(key))
                    continue;
                String val = param.get(key);
                if (val == null) {
                    val = "";
                } else {
                    val = URLEncoder.encode(val.trim(), encoding);
                }
                sb.append(key).append("=").append(val).append("&");
            }
            String str = sb.toString();
            // Removes the separator that follows the last pair.
            if (str.endsWith("&")) {
                str = str.substring(0, str.length() - 1);
            }
            return str;
        }
        // A null map gives an empty string, so callers can append the result without a check.
        return "";
    }

    /**
     * Every download overload ends in download(String, File, DownloadListener), with a null
     * listener meaning no callbacks.
     */
    public boolean download(String url, String savedPath) {
        return download(url, savedPath, null);
    }

    public boolean download(String url, String savedPath,
            DownloadListener l) {
        return download(url, new File(savedPath), l);
    }

    public boolean download(String url, File file) {
        return download(url, file, null);
    }

    /**
     * Returns false on any exception or when cancelled during the transfer; listener calls are
     * made on the calling thread.
     */
    public boolean download(String url, File file, DownloadListener l) {
        isCancelled = false;
        if (l != null) {
            l.onStart();
        }
        try {
            URL uri = new URL(url);
            mUrlConnection = (HttpURLConnection) uri.openConnection();
            mUrlConnection.setRequestMethod("GET");
            // Asks for an uncompressed body, so that Content-Length matches the bytes written and
            // can serve as the progress total.
            mUrlConnection.setRequestProperty("Accept-Encoding", "identity");
            mUrlConnection.setDefaultUseCaches(true);
            mUrlConnection.setConnectTimeout(conncectionTimeOut);
            mUrlConnection.setReadTimeout(readTimeOut);
            mUrlConnection.connect();
            responseCode = mUrlConnection.getResponseCode();
            long total = mUrlConnection.getContentLength();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // Any existing file is deleted first; FileOutputStream then creates it again from
                // empty.
                if (file.exists()) {
                    file.delete();
                }
                byte[] bytes = new byte[BUFFER_SIZE];
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    InputStream is = mUrlConnection.getInputStream();
                    int c = 0;
                    long current = 0;
                    // If each read fills the buffer and total is 20000, onLoading receives 8192,
                    // 16384 and then 20000.
                    for (; !isCancelled && (c = is.read(bytes, 0, BUFFER_SIZE)) > 0; ) {
                        fos.write(bytes, 0, c);
                        current += c;
                        if (l != null) {
                            l.onLoading(current, total);
                        }
                    }
                    fos.flush();
                    is.close();
                } finally {
                    // The file is closed even when reading fails; a cancelled or failed transfer
                    // leaves the partial bytes on disk.
                    fos.close();
                }
            } else {
                if (l != null) {
                    l.onError(new Exception("Network response code error and response code is " + responseCode));
                }
            }
            // Cancellation is checked after the copy loop, so a cancel that stops the loop reports
            // onCancelled instead of onEnd.
            if (isCancelled) {
                if (l != null) {
                    l.onCancelled();
                }
            } else {
                if (l != null) {
                    l.onEnd();
                }
            }

            return !isCancelled;
        } catch (Exception e) {
            // An exception that follows cancel() is reported as a cancellation, not an error.
            closeConnection();
            if (l != null) {
                if (isCancelled) {
                    l.onCancelled();
                } else {
                    l.onError(e);
                }
            }
            return false;
        }
    }
}
