/*
 * Connects CloudActivity's four view fields and four click handlers to views in its inflated
 * layout, and undoes both on unbind. Each button gets a debouncing listener that calls the
 * matching handler. The button views are kept in fields so unbind can remove those listeners.
 * unbind works only once: it clears target first and throws on a second call.
 */
package vr.audio.voicerecorder.cloud;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vr.audio.voicerecorder.R;

public class CloudActivity_ViewBinding implements Unbinder {
  private CloudActivity target;

  /**
   * Kept only so unbind can detach this button's click listener; the same holds for the three
   * fields below.
   */
  private View viewBack;

  private View viewGoogleDrive;

  private View viewDropbox;

  private View viewOneDrive;

  public CloudActivity_ViewBinding(final CloudActivity target, View source) {
    this.target = target;

    // Reused for each button in turn; each lookup's string names the handler method in the error
    // thrown when the id is missing.
    View view;
    target.viewLoading = Utils.findRequiredView(source, R.id.view_loading, "field 'viewLoading'");
    target.tvLoading = Utils.findRequiredViewAsType(source, R.id.tv_loading, "field 'tvLoading'", TextView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pbLoading'", ProgressBar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'OnClickBack'");
    viewBack = view;
    // ButterKnife's debouncing listener ignores a repeat click until the one before it has been
    // handled, so a fast double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_google_drive, "method 'OnClickGoogleDrive'");
    viewGoogleDrive = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickGoogleDrive();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_dropbox, "method 'OnClickDropbox'");
    viewDropbox = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickDropbox();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_onedrive, "method 'OnClickOneDrive'");
    viewOneDrive = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickOneDrive();
      }
    });
  }

  @Override
  public void unbind() {
    CloudActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewLoading = null;
    target.tvLoading = null;
    target.pbLoading = null;
    target.tvTitle = null;

    // Listeners are removed as well as fields cleared, so a later tap cannot call into the unbound
    // activity.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewGoogleDrive.setOnClickListener(null);
    viewGoogleDrive = null;
    viewDropbox.setOnClickListener(null);
    viewDropbox = null;
    viewOneDrive.setOnClickListener(null);
    viewOneDrive = null;
  }
}
