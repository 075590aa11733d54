/*
 * Connects CloudSettingActivity's two switches and two text views to its layout. It routes clicks
 * on the back button, the Wi-Fi row, the auto-upload row and the delete row to their handlers.
 * Each clickable view is stored so unbind can detach its listener; unbind clears target first and
 * throws if called again.
 */
package vr.audio.voicerecorder.cloud;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vr.audio.voicerecorder.R;

public class CloudSettingActivity_ViewBinding implements Unbinder {
  private CloudSettingActivity target;

  private View viewBack;

  private View viewWiFi;

  private View viewAutoUpload;

  private View viewDelete;

  public CloudSettingActivity_ViewBinding(final CloudSettingActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent or the view is not a SwitchCompat, so the layout must supply both
    // toggles.
    target.swAuto = Utils.findRequiredViewAsType(source, R.id.toggle_auto_upload, "field 'swAuto'", SwitchCompat.class);
    target.swWiFi = Utils.findRequiredViewAsType(source, R.id.toggle_wifi, "field 'swWiFi'", SwitchCompat.class);
    target.tvAccountActive = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'tvAccountActive'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'OnClickBack'");
    viewBack = view;
    // The debouncing listener ignores a repeat click until the one before it has been handled, so
    // a double tap triggers one back action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.ln_wifi, "method 'OnClickWiFi'");
    viewWiFi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickWiFi();
      }
    });
    view = Utils.findRequiredView(source, R.id.ln_auto_upload, "method 'OnClickAuto'");
    viewAutoUpload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickAuto();
      }
    });
    // The delete row opens a confirmation dialog; the debounce keeps a fast double tap from
    // opening two.
    view = Utils.findRequiredView(source, R.id.ln_delete, "method 'OnClickDelete'");
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickDelete();
      }
    });
  }

  @Override
  public void unbind() {
    CloudSettingActivity target = this.target;
    // Throws on a second call, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swAuto = null;
    target.swWiFi = null;
    target.tvAccountActive = null;
    target.tvTitle = null;

    // Detaching the listeners stops later taps from calling handlers on the unbound activity.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewWiFi.setOnClickListener(null);
    viewWiFi = null;
    viewAutoUpload.setOnClickListener(null);
    viewAutoUpload = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
  }
}
