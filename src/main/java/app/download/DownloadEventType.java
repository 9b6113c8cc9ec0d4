package app.download;

/**
 * 下载事件类型枚举，用于区分事件总线上传递的阶段。
 */
public enum DownloadEventType {
    /**
     * 进度完成事件。
     */
    PROGRESS_COMPLETE,

    /**
     * Block 结束事件。
     */
    BLOCK_END_COMPLETE,

    /**
     * 任务结束事件。
     */
    TASK_END_COMPLETE
}
