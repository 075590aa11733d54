package unnamed;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.misoundrecorder.UtilsFun;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import unnamed.RecycleBinAdapter.ViewHolder;

import vr.audio.voicerecorder.ListFileActivity;
import vr.audio.voicerecorder.R;

/**
 * The recordings list of ListFileActivity: one list_file_row per file with name, date, duration,
 * size, checkbox, the playing animation and the cloud upload status. A row tap plays the file, or
 * toggles its check while any row is checked; a long press or the checkbox checks it. Every such
 * change is reported to the activity's refreshSelectionUi.
 */
public class AudioFileAdapter extends RecyclerView.Adapter<ViewHolder> {
    // Payloads of partial rebinds.
    public static final String LOAD_ONLY_CHECKBOX = "LOAD_ONLY_CHECKBOX";
    public static final String LOAD_ONLY_ANIMATION = "LOAD_ONLY_ANIMATION";
    public static final String LOAD_ONLY_CLOUD = "LOAD_ONLY_CLOUD";

    public final ListFileActivity activity;
    public ArrayList<AudioFileInfo> items = new ArrayList<>();

    public AudioFileAdapter(ListFileActivity activity) {
        this.activity = activity;
    }

    // ===== Items and selection =====

    public ArrayList<AudioFileInfo> getItems() {
        return items;
    }

