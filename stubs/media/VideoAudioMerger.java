// Stand-in for the unpublished video/audio merge library (media.VideoAudioMerger), built on
// org.mp4parser (muxer + isoparser): it copies tracks into one mp4 and does no re-encoding.
package media;

import org.mp4parser.Container;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Puts the video track(s) of one mp4 (whole or fragmented) and the audio track(s) of another into
 * a single mp4.
 */
public class VideoAudioMerger {

    /**
     * Runs on the calling thread. The volumes are not applied: the tracks are copied unchanged.
     * onFailure follows any exception, or an input without a video (or audio) track holding
     * samples; onSuccess follows the written file.
     */
    public static void merge(String videoPath, String audioPath, String outPath, float videoVolume, float audioVolume, MergeCallback callback) {
        List<Track> opened = new ArrayList<>();
        boolean written = false;
        callback.onProgress(0f);
        try {
            Movie video = MovieCreator.build(videoPath);
            opened.addAll(video.getTracks());
            Movie audio = MovieCreator.build(audioPath);
            opened.addAll(audio.getTracks());

            Movie out = new Movie();
            int videoTracks = addTracks(out, video, "vide");
            int audioTracks = addTracks(out, audio, "soun");
            if (videoTracks > 0 && audioTracks > 0) {
                Container container = new DefaultMp4Builder().build(out);
                try (FileOutputStream fos = new FileOutputStream(outPath)) {
                    container.writeContainer(fos.getChannel());
                }
                written = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            for (Track track : opened) {
                try {
                    track.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (written) {
            callback.onProgress(1f);
            callback.onSuccess();
        } else {
            callback.onFailure();
        }
    }

    // Adds the tracks of the given handler type ("vide" or "soun") that hold samples.
    private static int addTracks(Movie out, Movie from, String handler) {
        int added = 0;
        for (Track track : from.getTracks()) {
            if (handler.equals(track.getHandler()) && !track.getSamples().isEmpty()) {
                // mp4parser 1.9.56 writes copied edit lists with the wrong timescale, and a
                // fragmented input's edit is open-ended (duration 0), both of which leave players
                // a zero or wrong track length. Without them the track plays whole, at the cost of
                // the encoder delay (tens of ms) that the edits trimmed.
                track.getEdits().clear();
                out.addTrack(track);
                added++;
            }
        }
        return added;
    }
}
