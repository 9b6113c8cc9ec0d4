/*
 * Fragment that shows the stored download records and keeps them current. The list starts with
 * loadPage(0) and grows through loadMore as the footer asks. New records arrive as DownloadEvent
 * and are put on top. Progress events update the matching row, found by download id through
 * indexOf. Delete mode is run by three events: EnterDeleteModeEvent, SelectAllEvent and
 * ExitDeleteModeEvent. deleteChecked ends delete mode by posting ExitDeleteModeEvent, whose
 * handler removes rows whose record is no longer in the database. The fragment receives events
 * only between onViewCreated and onDestroyView.
 */
package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.pindown.R;
import com.jalladex.pindown.database.DownloadRepository;
import com.jalladex.pindown.dbbean.DownloadBean;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import adapter.DownloadsAdapter;
import app.download.DownloadEventType;
import app.download.DownloadStatusMapper;
import app.footer.BallPulseFooter;
import event.DownloadEvent;
import event.EnterDeleteModeEvent;
import event.ExitDeleteModeEvent;
import event.SelectAllEvent;
import storage.DbManager;
import utils.DownloadFileManager;

/**
 * Page 1 of MainActivity: the download records, newest first, 12 more per load-more. Rows follow
 * the download events of DownloadManager and the delete-selection events of MainActivity.
 */
public class DownloadsFragment extends Fragment implements View.OnClickListener {