    /**
     * Replaces the rows. Files that were checked before stay checked (matched by path), so a
     * reload on resume or after a storage grant keeps the selection.
     */
    public void setItems(ArrayList<AudioFileInfo> newItems) {
        AudioFileInfo.keepChecked(items, newItems);
        items = new ArrayList<>(newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public AudioFileInfo getFirstSelected() {
        for (AudioFileInfo item : items) {
            if (item.isSelected()) {
                return item;
            }
        }
        return null;
    }

    // A new list, so callers may change the selection while they walk it.
    public ArrayList<AudioFileInfo> getSelectedItems() {
        ArrayList<AudioFileInfo> selected = new ArrayList<>();
        for (AudioFileInfo item : items) {
            if (item.isSelected()) {
                selected.add(item);
            }
        }
        return selected;
    }

    public int getSelectedCount() {
        int count = 0;
        for (AudioFileInfo item : items) {
            if (item.isSelected()) {
                count++;
            }
        }
        return count;
    }

    public void clearSelection() {
        setAllChecked(false);
    }

    public void selectAll() {
        setAllChecked(true);
    }

    public final void setAllChecked(boolean checked) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSelected() != checked) {
                items.get(i).setChecked(checked);
                notifyItemChanged(i, LOAD_ONLY_CHECKBOX);
            }
        }
    }

    public void deselect(String path) {
        int index = indexOfPath(path);
        if (index >= 0) {
            items.get(index).setChecked(false);
            notifyItemChanged(index, LOAD_ONLY_CHECKBOX);
        }
    }

    // -1 when no row has the path.
    public int indexOfPath(String path) {
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(items.get(i).path, path)) {
                return i;
            }
        }
        return -1;
    }

    // ===== Row refreshes =====

    // The upload status of the file changed.
    public void updateItem(String path) {
        int index = indexOfPath(path);
        if (index >= 0) {
            notifyItemChanged(index, LOAD_ONLY_CLOUD);
        }
    }

    // The file stopped being current; its row drops the playing animation.
    public void clearPlaying(String path) {
        int index = indexOfPath(path);
        if (index >= 0) {
            notifyItemChanged(index, LOAD_ONLY_ANIMATION);
        }
    }

    // Playback started or ended: every row shows again whether it is the one playing.
    public void refreshPlayingState() {
        notifyItemRangeChanged(0, items.size(), LOAD_ONLY_ANIMATION);
    }

    // ===== Binding =====

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_file_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        AudioFileInfo item = items.get(position);
        for (Object payload : payloads) {
            if (LOAD_ONLY_CHECKBOX.equals(payload)) {
                updateCheckState(holder, item);
            } else if (LOAD_ONLY_ANIMATION.equals(payload)) {
                updateAnimation(holder, item);
            } else if (LOAD_ONLY_CLOUD.equals(payload)) {
                updateCloudState(holder, item);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AudioFileInfo item = items.get(position);
        holder.nameView.setText(item.name);
        String date = new SimpleDateFormat("yyyy-MM-dd  HH:mm", Locale.getDefault()).format(new Date(item.lastModified));
        holder.timeView.setText(date + ",");
        holder.totalTimeView.setText(UtilsFun.formatFileSize(item.size));
        // The real duration replaces the placeholder when it has been read.
        holder.durationView.setText(AudioUtils.loadDuration(item.path, holder.durationView));
        updateCheckState(holder, item);
        updateAnimation(holder, item);
        updateCloudState(holder, item);

        holder.checkBox.setOnClickListener(view -> toggle(holder, item));
        holder.rowLayout.setOnClickListener(view -> {
            if (getSelectedCount() > 0) {
                toggle(holder, item);
                return;
            }
            // The whole list becomes the play queue, so the mini player can go on to the next
            // file when this one ends.
            PlaylistManager.setItems(items, true);
            PlaylistManager.setCurrentPath(item.path);
            activity.playFile(item.path);
        });
        holder.rowLayout.setOnLongClickListener(view -> {
            if (!item.isSelected()) {
                toggle(holder, item);
            }
            return true;
        });
    }

    public final void toggle(ViewHolder holder, AudioFileInfo item) {
        item.setChecked(!item.isSelected());
        updateCheckState(holder, item);
        activity.refreshSelectionUi();
    }

    public final void updateCheckState(ViewHolder holder, AudioFileInfo item) {
        holder.rowLayout.setBackgroundResource(item.isSelected() ? R.drawable.bg_item_listview_selected : R.drawable.bg_item_listview);
        holder.checkBox.setImageResource(item.isSelected() ? R.drawable.ic_check_box_24 : R.drawable.ic_un_check_24);
    }

    // The animation runs on the current file while it plays.
    public final void updateAnimation(ViewHolder holder, AudioFileInfo item) {
        if (AudioPlayer.isPlaying() && TextUtils.equals(PlaylistManager.currentPath, item.path)) {
            ViewVisibility.setVisible(holder.animationView, true);
            new AnimationHelper(activity, holder.animationView).start();
        } else {
            // Holders are reused, so a running animation is stopped before it is hidden.
            new AnimationHelper(activity, holder.animationView).stop();
            ViewVisibility.setVisible(holder.animationView, false);
        }
    }

    /**
     * Reads the file's upload status off the main thread and shows its icon; no icon for a file
     * that was never uploaded. The holder may be bound to another file by then: the path decides.
     */
    public final void updateCloudState(ViewHolder holder, AudioFileInfo item) {
        holder.cloudView.setTag(item.path);
        Observable.fromCallable(() -> {
                    String status = FileCloudRepository.getInstance(activity).getStatus(item.path);
                    return status == null ? "" : status;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(status -> {
                    if (TextUtils.equals((String) holder.cloudView.getTag(), item.path)) {
                        showCloudState(holder.cloudView, status);
                    }
                }, error -> Log.e("AudioFileAdapter", "Cannot read the upload status of " + item.path, error));
    }

    public static void showCloudState(ImageView cloudView, String status) {
        int icon;
        if ("CLOUD_UPLOADING".equals(status)) {
            icon = R.drawable.ic_cloud_uploading;
        } else if ("CLOUD_UPLOAD_SUCCESS".equals(status)) {
            icon = R.drawable.ic_cloud_done;
        } else if ("CLOUD_UPLOAD_FAIL".equals(status)) {
            icon = R.drawable.ic_cloud_fail;
        } else {
            ViewVisibility.setVisible(cloudView, false);
            return;
        }
        cloudView.setImageResource(icon);
        ViewVisibility.setVisible(cloudView, true);
    }
}
