/*
 * Sends a request to the configured host over HttpURLConnection and reads the whole answer as
 * UTF-8 text, turning any status but 200 into an HttpException. The caller's body stream is read
 * to its end but not closed.
 */
package com.yy.util.net;

import com.yy.util.file.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class YouYuanHttp {

    /**
     * The base URL of every request; the application sets it from ConfigConstants.URL_HOST when it
     * starts.
     */
    public static String URL_HOST;

    /**
     * An answer other than 200: its status, and the server's message as its message.
     */
    public static class HttpException extends IOException {
        public final int code;

        public HttpException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * Sends URL_HOST + path, as a POST of body when there is one, else as a GET, and returns the
     * answer's text.
     */
    public static String request(String path, String contentType, InputStream body, long length) throws IOException {
        // The path is appended as it is, so it must bring its own leading '/' when URL_HOST has no
        // trailing one.
        HttpURLConnection conn = (HttpURLConnection) new URL(URL_HOST + path).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        try {
            if (body != null) {
                // Turning on output makes HttpURLConnection send a POST; the fixed length must
                // equal the number of bytes copied from body, or the write fails with an
                // exception.
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                conn.setFixedLengthStreamingMode(length);
                OutputStream out = conn.getOutputStream();
                FileUtils.copy(body, out);
                out.close();
            }
            int code = conn.getResponseCode();
            // getErrorStream can be null when a failing answer has no body, hence the check below.
            InputStream in = code == HttpURLConnection.HTTP_OK ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            if (in != null) {
                FileUtils.copy(in, text);
                in.close();
            }
            if (code != HttpURLConnection.HTTP_OK) {
                throw new HttpException(code, text.size() > 0 ? text.toString("UTF-8") : conn.getResponseMessage());
            }
            return text.toString("UTF-8");
        } finally {
            // disconnect runs on success and on every exception, the HttpException included.
            conn.disconnect();
        }
    }
}
