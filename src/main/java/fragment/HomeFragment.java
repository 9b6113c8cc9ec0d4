/*
 * Fragment holding a link field and a download button. Both a button tap and an incoming
 * ShareUrlEvent lead to parseLink. parseLink trims the text, stops with a toast if it is empty,
 * and otherwise opens VideoParseDialog with it. The fragment receives ShareUrlEvent only between
 * onViewCreated and onDestroyView. A non-sticky event posted while the view does not exist does
 * not reach it.
 */
package fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jalladex.pindown.R;
import com.jalladex.pindown.mymodel.ObtainBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import download.VideoParseDialog;
import event.ShareUrlEvent;

/**
 * Page 0 of MainActivity: a link field and a download button that opens the parse dialog. A link
 * shared to the app arrives as ShareUrlEvent and is handled as if typed and tapped.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

    public EditText linkEt;
    public TextView downloadBtn;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        linkEt = view.findViewById(R.id.linkEt);
        downloadBtn = view.findViewById(R.id.downloadBtn);
        downloadBtn.setOnClickListener(this);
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

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.downloadBtn) {
            parseLink();
        }
    }

    /**
     * An empty field only toasts. Otherwise the parse dialog takes over; it toasts its own
     * failures and shows the size choice on success.
     */
    public final void parseLink() {
        // Trimmed first, so a field holding only spaces counts as empty.
        String link = linkEt.getText().toString().trim();
        if (TextUtils.isEmpty(link)) {
            Toast.makeText(getContext(), getString(R.string.empty_link), Toast.LENGTH_SHORT).show();
            return;
        }
        // All three callbacks are empty, so the fragment does nothing after the parse; every
        // outcome is handled by the dialog itself.
        new VideoParseDialog(getActivity(), link, new VideoParseDialog.ParseCallback() {
            @Override
            public void onNothing() {
            }

            @Override
            public void onError() {
            }

            @Override
            public void onSuccess(List<ObtainBean> obtainBeans) {
            }
        }).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShareUrlEvent event) {
        // The link is put in the field before parsing, so the field shows it and parseLink reads
        // it from there.
        linkEt.setText(event.url);
        parseLink();
    }
}
