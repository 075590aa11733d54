/*
 * onCreate wires each row to one of three actions: a single-choice list through showChoices, a
 * check box through bindToggle, or another screen. showValues reads the current settings back into
 * the row labels; onResume and every pick made in a list call it, so labels follow changes made
 * here or on other screens. The file name row is the exception: onCreate sets it once and
 * onActivityResult replaces it with the name PrefixNameActivity returns. SAMPLE_RATES and
 * CHANNEL_CONFIGS translate between list positions and stored values.
 */
package vr.audio.voicerecorder;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.misoundrecorder.RecorderPreference;
import com.skydoves.expandablelayout.ExpandableLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.PermissionUtils;
import unnamed.ViewVisibility;

import vr.audio.voicerecorder.cloud.CloudActivity;
import vr.audio.voicerecorder.cloud.CloudSettingActivity;
import vr.audio.voicerecorder.cloud.CloudUtils;
import vr.audio.voicerecorder.faq.FAQActivity;
import vr.audio.voicerecorder.fixed.FixAudio;
import vr.audio.voicerecorder.storage.StorageActivity;
import vr.audio.voicerecorder.storage.StorageUtils;

/**
 * Settings hub in four expandable sections. Each row shows the value the recorder uses now; a
 * change is stored through RecorderPreference at once, or by the screen the row opens.
 */
@SuppressLint("NonConstantResourceId")
public class SettingActivity extends BaseActivity {
    // PrefixNameActivity returns the name it shows under "prefix_name".
    public static final int REQUEST_PREFIX_NAME = 1616;
    // The fix dialog's write grant, sent by FixAudio for the detailed check.
    public static final int REQUEST_FIX_WRITE = 1013;
    /**
     * Request code for the phone-state permission check made when the pause-during box is checked.
     */
    public static final int REQUEST_PHONE_STATE = 1014;

    // Same order as R.array.setting_sample_rates and R.array.setting_channels.
    public static final int[] SAMPLE_RATES = {11025, 16000, 22050, 44100};
    /**
     * Position 0 is mono and 1 stereo; a stored mode in neither position makes indexOf return -1.
     */
    public static final int[] CHANNEL_CONFIGS = {AudioFormat.CHANNEL_IN_MONO, AudioFormat.CHANNEL_IN_STEREO};

    @BindView(R.id.expandable_setting_base)
    ExpandableLayout expandBase;
    @BindView(R.id.expandable_setting_advanced)
    ExpandableLayout expandAdvanced;
    @BindView(R.id.expandable_setting_info)
    ExpandableLayout expandInfo;
    @BindView(R.id.expandable_setting_more)
    ExpandableLayout expandMore;

    /**
     * Looked up in onCreate and filled by showValues, which runs from onResume after onCreate.
     */
    public TextView tvFormat;
    public TextView tvSampleRate;
    public TextView tvChannel;
    public TextView tvLocation;
    public TextView tvFileName;
    public TextView tvMicGain;
    public TextView tvInterface;
    public TextView tvCloud;
    public CheckBox cbKeepScreen;
    public CheckBox cbPauseDuring;
    public CheckBox cbMoveTrash;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Fills the @BindView fields, so it must come after setContentView and before expandBase
        // is used.
        ButterKnife.bind(this);
        ViewVisibility.setupRoot(findViewById(R.id.root));
        findViewById(R.id.btn_back).setOnClickListener(v -> onBackPressed());
        // Only the basic section is open at start.
        expandBase.expand();

        tvFormat = findViewById(R.id.tv_format);
        tvSampleRate = findViewById(R.id.tv_sample_rate);
        tvChannel = findViewById(R.id.tv_channel);
        tvLocation = findViewById(R.id.tv_location);
        tvFileName = findViewById(R.id.tv_file_name);
        tvMicGain = findViewById(R.id.tv_micro_gain);
        tvInterface = findViewById(R.id.tv_interface);
        tvCloud = findViewById(R.id.tv_cloud);
        cbKeepScreen = findViewById(R.id.cb_keep_screen);
        cbPauseDuring = findViewById(R.id.cb_pause_during);
        cbMoveTrash = findViewById(R.id.cb_move_trash);

