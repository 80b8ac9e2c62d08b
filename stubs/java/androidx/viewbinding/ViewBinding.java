/*
 * Stand-in for androidx.viewbinding (not served by Maven Central): a small working replacement
 * holding only the members this app's binding classes use.
 */
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/** A binding holds the root view of the layout it was inflated from. */
public interface ViewBinding {
    @NonNull
    View getRoot();
}
