/*
 * Wires PopupAppExit's ad container field and its Cancel and OK click handlers to views found in
 * the inflated layout, and undoes that wiring in unbind().
 */
package vr.audio.voicerecorder;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PopupAppExit_ViewBinding implements Unbinder {
  public PopupAppExit target;

  public View cancelView;

  public View okView;

  public PopupAppExit_ViewBinding(final PopupAppExit target, View source) {
    this.target = target;

    // The required-view lookups throw if the id is missing or the view has the wrong type; the
    // description string names the field or method in that message.
    target.containerAds = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_exit, "field 'containerAds'", ViewGroup.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'OnClickCancel'");
    cancelView = view;
    // The debouncing listener drops a click that arrives while an earlier click is still being
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ok, "method 'OnClickOk'");
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickOk();
      }
    });
  }

  @Override
  public void unbind() {
    PopupAppExit target = this.target;
    // unbind() works only once; a second call throws because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerAds = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    okView.setOnClickListener(null);
    okView = null;
  }
}
