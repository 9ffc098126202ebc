/*
 * Controls sound-reactive light modes: the screen restores the saved mic segment and mode from the
 * application instance, sends the matching commands, and lets a tap on the mic icon start or stop
 * listening. Starting and stopping pair a ripple animation on PulsatingLayout with flags and a
 * recorder on the shared MicProcessor singleton, and both skip the audio step when
 * hasAudioPermission is false. permissionHelper is built in onCreate, which runs before
 * onCreateView, so the permission requests and checks can use it. onPause always stops listening.
 */
package com.tordadex.symphonylight.ui.fragment;

import android.Manifest;
import android.animation.AnimatorSet;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;
import com.tordadex.symphonylight.R;
import com.tordadex.symphonylight.app.MyApplication;

import java.util.ArrayList;

import androidx.core.app.ActivityCompat;

import app.ui.listener.MicModeRadioListener;
import app.ui.listener.MicSegmentListener;
import app.ui.listener.ThresholdSeekListener;

import androidx.core.content.PermissionChecker;

import permission.PermissionHelper;

import nl.invissvenska.pulsatingripple.PulsatingLayout;

import core.MicProcessor;

import base.BaseFragment;

public class MicFragment extends BaseFragment implements View.OnClickListener {
    public static final int DEFAULT_MODE = 0;
    /**
     * The permission set requested and checked below API 33; from API 33 on, READ_MEDIA_AUDIO and
     * RECORD_AUDIO are used instead.
     */
    public final String[] audioPermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Tap state of the mic icon, starting as true; it flips on every tap but only starts or stops
     * listening while segment position 1 is selected.
     */
    public boolean listening = true;
    public View rootView;
    public ImageView micIcon;
    public SeekBar sensitivityBar;
    public RadioGroup micModeRadioGroup;
    public SegmentedButtonGroup micModeGroup;
    public PulsatingLayout pulsatingLayout;
    public PermissionHelper permissionHelper;


    /**
     * The animating flag keeps the animator from being restarted, and the running flag keeps a
     * second handler message from being posted while the processor already runs. The processor and
     * its handler are created lazily, so the first call builds them.
     */
    public final void startListening() {
        // 启动脉冲动画
        PulsatingLayout pulsatingLayout = this.pulsatingLayout;

        if (!pulsatingLayout.animating) {
            final ArrayList<PulsatingLayout.RippleView> rippleAnimations = pulsatingLayout.rippleViews;

            for (PulsatingLayout.RippleView animation : rippleAnimations) {
                animation.setVisibility(View.VISIBLE);
            }

            AnimatorSet animatorSet = pulsatingLayout.animatorSet;

            animatorSet.start();
            pulsatingLayout.animating = true;
        }

        // 开始音频处理
        if (hasAudioPermission()) {
            if (MicProcessor.INSTANCE == null) {
                MicProcessor.INSTANCE = new MicProcessor();
            }
            // 如果处于停止状态，重新启动
            MicProcessor micProcessor = MicProcessor.INSTANCE;
            if (micProcessor.handler == null) {
                micProcessor.handler = micProcessor.new MicHandler();
            }
            if (!micProcessor.running) {
                micProcessor.active = true;
                micProcessor.running = true;
                micProcessor.ready = true;

                // The flags are set before posting, and sendMessage queues the message, so the
                // handler sees the processor as active and ready when it handles message 0.
                Message handlerMessage = new Message();
                handlerMessage.what = 0;
                micProcessor.handler.sendMessage(handlerMessage);
            }
        }
    }

    // 请求音频权限
    public final void requestPermissions() {
        // 根据 Android 版本请求相应的音频权限
        if (Build.VERSION.SDK_INT >= 33) {
            // Every branch uses request code 1; below API 23 nothing is requested, because
            // permissions are granted at install time there.
            String[] permissionsToRequest = {Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.RECORD_AUDIO};
            ActivityCompat.requestPermissions(permissionHelper.activity, permissionsToRequest, 1);
        } else if (Build.VERSION.SDK_INT >= 23) {
            // 对于 Android 6.0 及以上版本，请求存储和录音权限
            ActivityCompat.requestPermissions(permissionHelper.activity, audioPermissions, 1);
        }
    }

