/*
 * Drives the Downloads page through real OkDownload transfers served by a local MockWebServer and
 * through records inserted straight into DownloadRepository. setUp points Robolectric's external
 * storage at the public Download folder's parent and registers free space there. It also maps
 * request paths to bodies in routes, which tests may extend before starting a download, and its
 * dispatcher answers Range requests with 206 parts. open() must run before start(), row() or
 * menuItem(), since they read the page it sets. start() runs a VideoParseTask on its own thread
 * and returns the new top row, whose state the tests poll with idleUntil.
 */
package fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.pindown.AppTestCase;
import com.jalladex.pindown.R;
import com.jalladex.pindown.act.MainActivity;
import com.jalladex.pindown.act.preview.PlayImageActivity;
import com.jalladex.pindown.act.preview.PlayVideoActivity;
import com.jalladex.pindown.database.DownloadRepository;
import com.jalladex.pindown.dbbean.DownloadBean;
import com.jalladex.pindown.mymodel.ObtainBean;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.function.Supplier;

import adapter.DownloadsAdapter;
import app.download.DownloadFileNamer;
import app.download2.DateFormatUtil;
import app.download2.VideoParseTask;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/** The Downloads page with real downloads (OkDownload against a local server) and stored records. */
public class DownloadsFragmentTest extends AppTestCase {

    /**
     * Maps a request path to a response maker. A supplier builds a fresh MockResponse per request
     * because the dispatcher reads the body buffer out. The map is concurrent because the server
     * thread reads it while tests add routes.
     */
    private final Map<String, Supplier<MockResponse>> routes = new ConcurrentHashMap<>();
    private MockWebServer server;
    private MainActivity main;
    private DownloadsFragment page;
    /**
     * 20 KiB of seeded random bytes, used as the first picture and as the content of every file
     * made by record().
     */
    private final byte[] picture = new byte[20 * 1024];

