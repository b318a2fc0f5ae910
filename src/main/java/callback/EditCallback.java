/*
 * Lets a holder of stickers be told to end editing of the selected one.
 */
package callback;

public interface EditCallback {
    /** Takes the selected sticker out of edit mode. */
    void onEditCleared();
}
