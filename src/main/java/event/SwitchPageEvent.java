/*
 * EventBus event carrying the index of the page MainActivity should show.
 */
package event;

/**
 * Asks MainActivity to show the page at position (0 home, 1 downloads).
 */
public class SwitchPageEvent {
    public int position;

    public SwitchPageEvent(int position) {
        this.position = position;
    }
}
