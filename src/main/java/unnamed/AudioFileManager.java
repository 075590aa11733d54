/*
 * Scans storage folders for audio files, caches them as one sorted list, and filters that list by
 * a search string, handing results to one registered callback on the Android main thread.
 * loadAllAudio runs loadAudioInBackground on an RxJava io thread, which replaces cachedAudio;
 * onPreloadDone then passes the list on or reruns the current search. filterAudio filters a
 * snapshot off the main thread, and deliverFiltered drops the result if the cache or query has
 * changed since. While the preloading flag set by preload is true, loadAllAudio returns without
 * starting a load, until a load ends or fails.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.misoundrecorder.RecorderPreference;
import com.android.misoundrecorder.RecorderService;

import java.io.File;
import java.text.Normalizer;
import java.util.ArrayList;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;

import vr.audio.voicerecorder.storage.StorageUtils;

public class AudioFileManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    public static volatile AudioFileManager instance;
    public boolean preloading = false;
    /**
     * Always replaced by a new list, never changed in place, so deliverFiltered can compare
     * references to tell whether a reload happened.
     */
    public ArrayList<AudioFileInfo> cachedAudio = new ArrayList<>();

    public final Context context;
    /**
     * The latest query; deliverFiltered and onPreloadDone compare against it, and clearSearch
     * resets it to empty.
     */
    public String searchQuery = "";

    /**
     * A single listener; setCallback replaces any earlier one, and null means results are dropped.
     */
    public Callback callback;

    public interface Callback {
        void onFilesLoaded(ArrayList<AudioFileInfo> files);
    }


    // ===== Constructor =====

    public AudioFileManager(Context context) {
        // Stores the application context, not the one passed, so the shared instance keeps no
        // caller-specific context.
        this.context = context.getApplicationContext();
    }


    /**
     * Only the first caller's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static AudioFileManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AudioFileManager.class) {
                if (instance == null) {
                    instance = new AudioFileManager(context);
                }
            }
        }
        return instance;
    }

    public static void logError(Throwable e) {
        Log.e("FileManager", "Alex: filterAudio ", e);
    }

    // ===== Public API =====


    public void filterAudio(String query) {
        searchQuery = query;
        // Captures the current list reference so deliverFiltered can detect a reload that finished
        // while filtering.
        ArrayList<AudioFileInfo> cacheData = cachedAudio;

        Observable.create(emitter -> {
            filterInBackground(query, cacheData, emitter);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(filtered -> {
                    // The cast is needed because Observable.create is used without a type
                    // argument.
                    deliverFiltered(cacheData, query, (ArrayList<AudioFileInfo>) filtered);
                }, error -> {
                    logError(error);
                });
    }


    public void loadAllAudio() {
        // Returns early while a preload is running; onPreloadDone will hand that result to the
        // callback instead.
        if (preloading) {
            Log.d("Manager", "Alex: getAllAudio  Đang trong quá trình preLoad ở màn Main, không cần thực hiện nữa");
            return;
        }
        Observable.create(emitter -> {
            loadAudioInBackground(emitter);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(files -> {
                    onPreloadDone((ArrayList<AudioFileInfo>) files);
                }, error -> {
                    onLoadError(error);
                });
    }


    public void setCallback(Callback callback) {
        this.callback = callback;
    }


    // ===== Core Loading =====
    public final ArrayList<AudioFileInfo> listAudioFiles(
            String path, boolean isRecording, String recordingPath) {

        // Every early exit returns this empty list, never null, so callers can addAll without
        // checks.
        ArrayList<AudioFileInfo> result = new ArrayList<>();
        if (TextUtils.isEmpty(path)) {
            return result;
        }

        File dir = new File(path);
        if (!dir.exists()) {
            return result;
        }

        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            return result;
        }

        // listFiles gives no guaranteed order, so the final order comes from sortList, not from
        // this loop.
        for (int i = files.length - 1; i >= 0; i--) {
            File file = files[i];
            if (file.isDirectory()) {
                continue;
            }

            String name = file.getName();
            if (TextUtils.isEmpty(name)) {
                continue;
            }

            // Skips names starting with "trash_" and names without any dot.
            if (name.startsWith("trash_") || !name.contains(".")) {
                continue;
            }

            // The match is case-sensitive, so "memo.MP3" is skipped.
            if (!(name.endsWith(".mp3")
                    || name.endsWith(".wav")
                    || name.endsWith(".m4a"))) {
                continue;
            }

            // Skip the file that is being recorded right now
            if (isRecording && file.getPath().equals(recordingPath)) {
                continue;
            }

            // Files of 1000 bytes or less are skipped: a 1000-byte file is left out, a 1001-byte
            // file is kept.
            long length = file.length();
            if (length <= 1000) {
                continue;
            }

            AudioFileInfo item = new AudioFileInfo();
            item.path = file.getPath();
            item.lastModified = file.lastModified();
            item.name = name;
            item.size = length;
            result.add(item);
        }

        return result;
    }

    public final void filterInBackground(String query,
                                         ArrayList<AudioFileInfo> cachedData,
                                         ObservableEmitter emitter) {
        long startTime = System.currentTimeMillis();

        ArrayList<AudioFileInfo> filtered = new ArrayList<>();
        // Reads the cachedAudio field as it is now; the cachedData argument only feeds the log
        // line below.
        ArrayList<AudioFileInfo> cacheData = new ArrayList<>(cachedAudio);

        // A null or empty query returns the whole cache, still sorted below.
        if (TextUtils.isEmpty(query)) {
            filtered = new ArrayList<>(cachedAudio);
        } else {
            // An item matches if either its name with diacritics removed or its raw name contains
            // the query, all lower-cased; for example, "Bài hát.mp3" matches the query "bai".
            for (AudioFileInfo item : cacheData) {
                if (removeDiacritics(item.name)
                        .toLowerCase()
                        .contains(query.toLowerCase())
                        || item.name.toLowerCase()
                        .contains(query.toLowerCase())) {
                    filtered.add(item);
                }
            }
        }

        sortList(filtered);

        long time = System.currentTimeMillis() - startTime;
        Log.d("Manager", "Alex: filterAudio  time = " + time
                + " size = " + filtered.size()
                + " cacheData " + cachedData.size());

        // Emits only if the subscriber is still attached; the observable emits one list and never
        // signals completion.
        if (!emitter.isDisposed()) {
            emitter.onNext(filtered);
        }
    }

    public final void deliverFiltered(ArrayList<AudioFileInfo> cacheData, String
            query, ArrayList<AudioFileInfo> filtered) {
        // Drop the result if the cache or the query changed in the meantime
        if (cacheData != cachedAudio || !TextUtils.equals(query, searchQuery)) {
            return;
        }

        if (callback != null) {
            callback.onFilesLoaded(filtered);
        }
    }


    public final void loadAudioInBackground(ObservableEmitter emitter) {
        long startTime = System.currentTimeMillis();
        ArrayList<AudioFileInfo> allFiles = new ArrayList<>();
        ArrayList<String> folders = new ArrayList<>(StorageUtils.getFolderList(context));
        String appDir = StorageUtils.getAppDir(context);
        // The app directory is put first when the save-path preference equals it and the folder
        // list lacks it, so recordings there are scanned too.
        if (TextUtils.equals(RecorderPreference.getChangSavePath(context), appDir) && !folders.contains(appDir)) {
            folders.add(0, appDir);
        }
        // Recording state is read once before scanning, so the file being written is excluded in
        // every folder.
        boolean isRecording = RecorderService.isRecording();
        String recordingPath = RecorderService.getFilePath();
        for (String path : folders) {
            allFiles.addAll(listAudioFiles(path, isRecording, recordingPath));
        }
        sortList(allFiles);
        // This assignment happens on the io thread; filters started before it keep the old
        // reference and are dropped in deliverFiltered.
        cachedAudio = new ArrayList<>(allFiles);
        long time = System.currentTimeMillis() - startTime;
        Log.i("Manager", "Alex: getAllAudio  time = " + time + " size = " + allFiles.size());
        if (!emitter.isDisposed()) {
            emitter.onNext(allFiles);
        }
    }


    // ===== Callbacks =====
    public final void onPreloadDone(ArrayList<AudioFileInfo> result) {
        // The flag is cleared first, so a filterAudio started below or a later loadAllAudio is not
        // blocked.
        preloading = false;
        if (callback != null) {
            // With an active query the fresh cache is filtered again rather than delivered whole;
            // with no callback the result is dropped, though cachedAudio is already filled.
            if (!TextUtils.isEmpty(searchQuery)) {
                filterAudio(searchQuery);
            } else {
                callback.onFilesLoaded(result);
            }

        }
    }


    public final void onLoadError(Throwable e) {
        // Clearing the flag here stops a failed preload from blocking every later loadAllAudio.
        preloading = false;
        Log.e("FileManager", "Alex: getAllAudio ", e);

    }

    public void preload() {
        loadAllAudio();
        // The flag is set only after loadAllAudio has started its load, so this call loads even
        // when it was already true; only later calls are turned away.
        preloading = true;

    }

    // ===== Helpers =====

    public void clearSearch() {
        this.searchQuery = "";
    }

    public final String removeDiacritics(String input) {
        try {
            // NFD splits accented letters into a base letter plus combining marks, for example "é"
            // into "e" and a mark, which the next patterns remove. "đ" and "Đ" have no such split,
            // so they are replaced one by one, and any remaining non-ASCII characters are dropped.
            String normalized = Normalizer.normalize(input, Normalizer.Form.NFD);
            input = normalized
                    .replaceAll("đ", "d")
                    .replaceAll("Đ", "D")
                    .replaceAll("[\\p{InCombiningDiacriticalMarks}]", "")
                    .replaceAll("[^\\p{ASCII}]", "")
                    .replaceAll("\\p{M}", "");
        } catch (Exception ignore) {
        }
        // On any exception the input is returned as given.
        return input;
    }

    public final void sortList(ArrayList<AudioFileInfo> files) {
        // Sort types 4, 2 and 1 sort by size, name and date. Any other value leaves the list
        // in the order it was built.
        boolean isAscending = RecorderPreference.getSortAscending(context);

        // The sort preferences are read on every call, so a changed setting applies on the next
        // load or filter.
        if (RecorderPreference.getSortType(context) == RecorderPreference.SORT_TYPE_SIZE) {
            AudioSorter.sortBySize(files, isAscending);
        } else if (RecorderPreference.getSortType(context) == RecorderPreference.SORT_TYPE_NAME) {
            AudioSorter.sortByName(files, isAscending);
        } else if (RecorderPreference.getSortType(context) == RecorderPreference.SORT_TYPE_DATE) {
            AudioSorter.sortByDate(files, isAscending);
        }
    }
}
