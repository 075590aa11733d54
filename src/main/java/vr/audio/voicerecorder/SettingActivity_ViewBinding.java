/*
 * Assigns SettingActivity's four expandable sections from the views with their ids and clears them
 * in unbind(), which throws if it is called twice.
 */
package vr.audio.voicerecorder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.skydoves.expandablelayout.ExpandableLayout;

public class SettingActivity_ViewBinding implements Unbinder {
  public SettingActivity target;

  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not an ExpandableLayout, so the
    // layout must contain all four sections.
    target.expandBase = Utils.findRequiredViewAsType(source, R.id.expandable_setting_base, "field 'expandBase'", ExpandableLayout.class);
    target.expandAdvanced = Utils.findRequiredViewAsType(source, R.id.expandable_setting_advanced, "field 'expandAdvanced'", ExpandableLayout.class);
    target.expandInfo = Utils.findRequiredViewAsType(source, R.id.expandable_setting_info, "field 'expandInfo'", ExpandableLayout.class);
    target.expandMore = Utils.findRequiredViewAsType(source, R.id.expandable_setting_more, "field 'expandMore'", ExpandableLayout.class);
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.expandBase = null;
    target.expandAdvanced = null;
    target.expandInfo = null;
    target.expandMore = null;
  }
}
