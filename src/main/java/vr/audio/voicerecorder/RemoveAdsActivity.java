/*
 * Offers two ways to remove ads and reports the user's pick to the caller as a REMOVE_ADS_METHOD
 * extra: 1 for paying and 2 for watching a video. Each choice sets RESULT_OK and finishes the
 * activity; the back button sets no result here.
 */
package vr.audio.voicerecorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import unnamed.ViewVisibility;

public class RemoveAdsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_remove_ads);
        ViewVisibility.setupRoot(findViewById(R.id.root));

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.bt_choice_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnPayResult(RemoveAdsActivity.this);
            }
        });

        findViewById(R.id.bt_choice_view_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnVideoResult(RemoveAdsActivity.this);
            }
        });

    }

    public final void setVideoResult() {
        Intent intent = new Intent();
        // 1 and 2 are the only values this activity returns, so a caller that tells the two
        // choices apart relies on them staying distinct.
        intent.putExtra("REMOVE_ADS_METHOD", 2);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The static helpers let the click listeners reach the final result methods through the
     * activity instance.
     */
    public static void returnVideoResult(RemoveAdsActivity activity) {
        activity.setVideoResult();

    }

    public static void returnPayResult(RemoveAdsActivity activity) {
        activity.setPayResult();
    }

    public final void setPayResult() {
        Intent intent = new Intent();
        intent.putExtra("REMOVE_ADS_METHOD", 1);
        setResult(RESULT_OK, intent);
        finish();
    }
}