    @Before
    public void setUp() throws IOException {
        // Makes getExternalStorageState() report mounted external storage for the whole test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // as on a device, the public Download folder lies inside the external storage root
        ShadowEnvironment.setExternalStorageDirectory(downloads().getParentFile().toPath());
        // FileProvider keeps its path roots in a static cache. After the storage root moves, a
        // cached entry would still point at an earlier test's folder, so the cache is emptied
        // before any share.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear(); // roots of an earlier test
        // Registers 10000 blocks, all free and available, for the Download folder, so StatFs
        // queries on it report space.
        ShadowStatFs.registerStats(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), 10000, 10000, 10000);
        // A fixed seed gives the same bytes on every run, and random content makes a shifted or
        // truncated copy fail the byte comparisons.
        new Random(6).nextBytes(picture);
        routes.put("/a.jpg", () -> body(picture));
        routes.put("/v/video.mp4", () -> body(resource("video-only.mp4")));
        routes.put("/v/audio.mp4", () -> body(resource("audio-only.mp4")));
        // The EXT-X-MAP URI is relative, so "video.mp4" resolves to the /v/video.mp4 route beside
        // the playlist; the listed seg.m4s has no route.
        routes.put("/v/video.m3u8", () -> playlist("video.mp4"));
        routes.put("/v/audio.m3u8", () -> playlist("audio.mp4"));
        routes.put("/v/mute.m3u8", () -> playlist("video.mp4")); // a "sound" part without sound
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Paths without a route get a 404, which is how missing.jpg, lost.m3u8 and
                // gone.mp4 fail.
                Supplier<MockResponse> route = routes.get(request.getPath());
                MockResponse response = route == null ? new MockResponse().setResponseCode(404) : route.get();
                // String.valueOf turns an absent Range header into "null", which does not match,
                // so a plain request gets the whole body.
                Matcher range = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(request.getHeader("Range")));
                if (route != null && range.matches()) { // a part, as a file server answers a range
                    byte[] all = response.getBody().readByteArray();
                    int from = Integer.parseInt(range.group(1));
                    // An open end means the last byte, and a given end is clipped to it. For
                    // "bytes=100-" on the 20480-byte picture: from is 100, to is 20479, the body
                    // is 20380 bytes and Content-Range is "bytes 100-20479/20480".
                    int to = range.group(2).isEmpty() ? all.length - 1 : Math.min(all.length - 1, Integer.parseInt(range.group(2)));
                    response.setResponseCode(206).setBody(new Buffer().write(all, from, to - from + 1))
                            .setHeader("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
                }
                return response;
            }
        });
        // Port 0 lets the system pick a free port on loopback; server.url() later builds links
        // with it.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    @Test
    public void picturesOfOneDayEndCompleteInTheirOwnFilesWithTheServedBytes() throws Exception {
        byte[] second = new byte[1024];
        new Random(8).nextBytes(second);
        routes.put("/b.jpg", () -> body(second));
        open();
        DownloadBean row = start(2, "/a.jpg", null);
        awaitEnd(row);
        // The second picture starts only after the first has ended, so its name gets the next
        // index of the same day.
        DownloadBean next = start(2, "/b.jpg", null);
        awaitEnd(next);

        // 22 is the state a finished row reaches in these tests, with progress at 100.
        assertEquals(22, row.getDownloadState());
        assertEquals(100, row.getProgress());
        assertEquals(new File(downloads(), "PinterestSaver/Picture").getAbsolutePath(), row.getFilePath());
        String today = DateFormatUtil.getTodayDate();
        assertEquals("Picture-" + today + "-0.jpg", row.getFileName());
        assertEquals("Picture-" + today + "-1.jpg", next.getFileName());
        // Files are compared byte for byte with what was served, not just by size.
        assertArrayEquals(picture, Files.readAllBytes(file(row).toPath()));
        assertArrayEquals(second, Files.readAllBytes(file(next).toPath()));
        // Each start added one row to the page.
        assertEquals(2, page.list.size());
    }

    @Test
    public void videoPartsEndMergedIntoOneMp4WithBothTracks() throws Exception {
        open();
        // A video goes in as two playlists, a picture part and a sound part, which are fetched as
        // separate tasks and then merged.
        DownloadBean row = start(1, "/v/video.m3u8", "/v/audio.m3u8");
        awaitEnd(row);

        assertEquals(22, row.getDownloadState());
        // The stored record, not only the row on screen, carries spareInt1 1 after the merge;
        // record() gives stored videos the same value.
        assertEquals(1, DownloadRepository.getInstance().loadPage(0).get(0).getSpareInt1());
        // spareStr1 holds the picture part's file under PinterestSaver/temp, so the parts are kept
        // apart from the saved video.
        assertTrue(row.getSpareStr1().startsWith(new File(downloads(), "PinterestSaver/temp").getAbsolutePath()));
        assertEquals(new File(downloads(), "PinterestSaver/Video").getAbsolutePath(), row.getFilePath());
        // Reading the merged file with mp4parser proves it is a valid MP4. One track handler of
        // each kind, each with samples, shows that both parts made it in.
        Movie movie = MovieCreator.build(file(row).getAbsolutePath());
        Set<String> handlers = new TreeSet<>();
        for (Track track : movie.getTracks()) {
            handlers.add(track.getHandler());
            assertFalse(track.getSamples().isEmpty());
            // Closing the track releases the file it reads from.
            track.close();
        }
        assertEquals(Set.of("soun", "vide"), handlers);
    }

    @Test
    public void failedDownloadAndFailedMergeEndTheRowWithItsStartButton() throws Exception {
        open();
        DownloadBean missing = start(2, "/missing.jpg", null);
        awaitEnd(missing);
        // A 404 ends the row with its start button visible, so it can be started again.
        assertEquals(View.VISIBLE, row(0).startButton.getVisibility());

        // the sound part is missing while the picture part is still coming in
        routes.put("/v/slow.m3u8", () -> playlist("slow.mp4"));
        // At 400 bytes per 200 ms, the picture part keeps running long after the sound part's 404.
        routes.put("/v/slow.mp4", () -> body(resource("video-only.mp4")).throttleBody(400, 200, TimeUnit.MILLISECONDS));
        routes.put("/v/gone.m3u8", () -> playlist("gone.mp4"));
        DownloadBean half = start(1, "/v/slow.m3u8", "/v/gone.m3u8");
        // For a video, getDownloadUrl joins the picture and sound part URLs with a comma, and
        // spareStr1 and spareStr2 name their files.
        String[] urls = half.getDownloadUrl().split(",");
        // Tasks built from the same URL and file count as the same task for StatusUtil, so they
        // can be polled without the page's own task objects.
        DownloadTask picturePart = new DownloadTask.Builder(urls[0], new File(half.getSpareStr1())).build();
        DownloadTask soundPart = new DownloadTask.Builder(urls[1], new File(half.getSpareStr2())).build();
        // Waits until OkDownload has neither part pending nor running, then runs the main looper
        // so the failure reaches the row.
        idleUntil(() -> !StatusUtil.isSameTaskPendingOrRunning(picturePart) && !StatusUtil.isSameTaskPendingOrRunning(soundPart));
        shadowOf(Looper.getMainLooper()).idle();
        // 24 is the state a row ends in when a part or the merge has failed.
        assertEquals(24, half.getDownloadState());
        assertEquals(View.VISIBLE, row(0).startButton.getVisibility());

        // The mute route serves a playlist of video.mp4, so the sound part downloads fine but
        // holds no sound track, and the merge must fail.
        DownloadBean mute = start(1, "/v/video.m3u8", "/v/mute.m3u8");
        awaitEnd(mute);
        assertEquals(24, mute.getDownloadState());
        // In storage, spareInt1 stays 0 when no merge happened.
        assertEquals(0, DownloadRepository.getInstance().loadPage(0).get(0).getSpareInt1());
        assertEquals(View.VISIBLE, row(0).startButton.getVisibility());
    }

    @Test
    public void videoWhosePictureListFailsIsAnErrorAndStoresNothing() {
        ObtainBean bean = new ObtainBean();
        bean.setPostType(1);
        bean.setVideoUrl(server.url("/v/lost.m3u8").toString());
        bean.setAudioUrl(server.url("/v/audio.m3u8").toString());
        StringBuilder outcome = new StringBuilder();
        // The task runs on the test thread, and the callback records which outcome it reported.
        // lost.m3u8 has no route, so the picture playlist gets a 404.
        new VideoParseTask(bean, DownloadFileNamer.getSaveDirectory(RuntimeEnvironment.getApplication(), 1),
                DownloadFileNamer.getTempDirectory(RuntimeEnvironment.getApplication()), new VideoParseTask.DownloadCallback() {
            @Override public void onSuccess() { outcome.append("success"); }
            @Override public void onError() { outcome.append("error"); }
            @Override public void onNoAudio() { outcome.append("no audio"); }
        }).run();
        assertEquals("error", outcome.toString());
        // An error before any download stores no record.
        assertTrue(DownloadRepository.getInstance().loadPage(0).isEmpty());
    }

    @Test
    public void pauseCancelsTheTaskAndStartDownloadsItAgain() throws Exception {
        byte[] big = new byte[64 * 1024];
        new Random(7).nextBytes(big);
        AtomicBoolean slow = new AtomicBoolean(true);
        // Throttled to 4096 bytes per 250 ms, the 64 KiB body takes 16 steps, about 4 seconds,
        // which is long enough to pause it midway. The flag is read per request, so the restart is
        // served at full speed.
        routes.put("/big.jpg", () -> slow.get() ? body(big).throttleBody(4096, 250, TimeUnit.MILLISECONDS) : body(big));
        open();
        DownloadBean row = start(2, "/big.jpg", null);
        // progress is reported at most once a (Robolectric) second: let the clock run as on a device
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // A non-null average speed marks the first progress report, and the row must be in
            // state 21 by then.
            return row.getAveSpeed() != null;
        });
        assertEquals(21, row.getDownloadState());

        row(0).pauseButton.performClick();
        // Pausing is asynchronous, so the state is polled until it leaves 21; the test expects 23
        // after a pause.
        idleUntil(() -> row.getDownloadState() != 21);
        assertEquals(23, row.getDownloadState());
        // neither running nor pending in OkDownload's dispatcher, and not completed
        assertEquals(StatusUtil.Status.IDLE, StatusUtil.getStatus(row.getDownloadUrl(), row.getFilePath(), row.getFileName()));
        assertEquals(View.VISIBLE, row(0).startButton.getVisibility());

        slow.set(false);
        row(0).startButton.performClick();
        // Start fetches the file again, and the whole-file check shows the result is the served
        // bytes in full.
        idleUntil(() -> row.getDownloadState() == 22);
        assertArrayEquals(big, Files.readAllBytes(file(row).toPath()));
    }

    @Test
    public void videoPauseStopsBothPartsAndStartMergesIt() throws Exception {
        AtomicBoolean slow = new AtomicBoolean(true);
        routes.put("/v/slowv.m3u8", () -> playlist("slowv.mp4"));
        routes.put("/v/slowa.m3u8", () -> playlist("slowa.mp4"));
        // slowly() is evaluated per request, so both parts trickle at 32 bytes per 100 ms until
        // the flag is cleared.
        routes.put("/v/slowv.mp4", () -> slowly(resource("video-only.mp4"), slow));
        routes.put("/v/slowa.mp4", () -> slowly(resource("audio-only.mp4"), slow));
        open();
        DownloadBean row = start(1, "/v/slowv.m3u8", "/v/slowa.m3u8");
        // The part tasks are rebuilt from the comma-joined URLs and the temp files, as in the
        // failure test.
        String[] urls = row.getDownloadUrl().split(",");
        DownloadTask videoPart = new DownloadTask.Builder(urls[0], new File(row.getSpareStr1())).build();
        DownloadTask audioPart = new DownloadTask.Builder(urls[1], new File(row.getSpareStr2())).build();
        // the bar and sizes follow the video part only, while both parts report
        Set<Long> totals = new TreeSet<>();
        // Samples the row's total size every 100 ms of Robolectric time for 3 seconds.
        long until = SystemClock.uptimeMillis() + 3000;
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            totals.add(row.getTotalSize());
            return SystemClock.uptimeMillis() > until;
        });
        // 0 is what the row holds before the first report. Every other value seen must equal the
        // video part's length, never the sound part's length or a sum.
        totals.remove(0L);
        assertEquals(Set.of((long) resource("video-only.mp4").length), totals);
        // The sound part is still running, so both parts were reporting while the totals above
        // were read.
        assertTrue(StatusUtil.isSameTaskPendingOrRunning(audioPart));

        row(0).pauseButton.performClick();
        // Pause must cancel both parts, so the test waits until OkDownload holds neither and then
        // runs the posted UI updates.
        idleUntil(() -> !StatusUtil.isSameTaskPendingOrRunning(videoPart) && !StatusUtil.isSameTaskPendingOrRunning(audioPart));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(23, row.getDownloadState());
        assertEquals(View.VISIBLE, row(0).startButton.getVisibility());

        slow.set(false);
        row(0).startButton.performClick();
        idleUntil(() -> row.getDownloadState() == 22);
        // Restarting a paused video downloads both parts and merges them, which leaves spareInt1
        // at 1 in storage.
        assertEquals(1, DownloadRepository.getInstance().loadPage(0).get(0).getSpareInt1());
        assertTrue(file(row).length() > 0);
    }

    @Test
    public void loadMoreAddsTheNextTwelveAndEndsAtTheLastPageWithoutAnError() throws Exception {
        // Dates 0 to 12 give the rows an order: the newest record, Picture12.jpg, is on top and
        // Picture0.jpg comes last.
        for (int i = 0; i < 13; i++) {
            record(2, "Picture" + i + ".jpg", i);
        }
        open();
        // The first page holds 12 of the 13 records.
        assertEquals(12, page.list.size());
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream err = System.err;
        // System.err is captured during the load so that anything printed about NoMoreData can be
        // checked; it is restored in finally even if the load throws.
        System.setErr(new PrintStream(printed, true));
        try {
            page.refreshLayout.autoLoadMore();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        } finally {
            System.setErr(err);
        }
        // Load more appended the thirteenth and oldest record at index 12.
        assertEquals("Picture0.jpg", page.list.get(12).getFileName());
        // A further autoLoadMore is refused, so the page knows it has reached the last record.
        assertFalse(page.refreshLayout.autoLoadMore());
        assertFalse(printed.toString(), printed.toString().contains("NoMoreData"));
    }

    @Test
    public void rowTapOpensTheViewerOrThePlayerWithTheRecord() throws Exception {
        DownloadBean video = record(1, "Video.mp4", 1);
        // The picture has the later date, so it sits at position 0 and the video at position 1.
        DownloadBean image = record(2, "Picture.jpg", 2);
        open();
        assertRowOpens(0, image, PlayImageActivity.class);
        assertRowOpens(1, video, PlayVideoActivity.class);
    }

    @Test
    public void rowsShowTheSavedPictureAndRecycledRowsTheirOwnStateTexts() throws Exception {
        DownloadBean gone = record(2, "Gone.jpg", 1);
        DownloadBean saved = record(2, "Saved.jpg", 2);
        // Only the file of Gone.jpg is removed; its record stays in storage.
        file(gone).delete();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open();
        // Glide keeps its request target on the view under this tag, and the target's model field
        // is what was loaded, here the saved file's path.
        Object shown = row(0).previewImage.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        assertEquals(file(saved).getAbsolutePath(), ReflectionHelpers.getField(shown, "model"));

        DownloadsAdapter.DownloadViewHolder holder = row(1);
        // A record whose file is gone shows the file_already_del text on its row.
        assertEquals(main.getString(R.string.file_already_del), holder.resolutionText.getText().toString());
        page.list.get(1).setDownloadState(24);
        // The same holder is bound to a failed row and then to a paused row, as recycling does, to
        // show that each binding resets what the earlier one set.
        page.adapter.onBindViewHolder(holder, 1);
        page.list.get(0).setDownloadState(23);
        page.adapter.onBindViewHolder(holder, 0); // the holder of a deleted, then failed row
        assertEquals(View.VISIBLE, holder.speedText.getVisibility());
        assertEquals(main.getString(R.string.paused), holder.speedText.getText().toString());
        assertEquals(View.VISIBLE, holder.resolutionText.getVisibility());
        // The paused row shows "paused" in its speed text and a visible resolution text in the
        // sub_txt colour, with nothing carried over from the deleted or failed binding.
        assertEquals(main.getColor(R.color.sub_txt), holder.resolutionText.getCurrentTextColor());
    }

    /**
     * Taps a row and checks which activity was started, that the record went along as the
     * "downloadBean" extra, and that the screen stays open when built with that intent.
     */
    private void assertRowOpens(int position, DownloadBean bean, Class<? extends Activity> screen) {
        row(position).rootCard.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(bean.getDownloadId(), ((DownloadBean) intent.getSerializableExtra("downloadBean")).getDownloadId());
        // Building the screen with the captured intent shows it accepts the extra; a screen that
        // finished at once would fail here.
        assertFalse(Robolectric.buildActivity(screen, intent).setup().get().isFinishing());
    }

    @Test
    public void rowMenuSharesTheFileAndDeletesTheRecord() throws Exception {
        DownloadBean image = record(2, "Picture.jpg", 1);
        open();
        menuItem(R.id.shareLl).performClick();
        // The started activity is a chooser, and its EXTRA_INTENT holds the actual send intent.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is shared as a content URI from the app's FileProvider, with its path mapped
        // under that provider's root.
        assertEquals("com.jalladex.pindown.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/PinterestSaver/Picture/Picture.jpg"));

        menuItem(R.id.delLl).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Removal finishes asynchronously, so the list is polled; the file and the stored record
        // must be gone as well.
        idleUntil(() -> page.list.isEmpty());
        assertFalse(file(image).exists());
        assertTrue(DownloadRepository.getInstance().loadPage(0).isEmpty());
    }

    @Test
    public void deleteModeWithSelectAllDeletesEveryRecordAndLeavesTheMode() throws Exception {
        DownloadBean video = record(1, "Video.mp4", 1);
        DownloadBean image = record(2, "Picture.jpg", 2);
        open();
        // The delete icon switches the page's adapter into select mode, displayMode 3.
        main.deleteIv.performClick();
        assertEquals(3, page.adapter.displayMode);
        main.sele_all_iv.performClick();
        page.deleteSelectedTv.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(DownloadRepository.getInstance().loadPage(0).isEmpty());
        assertFalse(file(video).exists());
        assertFalse(file(image).exists());
        // After deleting, both the activity's mode and the adapter's display mode return to 2, the
        // plain list.
        assertEquals(2, main.mode);
        assertEquals(2, page.adapter.displayMode);
        assertTrue(page.list.isEmpty());
    }

    private void open() {
        // Each call builds a new MainActivity, so tests call it once, after their records and
        // routes are in place.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clearNextStartedActivities(); // the first-run guide
        // The Downloads page is the second fragment.
        page = (DownloadsFragment) main.fragments.get(1);
    }

    /** Starts a download as the size sheet does: the parse task on a timer thread. */
    private DownloadBean start(int postType, String video, String audio) throws InterruptedException {
        ObtainBean bean = new ObtainBean();
        bean.setPostType(postType);
        bean.setVideoUrl(server.url(video).toString());
        bean.setAudioUrl(audio == null ? null : server.url(audio).toString());
        // The row count before starting shows when the new record has reached the page.
        int rows = page.list.size();
        Thread thread = new Thread(new VideoParseTask(bean, DownloadFileNamer.getSaveDirectory(main, postType),
                DownloadFileNamer.getTempDirectory(main), new VideoParseTask.DownloadCallback() {
            @Override public void onSuccess() { }
            @Override public void onError() { }
            @Override public void onNoAudio() { }
        }));
        thread.start();
        // join waits only for parsing and storing; the download itself goes on in OkDownload
        // afterwards.
        thread.join();
        idleUntil(() -> page.list.size() > rows);
        // New records appear on top, so index 0 is the one just started.
        return page.list.get(0);
    }

    private static void awaitEnd(DownloadBean row) {
        // Waits while the row is in state 20 or 21, the states a row has before and during its
        // transfer; any other state is an end.
        idleUntil(() -> row.getDownloadState() != 20 && row.getDownloadState() != 21);
    }

    /**
     * Writes a file of the picture bytes and inserts a finished record for it, as if it had been
     * downloaded earlier. The name doubles as download id, and the date sets the row order.
     */
    private DownloadBean record(int type, String name, long date) throws IOException {
        File dir = new File(downloads(), type == 1 ? "PinterestSaver/Video" : "PinterestSaver/Picture");
        dir.mkdirs();
        Files.write(new File(dir, name).toPath(), picture);
        DownloadBean bean = new DownloadBean();
        bean.setDownloadId(name);
        bean.setDownloadDate(date);
        bean.setFileType(type);
        bean.setFilePath(dir.getAbsolutePath());
        bean.setFileName(name);
        bean.setDownloadState(22);
        // Stored videos carry spareInt1 1, as merged downloads do.
        bean.setSpareInt1(type == 1 ? 1 : 0);
        DownloadRepository.getInstance().insert(bean);
        return bean;
    }

    private View menuItem(int id) {
        // Opens row 0's more menu; its items live in the popup's content view, not in the list.
        row(0).moreButton.performClick();
        return page.adapter.moreMenu.getContentView().findViewById(id);
    }

    private DownloadsAdapter.DownloadViewHolder row(int position) {
        RecyclerView list = page.recyclerView;
        // Robolectric does not lay the list out by itself, so it is measured and laid out at
        // 1080×1920 first. Otherwise findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return (DownloadsAdapter.DownloadViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private static File downloads() {
        // Under the storage root set in setUp, this is the same folder the app saves into.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    private static File file(DownloadBean bean) {
        return new File(bean.getFilePath(), bean.getFileName());
    }

    private static MockResponse body(byte[] bytes) {
        return new MockResponse().setBody(new Buffer().write(bytes));
    }

    private static MockResponse slowly(byte[] bytes, AtomicBoolean slow) {
        // The choice is made per request, so a restart after the flag is cleared is served at full
        // speed.
        return slow.get() ? body(bytes).throttleBody(32, 100, TimeUnit.MILLISECONDS) : body(bytes);
    }

    private static MockResponse playlist(String part) {
        // A minimal HLS media playlist whose only media reference that has a route is the init
        // segment named by EXT-X-MAP.
        return new MockResponse().setBody("#EXTM3U\n#EXT-X-VERSION:7\n#EXT-X-MAP:URI=\"" + part + "\"\n#EXTINF:1.0,\nseg.m4s\n");
    }

    private static byte[] resource(String name) {
        try (InputStream in = DownloadsFragmentTest.class.getResourceAsStream("/media/" + name)) {
            // Media samples come from the /media/ test resources; a read error fails the test as
            // an AssertionError.
            return in.readAllBytes();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
