/*
 * Reacts to a mode tab being chosen by loading that tab's list of mode names into the picker and
 * sending the mode at the picker's current position. It identifies the tab by comparing the tab
 * text with seven string resources. Each tab adds its own base to the zero-based picker position
 * to form the mode number. The tab position is stored first, and ModeWheelListener later uses it
 * to pick the base for wheel selections.
 */
package app.ui.listener;

import com.tordadex.symphonylight.R;
import com.tordadex.symphonylight.app.MyApplication;
import com.tordadex.symphonylight.ui.fragment.ModeFragment;
import com.google.android.material.tabs.TabLayout;

public final class ModeTabListener implements TabLayout.OnTabSelectedListener {
    public final ModeFragment fragment;

    public ModeTabListener(ModeFragment modeFragment) {
        this.fragment = modeFragment;
    }

    @Override // com.google.android.material.tabs.TabLayout.OnTabSelectedListener
    public final void onTabSelected(TabLayout.Tab tab) {
        // Saved before the mode is computed, so any later wheel selection indexes
        // GROUP_FIRST_MODES with this tab.
        MyApplication.instance.modeTab = tab.getPosition();
        CharSequence text = tab.getText();
        ModeFragment modeFragment = this.fragment;
        // Each tab covers its own range of mode numbers
        int mode;
        // The bases are 1, 35, 45, 55, 64, 76 and 84 in tab order; for example, the third tab with
        // the picker at position 2 sends mode 47. The position is read after setData has replaced
        // the list.
        if (text.equals(modeFragment.requireContext().getString(R.string.tab_mode1))) {
            modeFragment.modePicker.setData(modeFragment.standardModeNames);
            mode = modeFragment.modePicker.getCurrentItemPosition() + 1;
        } else if (tab.getText().equals(modeFragment.requireContext().getString(R.string.tab_mode2))) {
            modeFragment.modePicker.setData(modeFragment.chaseModeNames);
            mode = modeFragment.modePicker.getCurrentItemPosition() + 35;
        } else if (tab.getText().equals(modeFragment.requireContext().getString(R.string.tab_mode3))) {
            modeFragment.modePicker.setData(modeFragment.group3ModeNames);
            mode = modeFragment.modePicker.getCurrentItemPosition() + 45;
        } else if (tab.getText().equals(modeFragment.requireContext().getString(R.string.tab_mode4))) {
            modeFragment.modePicker.setData(modeFragment.group4ModeNames);
            mode = modeFragment.modePicker.getCurrentItemPosition() + 55;
        } else if (tab.getText().equals(modeFragment.requireContext().getString(R.string.tab_mode5))) {
            modeFragment.modePicker.setData(modeFragment.group5ModeNames);
            mode = modeFragment.modePicker.getCurrentItemPosition() + 64;
        } else if (tab.getText().equals(modeFragment.requireContext().getString(R.string.tab_mode6))) {
            modeFragment.modePicker.setData(modeFragment.group6ModeNames);
            mode = modeFragment.modePicker.getCurrentItemPosition() + 76;
        } else {
            // A tab whose text matches none of the seven resources sends no command but still
            // saves the picker position.
            if (!tab.getText().equals(modeFragment.requireContext().getString(R.string.tab_mode7))) {
                MyApplication.instance.modeIndex = modeFragment.modePicker.getCurrentItemPosition();
                return;
            }
            modeFragment.modePicker.setData(modeFragment.group7ModeNames);
            mode = modeFragment.modePicker.getCurrentItemPosition() + 84;
        }
        ModeFragment.sendModeCommand(mode);
        // modeIndex holds the zero-based picker position, not the mode number that was sent.
        MyApplication.instance.modeIndex = modeFragment.modePicker.getCurrentItemPosition();
    }

    @Override // com.google.android.material.tabs.TabLayout.OnTabSelectedListener
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override // com.google.android.material.tabs.TabLayout.OnTabSelectedListener
    public final void onTabReselected(TabLayout.Tab tab) {
    }
}
