package app.ime;

import android.os.Bundle;

import androidx.core.view.inputmethod.InputContentInfoCompat;

/**
 * Receives the content an input method commits; true when it was consumed.
 */
public interface ContentCommitter {
    boolean commitImage(InputContentInfoCompat contentInfo, int flags, Bundle extras);
}
