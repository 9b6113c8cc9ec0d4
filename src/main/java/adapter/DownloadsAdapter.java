/*
 * Binds a list of DownloadBean records to download cards in a RecyclerView. Each card shows a
 * thumbnail or local-file preview, the name, size, resolution, progress and speed, and controls
 * chosen from the bean's download state. Every bind first resets the recycled holder's buttons and
 * texts, then applies the layout for the state, then installs fresh click listeners that capture
 * the current bean. Checkbox selections live in checkedStates keyed by download ID: checkbox
 * clicks and setAllChecked write them, and each bind reads them back. displayMode switches between
 * showing the checkbox and the more button, whose popup shares, deletes after a permission check
 * and confirmation, or plays the file.
 */
package adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalladex.pindown.R;
import com.jalladex.pindown.dbbean.DownloadBean;
import com.jalladex.pindown.myview.CircleImageView;

import download.MoreMenuPopup;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.download2.DownloadActions;
import app.download2.DownloadFileOpener;
import app.download2.StoragePermissionChecker;
import utils.DownloadFileManager;
import utils.PermissionHelper;

public class DownloadsAdapter extends RecyclerView.Adapter<DownloadsAdapter.DownloadViewHolder> {
    /**
     * Stored as passed in, not copied, so later changes to the caller's list appear once the
     * caller notifies the adapter; getItemCount reads its size directly.
     */
    public List<DownloadBean> downloads;
    public Activity activity;
    /**
     * Holds the most recently opened popup; the listeners installed in showMoreMenu dismiss it
     * through this field.
     */
    public MoreMenuPopup moreMenu;
    /**
     * Selection per download ID; a missing key counts as unchecked when bound, and callers reach
     * the same map through getCheckedStates.
     */
    public Map<String, Boolean> checkedStates = new HashMap<>();
    /**
     * Only the values 2 and 3 change checkbox and more-button visibility in onBindViewHolder; any
     * other value leaves them as the recycled holder last had them.
     */
    public int displayMode; // 2正常显示，3编辑显示

    /**
     * getActivity is read once here and then used by every bind, dialog and popup, so the fragment
     * needs to be attached to an activity when the adapter is built.
     */
    public DownloadsAdapter(Fragment fragment, List<DownloadBean> downloads) {
        this.activity = fragment.getActivity();
        this.downloads = downloads;
        this.displayMode = 2;
    }

    /**
     * Looks up every child view once per inflated card, so each bind reuses the references instead
     * of searching again.
     */
    public static class DownloadViewHolder extends RecyclerView.ViewHolder {

        public CardView rootCard;
        public CircleImageView previewImage;

        public TextView fileNameText;

        public TextView fileSizeText;

        public TextView noFileText;
        public ImageView fileTypeIcon;

        public TextView speedText;

        public ProgressBar progressBar;

        public TextView resolutionText;

        public ImageView moreButton;

        public AppCompatCheckBox checkBox;
        public ImageView pauseButton;
        public ImageView startButton;
        public ImageView errorButton;

        public DownloadViewHolder(View itemView) {
            super(itemView);
            rootCard = itemView.findViewById(R.id.root);
            previewImage = itemView.findViewById(R.id.down_preIv);
            fileNameText = itemView.findViewById(R.id.down_fileNameTv);
            fileSizeText = itemView.findViewById(R.id.down_fileSizeTv);
            noFileText = itemView.findViewById(R.id.down_noFileTv);
            fileTypeIcon = itemView.findViewById(R.id.down_filetypeIv);
            speedText = itemView.findViewById(R.id.down_speedTv);
            progressBar = itemView.findViewById(R.id.down_progress);
            resolutionText = itemView.findViewById(R.id.down_whTv);
            moreButton = itemView.findViewById(R.id.down_moreIv);
            checkBox = itemView.findViewById(R.id.down_delCb);
            pauseButton = itemView.findViewById(R.id.down_pauseIv);
            startButton = itemView.findViewById(R.id.down_startIv);
            errorButton = itemView.findViewById(R.id.down_errorIv);

        }
    }

