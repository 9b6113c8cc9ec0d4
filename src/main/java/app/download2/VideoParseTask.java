/*
 * Turns one chosen ObtainBean into a stored DownloadBean and starts its download, reporting the
 * outcome through DownloadCallback. run calls startDownload with the bean given to the
 * constructor. For a video (post type 1), resolveMapUri first turns the video and audio HLS
 * playlists into the files named by their EXT-X-MAP lines, and a temp file in tempDir is recorded
 * for each part. Any other type downloads its URL directly to filePath. Playlist reads block, so
 * the task must run off the main thread.
 */
package app.download2;

import android.text.TextUtils;

import com.jalladex.pindown.database.DownloadRepository;
import com.jalladex.pindown.dbbean.DownloadBean;
import com.jalladex.pindown.mymodel.ObtainBean;

import app.download.DownloadFileNamer;
import app.download.DownloadManager;

import event.DownloadEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoParseTask extends TimerTask {

    public String filePath;
    public String tempDir;
    public ObtainBean bean;
    public DownloadCallback callback;

    /**
     * onNoAudio fires when the video part resolves but the audio part comes back empty; onError
     * covers an empty video part and any exception.
     */
    public interface DownloadCallback {
        void onSuccess();

        void onError();

        void onNoAudio();
    }

    public VideoParseTask(ObtainBean obtainBean, String savePath, String tempDir, DownloadCallback callback) {
        this.bean = obtainBean;
        this.filePath = savePath;
        this.tempDir = tempDir;
        this.callback = callback;
    }

    public final void startDownload(ObtainBean obtainBean) {
        try {
            // The id is the MD5 of the millisecond timestamp followed by filePath as text, so two
            // downloads to the same path get different ids unless they start in the same
            // millisecond.
            long downloadDate = System.currentTimeMillis();
            String taskId = Md5Utils.md5(downloadDate + filePath);
            DownloadBean downloadBean = new DownloadBean();
            downloadBean.setDownloadId(taskId);
            downloadBean.setDownloadDate(downloadDate);
            downloadBean.setAuthor(obtainBean.getAuthor());
            downloadBean.setAuthorCover(obtainBean.getAuthorCover());
            downloadBean.setDownloadThumb(obtainBean.getVideoCover());
            downloadBean.setFileType(obtainBean.getPostType());
            downloadBean.setW(obtainBean.getW());
            downloadBean.setH(obtainBean.getH());
            downloadBean.setFilePath(filePath);
            // Each new record starts in download state 20; fileType copies postType, so 1 takes
            // the video branch and any other value takes the direct branch.
            downloadBean.setDownloadState(20);
            if (obtainBean.getPostType() == 1) {
                // the real download URLs are taken from the EXT-X-MAP entries of the playlists
                String videoMapUrl = obtainBean.getVideoUrl();
                String audioMapUrl = obtainBean.getAudioUrl();
                // An empty audio URL cannot form a request, so resolveMapUri returns "" for it and
                // the method ends in onNoAudio.
                String videoRealUrl = resolveMapUri(videoMapUrl);
                String audioRealUrl = resolveMapUri(audioMapUrl);
                LogUtil.log("videoRealUrl:" + videoRealUrl);
                LogUtil.log("audioRealUrl:" + audioRealUrl);
                Map<String, String> map = DownloadFileNamer.buildFileNames("", obtainBean.getVideoUrl(), obtainBean.getAudioUrl(), obtainBean.getPostType());
                downloadBean.setFileName(map.get("fileName"));
                downloadBean.setSpareStr1(tempDir + File.separator + map.get("tempVideoFileName"));
                downloadBean.setSpareStr2(tempDir + File.separator + map.get("tempAudioFileName"));
                LogUtil.log("SpareStr1:" + downloadBean.getSpareStr1());
                LogUtil.log("SpareStr2:" + downloadBean.getSpareStr2());
                // The URLs are stored comma-joined with video first; DownloadActions.cancelTask
                // splits on that comma and pairs each half with SpareStr1 or SpareStr2, so this
                // order must match the temp paths.
                downloadBean.setDownloadUrl(videoRealUrl + "," + audioRealUrl);
                // An empty video or audio URL stops here, before anything is stored, announced or
                // started.
                if (TextUtils.isEmpty(videoRealUrl)) {
                    callback.onError();
                    return;
                }
                if (TextUtils.isEmpty(audioRealUrl)) {
                    callback.onNoAudio();
                    return;
                }
            } else {
                // Other post types download their single URL as is, with no temp files.
                Map<String, String> map = DownloadFileNamer.buildFileNames(obtainBean.getVideoUrl(), "", "", obtainBean.getPostType());
                downloadBean.setFileName(map.get("fileName"));
                downloadBean.setDownloadUrl(obtainBean.getVideoUrl());
            }
            // Order matters: the record is stored before the event is posted and the download
            // is handed to the manager.
            DownloadRepository.getInstance().insert(downloadBean);
            EventBus.getDefault().post(new DownloadEvent(downloadBean));
            DownloadManager.getInstance().startDownload(downloadBean);
            callback.onSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError();
        }
    }

    /**
     * Returns the playlist's directory plus the URI from the first "#EXT-X-MAP:URI" line:
     * .../v/720p.m3u8 with URI="init.mp4" gives .../v/init.mp4. A playlist without that line
     * yields only the directory, ending in "/".
     */
    public final String resolveMapUri(String url) {
        BufferedReader br = null;
        InputStream inputStream = null;
        try {
            String result = url.substring(0, url.lastIndexOf("/") + 1);
            inputStream = HttpUtils.openStream(url);
            br = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            String name = "";
            while ((line = br.readLine()) != null) {
                if (line.startsWith("#EXT-X-MAP:URI")) {
                    // Create a Pattern object
                    Pattern r = Pattern.compile("URI=\"(.*?)\"");
                    // Now create matcher object.
                    Matcher m = r.matcher(line);
                    if (m.find()) {
                        name = m.group(1);
                        LogUtil.log("name：" + name);
                    }
                    // Stops at the first map line even when its URI pattern does not match, which
                    // leaves the name empty.
                    break;
                }
            }
            return result + name;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an exception, such as a null stream from openStream or a URL that
        // cannot be built, so any failure gives "".
        return "";
    }

    @Override
    public void run() {
        startDownload(bean);
    }
}
