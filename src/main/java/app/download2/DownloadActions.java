package app.download2;

import com.jalladex.pindown.dbbean.DownloadBean;

import app.download.DownloadManager;

import com.liulishuo.okdownload.OkDownload;

public class DownloadActions {

    /**
     * Cancels by the task id, not the download id; null is ignored.
     */
    public static void cancelTask(DownloadBean downloadBean) {
        if (downloadBean != null) {
            OkDownload.with().downloadDispatcher().cancel(downloadBean.getDownTaskId());
        }
    }

    /**
     * A null bean is ignored.
     */
    public static void removeTask(DownloadBean downloadBean) {
        if (downloadBean != null) {
            DownloadManager.getInstance().startDownload(downloadBean);
        }
    }
}
