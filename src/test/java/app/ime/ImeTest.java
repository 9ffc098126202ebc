/*
 * Robolectric tests for ImeInputConnection and ImeActionHandler. commit sets up a View whose
 * receive-content listener accepts images and records what it gets. It wraps an
 * InputConnectionWrapper whose commitContent only counts calls, then commits one PNG item through
 * ImeInputConnection. The tests check what reached the listener and whether the wrapped commit
 * ran. The last test uses ImeActionHandler as the cancel listener of a PendingOperation.
 */
package app.ime;

import static org.junit.Assert.*;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;
import androidx.core.os.CancellationSignal;
import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import fragments.EffectController;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImeTest {
    /**
     * u is the content URI and l the link URI that the listener's payload must carry back.
     */
    final Uri u = Uri.parse("content://img/1"), l = Uri.parse("https://link");
    final Bundle b = new Bundle();
    final InputContentInfo info = new InputContentInfo(u, new ClipDescription("d", new String[]{"image/png"}), l);
    ContentInfoCompat got;
    int own;

    /**
     * consume picks whether the listener accepts the payload; flags is passed through unchanged to
     * commitContent.
     */
    boolean commit(boolean consume, int flags) {
        b.putString("k", "v");
        View v = new View(RuntimeEnvironment.getApplication());
        ViewCompat.setOnReceiveContentListener(v, new String[]{"image/*"}, (w, p) -> {
            got = p;
            // Returning null consumes the payload. Returning it unchanged leaves it unconsumed,
            // and the connection then falls back to the wrapped commit.
            return consume ? null : p;
        });
        InputConnectionWrapper c = new InputConnectionWrapper(null, false) {
            @Override
            public boolean commitContent(InputContentInfo i, int f, Bundle e) {
                // ++own > 0 is always true, so the fallback reports success and own counts how
                // many times it ran.
                return ++own > 0;
            }
        };
        return new ImeInputConnection(c, new ImeActionHandler(v)).commitContent(info, flags, b);
    }

    @Test
    public void contentReachesListener() {
        assertTrue(commit(true, 0));
        assertEquals(u, got.getClip().getItemAt(0).getUri());
        assertEquals(l, got.getLinkUri());
        assertEquals("v", got.getExtras().getString("k"));
        // Only the key commit put in, so flags 0 add nothing to the extras.
        assertEquals(1, got.getExtras().size());
        assertEquals(ContentInfoCompat.SOURCE_INPUT_METHOD, got.getSource());
        // Content the listener consumes never reaches the wrapped connection.
        assertEquals(0, own);
    }

    @Test
    public void notConsumedRunsWrappedCommit() {
        assertTrue(commit(false, 0));
        assertEquals(u, got.getClip().getItemAt(0).getUri());
        assertEquals(1, own);
    }

    @Test
    public void readPermissionFlagAddsContentInfo() {
        // Flag 1 is InputConnection.INPUT_CONTENT_FLAG_GRANT_READ_URI_PERMISSION.
        assertTrue(commit(true, 1));
        Bundle e = got.getExtras();
        assertSame(info, e.getParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO"));
        assertEquals("v", e.getString("k"));
        // The caller's bundle stays without the key, so the extras the listener sees are a
        // separate bundle.
        assertFalse(b.containsKey("androidx.core.view.extra.INPUT_CONTENT_INFO"));
    }

    @Test
    public void cancelCancelsOperation() {
        EffectController.PendingOperation op = new EffectController.PendingOperation();
        CancellationSignal s = new CancellationSignal();
        // ImeActionHandler built from an operation serves as the signal's OnCancelListener, and
        // cancelling must mark that operation.
        s.setOnCancelListener(new ImeActionHandler(op));
        assertFalse(op.cancelled);
        s.cancel();
        assertTrue(op.cancelled);
    }
}
