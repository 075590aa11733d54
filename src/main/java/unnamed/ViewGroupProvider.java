/*
 * Factory whose get and typed getViewGroup both return the view group from its holder, fetched
 * again on each call.
 */
package unnamed;

import android.view.ViewGroup;

public final class ViewGroupProvider implements Factory {
    public final ViewHolder holder;

    public ViewGroupProvider(final ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final Object get() {
        return this.holder.getViewGroup();
    }

    public final ViewGroup getViewGroup() {
        return this.holder.getViewGroup();
    }
}
