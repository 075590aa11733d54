/*
 * Binds PrefixNameActivity's two checkboxes to their fields and wires four debounced click
 * handlers: each checkbox to its save method, and each toggle row to its flip-and-save method.
 * unbind() nulls the fields and clears the listeners, and it throws if called a second time.
 */
package vr.audio.voicerecorder;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PrefixNameActivity_ViewBinding implements Unbinder {
  public PrefixNameActivity target;

  public View askNameView;

  public View hideDeleteView;

  public View toggleAskView;

  public View toggleDeleteView;

  public PrefixNameActivity_ViewBinding(final PrefixNameActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler; castView throws if the found view is
    // not a CheckBox and names the field in its message.
    view = Utils.findRequiredView(source, R.id.cb_ask_name, "field 'cbAskName' and method 'OnClickAsk'");
    target.cbAskName = Utils.castView(view, R.id.cb_ask_name, "field 'cbAskName'", CheckBox.class);
    askNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickAsk();
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_hide_delete, "field 'cbHideDelete' and method 'OnClickHide'");
    target.cbHideDelete = Utils.castView(view, R.id.cb_hide_delete, "field 'cbHideDelete'", CheckBox.class);
    hideDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickHide();
      }
    });
    // The toggle rows have no field, so only the view is kept, for unbind to clear its listener.
    view = Utils.findRequiredView(source, R.id.btn_toggle_ask, "method 'OnClickAskName'");
    toggleAskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickAskName();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_toggle_delete, "method 'OnClickHideDelete'");
    toggleDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickHideDelete();
      }
    });
  }

  @Override
  public void unbind() {
    PrefixNameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbAskName = null;
    target.cbHideDelete = null;

    // The listeners are cleared as well as the fields, so the views no longer call into the
    // activity after unbinding.
    askNameView.setOnClickListener(null);
    askNameView = null;
    hideDeleteView.setOnClickListener(null);
    hideDeleteView = null;
    toggleAskView.setOnClickListener(null);
    toggleAskView = null;
    toggleDeleteView.setOnClickListener(null);
    toggleDeleteView = null;
  }
}
