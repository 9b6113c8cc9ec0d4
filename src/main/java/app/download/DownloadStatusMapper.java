/*
 * Maps each OkDownload StatusUtil.Status to an integer code. RUNNING, COMPLETED, IDLE and UNKNOWN
 * get 21 to 24, and every other status falls to 20. handleTaskEnd tests for 22. A null status
 * throws NullPointerException at the switch.
 */
package app.download;

import com.liulishuo.okdownload.StatusUtil;

/**
 * 下载状态映射工具，将 OkDownload 内部状态映射到业务状态码。
 */
public class DownloadStatusMapper {

    /**
     * 将 OkDownload 状态转换为业务定义的状态码。
     */
    public static int toStatusCode(StatusUtil.Status status) {
        switch (status) {
            case RUNNING:
                return 21;
            case COMPLETED:
                return 22;
            case IDLE:
                return 23;
            case UNKNOWN:
                return 24;
            default:
                return 20;
        }
    }
}
