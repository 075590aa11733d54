/*
 * Lets the user choose the folder recordings are saved to, add one through the system folder
 * picker, or remove one from the stored list. The list itself lives in shared preferences behind
 * StorageUtils, and the adapter only shows a copy, which is reloaded with replaceItems after every
 * change. Tapping a folder either sets the save path directly or, when access cannot be confirmed,
 * opens a dialog that requests it through SimpleStorageHelper. The helper's callbacks then store
 * the folder and refresh the list, and its state is saved and restored with the activity. A native
 * ad is loaded on creation and again on each ReloadAdsEvent received while the screen is started.
 */
package vr.audio.voicerecorder.storage;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.misoundrecorder.RecorderPreference;
import com.anggrayudi.storage.SimpleStorageHelper;
import com.anggrayudi.storage.file.DocumentFileCompat;
import com.anggrayudi.storage.file.DocumentFileType;
import com.anggrayudi.storage.file.DocumentFileUtils;
import com.anggrayudi.storage.file.FileFullPath;

import java.io.File;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AdUtils;
import unnamed.AlertDialogBuilder;
import unnamed.AudioUtils;
import unnamed.ReloadAdsEvent;
import unnamed.ViewVisibility;

import vr.audio.voicerecorder.BaseActivity;
import vr.audio.voicerecorder.R;
import vr.audio.voicerecorder.ui.WrapContentLinearLayoutManager;

