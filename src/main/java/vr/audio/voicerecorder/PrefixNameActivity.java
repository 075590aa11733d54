/*
 * Lets the user choose how new recordings are named, either the default name passed in as
 * value_timer or a stored custom prefix, and toggles two recorder preferences, ask-for-name and
 * hide-delete. onCreate restores all of these from RecorderPreference before attaching the radio
 * listener. Picking default, confirming a prefix in the dialog, or pressing back each saves the
 * choice and finishes with a prefix_name result. A banner ad is loaded at start and reloaded on
 * each ReloadAdsEvent, which arrives only between onStart and onStop. The banner is paused,
 * resumed and destroyed along with the activity.
 */
package vr.audio.voicerecorder;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.misoundrecorder.RecorderPreference;
import com.android.misoundrecorder.UtilsFun;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AdUtils;
import unnamed.AudioUtils;
import unnamed.KeyboardHelper;
import unnamed.ReloadAdsEvent;
import unnamed.ViewVisibility;

@SuppressLint("NonConstantResourceId")
public class PrefixNameActivity extends BaseActivity {

    /**
     * Set to this in onCreate; the listeners and the dialog pass it to RecorderPreference, so they
     * must not run before onCreate.
     */
    public Context context;
    public TextView defaultText, prefixText;
    public RadioButton defaultRadio, prefixRadio;
    public LinearLayout editLayout;
    /**
     * The default name taken from the launching intent's value_timer extra; it is null if the
     * extra is absent, and it is returned as prefix_name whenever the prefix option is off.
     */
    public String timerValue;
    public ImageView backButton;
    public AdView adView;

    @BindView(R.id.cb_ask_name)
    CheckBox cbAskName;
    @BindView(R.id.cb_hide_delete)
    CheckBox cbHideDelete;

