package app.ui.listener;

import com.tordadex.symphonylight.R;
import com.tordadex.symphonylight.app.MyApplication;
import com.tordadex.symphonylight.ui.fragment.ModeFragment;
import com.google.android.material.tabs.TabLayout;

public final class ModeTabListener implements TabLayout.d_2 {
    public final ModeFragment fragment;

    public ModeTabListener(ModeFragment modeFragment) {
        this.fragment = modeFragment;
    }

    @Override // com.google.android.material.tabs.TabLayout.d_2
    public final void c(TabLayout.f tab) {
        MyApplication.instance.modeTab = tab.d;
        CharSequence text = tab.b;
        ModeFragment modeFragment = this.fragment;
        // Each tab covers its own range of mode numbers
        int mode;
        if (text.equals(modeFragment.requireContext().getString(R.string.tab_mode1))) {
            modeFragment.modePicker.setData(modeFragment.mode1Items);
            mode = modeFragment.modePicker.getCurrentItemPosition() + 1;
        } else if (tab.b.equals(modeFragment.requireContext().getString(R.string.tab_mode2))) {
            modeFragment.modePicker.setData(modeFragment.mode2Items);
            mode = modeFragment.modePicker.getCurrentItemPosition() + 35;
        } else if (tab.b.equals(modeFragment.requireContext().getString(R.string.tab_mode3))) {
            modeFragment.modePicker.setData(modeFragment.mode3Items);
            mode = modeFragment.modePicker.getCurrentItemPosition() + 45;
        } else if (tab.b.equals(modeFragment.requireContext().getString(R.string.tab_mode4))) {
            modeFragment.modePicker.setData(modeFragment.mode4Items);
            mode = modeFragment.modePicker.getCurrentItemPosition() + 55;
        } else if (tab.b.equals(modeFragment.requireContext().getString(R.string.tab_mode5))) {
            modeFragment.modePicker.setData(modeFragment.mode5Items);
            mode = modeFragment.modePicker.getCurrentItemPosition() + 64;
        } else if (tab.b.equals(modeFragment.requireContext().getString(R.string.tab_mode6))) {
            modeFragment.modePicker.setData(modeFragment.mode6Items);
            mode = modeFragment.modePicker.getCurrentItemPosition() + 76;
        } else {
            if (!tab.b.equals(modeFragment.requireContext().getString(R.string.tab_mode7))) {
                MyApplication.instance.modeIndex = modeFragment.modePicker.getCurrentItemPosition();
                return;
            }
            modeFragment.modePicker.setData(modeFragment.mode7Items);
            mode = modeFragment.modePicker.getCurrentItemPosition() + 84;
        }
        ModeFragment.sendMode(mode);
        MyApplication.instance.modeIndex = modeFragment.modePicker.getCurrentItemPosition();
    }

    @Override // com.google.android.material.tabs.TabLayout.d_2
    public final void a() {
    }

    @Override // com.google.android.material.tabs.TabLayout.d_2
    public final void b() {
    }
}
