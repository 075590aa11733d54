/*
 * Lets the user pick the folder where recordings are saved by browsing a tree of storage
 * directories. onCreate uses getDir to list the visible, readable and writable subdirectories of
 * the internal storage root into parallel path and name lists. getFolderInter then turns those
 * lists into TreeNodes up to three levels deep under a storage node, and a card node is added when
 * RecorderService.pathExtSDCard is set. Tapping a node writes its path into statusBar; the OK
 * button reads it back, appends the recordings folder name, creates the directory and, after a
 * confirm dialog, returns a path in the "location path" extra with RESULT_OK. The tree's state is
 * saved and restored under the "tState" key.
 */
package vr.audio.voicerecorder.treeview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.misoundrecorder.RecorderService;
import com.android.misoundrecorder.SoundRecorderPreferenceActivity;
import com.android.misoundrecorder.UtilsFun;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import unnamed.AdUtils;
import unnamed.AudioUtils;
import vr.audio.voicerecorder.R;

public class TreeViewActivity extends Activity {

    TextView btn_ok_folder;
    ViewGroup containerView;
    TextView note_location;
    private AndroidTreeView tView;
    private TextView statusBar;
    /**
     * Name of the recordings folder, read from resources. It is appended to a chosen path unless
     * that path already ends with it.
     */
    String folder;
    TreeNode folderExtSDCard;
    TreeNode storage;
    /**
     * Root of primary shared storage. Every internal path starts with it, which the click listener
     * uses to tell internal locations from card locations.
     */
    String pathInter;
    /**
     * The currently saved recording path. Selecting the node with this same path keeps OK
     * disabled.
     */
    String textPath;

    TreeViewActivity context;

    /**
     * Value of the last node that was tapped or long-pressed.
     */
    Object valueSave;

    /**
     * pathHeader and listDataHeader are parallel: entry i of each is the full path and display
     * name of one top-level internal folder. getDir fills them and getFolderInter reads them.
     */
    List<String> pathHeader = new ArrayList<>();
    List<String> listDataHeader = new ArrayList<>();

    //for extSDCard
    List<String> pathHeaderExtSDCard = new ArrayList<>();
    /**
     * Same parallel layout for the external card, filled by getDirExtSDCard.
     */
    List<String> listDataHeaderExtSDCard = new ArrayList<>();
    /**
     * Orders every directory listing before it is filtered.
     */
    Comparator<? super File> comparator;


    /**
     * statusBar is the only place the selected path is kept, since the OK and confirm handlers
     * read it back from there.
     */
    private TreeNode.TreeNodeClickListener nodeClickListener = new TreeNode.TreeNodeClickListener() {
        @Override
        public void onClick(TreeNode node, Object value) {
            IconTreeItemHolder.IconTreeItem item = (IconTreeItemHolder.IconTreeItem) value;
            statusBar.setText(item.path);
            valueSave = value;
            // Example: when the tapped node's path equals textPath, OK stays at half alpha and
            // disabled, and any other node enables it.
            if (!textPath.equals(item.path)) {
                btn_ok_folder.setAlpha(1f);
                btn_ok_folder.setEnabled(true);
            } else {
                btn_ok_folder.setAlpha(0.5f);
                btn_ok_folder.setEnabled(false);
            }

            // A substring test: any path under the internal root, such as the root plus /Music,
            // counts as internal and gets the false note, and every other path gets the card note.
            if(item.path.contains(pathInter)){
                note_location.setText(UtilsFun.noteStorage(TreeViewActivity.this,false));
            }else {
                note_location.setText(UtilsFun.noteStorage(TreeViewActivity.this,true));
            }
        }
    };

