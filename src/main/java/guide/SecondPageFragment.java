/*
 * Guide page that only inflates fragment_guide_second, with no logic of its own.
 */
package guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.jalladex.pindown.R;

/**
 * Second page of the guide: its picture and line of text are in the layout.
 */
public class SecondPageFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // False because the fragment manager adds the returned view to the container itself.
        return inflater.inflate(R.layout.fragment_guide_second, container, false);
    }
}