    // 停止音频监听
    public final void stopListening() {
        // 停止脉冲动画
        PulsatingLayout pulsatingLayout = this.pulsatingLayout;
        // Mirrors startListening: the animating flag keeps an animator that is not running from
        // being ended, and only a running processor has its flags cleared, its recorder reset and
        // its recording file deleted.
        if (pulsatingLayout.animating) {
            final ArrayList<PulsatingLayout.RippleView> rippleAnimations = pulsatingLayout.rippleViews;
            for (PulsatingLayout.RippleView animation : rippleAnimations) {
                animation.setVisibility(View.INVISIBLE);
            }
            final AnimatorSet animatorSet = pulsatingLayout.animatorSet;
            animatorSet.end();
            pulsatingLayout.animating = false;
        }

        // 停止音频处理
        if (hasAudioPermission()) {
            // 如果处于启动状态，停止并释放资源
            if (MicProcessor.INSTANCE == null) {
                // Creating the instance here keeps the field reads below from failing on null when
                // a stop comes before any start.
                MicProcessor.INSTANCE = new MicProcessor();
            }
            MicProcessor micProcessor = MicProcessor.INSTANCE;
            if (micProcessor.running) {
                // 停止并删除录音文件
                micProcessor.active = false;
                micProcessor.ready = false;
                micProcessor.running = false;
                micProcessor.recorder.reset();
                micProcessor.recordFile.delete();
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Permissions are requested before the views are bound; the user's answer arrives later,
        // so startListening still checks hasAudioPermission itself.
        rootView = inflater.inflate(R.layout.fragment_mic, container, false);
        requestPermissions();

        // 获取各个视图
        micIcon = rootView.findViewById(R.id.iv_mic);
        micModeRadioGroup = rootView.findViewById(R.id.rg_mic_mode);
        sensitivityBar = rootView.findViewById(R.id.sb_sen);
        micModeGroup = rootView.findViewById(R.id.sbg_mic);
        pulsatingLayout = rootView.findViewById(R.id.pl);

        // 设置监听器
        micIcon.setOnClickListener(this);

        // 设置初始敏感度
        if (sensitivityBar.getProgress() != MyApplication.threshold) {
            sensitivityBar.setProgress(MyApplication.threshold);
        }

        // 设置麦克风模式切换监听器
        micModeGroup.setOnPositionChangedListener(new MicSegmentListener(this));

        // 设置麦克风模式单选按钮切换监听器
        micModeRadioGroup.setOnCheckedChangeListener(new MicModeRadioListener());

        // 设置敏感度拖动条监听器
        sensitivityBar.setOnSeekBarChangeListener(new ThresholdSeekListener());

        // 根据当前麦克风模式初始化相应界面
        MyApplication app = MyApplication.instance;
        // For segments 0 and 1, the first command is sent and then micMode decides: 0 or 1 stops
        // listening and sends a second command, while 2 to 4 restore the radio choice. The radio
        // listener is already attached, so a check that changes the selection also reaches
        // MicModeRadioListener.
        int micMode = app.micSegment;
        if (micMode == 0 || micMode == 1) {
            // 发送数据包
            MyApplication.instance.sendCommand(new byte[]{-68, 17, 1, 0, 85});

            int micStyle = MyApplication.instance.micMode;

            switch (micStyle) {
                case 0:
                case 1:
                    // 停止麦克风监听并发送数据包
                    stopListening();
                    MyApplication.instance.sendCommand(new byte[]{-68, 19, 1, 1, 85});
                    break;
                case 2:
                    // 选择软颜色选项
                    micModeRadioGroup.check(R.id.rb_soft);
                    break;
                case 3:
                    // 选择动态颜色选项
                    micModeRadioGroup.check(R.id.rb_dynamic);
                    break;
                case 4:
                    // 选择迪斯科选项
                    micModeRadioGroup.check(R.id.rb_disco);
                    break;
            }
        } else if (micMode == 2) {
            // 选中第二个分段按钮
            micModeGroup.setPosition(1, true);
        }

        return rootView;
    }

    @Override
    public final void onPause() {
        // Stops the animation and any recording each time the fragment pauses, so the mic is not
        // left running off-screen.
        super.onPause();
        stopListening();
    }

    @Override
    public final void onRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
        // Codes 1, 2 and 3 behave the same: when the first listed permission was granted, the
        // request is issued again so the rest of the set can be asked for. An empty result array,
        // which a cancelled request gives, is ignored.
        switch (code) {
            case 1:
                // 处理权限请求结果
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 权限被授予，请求音频权限
                    requestPermissions();
                }
                break;
            case 2:
                // 处理权限请求结果
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 权限被授予，请求音频权限
                    requestPermissions();
                }
                break;
            case 3:
                // 处理权限请求结果
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 权限被授予，请求音频权限
                    requestPermissions();
                }
                break;
            default:
                break;
        }
    }

    /**
     * True only when every permission for the running API level is granted: two through
     * PermissionChecker from API 33, otherwise the three in audioPermissions through
     * permissionHelper, including below API 23. A result of 0 is
     * PackageManager.PERMISSION_GRANTED.
     */
    public final boolean hasAudioPermission() {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= 33) {
            if (PermissionChecker.checkSelfPermission(this.requireActivity(), "android.permission.READ_MEDIA_AUDIO") != 0 || PermissionChecker.checkSelfPermission(this.requireActivity(), "android.permission.RECORD_AUDIO") != 0) {
                result = false;
            }
        } else if (!this.permissionHelper.hasPermission("android.permission.READ_EXTERNAL_STORAGE") || !this.permissionHelper.hasPermission("android.permission.RECORD_AUDIO") || !this.permissionHelper.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
            result = false;
        }

        return result;
    }

    @Override
    public final void onClick(View v) {
        // At segment positions other than 1, a tap flips the flag alone, so the next tap at
        // position 1 acts on that flipped state.
        if (v.getId() == R.id.iv_mic) {
            if (listening) {
                listening = false;
                if (micModeGroup.getPosition() == 1) {
                    stopListening();
                }
            } else {
                listening = true;
                if (micModeGroup.getPosition() == 1) {
                    startListening();
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireActivity is valid here because onCreate runs after the fragment is attached to
        // its activity.
        permissionHelper = new PermissionHelper(requireActivity());
    }
}
