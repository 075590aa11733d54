package unnamed;

import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows the soft keyboard for one EditText, and hides it for a window.
 */
public class KeyboardHelper {
    public final Context context;
    public final EditText editText;

    public KeyboardHelper(Context context, EditText editText) {
        this.context = context;
        this.editText = editText;
    }

    public static void hide(Context context, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    /**
     * Focuses the field and asks for the keyboard once the field is attached to its window.
     */
    public void show() {
        editText.requestFocus();
        editText.post(() -> {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }
}
