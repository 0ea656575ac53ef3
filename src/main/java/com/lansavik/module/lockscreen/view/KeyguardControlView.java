/*
 * A lock-screen control panel that, once inflated, reads the current music volume, brightness,
 * Wi-Fi, mobile-data and voice state into its seek bars and toggles, then gives each control a
 * listener that holds this view. sendMusicCommand maps a small integer code to a music-service
 * broadcast. The fields are assigned only in onFinishInflate, so they stay null until inflation
 * finishes.
 */
package com.lansavik.module.lockscreen.view;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.lansavik.inject.core.Inject;
import com.lansavik.inject.core.Injector;
import com.lansavik.module.lockscreen.LockscreenIds;
import com.lansavik.module.lockscreen.util.NetworkUtils;
import com.lansavik.module.lockscreen.util.SettingsUtils;
import com.lansavik.modules.torch.TorchModule;

public class KeyguardControlView extends KeyguardViewBase {

    private ToggleButton voiceToggle;
    private ToggleButton torchToggle;
    private ToggleButton airplaneToggle;
    private ToggleButton dataToggle;
    private ToggleButton wifiToggle;
    private ProgressBar progressBar;
    private SeekBar brightnessSeekBar;
    private SeekBar volumeSeekBar;
    AudioManager audioManager;

    /**
     * Filled by Injector.inject in onFinishInflate under the name "torch".
     */
    @Inject(name = "torch")
    TorchModule torchSwitch;

    public KeyguardControlView(Context context) {
        super(context);
    }

    public KeyguardControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyguardControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        // Injection runs first, before any control or listener is wired up.
        Injector.inject(this);

        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        final int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        final int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeSeekBar = (SeekBar) findViewById(LockscreenIds.volume_seekbar);
        // The max is set before the progress, so the current level is measured against the
        // stream's own range. With a max of 15 and a current of 10, the thumb rests two thirds
        // along.
        volumeSeekBar.setMax(max);
        volumeSeekBar.setProgress(current);
        volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekListener(this));
        // The play, previous and next buttons are not kept as fields; each only gets a click
        // listener.
        findViewById(LockscreenIds.btn_play).setOnClickListener(new PlayClickListener(this));
        findViewById(LockscreenIds.btn_pre).setOnClickListener(new PreClickListener(this));
        findViewById(LockscreenIds.btn_next).setOnClickListener(new NextClickListener(this));

        brightnessSeekBar = (SeekBar) findViewById(LockscreenIds.bright_seek);
        // No setMax call is made, so the stored brightness is read against the max the bar got
        // from inflation.
        brightnessSeekBar.setProgress(SettingsUtils.getBrightness(getContext()));
        brightnessSeekBar.setOnSeekBarChangeListener(new BrightnessSeekListener(this));

        progressBar = (ProgressBar) findViewById(LockscreenIds.playProgress);
        progressBar.setProgress(90);

        wifiToggle = (ToggleButton) findViewById(LockscreenIds.image_wifi);
        WifiManager wm = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
        // The state is set before the listener is attached, so syncing the toggle does not fire
        // WifiToggleListener. The data and voice toggles follow the same order.
        wifiToggle.setChecked(wm.isWifiEnabled());
        wifiToggle.setOnCheckedChangeListener(new WifiToggleListener(this));

        dataToggle = (ToggleButton) findViewById(LockscreenIds.image_data);
        ConnectivityManager cm =
                (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        dataToggle.setChecked(NetworkUtils.isMobileDataEnabled(cm));
        dataToggle.setOnCheckedChangeListener(new DataToggleListener(this));

        // The airplane and torch toggles get no initial state here and keep whatever checked state
        // they were inflated with.
        airplaneToggle = (ToggleButton) findViewById(LockscreenIds.image_airplane);
        airplaneToggle.setOnCheckedChangeListener(new AirplaneToggleListener(this));

        torchToggle = (ToggleButton) findViewById(LockscreenIds.image_torch);
        torchToggle.setOnCheckedChangeListener(new TorchToggleListener(this));

        voiceToggle = (ToggleButton) findViewById(LockscreenIds.image_voice);
        voiceToggle.setChecked(SettingsUtils.isVoiceEnabled(getContext()));
        voiceToggle.setOnCheckedChangeListener(new VoiceToggleListener(this));
    }

    /**
     * Codes 0 to 4 map to stop, pause, play, previous and next, so sendMusicCommand(3) sends the
     * command "previous".
     */
    public void sendMusicCommand(int type) {
        Intent intent = new Intent();
        intent.setAction("com.android.music.musicservicecommand");
        switch (type) {
            case 0:
                intent.putExtra("command", "stop");
                break;
            case 1:
                intent.putExtra("command", "pause");
                break;
            case 2:
                intent.putExtra("command", "play");
                break;
            case 3:
                intent.putExtra("command", "previous");
                break;
            case 4:
                intent.putExtra("command", "next");
                break;
        }
        // This is reached for any type; an unknown code still broadcasts the action, but with no
        // "command" extra.
        getContext().sendBroadcast(intent);
    }
}
