/*
 * Serves as a single callback object for several unrelated listener interfaces: an image commit
 * from an input method, a cancellation, a segmented-button selection and a toggle. Each method
 * treats the stored target as a different type. commitImage turns input-method content into a
 * ContentInfoCompat and hands it to the view's receive-content pipeline. b switches which color
 * view is shown, while onToggled and onCancel forward to a timer fragment and a pending operation.
 * Because every method casts the same target, only the method matching the object given to the
 * constructor may be called; any other throws ClassCastException.
 */
package app.ime;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import androidx.core.os.CancellationSignal;
import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import com.addisonelliott.segmentedbutton.SegmentedButton;
import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;
import com.tordadex.symphonylight.ui.fragment.ColorFragment;
import com.tordadex.symphonylight.ui.fragment.TimerFragment;

import callback.ActionCallback;

import fragments.EffectController;

import toggle.ToggleView;

public final class ImeActionHandler implements ContentCommitter, CancellationSignal.OnCancelListener, SegmentedButton.a_2, SegmentedButtonGroup.b_2, ToggleView.OnToggleListener, ActionCallback {
    /**
     * The object that every callback casts to its own expected type; it is set once in the
     * constructor.
     */
    public final Object target;

    @Override
    public final void onToggled(boolean enabled) {
        // Slot 7 of the off-day array always ends as the opposite of enabled, because the test
        // writes only when they are equal, so the array needs at least eight entries. The flag is
        // stored before sendOffTimer runs.
        TimerFragment timerFragment = (TimerFragment) this.target;
        boolean[] weekDays = timerFragment.offWeekDays;
        if (enabled == weekDays[7]) {
            weekDays[7] = !enabled;
        }
        timerFragment.timerOffEnabled = enabled;
        timerFragment.sendOffTimer();
    }

    @Override
    public final void b(int i) {
        // Segment 0 maps to light mode 1, segment 1 to mode 4 and segment 2 to mode 2, and only
        // the matching view (1, 4 or 2) is shown. Any other index returns with nothing changed,
        // and colorView3 is hidden in every handled case.
        ColorFragment colorFragment = (ColorFragment) this.target;
        if (i == 0) {
            colorFragment.lightMode = 1;
            colorFragment.colorView1.setVisibility(View.VISIBLE);
            colorFragment.colorView2.setVisibility(View.INVISIBLE);
            colorFragment.colorView3.setVisibility(View.INVISIBLE);
            colorFragment.colorView4.setVisibility(View.INVISIBLE);
        } else if (i != 1) {
            if (i != 2) {
                return;
            } else {
                colorFragment.lightMode = 2;
                colorFragment.colorView1.setVisibility(View.INVISIBLE);
                colorFragment.colorView2.setVisibility(View.VISIBLE);
            }
            colorFragment.colorView3.setVisibility(View.INVISIBLE);
            colorFragment.colorView4.setVisibility(View.INVISIBLE);
        } else {
            colorFragment.lightMode = 4;
            colorFragment.colorView1.setVisibility(View.INVISIBLE);
            colorFragment.colorView2.setVisibility(View.INVISIBLE);
            colorFragment.colorView3.setVisibility(View.INVISIBLE);
            colorFragment.colorView4.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final boolean commitImage(InputContentInfoCompat contentInfoWrapper, int i, Bundle bundle) {
        boolean consumed;
        View view = (View) this.target;
        boolean result = false;
        // Bit 0 of the flags asks for a read permission on the content URI
        if (Build.VERSION.SDK_INT >= 25 && (i & 1) != 0) {
            try {
                contentInfoWrapper.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return result;
            }
            InputContentInfo inputContentInfo = (InputContentInfo) contentInfoWrapper.unwrap();
            // The caller's bundle is copied rather than changed before the unwrapped content info
            // is added under the androidx key.
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo);
        }
        InputContentInfoCompat impl = contentInfoWrapper;
        // The content URI becomes the only item of a clip that carries the content's description,
        // and the builder marks the source as the input method.
        ClipData clipData = new ClipData(impl.getDescription(), new ClipData.Item(impl.getContentUri()));
        ContentInfoCompat.Builder builder = new ContentInfoCompat.Builder(clipData, ContentInfoCompat.SOURCE_INPUT_METHOD);
        builder.setLinkUri(impl.getLinkUri());
        builder.setExtras(bundle);
        // performReceiveContent returns whatever the view left unhandled, so a null result means
        // everything was consumed and the commit reports true.
        if (ViewCompat.performReceiveContent(view, builder.build()) == null) {
            consumed = true;
        } else {
            consumed = false;
        }
        return consumed;
    }

    @Override
    public final void onCancel() {
        // Cancellation is forwarded straight to the pending operation held as the target.
        EffectController.PendingOperation operation = (EffectController.PendingOperation) this.target;
        operation.cancel();
    }

    public ImeActionHandler(Object obj) {
        this.target = obj;
    }
}