        // MP3 is at position 0 and WAV at 1, so the pick becomes an extension: choosing 1 stores
        // EXTENSION_WAV.
        findViewById(R.id.ln_format).setOnClickListener(v -> showChoices(R.array.setting_formats,
                RecorderPreference.isFormatWAV(this) ? 1 : 0, which -> RecorderPreference.setExtension(this,
                        which == 1 ? RecorderPreference.EXTENSION_WAV : RecorderPreference.EXTENSION_MP3)));
        // The pick maps back by position: item 2 stores 22050. A stored rate outside SAMPLE_RATES
        // gives -1, and the list opens with nothing checked.
        findViewById(R.id.ln_sample_rate).setOnClickListener(v -> showChoices(R.array.setting_sample_rates,
                indexOf(SAMPLE_RATES, RecorderPreference.getSampleRate(this)),
                which -> RecorderPreference.setSampleRate(this, SAMPLE_RATES[which])));
        findViewById(R.id.ln_channel).setOnClickListener(v -> showChoices(R.array.setting_channels,
                indexOf(CHANNEL_CONFIGS, RecorderPreference.getMode(this)),
                which -> RecorderPreference.setChanelConfig(this, CHANNEL_CONFIGS[which])));
        // true shows the microphone animation while recording, false the sound wave.
        findViewById(R.id.ln_interface).setOnClickListener(v -> showChoices(R.array.setting_interfaces,
                RecorderPreference.getTypeInterface(this) ? 0 : 1,
                which -> RecorderPreference.setTypeInterface(this, which == 0)));

        // The new location shows on return, since onResume reads it again.
        findViewById(R.id.ln_location).setOnClickListener(v ->
                startActivity(new Intent(this, StorageActivity.class)));
        findViewById(R.id.ln_file_name).setOnClickListener(v -> {
            Intent intent = new Intent(this, PrefixNameActivity.class);
            // Hands over the name a recording would get now, under "value_timer".
            intent.putExtra("value_timer", getTimerName());
            startActivityForResult(intent, REQUEST_PREFIX_NAME);
        });
        findViewById(R.id.ln_micro_gain).setOnClickListener(v ->
                startActivity(new Intent(this, MicroAudjustActivity.class)));

        bindToggle(R.id.ln_keep_screen, cbKeepScreen, RecorderPreference.getKeepScreenOn(this),
                (button, checked) -> RecorderPreference.setKeepScreenOn(this, checked));
        bindToggle(R.id.ln_pause_during, cbPauseDuring, RecorderPreference.getPauseDuring(this),
                (button, checked) -> {
                    RecorderPreference.setPauseDuring(this, checked);
                    // RecorderService listens for calls only with this permission.
                    if (checked) {
                        // Unchecking stores the value without touching the permission.
                        PermissionUtils.checkPermission(this, Manifest.permission.READ_PHONE_STATE, REQUEST_PHONE_STATE);
                    }
                });
        bindToggle(R.id.ln_move_trash, cbMoveTrash, RecorderPreference.getMoveTrash(this),
                (button, checked) -> RecorderPreference.setMoveTrash(this, checked));

        // true asks for the detailed check, the same mode that is reopened after the write grant.
        findViewById(R.id.ln_check_fix).setOnClickListener(v -> FixAudio.showFixDialog(this, true));
        // Type 0 means no linked account: the cloud screen offers the sign-in first.
        findViewById(R.id.ln_cloud).setOnClickListener(v -> startActivity(new Intent(this,
                CloudUtils.getCloudType(this) == 0 ? CloudActivity.class : CloudSettingActivity.class)));

        findViewById(R.id.ln_about).setOnClickListener(v ->
                startActivity(new Intent(this, InfoActivity.class)));
        findViewById(R.id.ln_privacy).setOnClickListener(v ->
                startActivity(new Intent(this, PrivacyActivity.class)));
        findViewById(R.id.ln_battery).setOnClickListener(v ->
                startActivity(new Intent(this, FAQActivity.class)));

