// Small replacement for the maker's ad/config library's HTTP helper (not its code): a plain GET
// with HttpURLConnection (so the JVM's proxy settings apply) that returns the page as UTF-8 text.
package com.quaneren.ad.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class HttpUtil {
    private HttpUtil() {
    }

    /** Throws an IOException on a failed connection or an answer other than 200. */
    public static String getHttp(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(toAscii(url)).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }

    /** Percent-escapes (as UTF-8) the spaces and non-ASCII characters that callers leave raw. */
    private static String toAscii(String url) {
        StringBuilder ascii = new StringBuilder(url.length());
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            if (b < 0 || b == ' ') {
                ascii.append(String.format("%%%02X", b & 0xFF));
            } else {
                ascii.append((char) b);
            }
        }
        return ascii.toString();
    }
}
