/*
 * Shows the cloud screen: it inflates activity_cloud and binds its annotated views with
 * ButterKnife.
 */
package vr.audio.voicerecorder.cloud;

import android.os.Bundle;

import butterknife.ButterKnife;

import vr.audio.voicerecorder.BaseActivity;
import vr.audio.voicerecorder.R;

public class ListCloudActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud);
        ButterKnife.bind(this);
    }
}
