/*
 * Shows stored folder paths in a RecyclerView, one row per path, with the name, full path and a
 * more button. The app directory is shown under the app-storage label with no path line. Row taps
 * and more-button taps are passed as the row's path to a Listener, which StorageActivity
 * implements. The adapter keeps its own copy of the list, and replaceItems swaps in a new copy and
 * redraws every row.
 */
package vr.audio.voicerecorder.storage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import vr.audio.voicerecorder.R;

public class StorageAdapter extends RecyclerView.Adapter {
    public final Context context;
    /**
     * Holds path strings; each constructor or replaceItems call copies the given list, so later
     * changes to the caller's list do not reach the adapter.
     */
    public ArrayList items = new ArrayList();
    public final Listener listener;

    public interface Listener {
        /**
         * Called when a row is tapped, with that row's full path.
         */
        void onFolderSelected(String folderPath);

        /**
         * Called when a row's more button is tapped, with that row's full path.
         */
        void onRemoveFolderRequested(String folderPath);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView pathView;
        public ImageView moreButton;

        public ViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_name);
            pathView = view.findViewById(R.id.tv_path);
            moreButton = view.findViewById(R.id.iv_more);
        }
    }

    public StorageAdapter(Context context, ArrayList<String> folders, Listener listener) {
        this.context = context;
        items = new ArrayList(folders);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFolder((ViewHolder) holder, position);
    }

    public void bindFolder(ViewHolder viewHolder, int position) {
        // Final so both click listeners below capture the path of this binding.
        final String fullPath = (String) items.get(position);
        File file = new File(fullPath);
        String name;
        String pathText;
        RelativeLayout.LayoutParams paramsName = (RelativeLayout.LayoutParams) viewHolder.nameView.getLayoutParams();
        // An exact match with the app directory; when that directory is unresolved it is empty and
        // matches no row, since stored paths are never empty.
        if (TextUtils.equals(StorageUtils.getAppDir(context), fullPath)) {
            name = context.getResources().getString(R.string.app_storage);
            pathText = "";
            // Each branch both adds and removes a rule because holders are recycled, and a rule
            // left from an earlier binding would stay.
            paramsName.addRule(RelativeLayout.CENTER_VERTICAL);
            paramsName.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else {
            // For a path such as /storage/emulated/0/Music/Rec the name is Rec and the second line
            // shows the whole path.
            name = file.getName();
            pathText = fullPath;
            paramsName.removeRule(RelativeLayout.CENTER_VERTICAL);
            paramsName.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        viewHolder.nameView.setText(name);
        viewHolder.pathView.setText(pathText);
        // Reassigning the params applies the rule changes made above.
        viewHolder.nameView.setLayoutParams(paramsName);
        // Listeners are replaced on each bind, so a recycled row reports its current path rather
        // than the one it showed before.
        viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View click) {
                listener.onRemoveFolderRequested(fullPath);
            }
        });
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View click) {
                listener.onFolderSelected(fullPath);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Not attached to the parent here; the RecyclerView adds the row itself.
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_storage, viewGroup, false));
    }

    public void replaceItems(ArrayList<String> folders) {
        items = new ArrayList(folders);
        // Every row is redrawn; no per-item change is computed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
