/*
 * Wires FAQActivity's annotated fields and click handlers to the views of its layout, and undoes
 * that wiring on unbind. The constructor looks up each view by id. When a view is missing or of
 * the wrong type it fails with a message naming the field or method. It keeps the clickable views
 * so that unbind can detach their listeners later. Each click passes through a
 * DebouncingOnClickListener before it reaches the activity's handler.
 */
package vr.audio.voicerecorder.faq;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import vr.audio.voicerecorder.R;

public class FAQActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind call finds it null and throws IllegalStateException.
   */
  public FAQActivity target;

  public View autoAddView;

  public View backView;

  public View configView;

  public FAQActivity_ViewBinding(final FAQActivity target, View source) {
    this.target = target;

    View view;
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_faq, "field 'mViewPager'", ViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.worm_dots_indicator, "field 'indicator'", WormDotsIndicator.class);
    // tv_auto_add is both the tvAutoAdd field and the OnClickAuto target. It is therefore looked
    // up once as a plain view, cast for the field and kept for the listener.
    view = Utils.findRequiredView(source, R.id.tv_auto_add, "field 'tvAutoAdd' and method 'OnClickAuto'");
    target.tvAutoAdd = Utils.castView(view, R.id.tv_auto_add, "field 'tvAutoAdd'", TextView.class);
    autoAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickAuto();
      }
    });
    target.tvStep = Utils.findRequiredViewAsType(source, R.id.tv_step_guide, "field 'tvStep'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'OnClickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_config, "method 'OnClickConfig'");
    configView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickConfig();
      }
    });
  }

  @Override
  public void unbind() {
    FAQActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.indicator = null;
    target.tvAutoAdd = null;
    target.tvStep = null;

    // The anonymous listeners capture the activity, so they are detached before the view
    // references are dropped. After this the views no longer reach the activity through them.
    autoAddView.setOnClickListener(null);
    autoAddView = null;
    backView.setOnClickListener(null);
    backView = null;
    configView.setOnClickListener(null);
    configView = null;
  }
}
