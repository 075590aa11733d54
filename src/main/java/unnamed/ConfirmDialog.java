/*
 * Builds a two-button AlertDialog from fields that the chained setters fill in; show() reads them
 * once, so setters called after it change nothing on screen except the listener. Title, text and
 * custom view are made in code and stacked in one vertical layout under a custom title, all with
 * the same padding.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A two-button dialog with a title, a text and an optional view. The button labelled by
 * setPositiveButton calls onConfirm, the cancel button calls onCancel.
 */
public class ConfirmDialog {

    public interface Listener {
        void onCancel();

        void onConfirm();
    }

    public final Context context;
    public String title;
    public float titleSize;
    public String content;
    /**
     * When false the text is kept but show() leaves it out; it matters only once content has been
     * set.
     */
    public boolean contentVisible = true;
    public int actionText = android.R.string.ok;
    public View customView;
    public int customViewHeight;
    public Listener listener;

    public ConfirmDialog(Context context) {
        this.context = context;
    }

    public ConfirmDialog setTitle(int titleRes) {
        title = context.getString(titleRes);
        return this;
    }

    // In sp; 0 keeps the dialog's own title size.
    public ConfirmDialog setTitleSize(float size) {
        titleSize = size;
        return this;
    }

    public ConfirmDialog setMessage(int messageRes) {
        return setContent(messageRes, true);
    }

    /**
     * The string is resolved right away through context, so an unknown resource id fails here
     * rather than in show().
     */
    public ConfirmDialog setContent(int contentRes, boolean visible) {
        content = context.getString(contentRes);
        contentVisible = visible;
        return this;
    }

    public ConfirmDialog setPositiveButton(int textRes) {
        actionText = textRes;
        return this;
    }

    // Height in pixels; 0 leaves the view no room.
    public ConfirmDialog setCustomView(View view, int height) {
        customView = view;
        customViewHeight = height;
        return this;
    }

    public ConfirmDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public Dialog show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Views are made with the builder's context, which carries the dialog theme, so their text
        // colours follow the dialog rather than the calling screen.
        Context themed = builder.getContext();
        int padding = AudioUtils.dpToPx(themed, 20);

        TextView titleView = new TextView(themed);
        titleView.setPadding(padding, padding, padding, 0);
        titleView.setText(title);
        if (titleSize > 0) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
        }
        builder.setCustomTitle(titleView);

        LinearLayout body = new LinearLayout(themed);
        body.setOrientation(LinearLayout.VERTICAL);
        // The text sits half a padding below the title; integer division rounds down, so a padding
        // of 41 px gives 20.
        body.setPadding(padding, padding / 2, padding, 0);
        if (content != null && contentVisible) {
            TextView contentView = new TextView(themed);
            contentView.setText(content);
            body.addView(contentView);
        }
        if (customView != null) {
            // The view spans the dialog's width and gets exactly customViewHeight pixels; it is
            // added after the text, so it appears below it.
            body.addView(customView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, customViewHeight));
        }
        builder.setView(body)
                .setPositiveButton(actionText, (dialog, which) -> {
                    if (listener != null) {
                        listener.onConfirm();
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    if (listener != null) {
                        listener.onCancel();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
