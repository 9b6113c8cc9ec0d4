/*
 * Event object carried through EventBus in two forms: either a new download record or a progress
 * change of a running task. Subscribers tell the two apart by which field is non-null.
 */
package event;

import com.jalladex.pindown.dbbean.DownloadBean;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;

import app.download.DownloadEventType;

/**
 * A new record (bean) or a change of a running download (task, with type and speed, both may be
 * null).
 */
public class DownloadEvent {
    /**
     * Set only by the one-argument constructor; null in task events.
     */
    public DownloadBean bean;
    /**
     * Set only by the three-argument constructor; null in record events.
     */
    public DownloadTask task;
    public DownloadEventType type;
    /**
     * Supplies both the average speed and the current speed to subscribers.
     */
    public SpeedCalculator speed;

    public DownloadEvent(DownloadBean bean) {
        this.bean = bean;
    }

    public DownloadEvent(DownloadTask task, DownloadEventType type, SpeedCalculator speed) {
        this.task = task;
        this.type = type;
        this.speed = speed;
    }
}
