/*
 * Wires the five view fields of a playlist row holder to the matching views in its inflated row,
 * and clears them again on unbind.
 */
package vr.audio.voicerecorder.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vr.audio.voicerecorder.R;

public class ListFileArrayAdapterFragment$ViewHolder_ViewBinding implements Unbinder {
  private ListFileArrayAdapterFragment.ViewHolder target;

  public ListFileArrayAdapterFragment$ViewHolder_ViewBinding(ListFileArrayAdapterFragment.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if source has no view with that id or the view is not of the given class;
    // the quoted string names the field in that error.
    target.tvFileName = Utils.findRequiredViewAsType(source, R.id.tv_name_file, "field 'tvFileName'", TextView.class);
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.btn_more, "field 'ivMore'", ImageView.class);
    target.ivAnimation = Utils.findRequiredViewAsType(source, R.id.iv_animation, "field 'ivAnimation'", ImageView.class);
    target.ivDrag = Utils.findRequiredViewAsType(source, R.id.iv_drag, "field 'ivDrag'", ImageView.class);
    target.ivRemove = Utils.findRequiredViewAsType(source, R.id.btn_remove, "field 'ivRemove'", ImageView.class);
  }

  @Override
  public void unbind() {
    ListFileArrayAdapterFragment.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means any later unbind call hits the check above and
    // throws, so each binding can be unbound only once.
    this.target = null;

    target.tvFileName = null;
    target.ivMore = null;
    target.ivAnimation = null;
    target.ivDrag = null;
    target.ivRemove = null;
  }
}
