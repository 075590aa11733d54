/*
 * Shows the playback queue as rows and highlights the entry that is playing; from a row the user
 * can open details, remove, reorder or pick an entry. Each row's bind reads its entry from the
 * shared playlist by position. It attaches click and touch listeners that call back into the
 * owning FilePlayActivity. Dragging starts from the row's handle through the ItemTouchHelper given
 * to setItemTouchHelper, and onItemMove swaps entries in the shared list. Removal asks for
 * confirmation, then edits the shared list and either leaves the screen when the list is empty or
 * moves playback on.
 */
package vr.audio.voicerecorder.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.misoundrecorder.UtilsFun;

import java.util.Collections;

import unnamed.AlertDialogBuilder;
import unnamed.AnimationHelper;
import unnamed.AudioFileInfo;
import unnamed.AudioUtils;
import unnamed.BaseViewHolder;
import unnamed.ItemTouchCallbacks;
import unnamed.PlaylistManager;
import unnamed.ViewVisibility;

import vr.audio.voicerecorder.FilePlayActivity;
import vr.audio.voicerecorder.R;

/**
 * Adapter over the shared PlaylistManager queue. It keeps no copy, so item count and positions always
 * follow PlaylistManager.getItems(), and every change to that list has to be reported to this adapter.
 */
public class ListFileArrayAdapterFragment extends RecyclerView.Adapter<BaseViewHolder> implements ItemTouchCallbacks.TouchAdapter {
    /**
     * Owning screen: the inflation context and the receiver of the detail, play and back actions
     * started from rows.
     */
    private final FilePlayActivity activity;
    /**
     * Must be set through setItemTouchHelper before the user presses a drag handle, since the
     * handle's touch listener calls startDrag on it.
     */
    private ItemTouchHelper itemTouchHelper;
    /**
     * Holds the animation of the most recently bound playing row; every such bind replaces it, and
     * being static it is shared by all instances of this adapter.
     */
    public static AnimationHelper animationHelper;

    public ListFileArrayAdapterFragment(FilePlayActivity activity) {
        this.activity = activity;

    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with parent for its layout params but not attached, because
        // RecyclerView attaches it itself.
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_list_file_fragment, parent, false));
    }

    public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // All per-row work happens in the holder's bind, which reads the entry at this position
        // from the shared list.
        holder.bind(position);
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.tv_name_file)
        TextView tvFileName;
        @BindView(R.id.btn_more)
        ImageView ivMore;
        @BindView(R.id.iv_animation)
        ImageView ivAnimation;
        @BindView(R.id.iv_drag)
        ImageView ivDrag;
        @BindView(R.id.btn_remove)
        ImageView ivRemove;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Fills the @BindView fields through the generated ViewHolder_ViewBinding, which
            // throws if any of the five ids is missing from the row layout.
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void clear() {
            // Only the name is reset; colour, animation visibility and listeners stay until the
            // next bind sets them.
            tvFileName.setText("");
        }

        @Override
        public void bind(int pos) {
            super.bind(pos);
            // pos indexes PlaylistManager.getItems() directly, so bind must only run with pos below
            // getItemCount().
            AudioFileInfo audioFileInfo = PlaylistManager.getItems().get(pos);
            tvFileName.setText(audioFileInfo.getFile().getName());
            // Highlight and animate the entry that is currently playing
            if (PlaylistManager.isPaused() || !TextUtils.equals(PlaylistManager.currentPath, audioFileInfo.path)) {
                ViewVisibility.setVisible(ivAnimation, false);
                tvFileName.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                ViewVisibility.setVisible(ivAnimation, true);
                tvFileName.setTextColor(Color.parseColor("#16DFF7"));
                // A new helper is made on each bind of the playing row and replaces the static
                // reference, so that reference always points at the latest bound playing row.
                animationHelper = new AnimationHelper(activity, ivAnimation);
                animationHelper.start();
            }

            tvFileName.setText(audioFileInfo.getFile().getName());

            // The listeners capture this bind's audioFileInfo, so they act on the entry shown when
            // the row was bound, even if its position changes later.
            ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns early when isRapidClick reports this tap as too soon after an
                    // earlier one.
                    if (AudioUtils.isRapidClick()) return;
                    activity.openItemDetail(audioFileInfo);
                }
            });

            ivRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AudioUtils.isRapidClick()) return;
                    new AlertDialogBuilder(activity)
                            .setTitle(R.string.remove_queue)
                            .setMessage(R.string.remove_queue_content)
                            .setCallback(new AlertDialogBuilder.PositiveCallback() {
                                @Override
                                public void onConfirm() {
                                    // The index is looked up again when the user confirms, because
                                    // the list may have been reordered or shortened while the
                                    // dialog was open; -1 skips the removal.
                                    int index = PlaylistManager.getItems().indexOf(audioFileInfo);
                                    if (index >= 0 && index <= getItemCount() - 1) {
                                        // Removing by object drops the first equal element, the
                                        // same one indexOf found, so index is the slot that was
                                        // removed.
                                        PlaylistManager.getItems().remove(audioFileInfo);
                                        ListFileArrayAdapterFragment.this.notifyItemRemoved(index);
                                        // An empty queue ends the screen: isCutFile is set and
                                        // back navigation is taken.
                                        if (PlaylistManager.size() <= 0) {
                                            UtilsFun.isCutFile = true;
                                            activity.onBackPressed();
                                        } else {
                                            // If the removed entry was playing, the entry now at
                                            // the same index plays next. Example: removing index 1
                                            // of 3 plays the old third item. Removing index 2 of 3
                                            // passes 2 to get while the list holds 2
                                            // entries.
                                            if (TextUtils.equals(PlaylistManager.currentPath, audioFileInfo.path)) {
                                                AudioFileInfo nextFileInfo = PlaylistManager.get(index);
                                                activity.playNextItem(nextFileInfo);
                                            }
                                        }

                                    }
                                }

                                @Override
                                public void onCancel() {

                                }
                            }).show();
                }
            });

            ivDrag.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The drag starts on ACTION_DOWN, so it begins as soon as the handle is
                    // pressed, with no long press; returning false passes the event on to other
                    // handlers.
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        itemTouchHelper.startDrag(ViewHolder.this);
                    }
                    return false;
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AudioUtils.isRapidClick()) return;
                    // Tapping anywhere else on the row hands this entry to activity.playNextItem,
                    // behind the same rapid-tap guard.
                    activity.playNextItem(audioFileInfo);
                }
            });

        }
    }


    /**
     * Swipe dismissal does nothing; in this adapter entries leave the list only through the remove
     * button's dialog.
     */
    @Override
    public void onItemDismiss(int position) {

    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Out-of-range positions are ignored. Example: with 3 entries, a move from 2 to 3 returns
        // unchanged, since 3 is not below getItemCount().
        if (fromPosition < 0 || fromPosition >= getItemCount() || toPosition < 0 || toPosition >= getItemCount()) {
            return;
        }
        // Swapping in the shared list before notifying keeps data and rows in step. Example:
        // moving 1 to 2 trades entries 1 and 2, and the row at 1 is shown at 2.
        Collections.swap(PlaylistManager.getItems(), fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public int getItemCount() {
        return PlaylistManager.size();
    }
}
