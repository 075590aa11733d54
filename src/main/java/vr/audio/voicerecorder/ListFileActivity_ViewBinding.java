/*
 * Binds ListFileActivity's fields to the views of a layout and wires their clicks to the
 * activity's handler methods. The constructor looks up each id under source, casts where a field
 * needs a specific type, and keeps every view it gave a listener in its own fields. unbind later
 * nulls the activity's fields, detaches those listeners and drops the references. Construct it
 * once the layout exists and call unbind once; a second call throws IllegalStateException because
 * target is already null.
 */
package vr.audio.voicerecorder;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ListFileActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; null here marks the binding as already released.
     */
    public ListFileActivity target;
    /**
     * The views that received click listeners, kept so unbind can detach each one.
     */
    public View playPauseView, backView, sortView, searchView, selectAllView, cutView, renameView, infoView, trashView, menuTrashView;
    public ListFileActivity_ViewBinding(final ListFileActivity target, View source) {
        this.target = target;
        // A required lookup throws an exception naming the quoted field when the id is missing, so
        // every id here must exist under source; the AsType form also casts to the given class.
        target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edt_seach, "field 'edtSearch'", EditText.class);
        target.ivDeleteSearch = Utils.findRequiredViewAsType(source, R.id.image_delete_search, "field 'ivDeleteSearch'", ImageView.class);
        target.btnSearch = Utils.findRequiredViewAsType(source, R.id.btn_search_list, "field 'btnSearch'", ImageView.class);
        // Plain findRequiredView is used where the activity field is a plain View and no cast is
        // needed.
        target.layoutSortOption = Utils.findRequiredView(source, R.id.layout_sort_option, "field 'layoutSortOption'");
        target.mLayoutMenu = Utils.findRequiredView(source, R.id.layout_menu_option, "field 'mLayoutMenu'");
        target.mLayoutCloud = Utils.findRequiredView(source, R.id.layout_menu_cloud, "field 'mLayoutCloud'");
        target.imgSortAscending = Utils.findRequiredViewAsType(source, R.id.image_sort_ascending, "field 'imgSortAscending'", ImageView.class);
        target.imgSortDescending = Utils.findRequiredViewAsType(source, R.id.image_sort_descending, "field 'imgSortDescending'", ImageView.class);
        target.totalFiles = Utils.findRequiredViewAsType(source, R.id.total_files, "field 'totalFiles'", TextView.class);
        target.mViewCtrlPlay = Utils.findRequiredView(source, R.id.layout_control, "field 'mViewCtrlPlay'");
        target.mLayoutSearch = Utils.findRequiredViewAsType(source, R.id.layout_search, "field 'mLayoutSearch'", RelativeLayout.class);
        target.progressSeekbar = Utils.findRequiredViewAsType(source, R.id.progress_seekbar, "field 'progressSeekbar'", SeekBar.class);
        target.durationTime = Utils.findRequiredViewAsType(source, R.id.duration_time, "field 'durationTime'", TextView.class);
        target.tvNamePlaying = Utils.findRequiredViewAsType(source, R.id.tv_name_file, "field 'tvNamePlaying'", TextView.class);
        target.tvIndexPlay = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvIndexPlay'", TextView.class);
        // This one view is both the btnControlPlayPause field and a click target, so it is looked
        // up once, cast with castView for the field, and reused for the listener.
        View view = Utils.findRequiredView(source, R.id.iv_control_play_pause, "field 'btnControlPlayPause' and method 'OnClickPlayPause'");
        target.btnControlPlayPause = Utils.castView(view, R.id.iv_control_play_pause, "field 'btnControlPlayPause'", ImageView.class);
        playPauseView = view;
        // DebouncingOnClickListener forwards to doClick while filtering out taps that arrive
        // before the previous one has been handled, so a quick double tap does not run the handler
        // twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClickPlayPause();
            }
        });
        target.btnControlPre = Utils.findRequiredViewAsType(source, R.id.iv_control_pre, "field 'btnControlPre'", ImageView.class);
        target.btnControlNext = Utils.findRequiredViewAsType(source, R.id.iv_control_next, "field 'btnControlNext'", ImageView.class);
        // The field is typed LinearLayout, so the view with id tv_remove_ads must be a
        // LinearLayout or the cast fails during binding.
        target.layout_remove_ads = Utils.findRequiredViewAsType(source, R.id.tv_remove_ads, "field 'layout_remove_ads'", LinearLayout.class);
        target.layoutSlide = Utils.findRequiredView(source, R.id.layout_slide, "field 'layoutSlide'");
        target.mViewCtrlItem = Utils.findRequiredView(source, R.id.view_control_item, "field 'mViewCtrlItem'");
        target.tvCountChecked = Utils.findRequiredViewAsType(source, R.id.ctrl_tv_count, "field 'tvCountChecked'", TextView.class);
        target.ctrHide = Utils.findRequiredViewAsType(source, R.id.ctrl_hide, "field 'ctrHide'", TextView.class);
        // The back button has no field on the activity; only its click is bound, and the reference
        // is kept for unbind.
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'OnClickBack'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClickBack();
            }
        });
        // The same lookup-then-listen pattern repeats for each menu and toolbar action below, each
        // view kept in its own field.
        sortView = Utils.findRequiredView(source, R.id.layout_menu_sort, "method 'OnClickSort'");
        sortView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClickSort();
            }
        });
        searchView = Utils.findRequiredView(source,R.id.layout_menu_search, "method 'OnClickSearch'");
        searchView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClickSearch();
            }
        });
        selectAllView = Utils.findRequiredView(source,R.id.layout_menu_select_all, "method 'OnClickSelectAll'");
        selectAllView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClickSelectAll();
            }
        });
        cutView = Utils.findRequiredView(source,R.id.btn_cut_top_bar, "method 'OnClickCut'");
        cutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClickCut();
            }
        });
        renameView = Utils.findRequiredView(source,R.id.btn_rename_top_bar, "method 'OnClickRename'");
        renameView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClickRename();
            }
        });
        infoView = Utils.findRequiredView(source,R.id.btn_info_top_bar, "method 'onClickInfo'");
        infoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickInfo();
            }
        });
        // btn_trash and layout_menu_trash both route to goToTrash, so either view opens the trash.
        trashView = Utils.findRequiredView(source,R.id.btn_trash, "method 'goToTrash'");
        trashView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goToTrash();
            }
        });
        menuTrashView = Utils.findRequiredView(source,R.id.layout_menu_trash, "method 'goToTrash'");
        menuTrashView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goToTrash();
            }
        });
    }

    @Override
    public void unbind() {
        // Copying to a local first lets the method null this.target before clearing, so any later
        // call finds null and throws.
        ListFileActivity target = this.target;
        if (target != null) {
            this.target = null;
            // Nulling the activity's view fields lets the views be released even if the activity
            // outlives this layout.
            target.edtSearch = null;
            target.ivDeleteSearch = null;
            target.btnSearch = null;
            target.layoutSortOption = null;
            target.mLayoutMenu = null;
            target.mLayoutCloud = null;
            target.imgSortAscending = null;
            target.imgSortDescending = null;
            target.totalFiles = null;
            target.mViewCtrlPlay = null;
            target.mLayoutSearch = null;
            target.progressSeekbar = null;
            target.durationTime = null;
            target.tvNamePlaying = null;
            target.tvIndexPlay = null;
            target.btnControlPlayPause = null;
            target.btnControlPre = null;
            target.btnControlNext = null;
            target.layout_remove_ads = null;
            target.layoutSlide = null;
            target.mViewCtrlItem = null;
            target.tvCountChecked = null;
            target.ctrHide = null;
            // Each listener captures the activity, so removing it before dropping the view
            // reference keeps the views from holding the activity.
            playPauseView.setOnClickListener(null);
            playPauseView = null;
            backView.setOnClickListener(null);
            backView = null;
            sortView.setOnClickListener(null);
            sortView = null;
            searchView.setOnClickListener(null);
            searchView = null;
            selectAllView.setOnClickListener(null);
            selectAllView = null;
            cutView.setOnClickListener(null);
            cutView = null;
            renameView.setOnClickListener(null);
            renameView = null;
            infoView.setOnClickListener(null);
            infoView = null;
            trashView.setOnClickListener(null);
            trashView = null;
            menuTrashView.setOnClickListener(null);
            menuTrashView = null;
        } else {
            // Reached on a repeated unbind, after target has been cleared.
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
