package app.download2;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public class HttpUtils {
    /**
     * Returns the response body stream, or null when response.isSuccessful() is false or an IOException
     * occurs; other exceptions propagate. The caller must close the stream.
     */
    public static InputStream openStream(String url) {
        try {
            Request httpRequest = new Request.Builder()
                    .url(url)
                    .build();
            Response response = new OkHttpClient.Builder()
                    .connectTimeout(20L, TimeUnit.SECONDS)
                    .readTimeout(20L, TimeUnit.SECONDS)
                    .build()
                    .newCall(httpRequest)
                    .execute();
            if (response.isSuccessful()) {
                return response.body().byteStream();
            } else {
                response.close();
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
