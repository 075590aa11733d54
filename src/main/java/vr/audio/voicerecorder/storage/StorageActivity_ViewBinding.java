/*
 * Connects StorageActivity to its inflated layout. The constructor fills the activity's three view
 * fields and attaches click listeners that forward to its handlers, and unbind clears all of them
 * again. The view references kept here exist so that unbind can detach those listeners.
 */
package vr.audio.voicerecorder.storage;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vr.audio.voicerecorder.R;

public class StorageActivity_ViewBinding implements Unbinder {

    /**
     * Set to null by unbind; a second unbind sees null and throws.
     */
    public StorageActivity target;

    public View backView;

    public View addNewView;

    public View defaultItemView;

    public StorageActivity_ViewBinding(final StorageActivity target, View view) {
        this.target = target;
        // A required lookup fails with the quoted field name when the id is missing from the
        // layout or has another view type.
        target.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.rv_storage, "field 'mRecyclerView'", RecyclerView.class);
        target.tvLocationOption = Utils.findRequiredViewAsType(view, R.id.tv_location_option, "field 'tvLocationOption'", TextView.class);
        target.tvNote = Utils.findRequiredViewAsType(view, R.id.tv_note, "field 'tvNote'", TextView.class);
        View backView = Utils.findRequiredView(view, R.id.btn_back, "method 'OnClickBack'");
        this.backView = backView;
        // The debouncing listener drops rapid repeated taps, so a handler such as onBackPressed is
        // not run twice for one quick double tap.
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View click) {
                target.OnClickBack();
            }
        });
        View addNewView = Utils.findRequiredView(view, R.id.btn_add_new, "method 'OnClickNew'");
        this.addNewView = addNewView;
        addNewView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View click) {
                target.OnClickNew();
            }
        });
        View defaultItemView = Utils.findRequiredView(view, R.id.item_storage_default, "method 'OnClickDefault'");
        this.defaultItemView = defaultItemView;
        defaultItemView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View click) {
                target.OnClickDefault();
            }
        });
    }

    @Override
    public void unbind() {
        StorageActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the target first makes any further unbind fail at the guard above.
        this.target = null;
        target.mRecyclerView = null;
        target.tvLocationOption = null;
        target.tvNote = null;
        // Detaching listeners stops the retained views from calling back into an activity that has
        // been unbound.
        this.backView.setOnClickListener(null);
        this.backView = null;
        this.addNewView.setOnClickListener(null);
        this.addNewView = null;
        this.defaultItemView.setOnClickListener(null);
        this.defaultItemView = null;

    }
}
