/*
 * Binds the vpn_small_widget layout, a reduced set with no center text and no logo images. inflate
 * creates the tree and hands it to bind, which looks up seven required children by ID in a fixed
 * order and throws a NullPointerException naming the first missing one; on success they become
 * public final fields next to the FrameLayout root.
 */
package org.oblafen.dns66.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.oblafen.dns66.R;

/**
 * Java auto. gen. bind.
 */
public final class VpnSmallWidgetBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final FrameLayout flyPause;

    public final FrameLayout flyStart;

    public final FrameLayout flyStop;

    public final FrameLayout flyTime;

    public final TextView flyTimeValue;

    public final LinearLayout llyBottomBtns;

    public final TextView tvText;

    /**
     * Same object as rootView; bind casts the root instead of searching for it.
     */
    public final FrameLayout widgetRoot;

    private VpnSmallWidgetBinding(FrameLayout rootView, FrameLayout flyPause,
            FrameLayout flyStart, FrameLayout flyStop,
            FrameLayout flyTime, TextView flyTimeValue,
            LinearLayout llyBottomBtns, TextView tvText,
            FrameLayout widgetRoot) {
        this.rootView = rootView;
        this.flyPause = flyPause;
        this.flyStart = flyStart;
        this.flyStop = flyStop;
        this.flyTime = flyTime;
        this.flyTimeValue = flyTimeValue;
        this.llyBottomBtns = llyBottomBtns;
        this.tvText = tvText;
        this.widgetRoot = widgetRoot;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static VpnSmallWidgetBinding inflate(LayoutInflater inflater) {
        // No parent and no attaching, so XML layout parameters on the root are not applied against
        // a container.
        return inflate(inflater, null, false);
    }

    public static VpnSmallWidgetBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Attachment is never delegated to the inflater; addView below handles it and throws if
        // attachToParent is true with a null parent.
        View root = inflater.inflate(R.layout.vpn_small_widget, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static VpnSmallWidgetBinding bind(View rootView) {
        int id;
        // Each id assignment precedes its lookup so that, after a break, id still identifies the
        // view that could not be found.
        missingId: {
            id = R.id.fly_pause;
            // Null means no descendant of rootView has this ID.
            FrameLayout flyPause = ViewBindings.findChildViewById(rootView, id);
            if (flyPause == null) {
                break missingId;
            }

            id = R.id.fly_start;
            FrameLayout flyStart = ViewBindings.findChildViewById(rootView, id);
            if (flyStart == null) {
                break missingId;
            }

            id = R.id.fly_stop;
            FrameLayout flyStop = ViewBindings.findChildViewById(rootView, id);
            if (flyStop == null) {
                break missingId;
            }

            id = R.id.fly_time;
            FrameLayout flyTime = ViewBindings.findChildViewById(rootView, id);
            if (flyTime == null) {
                break missingId;
            }

            id = R.id.fly_time_value;
            TextView flyTimeValue = ViewBindings.findChildViewById(rootView, id);
            if (flyTimeValue == null) {
                break missingId;
            }

            id = R.id.lly_bottom_btns;
            LinearLayout llyBottomBtns = ViewBindings.findChildViewById(rootView, id);
            if (llyBottomBtns == null) {
                break missingId;
            }

            id = R.id.tv_text;
            TextView tvText = ViewBindings.findChildViewById(rootView, id);
            if (tvText == null) {
                break missingId;
            }

            // The root view itself, so getRoot and widgetRoot return one object.
            FrameLayout widgetRoot = (FrameLayout) rootView;

            // Throws ClassCastException if the layout root is not a FrameLayout.
            return new VpnSmallWidgetBinding((FrameLayout) rootView, flyPause, flyStart, flyStop,
                    flyTime, flyTimeValue, llyBottomBtns, tvText, widgetRoot);
        }
        // Only reached by break; for example, a layout lacking tv_text gets a message ending in
        // that ID's resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
