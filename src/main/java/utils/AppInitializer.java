/*
 * A lazily created singleton whose init installs an OkDownload instance, built from the given
 * context, as the library's global instance. It tolerates the case where an instance is already in
 * place.
 */
package utils;

import android.content.Context;

import com.liulishuo.okdownload.OkDownload;

/**
 * Start-up work MyAPP runs on its background thread: sets up the download engine.
 */
public class AppInitializer {

    public static AppInitializer instance;

    public static AppInitializer getInstance() {
        if (instance == null) {
            synchronized (AppInitializer.class) {
                if (instance == null) {
                    instance = new AppInitializer();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        try {
            // If a singleton is already set, that first instance stays in use and the one built
            // here is simply dropped.
            OkDownload.setSingletonInstance(new OkDownload.Builder(context).build());
        } catch (IllegalArgumentException e) {
            // already built, e.g. by OkDownload.with() through OkDownloadProvider
        }
    }
}
