package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A confirm dialog: title, message, an optional view, a positive button and a cancel button.
 * The positive button calls onConfirm and the cancel button onCancel; both close the dialog.
 */
public class AlertDialogBuilder {

    public interface PositiveCallback {
        void onConfirm();

        void onCancel();
    }

    public final Context context;
    public String title;
    public String message;
    public int positiveText = android.R.string.ok;
    // The cancel button is shown unless hideCancelButton is called.
    public boolean showCancel = true;
    public View customView;
    public int customViewHeight;
    public PositiveCallback callback;

    public AlertDialogBuilder(Context context) {
        this.context = context;
    }

    public AlertDialogBuilder setTitle(int titleRes) {
        title = context.getString(titleRes);
        return this;
    }

    public AlertDialogBuilder setMessage(int messageRes) {
        message = context.getString(messageRes);
        return this;
    }

    public AlertDialogBuilder setMessage(String text) {
        message = text;
        return this;
    }

    public AlertDialogBuilder setPositiveText(int textRes) {
        positiveText = textRes;
        return this;
    }

    // Shows the cancel button beside the positive one.
    public AlertDialogBuilder useDefaultButtons() {
        showCancel = true;
        return this;
    }

    public AlertDialogBuilder hideCancelButton() {
        showCancel = false;
        return this;
    }

    /**
     * Places the view under the message, height in pixels or a LayoutParams constant such as
     * WRAP_CONTENT (-2).
     */
    public AlertDialogBuilder setView(View view, int height) {
        customView = view;
        customViewHeight = height;
        return this;
    }

    public AlertDialogBuilder setCallback(PositiveCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Without a cancel button the dialog cannot be dismissed by back or an outside touch either,
     * so the positive button is the only way on.
     */
    public Dialog show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(showCancel)
                .setPositiveButton(positiveText, (dialog, which) -> {
                    if (callback != null) {
                        callback.onConfirm();
                    }
                });
        if (showCancel) {
            builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                if (callback != null) {
                    callback.onCancel();
                }
            });
        }
        if (customView != null) {
            FrameLayout container = new FrameLayout(builder.getContext());
            container.addView(customView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, customViewHeight));
            builder.setView(container);
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