    /**
     * Shown only in delete mode.
     */
    public TextView deleteSelectedTv;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public DownloadsAdapter adapter;
    /**
     * Shared with the adapter, which reads the same instance, so changes here must be followed by
     * a notify call.
     */
    public List<DownloadBean> list = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_downloads, container, false);
        deleteSelectedTv = view.findViewById(R.id.deleteSelectedTv);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.recyclerview);
        deleteSelectedTv.setOnClickListener(this);

        // The fragment outlives its view, so this list may still hold rows from an earlier view;
        // clearing it prevents them from appearing twice.
        list.clear();
        list.addAll(DownloadRepository.getInstance().loadPage(0));
        adapter = new DownloadsAdapter(this, list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        refreshLayout.setRefreshFooter(new BallPulseFooter(getContext()));
        // Pull-to-refresh is off; only loading more at the bottom is enabled.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                loadMore();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The list is always the newest records in order, so the next page is the one holding row
     * list.size(); with full pages that is page 1, 2, ... Rows added on top or deleted since shift
     * that page, so records already shown are skipped rather than shown twice.
     */
    public final void loadMore() {
        // Example: with 13 rows, 13 / 12 is 1, and page 1 is rows 12 to 23; its first row is
        // already shown and is skipped.
        List<DownloadBean> page = DownloadRepository.getInstance().loadPage(list.size() / 12);
        int start = list.size();
        for (DownloadBean bean : page) {
            if (indexOf(bean.getDownloadId()) < 0) {
                list.add(bean);
            }
        }
        // Counts only the rows actually appended, which may be zero.
        adapter.notifyItemRangeInserted(start, list.size() - start);
        refreshLayout.finishLoadMore();
        // BallPulseFooter has no no-more-data state: after the last page, load-more is turned off.
        if (page.size() < 12) {
            refreshLayout.setEnableLoadMore(false);
        }
    }

    public final int indexOf(String downloadId) {
        for (int i = 0; i < list.size(); i++) {
            // A row with a null download id never matches, so passing null always returns -1.
            if (list.get(i).getDownloadId() != null && list.get(i).getDownloadId().equals(downloadId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.deleteSelectedTv) {
            deleteChecked();
        }
    }

    /**
     * The checked records are picked before any is deleted: each delete posts ExitDeleteModeEvent,
     * which this fragment handles at once, changing the list and clearing the checks.
     */
    public final void deleteChecked() {
        List<DownloadBean> checked = new ArrayList<>();
        // Checked rows are picked from a copy of the list.
        for (DownloadBean bean : new ArrayList<>(list)) {
            // Checked states are keyed by download id; an id with no entry counts as unchecked.
            Boolean isChecked = adapter.getCheckedStates().get(bean.getDownloadId());
            if (isChecked != null && isChecked) {
                checked.add(bean);
            }
        }
        for (DownloadBean bean : checked) {
            DownloadFileManager.delete(getActivity(), bean);
        }
        // Posted even when nothing was checked, so tapping delete always leaves delete mode.
        EventBus.getDefault().post(new ExitDeleteModeEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadEvent event) {
        if (event.bean != null) {
            // A new download goes on top.
            list.add(0, event.bean);
            adapter.notifyItemInserted(0);
            // Scrolls back to the top, so the new row is visible.
            recyclerView.scrollToPosition(0);
        } else if (event.task != null) {
            updateRow(event);
        }
    }

    /**
     * Copies the task's state, progress, sizes and speeds into the row with the same download id.
     * A video is done only once merged (spareInt1 1): before that a finished download shows as
     * running, and an end event without the merge is an error.
     */
    public final void updateRow(DownloadEvent event) {
        DownloadTask task = event.task;
        // The record bean stored on the task under tag 53; its download id finds the row, and it
        // supplies the merge flag.
        DownloadBean tagged = (DownloadBean) task.getTag(53);
        int index = indexOf(tagged.getDownloadId());
        // A task whose row is not loaded, or was removed, changes nothing.
        if (index < 0) {
            return;
        }
        DownloadBean bean = list.get(index);
        boolean end = event.type == DownloadEventType.TASK_END_COMPLETE;

        int state = DownloadStatusMapper.toStatusCode(StatusUtil.getStatus(task));
        // Copied before the check below, so that check sees the task's latest merge flag.
        bean.setSpareInt1(tagged.getSpareInt1());
        // Example: a row of file type 1, with its task mapped to 22 and spareInt1 0, gets 24 on
        // TASK_END_COMPLETE and 21 on any other event.
        if (bean.getFileType() == 1 && state == 22 && bean.getSpareInt1() != 1) {
            state = end ? 24 : 21;
        }
        bean.setDownloadState(state);

        // A video's bar, sizes and speed follow its video part; its audio part (67 is 1) counts
        // for the state and the end only.
        if ((int) task.getTag(67) != 1) {
            BreakpointInfo info = task.getInfo();
            if (info != null) {
                bean.setCurSize(info.getTotalOffset());
                bean.setTotalSize(info.getTotalLength());
                // A total of 0 is skipped, which avoids dividing by zero; progress keeps its last
                // value.
                if (info.getTotalLength() > 0) {
                    // Multiplied before dividing, on long values. Example: 512 of 2048 bytes gives
                    // 51200 / 2048 = 25.
                    bean.setProgress((int) (info.getTotalOffset() * 100 / info.getTotalLength()));
                }
            }
            if (event.speed != null) {
                bean.setAveSpeed(event.speed.averageSpeed());
                bean.setAddSpeed(event.speed.speed());
            }
            // Pausing a picture cancels its task by this id.
            bean.setDownTaskId(task.getId());
        }

        if (end) {
            // Only the end event is written to the database; states in between live only in the
            // list.
            DownloadRepository.getInstance().update(bean);
        }
        adapter.notifyItemChanged(index);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EnterDeleteModeEvent event) {
        // Delete mode uses display mode 3, and ExitDeleteModeEvent sets 2 again.
        adapter.setDisplayMode(3);
        deleteSelectedTv.setVisibility(View.VISIBLE);
        // Every row changes how it looks, so the whole list is redrawn.
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SelectAllEvent event) {
        adapter.setAllChecked(event.selectAll);
        adapter.notifyDataSetChanged();
    }

    /**
     * Leaves delete mode and drops every row whose record is no longer stored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ExitDeleteModeEvent event) {
        adapter.setDisplayMode(2);
        deleteSelectedTv.setVisibility(View.GONE);
        // Cleared, so the next delete mode starts with nothing checked.
        adapter.getCheckedStates().clear();
        // Walks backwards, so removing a row does not shift the rows still to be checked.
        for (int i = list.size() - 1; i >= 0; i--) {
            Long id = list.get(i).getId();
            // A row with no database id, or whose id now loads nothing, is removed.
            if (id == null || DbManager.getInstance().getDaoSession().getDownloadBeanDao().load(id) == null) {
                list.remove(i);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
