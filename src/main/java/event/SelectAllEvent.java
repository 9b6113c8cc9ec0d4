/*
 * EventBus signal carrying whether every row is checked or unchecked.
 */
package event;

/**
 * Selects (true) or unselects (false) every row in delete-selection mode.
 */
public class SelectAllEvent {
    public boolean selectAll;

    public SelectAllEvent(boolean selectAll) {
        this.selectAll = selectAll;
    }
}
