/*
 * Sends a multipart/form-data POST over HttpURLConnection carrying text fields and files, and
 * returns the response body as a UTF-8 string. uploadMultiFile sets the headers, writes each param
 * part, streams each existing file in 8 KB chunks, writes the closing boundary, and only then
 * checks the response code. A code of 300 or more disconnects and throws. The call blocks on
 * network I/O.
 */
package com.obtatix.flashtag.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * @描述:multipart/form-data 上传文件和表单，在子线程中调用
 */
public class FileUploadUtils {
    /**
     * Each part starts with "--" plus this string, and the body ends with it plus "--"; no field
     * value or file may contain it.
     */
    private static final String BOUNDARY = "----FlashTagFormBoundary7MA4YWxk";

    /**
     * Pairs a form field name with a file: name becomes the part's name and the file's own name is
     * sent as its filename.
     */
    public static class FormBody {
        String name;
        File file;

        public FormBody(String name, File file) {
            this.name = name;
            this.file = file;
        }
    }

    /**
     * @param headers 额外的请求头，可为null
     * @return 服务器返回的内容
     */
    public static String uploadMultiFile(String url, Map<String, String> headers, Map<String, String> params,
            List<FormBody> files) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        // Extra headers are set after Content-Type, so a Content-Type entry here replaces the
        // multipart one.
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
        }
        DataOutputStream out = null;
        try {
        out = new DataOutputStream(conn.getOutputStream());
        // params must not be null because it is iterated directly; a null value is sent as an
        // empty field.
        for (Map.Entry<String, String> p : params.entrySet()) {
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + p.getKey()
                    + "\"\r\n\r\n" + (p.getValue() == null ? "" : p.getValue()) + "\r\n").getBytes("UTF-8"));
        }
        if (files != null) {
            for (FormBody f : files) {
                // Files that do not exist are skipped with no error, so the request can succeed
                // with fewer files than given.
                if (!f.file.exists()) {
                    continue;
                }
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + f.name
                        + "\"; filename=\"" + f.file.getName()
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                InputStream in = new FileInputStream(f.file);
                try {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0;) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
                // CRLF ends the file bytes before the next boundary line.
                out.write("\r\n".getBytes("UTF-8"));
            }
        }
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        out.close();
        // Reading the response code is what completes the request; the status is known only after
        // the body has been written.
        if (conn.getResponseCode() >= 300) {
            throw new Exception("HTTP " + conn.getResponseCode());
        }
        } catch (Exception e) {
            // out may already be closed here, and a second close failing is ignored so the
            // original exception is the one rethrown.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
            conn.disconnect();
            throw e;
        }
        // Reached only on a status below 300; the whole body is buffered in memory before
        // decoding.
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;) {
            body.write(buf, 0, n);
        }
        in.close();
        return body.toString("UTF-8");
    }
}