@SuppressLint("NonConstantResourceId")
public class StorageActivity extends BaseActivity implements StorageAdapter.Listener {
    /**
     * Bound by ButterKnife.bind in onCreate, so these views are null before that call.
     */
    @BindView(R.id.rv_storage)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_location_option)
    TextView tvLocationOption;
    @BindView(R.id.tv_note)
    TextView tvNote;

    public StorageAdapter adapter;
    /**
     * Created with the activity itself; its result callbacks are attached later in
     * initGrantHelper.
     */
    public final SimpleStorageHelper grantHelper = new SimpleStorageHelper(this);
    // Grants with this code come from the folder dialog and close the screen afterwards
    public final int requestCode = 3414;

    private void scheduleAdLoad() {
        if (AdUtils.isAdsEnabled(this)) {
            // Posting defers the ad load to a later turn of the main thread instead of running it
            // inside onCreate or the event handler.
            handler.post(this::loadBottomNativeAd);
        }
    }



    private void loadBottomNativeAd() {
        loadNativeAd(getString(R.string.native_banner_record_0),R.layout.layout_ads_listwhite_bottom, findViewById(R.id.ll_ads));
    }


    /**
     * Result of showGrantDialog's access request: the folder moves to the front of the stored list
     * and becomes the save path, the list is redrawn, and only a grant carrying requestCode closes
     * the screen.
     */
    private Unit handleGrantResultAndExit(Integer code, DocumentFile document) {
        StorageUtils.selectFolderFromDocument(this, document);
        adapter.replaceItems(StorageUtils.getFolderList(this));
        if (code == requestCode) {
            onBackPressed();
        }
        return null;
    }

    /**
     * Result of the picker opened by OnClickNew: same storing and refresh, but the screen stays
     * open so the new entry is visible.
     */
    private Unit handleGrantResult(Integer code, DocumentFile document) {
        StorageUtils.selectFolderFromDocument(this, document);
        adapter.replaceItems(StorageUtils.getFolderList(this));
        return null;
    }

    /**
     * The bundle is null on first launch. State is also restored in onRestoreInstanceState, so
     * after recreation onRestoreInstanceState runs twice.
     */
    private void initGrantHelper(Bundle bundle) {
        if (bundle != null) {
            grantHelper.onRestoreInstanceState(bundle);
        }
        grantHelper.setOnStorageAccessGranted((code, document) -> handleGrantResultAndExit(code, document));
        grantHelper.setOnFolderSelected((code, document) -> handleGrantResult(code, document));
    }

    @Override
    public void onRemoveFolderRequested(final String folderPath) {
        // The app directory is named by its label instead of its raw path, matching how the
        // adapter shows it.
        String title = TextUtils.equals(StorageUtils.getAppDir(this), folderPath) ? getResources().getString(R.string.app_storage) : folderPath;

        loadingDialog = new AlertDialogBuilder(this)
                .setTitle(R.string.remove_location)
                .setMessage(title)
                .setCallback(new AlertDialogBuilder.PositiveCallback() {
                    @Override
                    public void onCancel() {}

                    @Override
                    public void onConfirm() {
                        // Removing the current save path first switches saving to the app
                        // directory, so the save path is not left on a folder that is no longer
                        // listed.
                        if (TextUtils.equals(RecorderPreference.getChangSavePath(StorageActivity.this), folderPath)) {
                            RecorderPreference.setChangSavePath(StorageActivity.this, StorageUtils.getAppDir(StorageActivity.this));
                        }
                        StorageUtils.removeFolder(StorageActivity.this, folderPath);
                        // Reloaded from preferences rather than edited in the adapter, which also
                        // drops any listed folder that no longer exists.
                        StorageActivity.this.adapter.replaceItems(StorageUtils.getFolderList(StorageActivity.this));
                        StorageActivity.this.updateEmptyState();
                    }
                })
                .show();
    }

    @OnClick(R.id.btn_back)
    public void OnClickBack() {
        onBackPressed();
    }

    @OnClick(R.id.item_storage_default)
    public void OnClickDefault() {
        // Unlike the direct branch of onFolderSelected, this also moves the app directory to the
        // front of the stored list.
        StorageUtils.selectFolder(this, StorageUtils.getAppDir(this));
        onBackPressed();
    }

    @OnClick(R.id.btn_add_new)
    public void OnClickNew() {
        if (AudioUtils.isAndroid11OrLater()) {
            // The chosen folder comes back through the onFolderSelected callback set in
            // initGrantHelper.
            grantHelper.openFolderPicker();
        } else {
            grantHelper.openFolderPicker();
        }
    }

    @Override
    public void onFolderSelected(String folderPath) {
        // A null DocumentFile is treated like missing access and leads to the grant dialog. This
        // branch sets the save path without reordering the folder list.
        DocumentFile document = DocumentFileCompat.fromFile(this, new File(folderPath), DocumentFileType.FOLDER, true, true);
        // The save path is set directly only when a DocumentFile resolves and passes the helper's
        // requirement check; otherwise access is requested first.
        if (document != null && DocumentFileUtils.checkRequirements(document, this, true, true)) {
            RecorderPreference.setChangSavePath(this, folderPath);
            onBackPressed();
        } else {
            showGrantDialog(folderPath);
        }
    }

    public final void showGrantDialog(final String folderPath) {
        loadingDialog = new AlertDialogBuilder(this)
                .setTitle(R.string.grant_permission)
                .setMessage(getResources().getString(R.string.grant_folder) + ": " + folderPath)
                .setCallback(new AlertDialogBuilder.PositiveCallback() {
                    @Override
                    public void onCancel() {}

                    @Override
                    public void onConfirm() {
                        // Passing requestCode routes the grant to handleGrantResultAndExit, which
                        // closes the screen once the folder is stored.
                        grantHelper.requestStorageAccess(requestCode, new FileFullPath(StorageActivity.this, new File(folderPath)));
                    }
                })
                .show();
    }

    /**
     * The list is read again from preferences instead of the adapter. The hidden texts are
     * INVISIBLE, so they still keep their layout space.
     */
    public final void updateEmptyState() {
        boolean hasFolders = StorageUtils.getFolderList(this).size() > 0;
        tvLocationOption.setVisibility(hasFolders ? View.VISIBLE : View.INVISIBLE);
        tvNote.setVisibility(hasFolders ? View.VISIBLE : View.INVISIBLE);

    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_storage);
        // Must follow setContentView, because binding looks the views up in the inflated layout.
        ButterKnife.bind(this);
        ViewVisibility.setupRoot(findViewById(R.id.root));
        initGrantHelper(bundle);
        adapter = new StorageAdapter(this, StorageUtils.getFolderList(this), StorageActivity.this);
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
        scheduleAdLoad();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ReloadAdsEvent event) {
        scheduleAdLoad();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        grantHelper.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running on every resume refreshes the labels after returning from the system picker or
        // any other screen.
        updateEmptyState();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The helper writes its state before super saves the activity's own.
        grantHelper.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so a ReloadAdsEvent posted while the screen
        // is stopped does not trigger an ad load here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
