/*
 * Wraps another input connection so that content committed by an input method goes to the handler
 * first. The content reaches the wrapped connection only when the handler returns false.
 */
package app.ime;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.inputmethod.InputContentInfoCompat;

public final class ImeInputConnection extends InputConnectionWrapper {
    public final ContentCommitter handler;

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int i, Bundle bundle) {
        InputContentInfoCompat contentInfoWrapper;
        // Below API 25, or when no content is given, the handler receives a null wrapper.
        if (inputContentInfo == null || Build.VERSION.SDK_INT < 25) {
            contentInfoWrapper = null;
        } else {
            contentInfoWrapper = InputContentInfoCompat.wrap(inputContentInfo);
        }
        if (this.handler.commitImage(contentInfoWrapper, i, bundle)) {
            return true;
        }
        return super.commitContent(inputContentInfo, i, bundle);
    }

    public ImeInputConnection(InputConnection inputConnection, ImeActionHandler actionHandler) {
        super(inputConnection, false);
        this.handler = actionHandler;
    }
}
