/*
 * EventBus signal with no data; DownloadsFragment also posts it itself after deleting.
 */
package event;

/**
 * The Downloads page leaves delete-selection mode and drops rows whose record is gone.
 */
public class ExitDeleteModeEvent {
    public ExitDeleteModeEvent() {
    }
}
