/*
 * Assigns FAQFragment's ivContent from the inflated view by id, throwing with the field name if
 * the view is absent or is not an ImageView, and clears the field on unbind; unbinding twice
 * throws IllegalStateException.
 */
package vr.audio.voicerecorder.faq;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vr.audio.voicerecorder.R;

public class FAQFragment_ViewBinding implements Unbinder {
  public FAQFragment target;

  public FAQFragment_ViewBinding(FAQFragment target, View source) {
    this.target = target;

    target.ivContent = Utils.findRequiredViewAsType(source, R.id.iv_content, "field 'ivContent'", ImageView.class);
  }

  @Override
  public void unbind() {
    FAQFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivContent = null;
  }
}
