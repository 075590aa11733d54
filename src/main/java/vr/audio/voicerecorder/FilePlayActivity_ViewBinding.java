/*
 * Binds FilePlayActivity's view fields to views found in a root view, and routes clicks on the
 * repeat view to target.OnClickRepeat. The constructor fills every field at once, and unbind nulls
 * them and removes the click listener. unbind may run only once per binding, because a second call
 * finds target cleared and throws.
 */
package vr.audio.voicerecorder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FilePlayActivity_ViewBinding implements Unbinder {
    public FilePlayActivity target;

    /**
     * Kept so that unbind can remove the click listener after target.viewRepeat has been nulled.
     */
    public View repeatView;

    public FilePlayActivity_ViewBinding(final FilePlayActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws IllegalStateException naming the quoted field when the id is
        // missing or the view has another type, so a layout change surfaces here.
        target.btnPlayPause = Utils.findRequiredViewAsType(source, R.id.btn_play_pause, "field 'btnPlayPause'", ImageView.class);
        target.btnLast = Utils.findRequiredViewAsType(source, R.id.btn_last, "field 'btnLast'", ImageButton.class);
        target.btnFirst = Utils.findRequiredViewAsType(source, R.id.btn_first, "field 'btnFirst'", ImageButton.class);
        target.progressSeekbar = Utils.findRequiredViewAsType(source, R.id.progress_seekbar, "field 'progressSeekbar'", SeekBar.class);
        target.elapseTime = Utils.findRequiredViewAsType(source, R.id.elapse_time, "field 'elapseTime'", TextView.class);
        target.durationTime = Utils.findRequiredViewAsType(source, R.id.duration_time, "field 'durationTime'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
        target.imageUpload = Utils.findRequiredViewAsType(source, R.id.image_upload, "field 'imageUpload'", ImageView.class);
        target.imageEdit = Utils.findRequiredViewAsType(source, R.id.image_split, "field 'imageEdit'", ImageView.class);
        target.imageDelete = Utils.findRequiredViewAsType(source, R.id.image_delete, "field 'imageDelete'", ImageView.class);
        target.imageRename = Utils.findRequiredViewAsType(source, R.id.image_rename, "field 'imageRename'", ImageView.class);
        target.btnRepeat = Utils.findRequiredViewAsType(source, R.id.btn_repeat, "field 'btnRepeat'", ImageView.class);
        target.tvRepeat = Utils.findRequiredViewAsType(source, R.id.tv_type_repeat, "field 'tvRepeat'", TextView.class);
        target.btnSpeed = Utils.findRequiredViewAsType(source, R.id.btn_speed, "field 'btnSpeed'", ImageView.class);
        target.mLnPlayPause = Utils.findRequiredViewAsType(source, R.id.ln_play_pause, "field 'mLnPlayPause'", RelativeLayout.class);
        target.viewDetail = Utils.findRequiredView(source, R.id.view_detail, "field 'viewDetail'");
        target.viewPlayList = Utils.findRequiredViewAsType(source, R.id.rv_playlist, "field 'viewPlayList'", RecyclerView.class);
        // One lookup serves as both the viewRepeat field and the click source, and its description
        // names both uses for the error message.
        view = Utils.findRequiredView(source, R.id.view_repeat, "field 'viewRepeat' and method 'OnClickRepeat'");
        target.viewRepeat = view;
        repeatView = view;
        // Debouncing drops extra clicks delivered in quick succession, so a double tap calls
        // OnClickRepeat once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            
            @Override
            public void doClick(View clickedView) {
                target.OnClickRepeat();
            }
        });
        target.viewMain = Utils.findRequiredView(source, R.id.view_main_player, "field 'viewMain'");
        target.hintSwap = Utils.findRequiredView(source, R.id.ll_hint_swap, "field 'hintSwap'");
    }

    @Override
    public void unbind() {
        FilePlayActivity target = this.target;
        // Clearing target first makes a second unbind fail here instead of nulling the fields
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnPlayPause = null;
        target.btnLast = null;
        target.btnFirst = null;
        target.progressSeekbar = null;
        target.elapseTime = null;
        target.durationTime = null;
        target.tvTitle = null;
        target.tvInfo = null;
        target.imageUpload = null;
        target.imageEdit = null;
        target.imageDelete = null;
        target.imageRename = null;
        target.btnRepeat = null;
        target.tvRepeat = null;
        target.btnSpeed = null;
        target.mLnPlayPause = null;
        target.viewDetail = null;
        target.viewPlayList = null;
        target.viewRepeat = null;
        target.viewMain = null;
        target.hintSwap = null;

        // Detaching the listener drops the anonymous class's reference to target, which would
        // otherwise keep the activity reachable from the view.
        repeatView.setOnClickListener(null);
        repeatView = null;
    }
}
