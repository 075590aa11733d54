/*
 * Shows a set of swipeable help pages and offers to exempt the app from battery optimization.
 * onCreate inflates the layout, binds the views through ButterKnife, attaches an FAQPagerAdapter
 * to the pager, links the dot indicator to that pager and fills the step text from
 * BatteryOptimizationHelper.getSettingsPath. onResume checks again whether optimization is already
 * ignored, then hides or shows the auto-add button. Returning from the system settings screen or
 * the exemption prompt therefore refreshes the button. Clicks on the auto-add and settings buttons
 * are dropped when AudioUtils.isRapidClick reports a rapid repeat.
 */
package vr.audio.voicerecorder.faq;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import unnamed.BatteryOptimizationHelper;
import unnamed.AudioUtils;
import unnamed.ConfirmDialog;
import unnamed.FAQPagerAdapter;
import unnamed.ViewVisibility;

import vr.audio.voicerecorder.BaseFragmentActivity;
import vr.audio.voicerecorder.R;

/**
 * @desc faq page
 */

@SuppressLint("NonConstantResourceId")
public class FAQActivity extends BaseFragmentActivity {

    @BindView(R.id.vp_faq)
    ViewPager mViewPager;
    @BindView(R.id.worm_dots_indicator)
    WormDotsIndicator indicator;
    @BindView(R.id.tv_auto_add)
    TextView tvAutoAdd;
    @BindView(R.id.tv_step_guide)
    TextView tvStep;

    /**
     * Asks for confirmation before requesting the exemption. The button is hidden at once only
     * when the helper call returns true; otherwise onResume decides its visibility later.
     */
    @OnClick(R.id.tv_auto_add)
    public void OnClickAuto() {
        if(AudioUtils.isRapidClick()) return;
        try {
            // If building or showing the dialog throws, the catch below shows a long "oops" toast
            // instead of letting the exception leave the click handler.
            loadingDialog = new ConfirmDialog(this).setTitle(R.string.avoid_stop_title).setMessage(R.string.avoid_content)
                    .setPositiveButton(R.string.set_per).setListener(new ConfirmDialog.Listener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm() {
                            if (BatteryOptimizationHelper.requestIgnoreBatteryOptimization(FAQActivity.this)) {
                                tvAutoAdd.setVisibility(View.GONE);
                            }
                        }
                    }).show();
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.oops), Toast.LENGTH_LONG).show();
        }
    }

    @OnClick(R.id.btn_back)
    public void OnClickBack() {
        onBackPressed();
    }

    @OnClick(R.id.btn_config)
    public void OnClickConfig() {
        if(AudioUtils.isRapidClick()) return;
        BatteryOptimizationHelper.openBatterySettings(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content; Android throws if
        // they are requested afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_faqs);
        ViewVisibility.setupRoot(findViewById(R.id.root));
        // Binding must follow setContentView because ButterKnife looks the annotated views up in
        // the inflated layout; before this line those fields are null.
        ButterKnife.bind(this);

        // init ViewPager
        FAQPagerAdapter viewPagerAdapter = new FAQPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(viewPagerAdapter);
        indicator.setViewPager(mViewPager);

        tvStep.setText(BatteryOptimizationHelper.getSettingsPath(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the button matches the current exemption state.
        tvAutoAdd.setVisibility(BatteryOptimizationHelper.isBatteryOptimizationIgnored(this) ? View.GONE : View.VISIBLE);
    }
}
