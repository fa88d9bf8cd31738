/*
 * Fetches a URL with HttpURLConnection and returns the body decoded as UTF-8; it returns null when
 * the status is not 200 or when an IOException occurs.
 */
package com.quaneren.phonelocation.help;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    public static String getPageString(String url) {
        try {
            URL ownUrl = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) ownUrl.openConnection();

            int code = urlConnection.getResponseCode();
            if (200 == code) {

                //获得网页的输入流

                // Closed when the block ends, after a read error as well.
                try (InputStream is = urlConnection.getInputStream()) {
                    // The body is copied in 1024-byte chunks until read returns -1. Only len bytes
                    // of each read are written, since a chunk is often partly filled.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] bs = new byte[1024];// 用来存储输入的数据
                    int len = 0;//实际读取到的字节数
                    while (true) {
                        len = is.read(bs);
                        if (len == -1) {
                            break;
                        }
                        baos.write(bs, 0, len);//写入到输出流中
                        baos.flush();
                    }
                    return baos.toString("utf-8");
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


}
