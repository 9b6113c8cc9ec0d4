/*
 * A bottom dialog that shows the first parsed item's cover, author avatar and author name, and
 * lists all items in descending width order for the user to pick one. Picking an item runs a
 * permission check. It then builds a VideoParseTask with save and temp directories and schedules
 * it on this dialog's Timer while a LoadingDialog is shown. The task's callbacks return to the UI
 * thread to dismiss the loading dialog, and on error or missing audio they show a failure toast.
 * refreshData depends on the views and adapter set up in onCreate, and setBeans should come before
 * it to swap in new items.
 */
package download;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.download.DownloadFileNamer;

import com.bumptech.glide.Glide;
import com.jalladex.pindown.R;
import com.jalladex.pindown.mymodel.ObtainBean;
import com.jalladex.pindown.myview.CircleImageView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;

import adapter.MediaChooseAdapter;
import app.download2.LogUtil;
import app.download2.VideoParseTask;
import utils.PermissionHelper;

public class ChooseBottomDialog extends Dialog implements View.OnClickListener {
    private List<ObtainBean> obtainBeans;

    private RecyclerView recyclerView;
    private CircleImageView preImage, headerImage;
    private TextView authorName;
    private Activity activity;
    /**
     * Created in setupWindow during onCreate; parse tasks are scheduled only while it is non-null,
     * so a pick made before onCreate starts no task.
     */
    private Timer timer;

    private VideoParseTask parseTask;

    private MediaChooseAdapter adapter;

    public ChooseBottomDialog(Activity activity, List<ObtainBean> obtainBeans) {
        super(activity, R.style.BaseBottomDialog);
        this.activity = activity;
        this.obtainBeans = obtainBeans;
    }

    /**
     * When checkPermission returns true the parse runs here at once; otherwise it waits for the
     * callback's onGranted.
     */
    private void checkPermissionAndParse(ObtainBean obtainBean) {
        if (PermissionHelper.checkPermission(activity, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                LogUtil.log("Permission onGrant");
                parseVideo(obtainBean);
            }
        })) {
            parseVideo(obtainBean);
        }
    }

    private void parseVideo(ObtainBean obtainBean) {
        // The save directory depends on the item's post type; the temp directory is chosen without
        // it.
        String saveDir = DownloadFileNamer.getSaveDirectory(activity, obtainBean.getPostType());
        String tempDir = DownloadFileNamer.getTempDirectory(activity);
        LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();
        // Each callback posts to the UI thread before touching the loading dialog or showing a
        // toast.
        parseTask = new VideoParseTask(obtainBean, saveDir, tempDir, new VideoParseTask.DownloadCallback() {
            @Override
            public void onSuccess() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                    }
                });
            }

            @Override
            public void onError() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), getContext().getResources().getString(R.string.parse_fail), Toast.LENGTH_SHORT).show();
                        loadingDialog.dismiss();
                    }
                });
            }

            // A missing audio track is reported to the user with the same failure message as a
            // general error.
            @Override
            public void onNoAudio() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), getContext().getResources().getString(R.string.parse_fail), Toast.LENGTH_SHORT).show();
                        loadingDialog.dismiss();
                    }
                });
            }
        });
        // Delay 0 runs the task as soon as the timer's single thread is free, so tasks on one
        // Timer run one after another.
        if (timer != null) {
            timer.schedule(parseTask, 0);
        }
    }

    private void populateView() {
        // A null or empty list leaves the header views blank and the adapter unset.
        if (obtainBeans != null && obtainBeans.size() > 0) {
            Glide.with(activity).load(obtainBeans.get(0).getVideoCover()).into(preImage);
            Glide.with(activity).load(obtainBeans.get(0).getAuthorCover()).into(headerImage);
            authorName.setText(obtainBeans.get(0).getAuthor());
            // The header reads index 0 before sorting, so it shows the first item as delivered,
            // not the widest one.
            obtainBeans = sortByWidth(obtainBeans);
            adapter = new MediaChooseAdapter(getContext(), obtainBeans);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(adapter);
            adapter.setListener(new MediaChooseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(ObtainBean obtainBean) {
                    // The permission check and parse start before this dialog closes; the loading
                    // dialog they open is built on the Activity, so it outlives this one.
                    checkPermissionAndParse(obtainBean);
                    dismiss();
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Title removal must be requested before any content is set, hence ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_bottom);
        setupWindow();
        findViews();
        populateView();
    }

    private void findViews() {
        preImage = findViewById(R.id.preImg);
        headerImage = findViewById(R.id.headerIv);
        authorName = findViewById(R.id.nameTv);
        recyclerView = findViewById(R.id.recyclerview);
    }

    private void setupWindow() {
        setCancelable(true);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            window.setAttributes(params);
        }
        if (timer == null) {
            timer = new Timer();
        }
    }


    /**
     * Sorts the list given to setBeans in place and hands that same list to the existing adapter.
     */
    public void refreshData() {
        Glide.with(activity).load(obtainBeans.get(0).getVideoCover()).into(preImage);
        Glide.with(activity).load(obtainBeans.get(0).getAuthorCover()).into(headerImage);
        authorName.setText(obtainBeans.get(0).getAuthor());
        obtainBeans = sortByWidth(obtainBeans);
        adapter.updateData(obtainBeans);
    }

    public void setBeans(List<ObtainBean> obtainBeans) {
        this.obtainBeans = obtainBeans;
    }

    /**
     * Sorts the given list itself in descending order of getW, so widths 720, 1080, 480 become
     * 1080, 720, 480; the returned reference is the same list.
     */
    private List<ObtainBean> sortByWidth(List<ObtainBean> obtainBeans) {
        Collections.sort(obtainBeans, new Comparator<ObtainBean>() {
            @Override
            public int compare(ObtainBean o1, ObtainBean o2) {
                try {
                    return Integer.compare(o2.getW(), o1.getW());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return -1;
            }
        });
        return obtainBeans;
    }
}
