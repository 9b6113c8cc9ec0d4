/*
 * Runs the home page's link flow against a local MockWebServer. A typed or shared pin link opens
 * VideoParseDialog, whose WebView redirect is played by redirect(). The served pin page is then
 * parsed into a size sheet, and picking a row stores a download shown on the Downloads page.
 * serve() gives each path its page or playlist, while images and init segments get no answer, so
 * stored downloads stay in state 20. The imageHeld latch can instead hold the widest image and
 * answer it later, to check that a download keeps running while another link is parsed.
 */
package fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.pindown.AppTestCase;
import com.jalladex.pindown.R;
import com.jalladex.pindown.act.MainActivity;
import com.jalladex.pindown.database.DownloadRepository;
import com.jalladex.pindown.dbbean.DownloadBean;
import com.liulishuo.okdownload.OkDownload;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import adapter.MediaChooseAdapter;
import app.download.DownloadFileNamer;
import app.download2.DateFormatUtil;
import download.ChooseBottomDialog;
import download.VideoParseDialog;
import event.ShareUrlEvent;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

public class HomeFragmentTest extends AppTestCase {

    private final MockWebServer server = new MockWebServer();
    /** When set, the widest image answers once it is counted down. */
    private volatile CountDownLatch imageHeld;
    private MainActivity activity;
    private HomeFragment home;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = serve(request.getPath());
                // For the held image, the server thread blocks here until the test counts down,
                // which keeps that download running.
                if (imageHeld != null && request.getPath().equals("/img/orig.jpg")) {
                    try {
                        imageHeld.await();
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                    // "the widest picture" is 18 bytes, so the range 0-17 of 18 answers the whole
                    // body as a part.
                    return new MockResponse().setResponseCode(206).setHeader("Content-Range", "bytes 0-17/18").setBody("the widest picture");
                }
                // Images and init segments never answer: the download stays pending and its
                // record keeps the state it was stored with.
                return body == null ? new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE)
                        : new MockResponse().setBody(body);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the activity's posted start-up work run before the home fragment is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        home = (HomeFragment) activity.fragments.get(0);
    }

    @After
    public void tearDown() throws Exception {
        // Downloads left pending on the silent server are cancelled so they do not run on into the
        // next test.
        OkDownload.with().downloadDispatcher().cancelAll();
        server.shutdown();
    }

    private String url(String path) {
        return server.url(path).newBuilder().host("127.0.0.1").build().toString();
    }

    private static String page(String data) {
        // The pin data sits in a JSON script tag marked data-relay-response, under
        // response.data.v3GetPinQuery; pages without that tag fail to parse.
        return "<html><script data-relay-response=\"true\" type=\"application/json\">"
                + "{\"response\":{\"data\":{\"v3GetPinQuery\":{" + data + "}}}}</script></html>";
    }

    private String serve(String path) {
        // Every pin page names a creator whose picture URL is on this server.
        String creator = "\"nativeCreator\":{\"fullName\":\"Ann\",\"imageMediumUrl\":\"" + url("/img/ann.jpg") + "\"}";
        switch (path) {
            case "/pin/img":
                // Three image specs are listed narrowest first, and the sheet must show them
                // widest first.
                return page("\"data\":{" + creator
                        + ",\"imageSpec_236x\":{\"url\":\"" + url("/img/236.jpg") + "\",\"width\":236,\"height\":354}"
                        + ",\"imageSpec_736x\":{\"url\":\"" + url("/img/736.jpg") + "\",\"width\":736,\"height\":1104}"
                        + ",\"imageSpec_orig\":{\"url\":\"" + url("/img/orig.jpg") + "\",\"width\":1200,\"height\":1800}}");
            case "/pin/noscript":
                // No relay script at all; the test expects the parse_fail toast.
                return "<html><body>no pin here</body></html>";
            case "/pin/nodata":
                // The query holds only a PinNotFound type name; the expected toast is
                // no_found_res.
                return page("\"__typename\":\"PinNotFound\"");
            case "/pin/nospec":
                // Creator only, with no image spec and no video.
                return page("\"data\":{" + creator + "}");
            case "/pin/nohls":
                // An empty image URL and an empty video list also give no_found_res.
                return page("\"data\":{" + creator + ",\"images\":{\"url\":\"\"},\"videos\":{\"videoList\":{}}}");
            case "/pin/video":
            case "/pin/badvideo":
                // path.substring(4) drops "/pin", so "/pin/video" points at "/v/video.m3u8" and
                // "/pin/badvideo" at "/v/badvideo.m3u8".
                return page("\"data\":{" + creator + ",\"images\":{\"url\":\"" + url("/img/thumb.jpg") + "\"}"
                        + ",\"videos\":{\"videoList\":{\"vHLSV4\":{\"url\":\"" + url("/v" + path.substring(4) + ".m3u8") + "\"}}}}");
            case "/v/video.m3u8":
            case "/v/badvideo.m3u8":
                // Variants come narrower first; the bad master has one RESOLUTION for two variants.
                return "#EXTM3U\n#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"a\",NAME=\"en\",URI=\"audio/a.m3u8\"\n"
                        + "#EXT-X-STREAM-INF:BANDWIDTH=1000,AUDIO=\"a\"" + (path.startsWith("/v/bad") ? "" : ",RESOLUTION=540x960") + "\n"
                        + "v540.m3u8\n#EXT-X-STREAM-INF:BANDWIDTH=2000,RESOLUTION=720x1280,AUDIO=\"a\"\nv720.m3u8\n";
            case "/v/v540.m3u8":
            case "/v/v720.m3u8":
            case "/v/audio/a.m3u8":
                // The playlist's own name, for example "a" for "/v/audio/a.m3u8", names its init
                // segment and first segment. As relative URIs they resolve next to the playlist,
                // giving "/v/audio/a-init.mp4".
                String name = path.substring(path.lastIndexOf('/') + 1).replace(".m3u8", "");
                return "#EXTM3U\n#EXT-X-MAP:URI=\"" + name + "-init.mp4\"\n#EXTINF:4.0,\n" + name + "-1.m4s\n#EXT-X-ENDLIST\n";
            default:
                // null makes the dispatcher answer with the no-response policy.
                return null;
        }
    }

    /** Plays the WebView's part: the pin link is sent on to the invite page of the pin page. */
    private VideoParseDialog redirect(String pinPath) {
        VideoParseDialog dialog = (VideoParseDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's WebView is the first child of its container, and it must have been asked to
        // load the trimmed pin link.
        WebView webView = (WebView) ((ViewGroup) dialog.findViewById(R.id.webview_container)).getChildAt(0);
        assertEquals(url(pinPath), shadowOf(webView).getLastLoadedUrl());
        // Feeds the WebView client a redirect to the pin's invite page, which starts the parse.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url(pinPath) + "/sent/?invite_code=abc");
        return dialog;
    }

    private VideoParseDialog typeAndTap(String pinPath) {
        // The spaces at both ends check that the link is trimmed before it is loaded.
        home.linkEt.setText(" " + url(pinPath) + " ");
        home.downloadBtn.performClick();
        return redirect(pinPath);
    }

    /** Waits for the size sheet, checks it lists the given widths in order, and picks the first row. */
    private MediaChooseAdapter pickWidest(int... widths) {
        // The sheet opens only after parsing, so the looper is run until it is the newest dialog.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ChooseBottomDialog);
        ChooseBottomDialog chooser = (ChooseBottomDialog) ShadowDialog.getLatestDialog();
        RecyclerView rv = chooser.findViewById(R.id.recyclerview);
        MediaChooseAdapter adapter = (MediaChooseAdapter) rv.getAdapter();
        assertEquals(widths.length, adapter.items.size());
        for (int i = 0; i < widths.length; i++) {
            assertEquals(widths[i], adapter.items.get(i).getW());
        }
        // The sheet's list is laid out 720 wide so that its first holder exists.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 720, rv.getMeasuredHeight());
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        // The row text is the width, a multiplication sign and the height.
        assertEquals(widths[0] + "×" + adapter.items.get(0).getH(), ((TextView) row.findViewById(R.id.whTv)).getText().toString());
        row.findViewById(R.id.root).performClick();
        assertFalse(chooser.isShowing());
        return adapter;
    }

    /** The stored record, once the Downloads page has it on top. */
    private DownloadBean awaitDownload() {
        DownloadsFragment downloads = (DownloadsFragment) activity.fragments.get(1);
        idleUntil(() -> !downloads.list.isEmpty());
        DownloadBean bean = DownloadRepository.getInstance().loadPage(0).get(0);
        assertEquals(bean.getDownloadId(), downloads.list.get(0).getDownloadId());
        assertEquals(20, bean.getDownloadState());
        return bean;
    }

    @Test
    public void typedPinLinkListsPicturesWidestFirstAndPickStoresDownload() {
        VideoParseDialog parse = typeAndTap("/pin/img");
        // The first item of the returned adapter is the widest size, the one that was picked.
        String picked = pickWidest(1200, 736, 236).items.get(0).getVideoUrl();
        // The parse dialog has closed once the sheet took over.
        assertFalse(parse.isShowing());
        assertEquals(url("/img/orig.jpg"), picked);

        DownloadBean bean = awaitDownload();
        String dir = DownloadFileNamer.getSaveDirectory(activity, 2);
        assertTrue(dir, dir.endsWith("Download/PinterestSaver/Picture"));
        assertEquals(dir, bean.getFilePath());
        assertEquals("Picture-" + DateFormatUtil.getTodayDate() + "-0.jpg", bean.getFileName());
        // A picture is a single download whose URL is the picked image itself.
        assertEquals(picked, bean.getDownloadUrl());
    }

    @Test
    public void videoPinPairsVariantsWithResolutionsAndStoresMapSegments() {
        typeAndTap("/pin/video");
        // The master lists 540 first, yet the sheet shows 720 first, each variant paired with its
        // own RESOLUTION.
        MediaChooseAdapter adapter = pickWidest(720, 540);
        assertEquals(url("/v/v720.m3u8"), adapter.items.get(0).getVideoUrl());
        // Both variants use audio group "a", whose URI resolves relative to the master playlist.
        assertEquals(url("/v/audio/a.m3u8"), adapter.items.get(0).getAudioUrl());

        DownloadBean bean = awaitDownload();
        String today = DateFormatUtil.getTodayDate();
        String temp = DownloadFileNamer.getTempDirectory(activity);
        assertTrue(temp, temp.endsWith("Download/PinterestSaver/temp"));
        assertEquals(DownloadFileNamer.getSaveDirectory(activity, 1), bean.getFilePath());
        assertEquals("Video-" + today + "-0.mp4", bean.getFileName());
        // The parts' temp file names start with the day and the index, then "video" or "audio" and
        // a dot.
        assertTrue(bean.getSpareStr1(), bean.getSpareStr1().startsWith(temp + File.separator + today + "-0-video."));
        assertTrue(bean.getSpareStr2(), bean.getSpareStr2().startsWith(temp + File.separator + today + "-0-audio."));
        // The stored URL is the two init segments, video first, joined by a comma.
        assertEquals(url("/v/v720-init.mp4") + "," + url("/v/audio/a-init.mp4"), bean.getDownloadUrl());
    }

    @Test
    public void downloadRunningWhileAnotherLinkIsParsedCompletes() throws Exception {
        // As in the Downloads tests, StatFs is given room on the Download folder, because this
        // download is meant to finish.
        ShadowStatFs.registerStats(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), 10000, 10000, 10000);
        imageHeld = new CountDownLatch(1);
        typeAndTap("/pin/img");
        pickWidest(1200, 736, 236);
        awaitDownload();
        DownloadBean row = ((DownloadsFragment) activity.fragments.get(1)).list.get(0);
        // 21 is the running state; the transfer stays in it while the server holds the image.
        idleUntil(() -> row.getDownloadState() == 21);

        // A second link fails to parse while the first download is held.
        assertEquals(activity.getString(R.string.parse_fail), failureToast(typeAndTap("/pin/noscript")));
        imageHeld.countDown();
        // Once the image is released, the first download must still finish with the served bytes.
        idleUntil(() -> row.getDownloadState() != 21);
        assertEquals(22, row.getDownloadState());
        assertEquals("the widest picture", new String(Files.readAllBytes(new File(row.getFilePath(), row.getFileName()).toPath())));
    }

    private String failureToast(VideoParseDialog dialog) {
        // Waits for the dialog to close, checks that no newer dialog opened, and returns the text
        // of the last toast.
        idleUntil(() -> !dialog.isShowing());
        assertSame(dialog, ShadowDialog.getLatestDialog());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void unusablePagesToastAndEmptyFieldOpensNothing() {
        assertEquals(activity.getString(R.string.parse_fail), failureToast(typeAndTap("/pin/noscript")));
        assertEquals(activity.getString(R.string.no_found_res), failureToast(typeAndTap("/pin/nodata")));
        assertEquals(activity.getString(R.string.no_found_res), failureToast(typeAndTap("/pin/nospec")));
        assertEquals(activity.getString(R.string.no_found_res), failureToast(typeAndTap("/pin/nohls")));

        // A shared link goes the same way as a typed one.
        EventBus.getDefault().post(new ShareUrlEvent(url("/pin/badvideo")));
        assertEquals(url("/pin/badvideo"), home.linkEt.getText().toString());
        // One variant without RESOLUTION makes the whole master unusable, which gives parse_fail.
        assertEquals(activity.getString(R.string.parse_fail), failureToast(redirect("/pin/badvideo")));

        VideoParseDialog last = (VideoParseDialog) ShadowDialog.getLatestDialog();
        // A field of only spaces counts as empty: a toast appears and no new dialog opens.
        home.linkEt.setText("   ");
        home.downloadBtn.performClick();
        assertEquals(activity.getString(R.string.empty_link), ShadowToast.getTextOfLatestToast());
        assertSame(last, ShadowDialog.getLatestDialog());
    }
}
