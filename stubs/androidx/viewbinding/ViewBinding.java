/*
 * Stand-in for androidx.viewbinding:viewbinding, which no registry here serves: the one member that
 * the bindings in org.oblafen.dns66.databinding implement.
 */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
