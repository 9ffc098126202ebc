/*
 * Builds the mode screen: seven tabs, each backed by a list of mode names read from string
 * resources, a wheel that shows the list of the stored tab, and brightness, speed and direction
 * controls. onViewCreated fills the lists and restores the tab, wheel position, bars and switch
 * from MyApplication.instance. It then sends the restored mode once and only after that attaches
 * the listeners, two of which receive this fragment. sendModeCommand is the static helper that
 * turns a global mode number into a six-byte frame.
 */
package com.tordadex.symphonylight.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import app.ui.listener.ChannelSeekListener;
import app.ui.listener.MinBrightnessSeekListener;
import app.ui.listener.ModeTabListener;
import app.ui.listener.ModeWheelListener;

import common.StringResourceLookup;

import com.tordadex.symphonylight.R;
import com.tordadex.symphonylight.app.MyApplication;
import com.google.android.material.tabs.TabLayout;
import com.itheima.wheelpicker.WheelPicker;
import com.liys.lswitch.LSwitch;

import java.util.ArrayList;

import base.BaseFragment;

/**
 * Shows the seven mode groups as tabs, the names of the selected group on a wheel, and brightness,
 * speed and direction controls. On creation it restores all of these from MyApplication.instance
 * and resends the stored mode.
 */
public class ModeFragment extends BaseFragment {
    public static final int DEFAULT_INDEX = 0;
    // The first mode number of each group
    public static final int[] GROUP_FIRST_MODES = {1, 35, 45, 55, 64, 76, 84};
    public LSwitch directionSwitch;
    public WheelPicker modePicker;
    public SeekBar brightnessBar;
    public SeekBar speedBar;
    public TabLayout tabLayout;
    /**
     * Titles in tab order; position i here becomes tab i, which the modeTab switches below rely
     * on.
     */
    public final ArrayList tabTitles = new ArrayList();
    /**
     * Per-tab name lists, appended to in onViewCreated with sizes 34, 10, 10, 9, 12, 8 and 34 for
     * modes 1–34, 35–44, 45–54, 55–63, 64–75, 76–83 and 84–117; a wheel position indexes into the
     * list of the current tab.
     */
    public final ArrayList standardModeNames = new ArrayList();
    public final ArrayList chaseModeNames = new ArrayList();
    public final ArrayList group3ModeNames = new ArrayList();
    public final ArrayList group4ModeNames = new ArrayList();
    public final ArrayList group5ModeNames = new ArrayList();
    public final ArrayList group6ModeNames = new ArrayList();
    public final ArrayList group7ModeNames = new ArrayList();

