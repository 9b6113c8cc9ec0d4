/*
 * A centered progress dialog that loads a start URL in a WebView with a desktop user agent and
 * watches its navigations. When a URL contains both "?invite_code=" and "/sent", the part before
 * "/sent" is handed, together with the WebView's cookies, to a PageParseTask on this dialog's
 * Timer. The task's empty, failure and success callbacks post back to the UI thread, notify the
 * caller's ParseCallback and dismiss this dialog. On success they also show or refresh a
 * ChooseBottomDialog with the results. dismiss destroys the WebView and cancels the timer.
 */
package download;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.jalladex.pindown.R;
import com.jalladex.pindown.mymodel.ObtainBean;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Timer;

import app.download2.LogUtil;
import app.download2.PageParseTask;
import util.DisplayUtils;

public class VideoParseDialog extends androidx.appcompat.app.AppCompatDialog {

    private WebView webView;
    private FrameLayout webViewContainer;
    private String startUrl;
    private Activity activity;
    private ParseCallback callback;
    private TextView downloadText;
    private LottieAnimationView loadingAnimation;

    private PageParseTask urlTask;
    /**
     * Created in setupWindow during onCreate and cancelled in dismiss; parse tasks are scheduled
     * only while it is non-null.
     */
    private Timer timer;
    private String currentUrl;
    /**
     * lastPinId holds the pin most recently sent to parse, so a repeated navigation to the same
     * pin is not parsed twice in a row.
     */
    private String pinId, lastPinId;

    /**
     * Kept across successes so that a later result can reuse this bottom dialog instead of
     * building another.
     */
    private ChooseBottomDialog chooseDialog;


