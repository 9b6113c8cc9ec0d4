// Stand-in for the unpublished merge library's callback (media.MergeCallback); see VideoAudioMerger.
package media;

/**
 * Outcome of VideoAudioMerger.merge: progress from 0 to 1, then success or failure.
 */
public interface MergeCallback {
    void onFailure();

    void onSuccess();

    void onProgress(float progress);
}
