/*
 * Callback that VideoJzvdStd calls in place of JzvdStd's own handling of a back tap.
 */
package listener;

/**
 * Called when the back button of the video player is tapped.
 */
public interface PlayerBackListener {
    void onBack();
}
