/*
 * EventBus signal with no data that puts the download list into delete-selection mode.
 */
package event;

/**
 * The Downloads page enters delete-selection mode.
 */
public class EnterDeleteModeEvent {
    public EnterDeleteModeEvent() {
    }
}
