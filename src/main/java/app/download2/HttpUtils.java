package app.download2;

import fb.u_2;
import fb.x_2;
import fb.z_2;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public class HttpUtils {
    /**
     * Returns the response body stream, or null when response.U() is false or an IOException
     * occurs; other exceptions propagate. The caller must close the stream.
     */
    public static InputStream openStream(String url) {
        try {
            x_2 httpRequest = new x_2.a_2()
                    .h(url)
                    .b();
            z_2 response = new u_2.b_2()
                    .b(20L, TimeUnit.SECONDS)
                    .c(20L, TimeUnit.SECONDS)
                    .a()
                    .r(httpRequest)
                    .f();
            if (response.U()) {
                return response.a().a();
            } else {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