        // showValues never writes this row, so a name returned from PrefixNameActivity stays when
        // onResume runs.
        tvFileName.setText(RecorderPreference.getIsPrefix(this)
                ? RecorderPreference.getPrefixFile(this) : getTimerName());
    }

    /**
     * The screens opened from here change the location, the microphone gain and the cloud
     * account, so every value is read again on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        showValues();
    }

    public void showValues() {
        String[] formats = getResources().getStringArray(R.array.setting_formats);
        // Position 1 is WAV, matching the format list.
        tvFormat.setText(formats[RecorderPreference.isFormatWAV(this) ? 1 : 0]);
        tvSampleRate.setText(RecorderPreference.showQuality(this));
        String[] channels = getResources().getStringArray(R.array.setting_channels);
        int channel = indexOf(CHANNEL_CONFIGS, RecorderPreference.getMode(this));
        // A mode missing from CHANNEL_CONFIGS leaves the row empty rather than indexing the array
        // with -1.
        tvChannel.setText(channel >= 0 ? channels[channel] : "");
        String[] interfaces = getResources().getStringArray(R.array.setting_interfaces);
        tvInterface.setText(interfaces[RecorderPreference.getTypeInterface(this) ? 0 : 1]);
        tvLocation.setText(StorageUtils.getSavePathLabel(this));
        // Manual mode shows its level (0-10); auto mode records without a gain.
        String[] gainModes = getResources().getStringArray(R.array.setting_micro_modes);
        // A manual level of 5 shows the first mode name followed by " (5)".
        tvMicGain.setText(RecorderPreference.isHandler(this)
                ? gainModes[0] + " (" + RecorderPreference.getDbGain(this) + ")" : gainModes[1]);
        tvCloud.setText(CloudUtils.getCloudLabel(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an accepted result with data changes the row; a cancel reaches super.
        if (requestCode == REQUEST_PREFIX_NAME && resultCode == RESULT_OK && data != null) {
            tvFileName.setText(data.getStringExtra("prefix_name"));
            return;
        }
        // After the write grant the detailed fix dialog opens again, as in the list screen.
        if (requestCode == REQUEST_FIX_WRITE && resultCode == RESULT_OK) {
            FixAudio.showFixDialog(this, true);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // The name a recording gets now when no prefix is set.
    public String getTimerName() {
        // Locale.US keeps ASCII digits whatever the device language, and the fixed-width fields
        // from year to second make these names sort by text in time order.
        return new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US).format(new Date());
    }

    public interface ChoiceListener {
        /**
         * which is the position of the pick in the array given to showChoices.
         */
        void onChosen(int which);
    }

    /**
     * Lists the options with the current one checked. A pick is stored, closes the list and
     * refreshes the rows.
     */
    public void showChoices(int arrayRes, int checked, ChoiceListener listener) {
        // The dialog is kept in loadingDialog. The listener stores the pick before showValues
        // runs, so the rows show the new value.
        loadingDialog = new AlertDialog.Builder(this)
                .setSingleChoiceItems(arrayRes, checked, (dialog, which) -> {
                    listener.onChosen(which);
                    dialog.dismiss();
                    showValues();
                })
                .show();
    }

    // The whole row toggles its box; the box stores every change.
    public void bindToggle(int rowId, CheckBox checkBox, boolean value,
                           CompoundButton.OnCheckedChangeListener store) {
        // The box is set before the listener is attached, so the stored value is not written back
        // at start; every later toggle, from the row or the box, calls store.
        checkBox.setChecked(value);
        checkBox.setOnCheckedChangeListener(store);
        findViewById(rowId).setOnClickListener(v -> checkBox.toggle());
    }

    /**
     * Returns the first matching position or -1; callers either pass -1 on as no checked item or
     * guard against it.
     */
    public static int indexOf(int[] values, int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        return -1;
    }
}
