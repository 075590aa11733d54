/*
 * Stand-in for com.github.skydoves:expandablelayout's ExpandableLayout (not served by a registry
 * here). A vertical layout whose first child is the header and whose other children are the
 * body: a tap on the header expands or collapses the body. Starts collapsed.
 */
package com.skydoves.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ExpandableLayout extends LinearLayout {
    private boolean expanded;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            getChildAt(0).setOnClickListener(v -> toggleLayout());
        }
        showBody(expanded);
    }

    public void expand() {
        expanded = true;
        showBody(true);
    }

    public void collapse() {
        expanded = false;
        showBody(false);
    }

    public void toggleLayout() {
        if (expanded) {
            collapse();
        } else {
            expand();
        }
    }

    private void showBody(boolean show) {
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