    /**
     * Records the long-pressed value and returns true to consume the event.
     */
    private TreeNode.TreeNodeLongClickListener nodeLongClickListener = new TreeNode.TreeNodeLongClickListener() {
        @Override
        public boolean onLongClick(TreeNode node, Object value) {
            IconTreeItemHolder.IconTreeItem item = (IconTreeItemHolder.IconTreeItem) value;
            valueSave = value;
            return true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_tree_view);
        context = this;
        folder = getResources().getString(R.string.soundrecord_folder_name);
        pathInter = Environment.getExternalStorageDirectory().toString();
        UtilsFun.checkSpaceAndSaveValue(context, pathInter);
        loadGui();
        // getDir needs folder and pathInter set first, and it has to run before getFolderInter,
        // which reads the lists it fills.
        getDir(pathInter);

        // Has to be set before any node can be tapped, since the click listener compares against
        // it.
        textPath = SoundRecorderPreferenceActivity.getChangSavePath(this);

        // The card note appears only when the saved path equals the card path exactly, and a null
        // card path always gives the internal note.
        if (RecorderService.pathExtSDCard != null) {
            if (textPath.equals(RecorderService.pathExtSDCard)) {
                note_location.setText(UtilsFun.noteStorage(this,true));
            }else {
                note_location.setText(UtilsFun.noteStorage(this,false));
            }
        }else {
            note_location.setText(UtilsFun.noteStorage(this,false));
        }

        TreeNode root = TreeNode.root();

        if (RecorderService.pathExtSDCard != null) {
            // When free space cannot be computed, the label has no suffix. Otherwise it shows the
            // card's free memory and storageTimeSDCard with its first two characters removed by
            // substring(2).
            String memoryExtTotal = RecorderService.isCantCalFreeSpace ? "" :
                    " (" + RecorderService.storageMemorySDCard + " "+ getResources().getString(R.string.availabel) +" " + RecorderService.storageTimeSDCard.substring(2);
            folderExtSDCard = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.string.ic_sd_storage, getResources().getString(R.string.txt_pref_save_ext)
                    + memoryExtTotal
                    , RecorderService.pathExtSDCard));
        }

        // Same suffix rule for internal storage, using storageMemory and storageTime.
        String memoryInterTotal = RecorderService.isCantCalFreeSpace ? "" :
                " (" + RecorderService.storageMemory + " "+ getResources().getString(R.string.availabel) + " " + RecorderService.storageTime.substring(2);

        storage = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.string.ic_architecture_black_24dp, getResources().getString(R.string.internalStorage) + memoryInterTotal, pathInter));
        getFolderInter(storage);

        if (folderExtSDCard != null) {
            // The card's subfolders are listed only below KitKat, so on newer versions the card
            // node is added with no children.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                getDirExtSDCard(RecorderService.pathExtSDCard);
                getFolderExtSDCard(folderExtSDCard);
            }
            root.addChildren(storage, folderExtSDCard);
        }else {
            root.addChildren(storage);
        }

        tView = new AndroidTreeView(this, root);
        tView.setDefaultAnimation(true);
        tView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
        tView.setDefaultViewHolder(IconTreeItemHolder.class);
        tView.setDefaultNodeClickListener(nodeClickListener);

        containerView.addView(tView.getView());
        // Restoring runs after the tree is built, so the saved state can match existing nodes. An
        // empty or missing string leaves the default state.
        if (savedInstanceState != null) {
            String state = savedInstanceState.getString("tState");
            if (!TextUtils.isEmpty(state)) {
                tView.restoreState(state);
            }
        }

        AdUtils.isAdsEnabled(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * Loads a banner for the given unit id when ads are enabled. On failure it moves on to
     * fallback ids, counted by tryToReloadBannerAds.
     */
    private void initBannerHomeScreen(String bannerAdUnitId) {
        if (AdUtils.isAdsEnabled(this)) {
            adView = AdUtils.loadBannerAd(getContext(), bannerAdUnitId, new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    if (adView != null) {
                        adView.setVisibility(View.GONE);
                    }
                    // Retry chain: the first failure moves the counter from 0 to 1 and loads the
                    // second id, and the next moves it to 2 and loads the third. A failure at 2
                    // resets the counter to 0 and stops.
                    if (tryToReloadBannerAds < 2) {
                        // The failed view is detached before a new banner replaces adView, so it
                        // does not stay in the layout.
                        if (adView != null && adView.getParent() != null) {
                            ((ViewGroup) adView.getParent()).removeView(adView);
                        }
                        tryToReloadBannerAds++;
                        if (tryToReloadBannerAds == 1) {
                            initBannerHomeScreen(getString(R.string.admod_tab_screen_banner_second_id));
                        } else if (tryToReloadBannerAds == 2) {
                            initBannerHomeScreen(getString(R.string.admod_tab_screen_banner_third_id));

                        }
                    } else {
                        tryToReloadBannerAds = 0;
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Success ends any retry chain, so a later failure starts again from the
                    // second id.
                    tryToReloadBannerAds = 0;
                    if (adView != null) {
                        adView.setVisibility(View.VISIBLE);
                    }
                    refreshAds();
                }
            });

        }
    }

    private AdView adView;

    /**
     * Places the current adView in the adMobViewNative layout through AudioUtils. It is called
     * only from onAdLoaded.
     */
    private void refreshAds() {
        LinearLayout layoutForAds = findViewById(R.id.adMobViewNative);
        AudioUtils.attachAdView(this, layoutForAds, adView);

    }

    /**
     * Builds nested nodes named Downloads followed by the counter. Starting from counter 0, it
     * adds Downloads0 through Downloads4, each inside the previous one, and stops when counter
     * reaches 5. Because counter is a field, a later call continues from its current value.
     */
    private void fillDownloadsFolder(TreeNode parent) {
        TreeNode downloads = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.string.ic_folder, "Downloads" + counter++, null));
        parent.addChild(downloads);
        if (counter < 5) {
            fillDownloadsFolder(downloads);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreate reads back.
        outState.putString("tState", tView.getSaveState());
    }

    private void loadGui() {
        containerView = findViewById(R.id.container);
        statusBar = findViewById(R.id.status_bar);
        note_location = findViewById(R.id.note_location);

        LinearLayout back = findViewById(R.id.backView);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Returns the app's default save path at once, with no dialog.
        TextView btn_default = findViewById(R.id.btn_default_folder);
        btn_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent  intent = new Intent();
                intent.putExtra("location path", SoundRecorderPreferenceActivity.getPathDefault(TreeViewActivity.this));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        btn_ok_folder = findViewById(R.id.btn_ok_folder);
        // OK starts disabled until a node whose path differs from the saved path is tapped.
        btn_ok_folder.setAlpha(0.5f);
        btn_ok_folder.setEnabled(false);
        btn_ok_folder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The selection is read from statusBar, not from valueSave.
                String textLocationCheck = statusBar.getText().toString();

                // Takes the last path segment. With folder F, a selection of /a/b becomes /a/b/F,
                // while /a/b/F is kept as it is.
                String nameCheck = textLocationCheck.substring(textLocationCheck.lastIndexOf("/") + 1);
                String textLocation;
                if (nameCheck.equals(folder)) {
                    textLocation = textLocationCheck;
                } else {
                    textLocation = textLocationCheck + "/" + folder;
                }
                File fileCheck = new File(textLocation);
                // mkdirs can fail, so the exists check after it decides between a confirm dialog
                // and the error dialog.
                if (!fileCheck.exists()) {
                    fileCheck.mkdirs();
                }
                if (fileCheck.exists()) {
                    // Only an exact match with the card path uses the card dialog layout, and
                    // every other path uses the internal one.
                    if (textLocation.equals(RecorderService.pathExtSDCard)) {

                        final Dialog dialog = new Dialog(TreeViewActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        dialog.setContentView(R.layout.dialog_ok_tree_view);
                        dialog.setCanceledOnTouchOutside(false);

                        TextView txt_location = dialog.findViewById(R.id.txtTitle);
                        txt_location.setText(textLocation);

                        TextView btnOK = dialog.findViewById(R.id.txtOK);
                        btnOK.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The returned path is read again from statusBar, and the folder
                                // name is appended only when that text is exactly the internal
                                // root. For any other selection the extra holds the tapped path
                                // itself, while the dialog title shows the path with the folder
                                // name added.
                                String pathInter = Environment.getExternalStorageDirectory().toString();
                                String textLocation = statusBar.getText().toString();
                                if (textLocation.equals(pathInter)) {
                                    textLocation = textLocation + "/" + folder;
                                }
                                Intent  intent = new Intent();
                                intent.putExtra("location path", textLocation);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                                dialog.dismiss();
                            }
                        });

                        dialog.show();
                    } else {
                        final Dialog dialog = new Dialog(TreeViewActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        dialog.setContentView(R.layout.dialog_ok_tree_view_inter);
                        dialog.setCanceledOnTouchOutside(false);

                        TextView txt_location = dialog.findViewById(R.id.txtTitle);
                        txt_location.setText(textLocation);

                        TextView btnOK = dialog.findViewById(R.id.txtOK);
                        btnOK.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same rule as the card dialog: only the exact internal root gets
                                // the folder name appended.
                                String pathInter = Environment.getExternalStorageDirectory().toString();
                                String textLocation = statusBar.getText().toString();
                                if (textLocation.equals(pathInter)) {
                                    textLocation = textLocation + "/" + folder;
                                }
                                Intent  intent = new Intent();
                                intent.putExtra("location path", textLocation);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                                dialog.dismiss();
                            }
                        });

                        dialog.show();
                    }
                } else {
                    // Shown when the directory still does not exist after mkdirs. The message line
                    // is hidden, and OK only closes the dialog, leaving the picker open.
                    final Dialog dialog = new Dialog(TreeViewActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    dialog.setContentView(R.layout.dialog_ok_tree_view);
                    dialog.setCanceledOnTouchOutside(false);

                    TextView txt_location = dialog.findViewById(R.id.txtTitle);
                    TextView txt_path = dialog.findViewById(R.id.txtMessage);
                    txt_path.setVisibility(View.GONE);
                    txt_location.setText(getResources().getString(R.string.error_cantMake));

                    TextView btnOK = dialog.findViewById(R.id.txtOK);
                    btnOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }
            }
        });
    }

    /**
     * Gives the anonymous listener code this activity as a Context, as used by the banner loader.
     */
    public Context getContext() {
        return this;
    }

    // for internal storage
    //lấy danh sách thư mục con
    private void getDir(String path) {
        // định nghĩa đường dẫn
        File Dir = new File(path);
        // listFiles returns null when the path is not a directory it can list, and the lists are
        // then left as they were.
        File[] file = Dir.listFiles();
        if (file != null) {
            Arrays.sort(file, comparator);
            for (int i = 0; i < file.length; i++) {
                File track = file[i];
                // Keeps only visible directories the app can both read and write, so every listed
                // folder can be picked as a save target.
                if (!track.isHidden() && track.canRead() && track.canWrite()) {
                    if (!track.isFile() && track.isDirectory()) {
                        pathHeader.add(track.getPath());
                        listDataHeader.add(track.getName());
                    }
                }
            }
        }
    }

    // for extSDCard storage
    //lấy danh sách thư mục con
    private void getDirExtSDCard(String path) {
        String newPath = path;
        // If the card path already ends in the recordings folder, its parent is listed instead:
        // /mnt/card/F with folder F lists /mnt/card.
        String nameCheck = path.substring(path.lastIndexOf("/") + 1);
        if (nameCheck.equals(folder)) {
            newPath = path.substring(0, path.lastIndexOf("/"));
        }
        // định nghĩa đường dẫn
        File Dir = new File(newPath);
        File[] file = Dir.listFiles();
        if (file != null) {
            Arrays.sort(file, comparator);
            for (int i = 0; i < file.length; i++) {
                File track = file[i];
                if (!track.isHidden() && track.canRead() && track.canWrite()) {
                    if (!track.isFile() && track.isDirectory()) {
                        pathHeaderExtSDCard.add(track.getPath());
                        listDataHeaderExtSDCard.add(track.getName());
                    }
                }
            }
        }
    }

    /**
     * Naming counter shared by every fillDownloadsFolder call.
     */
    private int counter = 0;

    /**
     * Builds up to three levels under the given node: each top-level folder from the parallel
     * lists, its visible read-write subfolders, and their subfolders. Inside the loop, the local
     * TreeNode named folder hides the folder-name field.
     */
    private void getFolderInter(TreeNode storage){

        for (int i = 0; i < listDataHeader.size(); i++) {
            TreeNode folder = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.string.ic_folder, listDataHeader.get(i), pathHeader.get(i)));
            List<String> theNamTheDir = new ArrayList<>();
            List<String> thePathTheDir = new ArrayList<>();
            File dirNew = new File(pathHeader.get(i));
            File[] theNamFile = dirNew.listFiles();
            // A top-level folder whose listing returns null is left out of the tree.
            if (theNamFile != null) {
                Arrays.sort(theNamFile, comparator);
                for (int ii = 0; ii < theNamFile.length; ii++) {
                    File track = theNamFile[ii];
                    if (!track.isHidden() && track.canRead() && track.canWrite()) {
                        if (!track.isFile() && track.isDirectory()) {
                            thePathTheDir.add(track.getPath());
                            theNamTheDir.add(track.getName());

                            TreeNode folderNew = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.string.ic_folder, track.getName(), track.getPath()));

                            File dirNewTree = new File(track.toString());
                            File[] theNamFileNew = dirNewTree.listFiles();
                            // A subfolder is attached only when its own listing succeeds, even if
                            // that listing is empty.
                            if (theNamFileNew != null) {
                                Arrays.sort(theNamFileNew, comparator);
                                for (int iii = 0; iii < theNamFileNew.length; iii++) {
                                    File trackNew = theNamFileNew[iii];
                                    if (!trackNew.isHidden() && trackNew.canRead() && trackNew.canWrite()) {
                                        if (!trackNew.isFile() && trackNew.isDirectory()) {
                                            TreeNode folderNewSub = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.string.ic_folder, trackNew.getName(), trackNew.getPath()));
                                            folderNew.addChild(folderNewSub);
                                        }
                                    }
                                }
                                folder.addChild(folderNew);
                            }
                        }
                    }
                }
                // Each top-level folder is added once, after all its subfolders are attached.
                storage.addChildren(folder);
            }
        }
    }

    /**
     * Same three-level build as getFolderInter, but from the card lists, so it adds nothing unless
     * getDirExtSDCard has filled them.
     */
    private void getFolderExtSDCard(TreeNode extSDCard) {

        for (int i = 0; i < listDataHeaderExtSDCard.size(); i++) {
            TreeNode folder = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.string.ic_folder, listDataHeaderExtSDCard.get(i), pathHeaderExtSDCard.get(i)));
            List<String> theNamTheDir = new ArrayList<>();
            List<String> thePathTheDir = new ArrayList<>();
            File dirNew = new File(pathHeaderExtSDCard.get(i));
            File[] theNamFile = dirNew.listFiles();
            if (theNamFile != null) {
                Arrays.sort(theNamFile, comparator);
                for (int ii = 0; ii < theNamFile.length; ii++) {
                    File track = theNamFile[ii];
                    if (!track.isHidden() && track.canRead() && track.canWrite()) {
                        if (!track.isFile() && track.isDirectory())
                        {
                            thePathTheDir.add(track.getPath());
                            theNamTheDir.add(track.getName());

                            TreeNode folderNew = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.string.ic_folder, track.getName(), track.getPath()));

                            File dirNewTree = new File(track.toString());
                            File[] theNamFileNew = dirNewTree.listFiles();
                            if (theNamFileNew != null) {
                                Arrays.sort(theNamFileNew, comparator);
                                for (int iii = 0; iii < theNamFileNew.length; iii++) {
                                    File trackNew = theNamFileNew[iii];
                                    if (!trackNew.isHidden() && trackNew.canRead() && trackNew.canWrite()) {
                                        if (!trackNew.isFile() && trackNew.isDirectory()) {

                                            TreeNode folderNewSub = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.string.ic_folder, trackNew.getName(), trackNew.getPath()));
                                            folderNew.addChild(folderNewSub);
                                        }
                                    }
                                }
                                folder.addChild(folderNew);
                            }
                        }
                    }
                }
                extSDCard.addChildren(folder);
            }
        }
    }

    /**
     * Fallback banner loads tried in the current chain, from 0 to 2.
     */
    private int tryToReloadBannerAds = 0;

}