    /**
     * Packs mode number i into bytes 3 and 4 as i / 255 and i % 255, between the fixed prefix -68,
     * 6, 2 and a trailing 85. For every mode used here (1–117) the high byte is 0, e.g. mode 57
     * gives {-68, 6, 2, 0, 57, 85}.
     */
    public static void sendModeCommand(int i) {
        MyApplication.instance.sendCommand(new byte[]{-68, 6, 2, (byte) (i / 255), (byte) (i % 255), 85});
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mode, container, false);
    }

    @Override
    public final void onViewCreated(View view) {
        TextView speedTitle = view.findViewById(R.id.tv_speed_title);
        TextView tvBri = view.findViewById(R.id.tv_bri);
        this.brightnessBar = view.findViewById(R.id.sb_bri);
        this.speedBar = view.findViewById(R.id.sb_speed);
        this.modePicker = view.findViewById(R.id.wp_mode);
        this.tabLayout = view.findViewById(R.id.tl_mode);
        this.directionSwitch = view.findViewById(R.id.lsw_dir);

        this.tabTitles.add(getString(R.string.tab_mode1));
        this.tabTitles.add(getString(R.string.tab_mode2));
        this.tabTitles.add(getString(R.string.tab_mode3));
        this.tabTitles.add(getString(R.string.tab_mode4));
        this.tabTitles.add(getString(R.string.tab_mode5));
        this.tabTitles.add(getString(R.string.tab_mode6));
        this.tabTitles.add(getString(R.string.tab_mode7));

        // Mode numbers 1–34 fill the first list, one per pass; when index reaches 35 the else
        // branch fills the other six lists from fixed ranges, finishes the setup and returns, so
        // the loop never goes further.
        int index = 1;
        while (true) {
            if (index <= 34) {
                // The name built from the "cmode" prefix and the number is resolved with
                // getIdentifier among this package's string resources; a name with no matching
                // resource yields id 0, and getString then throws.
                String str = StringResourceLookup.resourceName("cmode", index);
                this.standardModeNames.add(getString(getResources().getIdentifier(str, "string", requireContext().getPackageName())));
                index++;
            } else {
                for (int i = 35; i <= 44; i++) {
                    String str = StringResourceLookup.resourceName("cmode", i);
                    this.chaseModeNames.add(getString(getResources().getIdentifier(str, "string", requireContext().getPackageName())));
                }
                for (int i = 45; i <= 54; i++) {
                    String str = StringResourceLookup.resourceName("cmode", i);
                    this.group3ModeNames.add(getString(getResources().getIdentifier(str, "string", requireContext().getPackageName())));
                }
                for (int i = 55; i <= 63; i++) {
                    String str = StringResourceLookup.resourceName("cmode", i);
                    this.group4ModeNames.add(getString(getResources().getIdentifier(str, "string", requireContext().getPackageName())));
                }
                for (int i = 64; i <= 75; i++) {
                    String str = StringResourceLookup.resourceName("cmode", i);
                    this.group5ModeNames.add(getString(getResources().getIdentifier(str, "string", requireContext().getPackageName())));
                }
                for (int i = 76; i <= 83; i++) {
                    String str = StringResourceLookup.resourceName("cmode", i);
                    this.group6ModeNames.add(getString(getResources().getIdentifier(str, "string", requireContext().getPackageName())));
                }
                for (int i = 84; i <= 117; i++) {
                    String str = StringResourceLookup.resourceName("cmode", i);
                    this.group7ModeNames.add(getString(getResources().getIdentifier(str, "string", requireContext().getPackageName())));
                }
                // The first tab added is selected.
                for (int i = 0; i < this.tabTitles.size(); i++) {
                    this.tabLayout.addTab(this.tabLayout.newTab().setText((CharSequence) this.tabTitles.get(i)));
                }
                // The wheel gets the list of the stored tab; any value outside 1–6, including 0,
                // falls back to the first list.
                switch (MyApplication.instance.modeTab) {
                    case 1:
                        this.modePicker.setData(this.chaseModeNames);
                        break;
                    case 2:
                        this.modePicker.setData(this.group3ModeNames);
                        break;
                    case 3:
                        this.modePicker.setData(this.group4ModeNames);
                        break;
                    case 4:
                        this.modePicker.setData(this.group5ModeNames);
                        break;
                    case 5:
                        this.modePicker.setData(this.group6ModeNames);
                        break;
                    case 6:
                        this.modePicker.setData(this.group7ModeNames);
                        break;
                    default:
                        this.modePicker.setData(this.standardModeNames);
                        break;
                }
                // The speed bar is restored from instance.channel, not from a separate speed
                // field.
                this.brightnessBar.setProgress(MyApplication.instance.brightness);
                this.speedBar.setProgress(MyApplication.instance.channel);
                this.directionSwitch.setChecked(MyApplication.instance.reverse);
                TabLayout layout = this.tabLayout;
                int group = MyApplication.instance.modeTab;
                // instance.modeTab is expected in 0..6, one value per tab added above.
                TabLayout.Tab selectedTab = group >= 0 ? group < layout.getTabCount() ? layout.getTabAt(group) : null : null;
                selectedTab.select();
                int modeIndex = MyApplication.instance.modeIndex;
                // The stored wheel position is applied and resent only if it fits the current
                // list, e.g. modeIndex 9 on tab 5 (8 names) skips both and leaves the wheel where
                // setData put it.
                if (this.modePicker.getData().size() > modeIndex) {
                    this.modePicker.setSelectedItemPosition(modeIndex);
                    // Adds the first mode number of the tab, the same offsets as
                    // GROUP_FIRST_MODES, which must stay in step with these cases; e.g. tab 3,
                    // position 2 sends 55 + 2 = 57. A modeTab outside 0–6 matches no case and
                    // sends nothing.
                    switch (MyApplication.instance.modeTab) {
                        case 0:
                            sendModeCommand(modeIndex + 1);
                            break;
                        case 1:
                            sendModeCommand(modeIndex + 35);
                            break;
                        case 2:
                            sendModeCommand(modeIndex + 45);
                            break;
                        case 3:
                            sendModeCommand(modeIndex + 55);
                            break;
                        case 4:
                            sendModeCommand(modeIndex + 64);
                            break;
                        case 5:
                            sendModeCommand(modeIndex + 76);
                            break;
                        case 6:
                            sendModeCommand(modeIndex + 84);
                            break;
                    }
                }
                // Listeners are attached only after the restore, so the setProgress, setChecked,
                // select and setSelectedItemPosition calls above do not reach them.
                this.directionSwitch.setOnCheckedListener(new StringResourceLookup());
                this.speedBar.setOnSeekBarChangeListener(new ChannelSeekListener());
                this.brightnessBar.setOnSeekBarChangeListener(new MinBrightnessSeekListener());
                this.tabLayout.setOnTabSelectedListener(new ModeTabListener(this));
                this.modePicker.setOnWheelChangeListener(new ModeWheelListener(this));
                return;
            }
        }
    }
}