    public View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    public View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openPrefixDialog(PrefixNameActivity.this);
        }
    };

    /**
     * The checkbox has already toggled itself by the time this runs, so its current state is only
     * saved.
     */
    @OnClick(R.id.cb_ask_name)
    public void OnClickAsk() {
        RecorderPreference.setAskName(this, cbAskName.isChecked());
    }

    /**
     * This row button is not the checkbox itself, so the state is flipped here before it is saved.
     */
    @OnClick(R.id.btn_toggle_ask)
    public void OnClickAskName() {
        cbAskName.setChecked(!cbAskName.isChecked());
        RecorderPreference.setAskName(this, cbAskName.isChecked());
    }

    @OnClick(R.id.cb_hide_delete)
    public void OnClickHide() {
        RecorderPreference.setHideDelete(this, cbHideDelete.isChecked());
    }

    @OnClick(R.id.btn_toggle_delete)
    public void OnClickHideDelete() {
        cbHideDelete.setChecked(!cbHideDelete.isChecked());
        RecorderPreference.setHideDelete(this, cbHideDelete.isChecked());
    }

    /**
     * Each branch sets the chosen row to full opacity and the other row to half. Choosing default
     * saves that the prefix is off and finishes at once with timerValue as the result. Choosing
     * prefix saves that it is on and opens the dialog, so the activity stays open until the dialog
     * is confirmed or back is pressed.
     */
    public RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.rad_button_default) {
                editLayout.setEnabled(false);
                defaultText.setAlpha(1f);
                prefixText.setAlpha(0.5f);
                defaultRadio.setAlpha(1f);
                prefixRadio.setAlpha(0.5f);
                RecorderPreference.setIsPrefix(context, false);
                Intent intent = new Intent();
                intent.putExtra("prefix_name", timerValue);
                setResult(RESULT_OK, intent);
                finish();
            }
            if (checkedId == R.id.rad_button_prefix) {
                editLayout.setEnabled(true);
                defaultRadio.setAlpha(0.5f);
                prefixRadio.setAlpha(1f);
                defaultText.setAlpha(0.5f);
                prefixText.setAlpha(1f);
                RecorderPreference.setIsPrefix(context, true);
                openPrefixDialog(PrefixNameActivity.this);
            }
        }
    };

    /**
     * Static route into showPrefixDialog, used by the edit row and by the radio listener.
     */
    public static Dialog openPrefixDialog(PrefixNameActivity activity) {
        return activity.showPrefixDialog();
    }

    private void loadBanner(String id) {
        if (!AdUtils.isAdsEnabled(this)) return;
        // A reload replaces the banner, so the one it replaces is destroyed first.
        if (adView != null) adView.destroy();
        // The listener shows the banner and inserts it into the ll_ads container only once an ad
        // has loaded, and hides it if loading fails.
        adView = AdUtils.loadBannerAd(getActivityContext(), id, new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                super.onAdFailedToLoad(error);
                if (adView != null) adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (adView != null) adView.setVisibility(View.VISIBLE);
                insertAdView();
            }
        });
    }

    private void loadPrefixBanner() {
        if (!AdUtils.isAdsEnabled(this)) return;
        loadBanner(getString(R.string.banner_med_prefix_0));
    }

    private void insertAdView() {
        AudioUtils.attachAdView(this, findViewById(R.id.ll_ads), adView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_prefix_name);
        ButterKnife.bind(this);
        ViewVisibility.setupRoot(findViewById(R.id.root));
        context = this;
        cbAskName.setChecked(RecorderPreference.getAskName(this));
        cbHideDelete.setChecked(RecorderPreference.getHideDelete(this));
        // Read before the views are filled so that defaultText can display it.
        timerValue = getIntent().getStringExtra("value_timer");
        boolean checked = RecorderPreference.getIsPrefix(context);
        backButton = findViewById(R.id.btn_back);
        defaultText = findViewById(R.id.tv_default);
        prefixText = findViewById(R.id.tv_prefix);
        RadioGroup radioGroup = findViewById(R.id.rad_group_prefix_name);
        defaultRadio = findViewById(R.id.rad_button_default);
        prefixRadio = findViewById(R.id.rad_button_prefix);
        editLayout = findViewById(R.id.ln_edit);
        editLayout.setOnClickListener(editClickListener);
        prefixText.setText(RecorderPreference.getPrefixFile(context));
        defaultText.setText(timerValue);
        // The radio is checked before setOnCheckedChangeListener is attached below, so restoring
        // the saved choice does not fire the listener, which would finish the activity or open the
        // dialog.
        if (checked) {
            editLayout.setEnabled(true);
            defaultText.setAlpha(0.5f);
            prefixText.setAlpha(1.0f);
            defaultRadio.setAlpha(0.5f);
            prefixRadio.setAlpha(1.0f);
            radioGroup.check(R.id.rad_button_prefix);
        } else {
            editLayout.setEnabled(false);
            defaultText.setAlpha(1f);
            prefixText.setAlpha(0.5f);
            defaultRadio.setAlpha(1f);
            prefixRadio.setAlpha(0.5f);
            radioGroup.check(R.id.rad_button_default);
        }
        radioGroup.setOnCheckedChangeListener(checkedListener);
        backButton.setOnClickListener(backListener);
        // Does nothing when ads are disabled, which leaves adView null.
        loadPrefixBanner();
    }

    /**
     * Builds an untitled dialog with a transparent background, prefilled with the stored prefix,
     * that a tap outside cannot cancel. OK saves any text that is not all spaces and finishes the
     * activity with it as prefix_name. Cancel only hides the keyboard and closes the dialog,
     * leaving the prefix preference on.
     */
    public final Dialog showPrefixDialog() {
        final Dialog loadingdialog = new Dialog(this);
        loadingdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingdialog.setContentView(R.layout.dialog_prefix_name);
        loadingdialog.setCanceledOnTouchOutside(false);
        final EditText editText = loadingdialog.findViewById(R.id.edt_prefix_name);
        editText.setText(RecorderPreference.getPrefixFile(context));
        editText.setFocusable(true);
        editText.requestFocus();
        TextView ok = loadingdialog.findViewById(R.id.btn_ok);
        TextView cancel = loadingdialog.findViewById(R.id.btn_cancel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true result from isAllSpaces rejects the text. The dialog then stays
                // open and shows a toast.
                if (!UtilsFun.isAllSpaces(editText.getText().toString())) {
                    KeyboardHelper.hide(context, editText.getWindowToken());
                    // A changed prefix restarts the file counter
                    if (!RecorderPreference.getPrefixFile(context).equals(editText.getText().toString())) {
                        // For example, a stored prefix Rec and a typed Memo reset the count to 1,
                        // while typing Rec again keeps the current count.
                        RecorderPreference.setCountPrefixFile(context, 1);
                    }
                    // Saved only after the comparison above, which needs the old value.
                    RecorderPreference.setPrefixFile(context, editText.getText().toString());
                    Intent intent = new Intent();
                    intent.putExtra("prefix_name", RecorderPreference.getPrefixFile(context));
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Toast.makeText(context, getResources().getString(R.string.can_not_rename), Toast.LENGTH_SHORT).show();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardHelper.hide(context, editText.getWindowToken());
                loadingdialog.dismiss();
            }
        });
        // Kept in loadingDialog as well as returned to the caller.
        loadingDialog = loadingdialog;
        loadingdialog.show();
        KeyboardHelper keyboardHelper = new KeyboardHelper(context, editText);
        keyboardHelper.show();
        return loadingdialog;
    }

    public Context getActivityContext() {
        return this;
    }

    /**
     * Runs on the main thread because loadBanner touches views; loadBanner destroys the old banner
     * before it creates a new one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ReloadAdsEvent event) {
        loadPrefixBanner();
    }

    @Override
    public void onDestroy() {
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) adView.resume();
    }

    @Override
    public void onPause() {
        if (adView != null) adView.pause();
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with the unregister call in onStop; EventBus throws if the same subscriber
        // registers twice, so the two calls must stay balanced.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The result comes from the saved preference. So after the user picks prefix and then cancels
     * the dialog, back still returns the stored prefix rather than timerValue.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        if (RecorderPreference.getIsPrefix(context)) {
            intent.putExtra("prefix_name", RecorderPreference.getPrefixFile(context));
        } else {
            intent.putExtra("prefix_name", timerValue);
        }
        setResult(RESULT_OK, intent);
        finish();
    }
}
