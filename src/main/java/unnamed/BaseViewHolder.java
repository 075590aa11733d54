package unnamed;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A row that binds itself: bind(position) fills it, clear() empties it. The position last bound
 * is kept in currentPosition.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    public int currentPosition;

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public abstract void clear();

    public void bind(int position) {
        currentPosition = position;
        clear();
    }
}
