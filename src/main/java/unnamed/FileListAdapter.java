/*
 * Shows a list of paths as single TextView rows made in code, each holding only the file's name;
 * the list is read by position on every bind and is not copied.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

/**
 * A plain list of file paths, one row each showing the file's name (FixAudio's list of the
 * recordings it can repair).
 */
public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.ViewHolder> {
    /**
     * Raw list whose entries must be String paths, or the cast in onBindViewHolder fails; the
     * caller keeps it and must notify the adapter after changing it.
     */
    public final ArrayList paths;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;

        public ViewHolder(TextView view) {
            super(view);
            nameView = view;
        }
    }

    public FileListAdapter(ArrayList paths) {
        this.paths = paths;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        int padding = AudioUtils.dpToPx(parent.getContext(), 8);
        view.setPadding(padding, padding, padding, padding);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // File.getName keeps the part after the last separator: "/rec/memo.mp3" shows as
        // "memo.mp3".
        holder.nameView.setText(new File((String) paths.get(position)).getName());
    }

    @Override
    public int getItemCount() {
        return paths == null ? 0 : paths.size();
    }
}
