/*
 * Builds the file names for one download from today's date and a per-day counter kept in
 * UserModel, and gets the save and temp directories from StorageDirectories. The counter restarts
 * at 0 when the stored date is not today, and each buildFileNames call advances it, so calls made
 * one after another on the same day get 0, 1, 2 and so on. For fileType 1 it returns a final .mp4
 * name plus temporary names for the separate video and audio streams. For any other type it
 * returns one picture name under the key "fileName".
 */
package app.download;

import android.content.Context;
import android.webkit.MimeTypeMap;

import com.jalladex.pindown.mymodel.UserModel;

import java.util.HashMap;
import java.util.Map;

import app.download2.DateFormatUtil;

/**
 * 负责下载所需的文件命名与存储目录定位。
 */
public class DownloadFileNamer {

    /**
     * 根据媒资类型构建下载文件名集合。
     *
     * @param downloadUrl    主下载地址
     * @param videoDownloadUrl 视频地址
     * @param audioDownloadUrl 音频地址
     * @param fileType       媒资类型
     */
    public static Map<String, String> buildFileNames(String downloadUrl, String videoDownloadUrl, String audioDownloadUrl,
                                                     int fileType) {
        String todayString = DateFormatUtil.getTodayDate();

        int reqCount = 0;

        // Names use the count read before the increment. Example: the stored date is today and the
        // count is 3, so this call names its files with 3 and stores 4. On a new day the call
        // names its files with 0 and stores 1.
        if (todayString.equals(UserModel.getIntance().getCurCountDate())) {
            reqCount = UserModel.getIntance().getCurCount();
        }
        // Every request advances and stores the day's count, so no two names of a day are alike.
        UserModel.getIntance().setCurCount(reqCount + 1);
        UserModel.getIntance().setCurCountDate(todayString);

        if (fileType == 1) {
            String videoFileExtension = MimeTypeMap.getFileExtensionFromUrl(videoDownloadUrl);
            String audioFileExtension = MimeTypeMap.getFileExtensionFromUrl(audioDownloadUrl);
            String videoFileNamePre =
                    todayString + "-" + reqCount + "-" + "video" + "." + videoFileExtension;


            String audioFileNamePre =
                    todayString + "-" + reqCount + "-" + "audio" + "." + audioFileExtension;

            Map<String, String> map = new HashMap<>();
            map.put("fileName", "Video-" + todayString + "-" + reqCount + ".mp4");
            map.put("tempVideoFileName", videoFileNamePre);
            map.put("tempAudioFileName", audioFileNamePre);
            return map;
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(downloadUrl);
            Map<String, String> map = new HashMap<>();
            map.put("fileName", "Picture-" + todayString + "-" + reqCount + "." + fileExtension);
            return map;
        }
    }

    /**
     * 获取保存目录。
     */
    public static String getSaveDirectory(Context context, int fileType) {
        return StorageDirectories.getInstance().getSaveDirectory(context, fileType);
    }

    /**
     * 获取临时目录。
     */
    public static String getTempDirectory(Context context) {
        return StorageDirectories.getInstance().getTempDirectory(context);
    }
}
