/*
 * Lists the trash audio files found in the app's storage folders. Loading scans on an I/O thread
 * and hands the list to the main thread, where it replaces the items in place. Two separate states
 * are kept: checked flags on each AudioFileInfo for multi-select, and mSelectedItem, the one row
 * showing the animation after being played. Partial rebinds with the two payload strings refresh
 * only a row's animation or only its check state, and every change also asks the activity to
 * update its controls or title.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.misoundrecorder.RecorderPreference;
import com.android.misoundrecorder.RecorderService;
import com.android.misoundrecorder.UtilsFun;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import vr.audio.voicerecorder.R;
import vr.audio.voicerecorder.storage.StorageUtils;
import vr.audio.voicerecorder.trash.RecycleBinActivity;

public class RecycleBinAdapter extends RecyclerView.Adapter {
    /**
     * Payload keys for partial rebinds.
     */
    public final String LOAD_ONLY_ANIMATION = "LOAD_ONLY_ANIMATION";
    public final String LOAD_ONLY_CHECKBOX = "LOAD_ONLY_CHECKBOX";
    public final RecycleBinActivity activity;
    /**
     * The list shown by the adapter; onAudioFilesLoaded refills this same object, so a reference
     * from getItems sees later loads.
     */
    public ArrayList items = new ArrayList();
    /**
     * The played item whose row shows the animation, or null; it is independent of the checked
     * flags and is dropped when a reload no longer contains it.
     */
    public AudioFileInfo mSelectedItem;
    /**
     * The running load, kept so cancelLoading can dispose it before a newer load or on demand.
     */
    public Disposable subscription;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView animationView;
        public ImageView checkBox;
        public LottieAnimationView cloudView;
        public TextView durationView;
        public TextView nameView;
        public RelativeLayout rowLayout;
        public TextView timeView;
        public TextView totalTimeView;

        /**
         * Looks up every row view once, so binds reuse the references instead of searching the
         * layout again.
         */
        public ViewHolder(View view) {
            super(view);
            this.rowLayout = view.findViewById(R.id.row_of_list_file);
            this.checkBox = view.findViewById(R.id.checkbox);
            this.nameView = view.findViewById(R.id.tv_file_name);
            this.timeView = view.findViewById(R.id.tv_time);
            this.totalTimeView = view.findViewById(R.id.tv_total_time);
            this.animationView = view.findViewById(R.id.iv_animation);
            this.durationView = view.findViewById(R.id.iv_duration);
            this.cloudView = view.findViewById(R.id.lav_cloud);
        }
    }

    /**
     * The load starts at once, but items stays empty until the result arrives on the main thread.
     */
    public RecycleBinAdapter(RecycleBinActivity recycleBinActivity) {
        this.activity = recycleBinActivity;
        loadAudioFiles();
    }

    public static void logError(Throwable error) {
        Log.e("FileManager", "Avery: getAllAudio ", error);
    }

    public static void deliverAudioFiles(RecycleBinAdapter adapter, ArrayList files) {
        adapter.onAudioFilesLoaded(files);
    }

    /**
     * Returns the value it stores, so a listener can assign and use it in one expression.
     */
    public static AudioFileInfo setSelectedItem(RecycleBinAdapter adapter, AudioFileInfo audioFileInfo) {
        adapter.mSelectedItem = audioFileInfo;
        return audioFileInfo;
    }

    public static RecycleBinActivity getActivity(RecycleBinAdapter adapter) {
        return adapter.activity;
    }

    /**
     * Only rows that were checked are unchecked and rebound, and each gets the checkbox payload
     * alone.
     */
    public void clearCheckedItems() {
        for (int i = 0; i < this.items.size(); i++) {
            AudioFileInfo audioFileInfo = (AudioFileInfo) this.items.get(i);
            if (audioFileInfo.isSelected()) {
                audioFileInfo.setChecked(false);
                notifyItemChanged(i, LOAD_ONLY_CHECKBOX);
            }
        }
    }

    /**
     * Finds the first row whose path matches the selected item and rebinds only its animation;
     * mSelectedItem itself is left for the caller to change. With no selection nothing happens.
     */
    public void clearSelection() {
        if (this.mSelectedItem != null) {
            int i = 0;
            while (true) {
                if (i >= this.items.size()) {
                    break;
                } else if (((AudioFileInfo) this.items.get(i)).path.equals(this.mSelectedItem.path)) {
                    notifyItemChanged(i, LOAD_ONLY_ANIMATION);
                    break;
                } else {
                    i++;
                }
            }
        }
    }

    /**
     * indexOf relies on AudioFileInfo.equals; when the selection is null or absent it returns -1
     * and the selection is kept. The two payloads refresh both the check state and the animation
     * of that row.
     */
    public void clearSelectionAtCheckbox() {
        int index = this.items.indexOf(this.mSelectedItem);
        if (index >= 0 && index < this.items.size()) {
            this.mSelectedItem = null;
            notifyItemChanged(index, LOAD_ONLY_CHECKBOX);
            notifyItemChanged(index, LOAD_ONLY_ANIMATION);
        }
    }

    /**
     * Same as clearSelectionAtCheckbox but refreshes only the animation.
     */
    public void clearSelectionAtSelected() {
        int index = this.items.indexOf(this.mSelectedItem);
        if (index >= 0 && index < this.items.size()) {
            this.mSelectedItem = null;
            notifyItemChanged(index, LOAD_ONLY_ANIMATION);
        }
    }

    /**
     * Runs on the I/O thread; with no activity it emits nothing. The app directory is scanned
     * first when it is the chosen save path and missing from the folder list.
     */
    public final void collectAudioFiles(ObservableEmitter emitter) {
        if (this.activity != null) {
            long startTime = System.currentTimeMillis();
            ArrayList files = new ArrayList();
            // The copy lets the app directory be inserted without changing the list StorageUtils
            // returned.
            ArrayList<String> folders = new ArrayList<>(StorageUtils.getFolderList(this.activity));
            String appDir = StorageUtils.getAppDir(this.activity);
            if (TextUtils.equals(RecorderPreference.getChangSavePath(this.activity), appDir) && !folders.contains(appDir)) {
                folders.add(0, appDir);
            }
            for (String folder : folders) {
                files.addAll(scanTrashFiles(new File(folder)));
            }
            Log.i("Manager", "Avery: getAllAudio  time = " + (System.currentTimeMillis() - startTime) + " size = " + files.size());
            // A load disposed meanwhile, for instance by a newer load, drops its result here.
            if (!emitter.isDisposed()) {
                emitter.onNext(files);
            }
        }
    }

    public int countCheckedItems() {
        int count = 0;
        for (int i = 0; i < this.items.size(); i++) {
            if (((AudioFileInfo) this.items.get(i)).isSelected()) {
                count++;
            }
        }
        return count;
    }

    public AudioFileInfo getSelectedItem() {
        return this.mSelectedItem;
    }

    /**
     * Returns a position counted from 1, or 0 when no path matches: a match at index 2 gives 3.
     */
    public int findPositionByPath(String path) {
        for (int i = 0; i < this.items.size(); i++) {
            if (((AudioFileInfo) this.items.get(i)).path.equals(path)) {
                return i + 1;
            }
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        if (this.items == null) {
            return 0;
        }
        return this.items.size();
    }

    /**
     * Builds a new list in row order, so callers can change it without touching items.
     */
    public ArrayList getCheckedItems() {
        ArrayList checked = new ArrayList();
        for (int i = 0; i < this.items.size(); i++) {
            AudioFileInfo audioFileInfo = (AudioFileInfo) this.items.get(i);
            if (audioFileInfo.isSelected()) {
                checked.add(audioFileInfo);
            }
        }
        return checked;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList getItems() {
        return this.items;
    }

    /**
     * Scans one folder without descending into subfolders, walking listFiles from its last entry
     * to its first. Only files named trash_ with an .mp3, .wav or .m4a extension and over 1000
     * bytes are kept, and the file being recorded is skipped. A folder that cannot be listed or is
     * empty gives an empty list.
     */
    public final ArrayList scanTrashFiles(File folder) {
        ArrayList files = new ArrayList();
        File[] listFiles = folder.listFiles();
        if (!(listFiles == null || listFiles.length == 0)) {
            for (int i = listFiles.length - 1; i >= 0; i--) {
                File file = listFiles[i];
                if (!file.isDirectory()) {
                    String name = file.getName();
                    if (!TextUtils.isEmpty(name) && name.startsWith("trash_") && name.contains(".") && (name.endsWith(".mp3") || name.endsWith(".wav") || name.endsWith(".m4a"))) {
                        // The file currently being recorded is left out.
                        if (!RecorderService.isRecording() || !file.getPath().equals(RecorderService.getFilePath())) {
                            long length = file.length();
                            // A 1000-byte trash_a.wav is dropped; one of 1001 bytes is listed.
                            if (length > 1000) {
                                AudioFileInfo audioFileInfo = new AudioFileInfo();
                                audioFileInfo.path = file.getPath();
                                audioFileInfo.lastModified = file.lastModified();
                                audioFileInfo.name = name;
                                audioFileInfo.size = length;
                                files.add(audioFileInfo);
                            }
                        }
                    }
                }
            }
        }
        return files;
    }

    /**
     * Stops at the first checked item, so it is cheaper than countCheckedItems when only presence
     * matters.
     */
    public boolean hasCheckedItems() {
        for (int i = 0; i < this.items.size(); i++) {
            if (((AudioFileInfo) this.items.get(i)).isSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The scan runs on IoScheduler and results arrive on MainScheduler. A load error is only
     * logged, and items stays as it was. A scan still running is disposed first, so its result
     * cannot overwrite the newer one.
     */
    public final void loadAudioFiles() {
        cancelLoading();
        this.subscription = Observable.create(emitter -> collectAudioFiles(emitter))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                        result -> deliverAudioFiles(this, (ArrayList) result),
                        error -> logLoadError(error));
    }

    /**
     * Runs on the main thread and does nothing once the activity is destroyed or finishing, so no
     * views of a closed screen are touched.
     */
    public final void onAudioFilesLoaded(ArrayList files) {
        if (this.activity != null && !this.activity.isDestroyed() && !this.activity.isFinishing()) {
            // contains uses AudioFileInfo.equals; a selection with no equal item in the new list
            // is dropped, so no row keeps a stale animation.
            if (files != null && !files.contains(this.mSelectedItem)) {
                this.mSelectedItem = null;
            }
            // Items a restore or delete left behind (their folder needs a grant) stay checked, so
            // the action retried after the grant finds them.
            AudioFileInfo.keepChecked(this.items, files);
            // Clearing and refilling keeps the same list object that getItems handed out.
            this.items.clear();
            this.items.addAll(files);
            // A full rebind is needed because rows may have been added, removed or reordered.
            notifyDataSetChanged();
            this.activity.updateTitle();
            this.activity.updateControls();
        }
    }

    /**
     * Full bind of one row: check state, animation, size, date and name, plus the two click
     * listeners, which capture this row's item and holder.
     */
    public void bindItem(ViewHolder viewHolder, int position) {
        AudioFileInfo audioFileInfo = (AudioFileInfo) this.items.get(position);
        // The cloud view is collapsed to zero width on every full bind.
        viewHolder.cloudView.getLayoutParams().width = 0;
        updateAnimation(viewHolder, audioFileInfo.path);
        updateCheckState(viewHolder, audioFileInfo);
        viewHolder.totalTimeView.setText(UtilsFun.formatFileSize(audioFileInfo.size));
        // Glide loads the audio file itself and DurationTarget fills durationView; DATA caching
        // keeps the loaded file data on disk.
        Glide.with(viewHolder.durationView).asFile().load(audioFileInfo.path).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.DATA)).into(new DurationTarget(viewHolder.durationView));
        String date = new SimpleDateFormat("yyyy-MM-dd  HH:mm", Locale.getDefault()).format(new Date(audioFileInfo.lastModified));
        // The comma separates the date from the size text shown next to it.
        viewHolder.timeView.setText(date + ",");
        viewHolder.nameView.setText(FileUtils.formatName(audioFileInfo.name));
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // clearSelection only posts a rebind, which runs on a later layout pass after
                // mSelectedItem is nulled below, so the old row's animation is hidden then.
                RecycleBinAdapter.this.clearSelection();
                RecycleBinAdapter.setSelectedItem(RecycleBinAdapter.this, null);
                audioFileInfo.setChecked(!audioFileInfo.isSelected());
                // The views are updated directly rather than through notifyItemChanged, so the tap
                // shows at once.
                viewHolder.checkBox.setImageResource(audioFileInfo.isSelected() ? R.drawable.ic_check_box_24 : R.drawable.ic_un_check_24);
                viewHolder.rowLayout.setBackgroundResource(audioFileInfo.isSelected() ? R.drawable.bg_item_listview_selected : R.drawable.bg_item_listview);
                RecycleBinAdapter.getActivity(RecycleBinAdapter.this).updateControls();
            }
        });
        viewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While any row is checked, a row tap toggles that row's check instead of playing:
                // with one row checked, tapping another checks it too.
                if (RecycleBinAdapter.this.hasCheckedItems()) {
                    audioFileInfo.setChecked(!audioFileInfo.isSelected());
                    viewHolder.checkBox.setImageResource(audioFileInfo.isSelected() ? R.drawable.ic_check_box_24 : R.drawable.ic_un_check_24);
                    viewHolder.rowLayout.setBackgroundResource(audioFileInfo.isSelected() ? R.drawable.bg_item_listview_selected : R.drawable.bg_item_listview);
                    RecycleBinAdapter.getActivity(RecycleBinAdapter.this).updateControls();
                    return;
                }
                // The old selected row is rebound later against the new selection and stops its
                // animation; the tapped item becomes selected and is played.
                RecycleBinAdapter.this.clearSelection();
                RecycleBinAdapter.setSelectedItem(RecycleBinAdapter.this, audioFileInfo);
                RecycleBinAdapter.getActivity(RecycleBinAdapter.this).playFile(audioFileInfo.path);
            }
        });
    }

    /**
     * An empty payload list falls back to the base class, which calls the two-argument
     * onBindViewHolder and so bindItem. Otherwise each String payload is applied in turn; other
     * payloads and unknown strings are ignored.
     */
    public void bindPartialItem(ViewHolder viewHolder, int position, List payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(viewHolder, position, payloads);
            return;
        }
        for (Object payload : payloads) {
            if (payload instanceof String) {
                AudioFileInfo audioFileInfo = (AudioFileInfo) this.items.get(position);
                if (payload.equals(LOAD_ONLY_ANIMATION)) {
                    Log.d("TAG", "Avery: onBindViewHolder: LOAD_ONLY_ANIMATION " + position);
                    updateAnimation(viewHolder, audioFileInfo.path);
                } else if (payload.equals(LOAD_ONLY_CHECKBOX)) {
                    Log.d("TAG", "Avery: onBindViewHolder: LOAD_ONLY_CHECKBOX " + position);
                    updateCheckState(viewHolder, audioFileInfo);
                }
            }
        }
    }

    /**
     * Disposes only a load that is still running; a null or finished subscription is left as is.
     */
    public void cancelLoading() {
        Disposable current = this.subscription;
        if (current != null && !current.isDisposed()) {
            this.subscription.dispose();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_file_row, parent, false));
    }

    public void reload() {
        loadAudioFiles();
    }

    /**
     * Compares by path, so an equal file in a freshly loaded list still shows the animation;
     * TextUtils.equals also accepts null paths.
     */
    public final void updateAnimation(ViewHolder viewHolder, String path) {
        AudioFileInfo selected = this.mSelectedItem;
        if (selected != null && TextUtils.equals(selected.path, path)) {
            ViewVisibility.setVisible(viewHolder.animationView, true);
            new AnimationHelper(this.activity, viewHolder.animationView).start();
        } else {
            new AnimationHelper(this.activity, viewHolder.animationView).stop();
            ViewVisibility.setVisible(viewHolder.animationView, false);
        }
    }

    /**
     * Background and checkbox icon are both set from the same checked flag, so they always agree.
     */
    public final void updateCheckState(ViewHolder viewHolder, AudioFileInfo audioFileInfo) {
        viewHolder.rowLayout.setBackgroundResource(audioFileInfo.isSelected() ? R.drawable.bg_item_listview_selected : R.drawable.bg_item_listview);
        viewHolder.checkBox.setImageResource(audioFileInfo.isSelected() ? R.drawable.ic_check_box_24 : R.drawable.ic_un_check_24);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    public static void logLoadError(Throwable error) {
        logError(error);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindPartialItem((ViewHolder) holder, position, payloads);
    }
}