    @Override
    public DownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself; passing parent
        // still lets the item layout's own layout params apply.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.downloads_item_recycler, parent, false);
        return new DownloadViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DownloadViewHolder holder, int position) {
        // A null entry returns before any view is touched, so the holder keeps what it showed for
        // its previous item.
        final DownloadBean bean = downloads.get(position);
        if (bean == null) return;

        // Mode 3 shows the selection checkbox in place of the more button, and mode 2 does the
        // reverse.
        if (displayMode == 3) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.moreButton.setVisibility(View.GONE);
        } else if (displayMode == 2) {
            holder.checkBox.setVisibility(View.GONE);
            holder.moreButton.setVisibility(View.VISIBLE);
        }

        // The null check guards the Boolean unboxing; a download with no entry or a false entry
        // shows unchecked. Setting the state on every bind also clears a check left over from a
        // recycled holder.
        if (checkedStates.get(bean.getDownloadId()) != null && checkedStates.get(bean.getDownloadId())) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        // Every button starts hidden, and the speed and resolution texts shown in their usual
        // colour, because holders are recycled. The state handling below turns on only what each
        // state needs.
        holder.pauseButton.setVisibility(View.GONE);
        holder.startButton.setVisibility(View.GONE);
        holder.errorButton.setVisibility(View.GONE);
        holder.noFileText.setVisibility(View.GONE);
        holder.speedText.setVisibility(View.VISIBLE);
        holder.resolutionText.setVisibility(View.VISIBLE);
        holder.resolutionText.setTextColor(activity.getResources().getColor(R.color.sub_txt));
        // Type 1 gets the video icon and type 2 the image icon; any other value keeps the icon
        // from the holder's previous item.
        if (bean.getFileType() == 1) {
            holder.fileTypeIcon.setImageResource(R.drawable.icon_video_file);
        } else if (bean.getFileType() == 2) {
            holder.fileTypeIcon.setImageResource(R.drawable.icon_iamge_file);
        }
        holder.fileNameText.setText(bean.getFileName());
        // The placeholder shows while the thumbnail loads; the load at the permission check below
        // targets the same view and replaces this request.
        Glide.with(activity).load(bean.getDownloadThumb()).placeholder(R.drawable.icon_moren_img).into(holder.previewImage);
        // For example, width 1080 and height 1920 give "1080×1920"; the missing-file branch of
        // state 22 overwrites this text.
        holder.resolutionText.setText(bean.getW() + "×" + bean.getH());

        // Full local path, built by joining the directory and the file name; it is used for the
        // size, the preview, the record removal and the card click.
        String filePath = bean.getFilePath() + File.separator + bean.getFileName();
        File file = new File(filePath);
        holder.fileSizeText.setVisibility(View.VISIBLE);
        // File.length() returns 0 for a missing file, so a download with no file yet shows a zero
        // size unless a state branch hides it.
        holder.fileSizeText.setText(Formatter.formatFileSize(activity, file.length()));

        // The local file becomes the preview only when storage permission is granted and the file
        // exists; otherwise the remote thumbnail is loaded.
        if (!StoragePermissionChecker.hasPermission(activity) || !file.exists()) {
            Glide.with(activity).load(bean.getDownloadThumb()).into(holder.previewImage);
        } else {
            Glide.with(activity).load(filePath).into(holder.previewImage);
        }

        //状态
        int downloadState = bean.getDownloadState();
        // State 22 shows a static card with no progress bar or speed. When the file is gone, the
        // size is hidden and the resolution line turns red with the file-deleted message.
        if (downloadState == 22) {
            if (!file.exists()) {
                holder.fileSizeText.setVisibility(View.GONE);
                holder.resolutionText.setTextColor(activity.getResources().getColor(R.color.red));
                holder.resolutionText.setText(activity.getString(R.string.file_already_del));
            } else {
                holder.fileSizeText.setVisibility(View.VISIBLE);
                holder.fileSizeText.setText(Formatter.formatFileSize(activity, file.length()));
                holder.resolutionText.setTextColor(activity.getResources().getColor(R.color.sub_txt));
            }

            holder.resolutionText.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
            holder.speedText.setVisibility(View.GONE);

            // Each bind of a card in state 22 passes its full path to
            // DownloadFileManager.removeRecord.
            DownloadFileManager.removeRecord(activity, filePath);
        } else {
            // If either speed is empty, a zero rate is shown, formatted like a file size and
            // suffixed "/S".
            if (TextUtils.isEmpty(bean.getAveSpeed()) || TextUtils.isEmpty(bean.getAddSpeed())) {
                holder.speedText.setText(Formatter.formatFileSize(activity, 0) + "/S");
            } else {
                String aveSpeed = bean.getAveSpeed() == null ? "" : bean.getAveSpeed();
                String addSpeed = bean.getAddSpeed() == null ? "" : bean.getAddSpeed() + " " + activity.getString(R.string.boosted);
                // The part after " + " is the boosted speed followed by the boosted label.
                String fullText = aveSpeed + " + " + addSpeed;

                SpannableString spannable = new SpannableString(fullText);
                int start = aveSpeed.length(); // 从平均速度之后开始着色
                int end = spannable.length();

                // The span runs from the end of the average speed to the end of the text, so " + "
                // and the boosted part take the fixed colour; for example, an average of "1.2
                // MB/s" gives start 8.
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#8748dc")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                holder.speedText.setText(spannable);

            }

            // Every state other than 22 shows the progress bar, filled to the bean's progress
            // value.
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(bean.getProgress());

            // Values other than 20, 21, 23 and 24 reach default and keep the progress bar and
            // speed text set above.
            switch (downloadState) {
                case 20: //  等待中
                    // Replaces the speed text set above and offers the pause button.
                    holder.speedText.setText(activity.getString(R.string.waiting));
                    holder.pauseButton.setVisibility(View.VISIBLE);
                    holder.errorButton.setVisibility(View.GONE);
                    break;
                case 21: //  下载中
                    holder.pauseButton.setVisibility(View.VISIBLE);
                    holder.errorButton.setVisibility(View.GONE);
                    holder.resolutionText.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.speedText.setVisibility(View.VISIBLE);
                    break;
                case 23: //  已暂停
                    // Replaces the speed text and offers the start button, which restarts the
                    // task.
                    holder.speedText.setText(activity.getString(R.string.paused));
                    holder.startButton.setVisibility(View.VISIBLE);
                    holder.pauseButton.setVisibility(View.GONE);
                    holder.errorButton.setVisibility(View.GONE);
                    break;
                case 24: //  出错
                    // In this layout only the progress bar, the error button and the start button
                    // stay visible.
                    holder.errorButton.setVisibility(View.VISIBLE);
                    holder.resolutionText.setVisibility(View.GONE);
                    holder.fileSizeText.setVisibility(View.GONE);
                    holder.speedText.setVisibility(View.GONE);
                    holder.pauseButton.setVisibility(View.GONE);
                    holder.startButton.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }

        // Listeners are set again on every bind so they capture this position's bean, not the bean
        // a recycled holder last showed.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the box's new state under the download ID, so it survives recycling and
                // is read back by the check near the top of the bind.
                checkedStates.put(bean.getDownloadId(), holder.checkBox.isChecked());
            }
        });

        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMoreMenu(holder.moreButton, bean);
            }
        });
        holder.pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pause button cancels the task through DownloadActions.
                DownloadActions.cancelTask(bean);
            }
        });
        holder.startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownloadActions.restartTask(bean);
            }
        });
        // The file's existence is checked at click time: an existing file opens in the player, and
        // a missing one restarts the task.
        holder.rootCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (file.exists()) {
                    DownloadFileOpener.openPlayer(activity, bean);
                } else {
                    DownloadActions.restartTask(bean);
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return downloads.size();
    }

    /**
     * Writes only the map, so on-screen checkboxes change on the next bind and the caller must
     * refresh the adapter; a null or empty list leaves the map unchanged.
     */
    public void setAllChecked(boolean isChecked) {
        if (downloads != null && downloads.size() > 0) {
            for (int i = 0; i < downloads.size(); i++) {
                checkedStates.put(downloads.get(i).getDownloadId(), isChecked);
            }
        }
    }

    /**
     * Takes effect only when each holder is next bound.
     */
    public void setDisplayMode(int mode) {
        this.displayMode = mode;
    }

    /**
     * The negative button has no listener, so it only closes the dialog; only the positive button
     * deletes the bean's download through DownloadFileManager.
     */
    public final void showDeleteDialog(final Activity activity, final DownloadBean bean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        String message = activity.getString(R.string.sure_del);
        builder.setMessage(message);
        builder.setNegativeButton(activity.getString(R.string.cancel), null);
        builder.setPositiveButton(activity.getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DownloadFileManager.delete(activity, bean);
            }
        });

        builder.show();
    }

    /**
     * A new popup is built on each call and stored in moreMenu; each action dismisses it after
     * running.
     */
    public final void showMoreMenu(ImageView anchor, final DownloadBean bean) {
        moreMenu = new MoreMenuPopup(activity);
        moreMenu.setOnShareClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownloadFileManager.share(activity, bean);
                moreMenu.dismiss();
            }
        });
        moreMenu.setOnDeleteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When checkPermission returns true the dialog opens at once; otherwise the
                // onGranted callback opens it. A null activity skips both.
                if (activity != null && PermissionHelper.checkPermission(activity, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        showDeleteDialog(activity, bean);
                    }
                })) {
                    showDeleteDialog(activity, bean);
                }
                moreMenu.dismiss();
            }
        });
        moreMenu.setOnPlayClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The path is rebuilt at click time, so a file that appeared or vanished since
                // binding is handled: an existing file plays, and a missing one restarts the task.
                String filePath = bean.getFilePath() + File.separator + bean.getFileName();
                File file = new File(filePath);
                if (file.exists()) {
                    DownloadFileOpener.openPlayer(activity, bean);
                } else {
                    DownloadActions.restartTask(bean);
                }
                moreMenu.dismiss();
            }
        });
        moreMenu.showAtAnchor(anchor);
    }

    /**
     * Returns the adapter's own map, so a caller's edits change what the next bind shows.
     */
    public Map<String, Boolean> getCheckedStates() {
        return checkedStates;
    }
}
