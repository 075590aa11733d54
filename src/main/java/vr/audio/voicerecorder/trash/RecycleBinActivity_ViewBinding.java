/*
 * Connects RecycleBinActivity to its layout. The constructor looks up each bound view in source,
 * writes it into the activity's field, and attaches debounced click listeners that call the
 * matching handler. Lookups use Butter Knife's required variants, which throw if a view is missing
 * or has the wrong type. unbind undoes this once, clearing every field and listener it set, and a
 * second call throws.
 */
package vr.audio.voicerecorder.trash;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vr.audio.voicerecorder.R;

public class RecycleBinActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind and null afterwards, which is how a repeated unbind is detected.
     */
    public RecycleBinActivity target;

    /**
     * The views that carry click listeners are kept so unbind can detach them. The other views are
     * only written into the activity.
     */
    public View viewPlayPause;
    public View viewBack;
    public View viewCloseCtrl;
    public View viewClosePlayer;
    public View viewPre;
    public View viewNext;
    public View viewDeleteAll;
    public View viewDelete;
    public View viewRestore;

    /**
     * Each description string names the field or method it serves and appears in the exception
     * thrown when a lookup fails.
     */
    public RecycleBinActivity_ViewBinding(RecycleBinActivity target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.listview_file, "field 'recyclerView'", RecyclerView.class);
        target.mViewCtrlItem = Utils.findRequiredView(source, R.id.view_control_item_trash, "field 'mViewCtrlItem'");
        target.mViewCtrlPlay = Utils.findRequiredView(source, R.id.layout_control, "field 'mViewCtrlPlay'");
        target.tvCountChecked = Utils.findRequiredViewAsType(source, R.id.ctrl_tv_count, "field 'tvCountChecked'", TextView.class);
        target.ivInfo = Utils.findRequiredViewAsType(source, R.id.ctrl_info, "field 'ivInfo'", ImageView.class);
        target.tvNamePlaying = Utils.findRequiredViewAsType(source, R.id.tv_name_file, "field 'tvNamePlaying'", TextView.class);
        target.durationTime = Utils.findRequiredViewAsType(source, R.id.duration_time, "field 'durationTime'", TextView.class);
        target.tvIndexPlay = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvIndexPlay'", TextView.class);
        target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.progress_seekbar, "field 'mSeekBar'", SeekBar.class);
        // A single lookup serves both the field and the click handler; castView then checks that
        // it is an ImageView.
        viewPlayPause = Utils.findRequiredView(source, R.id.iv_control_play_pause, "field 'btnControlPlayPause' and method 'OnClickCtrlPlayPause'");
        target.btnControlPlayPause = Utils.castView(viewPlayPause, R.id.iv_control_play_pause, "field 'btnControlPlayPause'", ImageView.class);
        // DebouncingOnClickListener drops a click while an earlier one is still being debounced,
        // on top of the isRapidClick check inside most handlers.
        viewPlayPause.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.OnClickCtrlPlayPause();
            }
        });

        target.viewNumber = Utils.findRequiredView(source, R.id.view_number, "field 'viewNumber'");

        // Bound only for its click, since the activity has no field for this view.
        viewBack = Utils.findRequiredView(source, R.id.btn_back, "method 'OnClickBack'");
        viewBack.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.OnClickBack();
            }
        });

        viewCloseCtrl = Utils.findRequiredView(source, R.id.ctrl_close, "method 'OnClickCloseCtrl'");
        viewCloseCtrl.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.OnClickCloseCtrl();
            }
        });

        viewClosePlayer = Utils.findRequiredView(source, R.id.btn_close_ctrl_player, "method 'OnClickClosePlayer'");
        viewClosePlayer.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.OnClickClosePlayer();
            }
        });

        viewPre = Utils.findRequiredView(source, R.id.iv_control_pre, "method 'OnClickCtrlPre'");
        viewPre.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.OnClickCtrlPre();
            }
        });

        viewNext = Utils.findRequiredView(source, R.id.iv_control_next, "method 'OnClickCtrlNext'");
        viewNext.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.OnClickCtrlNext();
            }
        });

        viewDeleteAll = Utils.findRequiredView(source, R.id.tv_delete_all, "method 'OnClickDeleteAll'");
        viewDeleteAll.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.OnClickDeleteAll();
            }
        });

        viewDelete = Utils.findRequiredView(source, R.id.ctrl_delete, "method 'OnClickDelete'");
        viewDelete.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.OnClickDelete();
            }
        });

        viewRestore = Utils.findRequiredView(source, R.id.ctrl_restore, "method 'OnClickRestore'");
        viewRestore.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.OnClickRestore();
            }
        });
    }

    @Override
    public void unbind() {
        RecycleBinActivity target = this.target;
        // A second call throws because target has already been cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The reference is cleared before anything else, so even a partly finished unbind marks
        // the bindings as gone.
        this.target = null;

        // Clears every field the constructor assigned, including the play-pause button and number
        // view below.
        target.tvTitle = null;
        target.recyclerView = null;
        target.mViewCtrlItem = null;
        target.mViewCtrlPlay = null;
        target.tvCountChecked = null;
        target.ivInfo = null;
        target.tvNamePlaying = null;
        target.durationTime = null;
        target.tvIndexPlay = null;
        target.mSeekBar = null;


        target.btnControlPlayPause = null;
        target.viewNumber = null;

        // The listeners capture the constructor's target, so removing them stops the views from
        // keeping the activity reachable.
        viewPlayPause.setOnClickListener(null);
        viewPlayPause = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewCloseCtrl.setOnClickListener(null);
        viewCloseCtrl = null;
        viewClosePlayer.setOnClickListener(null);
        viewClosePlayer = null;
        viewPre.setOnClickListener(null);
        viewPre = null;
        viewNext.setOnClickListener(null);
        viewNext = null;
        viewDeleteAll.setOnClickListener(null);
        viewDeleteAll = null;
        viewDelete.setOnClickListener(null);
        viewDelete = null;
        viewRestore.setOnClickListener(null);
        viewRestore = null;
    }
}
