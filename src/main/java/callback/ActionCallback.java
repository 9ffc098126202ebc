/*
 * An empty marker interface that declares nothing for implementers.
 */
package callback;

public interface ActionCallback {
}
