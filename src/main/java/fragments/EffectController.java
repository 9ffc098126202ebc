package fragments;

public class EffectController {
    /**
     * An operation that can be called off before it runs.
     */
    public static class PendingOperation {
        public boolean cancelled;

        public void cancel() {
            cancelled = true;
        }
    }
}
