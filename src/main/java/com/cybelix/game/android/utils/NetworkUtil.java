/*
 * Performs HTTP transfers on the calling thread, using a new DefaultHttpClient for each call that
 * is shut down when the call ends. downloadFile writes a response body to a file, can resume from
 * the file's current length with a Range header, and reports progress after each buffer.
 * uploadFile posts one file plus text fields as multipart form data and returns the status and the
 * body. Errors are logged through the Log wrapper and returned as false or null rather than
 * thrown.
 */
package com.cybelix.game.android.utils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Blocking HTTP downloads and multipart uploads; call them off the main thread.
 */
public final class NetworkUtil {
    private static final String TAG = "NetworkUtil";
    /**
     * Size of the read buffer, which is also the largest step between two progress callbacks.
     */
    private static final int BUFFER_SIZE = 8192;
    private static final String FILE_FIELD = "file";

    /**
     * Reports download progress; total is -1 when the server does not send a length.
     */
    public interface ProgressListener {
        void onProgress(long downloaded, long total);
    }

    public static boolean downloadFile(String url, String path) {
        // A plain download, with no resume and no listener, so any existing file is overwritten.
        return downloadFile(url, path, false, null);
    }

    /**
     * Downloads url into path. With resume set and a partial file present, only the missing bytes
     * are asked for and appended; a server that ignores the range sends the whole file again.
     */
    public static boolean downloadFile(String url, String path, boolean resume, ProgressListener listener) {
        File file = new File(path);
        // Resume starts at the current file size: 3000 bytes on disk give offset 3000. Without
        // resume, or without an existing file, the offset is 0.
        long offset = resume && file.exists() ? file.length() : 0;
        HttpClient client = new DefaultHttpClient();
        try {
            HttpGet get = new HttpGet(url);
            if (offset > 0) {
                // An open-ended range from the offset, such as "bytes=3000-", asks for the rest of
                // the file.
                get.setHeader("Range", "bytes=" + offset + "-");
            }
            HttpResponse response = client.execute(get);
            int status = response.getStatusLine().getStatusCode();
            if (status != HttpStatus.SC_OK && status != HttpStatus.SC_PARTIAL_CONTENT) {
                Log.w(TAG, "Download of %s failed with status %d", url, status);
                // Consuming the body releases the connection before the early return.
                EntityUtils.consume(response.getEntity());
                return false;
            }
            // Only a 206 answer means the server honoured the range. A 200 answer starts again
            // from zero, and the file is truncated because append is false.
            boolean append = status == HttpStatus.SC_PARTIAL_CONTENT;
            long done = append ? offset : 0;
            HttpEntity entity = response.getEntity();
            // The total is the bytes already on disk plus the body's length, so 3000 + 7000 gives
            // 10000. An unknown (negative) length becomes -1, the value the listener expects.
            long total = entity.getContentLength() < 0 ? -1 : done + entity.getContentLength();
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                // Creates missing parent directories without checking the result, so a failure
                // shows up when the output stream is opened.
                parent.mkdirs();
            }
            InputStream in = entity.getContent();
            OutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    done += count;
                    if (listener != null) {
                        // Called on the downloading thread after each write, with the running byte
                        // count.
                        listener.onProgress(done, total);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, e);
            return false;
        } finally {
            // Shuts the client's connection manager down on every exit path: success, a failing
            // status or an exception.
            close(client);
        }
    }

    public static boolean uploadFile(String filePath, String uploadUrl) {
        // Counts as success only when the three-argument form returns non-null, which needs a 200
        // answer.
        return uploadFile(filePath, uploadUrl, new String[0]) != null;
    }

    /**
     * Posts the file as multipart field "file", with fields taken pairwise from name/value
     * strings. Returns the status code and the body the server answered, or null when the upload
     * failed.
     */
    public static String[] uploadFile(String filePath, String uploadUrl, String[] fields) {
        HttpClient client = new DefaultHttpClient();
        try {
            File file = new File(filePath);
            MultipartEntityBuilder builder = MultipartEntityBuilder.create()
                    .setCharset(Charset.forName("UTF-8"))
                    .addBinaryBody(FILE_FIELD, file, ContentType.DEFAULT_BINARY, file.getName());
            // Fields are read as name, value pairs, and the loop bound drops a trailing name
            // without a value: {"a","1","b"} adds only a=1. A null array adds no fields.
            for (int i = 0; fields != null && i + 1 < fields.length; i += 2) {
                builder.addTextBody(fields[i], fields[i + 1], ContentType.create("text/plain", "UTF-8"));
            }
            HttpPost post = new HttpPost(uploadUrl);
            post.setEntity(builder.build());
            HttpResponse response = client.execute(post);
            int status = response.getStatusLine().getStatusCode();
            // The body is read before the status check, so the entity is consumed even when the
            // status is a failure.
            String body = EntityUtils.toString(response.getEntity(), "UTF-8");
            if (status != HttpStatus.SC_OK) {
                Log.w(TAG, "Upload to %s failed with status %d", uploadUrl, status);
                return null;
            }
            // Index 0 holds the status as text, such as "200", and index 1 holds the response
            // body.
            return new String[] { String.valueOf(status), body };
        } catch (Exception e) {
            Log.e(TAG, e);
            return null;
        } finally {
            close(client);
        }
    }

    private static void close(HttpClient client) {
        client.getConnectionManager().shutdown();
    }
}
