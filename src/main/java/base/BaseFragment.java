package base;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's screens: onViewCreated(View) binds the views after inflation.
 */
public class BaseFragment extends Fragment {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewCreated(view);
    }

    public void onViewCreated(View view) {
    }

    public boolean isActive() {
        return isAdded() && isVisible();
    }
}
