/*
 * Resolves where downloads are written. The save directory is chosen by media type, and a separate
 * temp directory also exists. Both sit under the public Downloads directory when external storage
 * is mounted, and in the app's internal files directory otherwise. getInstance hands out one
 * lazily created instance, and both methods are synchronized on it.
 */
package app.download;

import android.content.Context;

import java.io.File;

/**
 * 负责定位下载相关目录，封装通用存储路径逻辑。
 */
public class StorageDirectories {

    public static StorageDirectories instance;

    public static StorageDirectories getInstance() {
        if (instance == null) {
            synchronized (StorageDirectories.class) {
                if (instance == null) {
                    instance = new StorageDirectories();
                }
            }
        }
        return instance;
    }

    /**
     * 获取下载保存目录，针对视频与图片分别返回不同目录。
     */
    public synchronized String getSaveDirectory(Context context, int fileType) {
        // The default is the video subdirectory, so every fileType other than 2 gets it, not only
        // 1.
        String subDirectory = "/PinterestSaver/Video/";
        String filePath = "";
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            if (1 == fileType) {
                subDirectory = "/PinterestSaver/Video/";
            } else if (2 == fileType) {
                subDirectory = "/PinterestSaver/Picture/";
            }
            File downLoadDir = new File(
                    android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS),
                    subDirectory);

            if (!downLoadDir.exists()) {
                // The path is returned whether or not mkdirs succeeds.
                downLoadDir.mkdirs();
            }
            filePath = downLoadDir.getAbsolutePath();
        } else {
            // When external storage is not mounted, the type is ignored and video, pictures and
            // temp files all share the internal files directory.
            filePath = context.getFilesDir().getAbsolutePath();
        }
        return filePath;
    }

    /**
     * 获取临时文件目录。
     */
    public synchronized String getTempDirectory(Context context) {
        String tempSubDirectory = "/PinterestSaver/temp/";
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            File tempDir = new File(
                    android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS),
                    tempSubDirectory);
            if (!tempDir.exists()) {
                tempDir.mkdirs();
            }
            return tempDir.getAbsolutePath();
        }
        return context.getFilesDir().getAbsolutePath();
    }
}