    /**
     * Callbacks check this before posting UI work, so no toast, callback or dismiss runs once the
     * activity is null, finishing or destroyed.
     */
    private static boolean isActivityGone(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * The WebView is detached and destroyed first, then the static field is cleared, then the
     * dialog's parse timer is cancelled, so a parse still pending ends with it; downloads go on.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        // loadingAnimation is bound in onCreate, so dismiss expects the dialog to have been
        // created first.
        loadingAnimation.clearAnimation();
        releaseWebView();
        clearWebViewCallback();
        timer.cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_dect_layout);
        setupWindow();
        bindViews();
        initWebView();
    }

    public VideoParseDialog(Activity context, String startUrl, ParseCallback callback) {
        super(context);
        this.activity = context;
        this.startUrl = startUrl;
        this.callback = callback;
    }

    /**
     * Each method is called on the UI thread just before this dialog dismisses itself.
     */
    public interface ParseCallback {
        void onNothing();

        void onError();

        void onSuccess(List<ObtainBean> obtainBeans);
    }

    /**
     * Passes the WebView's cookies for this url to the parse task.
     */
    private void startParse(String url) {
        // The cookie comes from the same CookieManager the WebView writes to, so the task sees the
        // cookies the loaded page set for this URL.
        String cookie = CookieManager.getInstance().getCookie(url);
        urlTask = new PageParseTask(url, cookie, new PageParseTask.PageParseListener() {

            @Override
            public void onEmpty() {
                LogUtil.log("onNothing");
                // Logs whether this callback is running on the main thread.
                LogUtil.log("是否是主线程4：" + (Looper.getMainLooper().getThread() == Thread.currentThread()));
                // If the activity has gone, nothing is posted, so neither the caller's callback
                // nor dismiss runs for this result.
                if (!isActivityGone(activity)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onNothing();
                            Toast.makeText(getContext(), getContext().getResources().getString(R.string.no_found_res), Toast.LENGTH_SHORT).show();
                            dismiss();
                        }
                    });
                }
            }

            @Override
            public void onFailure() {
                LogUtil.log("onError");
                LogUtil.log("是否是主线程5：" + (Looper.getMainLooper().getThread() == Thread.currentThread()));
                if (!isActivityGone(activity)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError();
                            Toast.makeText(getContext(), getContext().getResources().getString(R.string.parse_fail), Toast.LENGTH_SHORT).show();
                            dismiss();
                        }
                    });
                }
            }

            @Override
            public void onSuccess(List<ObtainBean> obtainBeans) {
                LogUtil.log("onSuccess");
                LogUtil.log("是否是主线程3：" + (Looper.getMainLooper().getThread() == Thread.currentThread()));
                if (!isActivityGone(activity)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(obtainBeans);
                            // The first success builds and shows a new bottom dialog. Later
                            // successes refill and show it only when it is not already showing;
                            // otherwise the new items are dropped, though this dialog still
                            // dismisses.
                            if (chooseDialog == null) {
                                LogUtil.log("onSuccess 1");
                                chooseDialog = new ChooseBottomDialog(activity, obtainBeans);
                                // The activity can start finishing between the post and this run,
                                // so the dialog is not shown then.
                                if (!activity.isFinishing()) {
                                    chooseDialog.show();
                                }
                            } else {
                                LogUtil.log("onSuccess 2");
                                if (!chooseDialog.isShowing()) {
                                    chooseDialog.setBeans(obtainBeans);
                                    chooseDialog.refreshData();
                                    if (!activity.isFinishing()) {
                                        chooseDialog.show();
                                    }
                                }
                            }
                            // This dialog closes on every success path, after the bottom dialog
                            // has been handled.
                            dismiss();
                        }
                    });
                }
            }

        });
        if (timer != null) {
            timer.schedule(urlTask, 0);
        }
    }


    private void bindViews() {
        webViewContainer = findViewById(R.id.webview_container);
        downloadText = findViewById(R.id.downloadTv);
        loadingAnimation = findViewById(R.id.lt_gif);
        downloadText.setText(getContext().getString(R.string.checking_url));
    }

    private void initWebView() {
        // Returns early when both the container and a WebView already exist, so a second call
        // keeps the page already loading.
        if (webViewContainer != null && webView != null) {
            return;
        }

        try {
            // The WebView is built from the dialog context wrapped in the AppCompat light theme.
            Context safeContext = new androidx.appcompat.view.ContextThemeWrapper(getContext(), R.style.Theme_AppCompat_Light);

            webView = new WebView(safeContext);
            webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setLoadsImagesAutomatically(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            // The WebView identifies itself as desktop Chrome on Windows instead of sending the
            // device's default user agent.
            settings.setUserAgentString("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/114.0.0.0 Safari/537.36");
            webView.setVerticalScrollBarEnabled(false);

            webView.setWebViewClient(new ParseWebViewClient());
            webView.setWebChromeClient(new ProgressChromeClient());
            webView.getSettings().setLoadsImagesAutomatically(true);

            webView.loadUrl(startUrl);
            webViewContainer.addView(webView);
            CookieManager.getInstance().setAcceptCookie(true);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        } catch (Exception e) {
            e.printStackTrace();
            dismiss();
        } catch (Error e) {

            e.printStackTrace();
            dismiss();
        }
    }

    private void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(params);
        // 20 dp of side padding on the decor view keeps the full-width dialog inset from the
        // screen edges.
        window.getDecorView().setPadding(DisplayUtils.dpToPx(getContext(), 20), 0, DisplayUtils.dpToPx(getContext(), 20), 0);

        if (timer == null) {
            timer = new Timer();
        }

    }

    /**
     * Detaches the WebView from its parent before destroying it; if a step throws, the exception
     * is logged and webView keeps its reference.
     */
    private void releaseWebView() {
        if (webView != null) {
            try {
                webView.removeAllViews();
                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.setTag(null);
                webView.clearCache(true);
                webView.clearHistory();
                webView.destroy();
                webView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Reflectively clears the static sConfigCallback field of android.webkit.BrowserFrame; if that
     * class or field does not exist, the exception is logged and nothing changes.
     */
    private void clearWebViewCallback() {
        try {
            Class<?> browserFrameClz = Class.forName("android.webkit.BrowserFrame");
            Field sConfigCallbackField = browserFrameClz.getDeclaredField("sConfigCallback");
            if (sConfigCallbackField != null) {
                sConfigCallbackField.setAccessible(true);
                sConfigCallbackField.set(null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            LogUtil.log("onProgressChanged:" + newProgress);
        }
    }

    private class ParseWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // For example, "a/b/abc/sent?invite_code=x" gives currentUrl "a/b/abc" and pinId
            // "abc".
            if (url.contains("?invite_code=") && url.contains("/sent")) {
                currentUrl = url.substring(0, url.indexOf("/sent"));
                pinId = currentUrl.substring(currentUrl.lastIndexOf("/") + 1);
                // Each pin is parsed only once in a row
                if (pinId != null && pinId.equals(lastPinId)) {
                    // Returning super's result lets the WebView handle the repeated URL itself
                    // without a new parse.
                    return super.shouldOverrideUrlLoading(view, url);
                }
                // The parse starts before lastPinId is updated, and returning false lets the
                // WebView go on to load the /sent URL too.
                startParse(currentUrl);
                lastPinId = pinId;
                return false;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Any reported load error shows the failure toast and closes the dialog, which also
            // cancels a parse still waiting on the timer.
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.parse_fail), Toast.LENGTH_SHORT).show();
            dismiss();
        }
    }
}
