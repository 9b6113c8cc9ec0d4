package app.download2;

import com.jalladex.pindown.dbbean.DownloadBean;

import app.download.DownloadManager;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;

import java.io.File;

public class DownloadActions {

    /**
     * Cancels by the task id, not the download id; null is ignored. A video's two parts are found
     * by their addresses and files, as DownloadManager builds them, and both are cancelled.
     */
    public static void cancelTask(DownloadBean downloadBean) {
        if (downloadBean != null && downloadBean.getFileType() == 1) {
            String[] urls = downloadBean.getDownloadUrl().split(",");
            OkDownload.with().downloadDispatcher().cancel(new DownloadTask[]{
                    new DownloadTask.Builder(urls[0], new File(downloadBean.getSpareStr1())).build(),
                    new DownloadTask.Builder(urls[1], new File(downloadBean.getSpareStr2())).build()});
        } else if (downloadBean != null) {
            OkDownload.with().downloadDispatcher().cancel(downloadBean.getDownTaskId());
        }
    }

    /**
     * Starts the download again (the Start button, or a tap on a row whose file is missing); a
     * null bean is ignored.
     */
    public static void restartTask(DownloadBean downloadBean) {
        if (downloadBean != null) {
            DownloadManager.getInstance().startDownload(downloadBean);
        }
    }
}
