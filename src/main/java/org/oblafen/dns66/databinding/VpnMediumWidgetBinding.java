/*
 * Binds the vpn_medium_widget layout, which has the same controls as the large widget binding
 * except the large logo. inflate builds the tree and passes it to bind, which resolves each
 * required child by ID in turn and throws a NullPointerException naming the first one absent;
 * otherwise the children become public final fields next to the FrameLayout root.
 */
package org.oblafen.dns66.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.oblafen.dns66.R;

/**
 * Java auto. gen. bind.
 */
public final class VpnMediumWidgetBinding implements ViewBinding {
    /**
     * Root handed to bind; returned by getRoot.
     */
    private final FrameLayout rootView;

    public final TextView center;

    public final FrameLayout flyPause;

    public final FrameLayout flyStart;

    public final FrameLayout flyStop;

    public final FrameLayout flyTime;

    public final TextView flyTimeValue;

    public final ImageView ivLogo;

    public final LinearLayout llyBottomBtns;

    public final TextView tvText;

    /**
     * Refers to the same FrameLayout as rootView.
     */
    public final FrameLayout widgetRoot;

    private VpnMediumWidgetBinding(FrameLayout rootView, TextView center,
            FrameLayout flyPause, FrameLayout flyStart,
            FrameLayout flyStop, FrameLayout flyTime,
            TextView flyTimeValue, ImageView ivLogo,
            LinearLayout llyBottomBtns, TextView tvText,
            FrameLayout widgetRoot) {
        this.rootView = rootView;
        this.center = center;
        this.flyPause = flyPause;
        this.flyStart = flyStart;
        this.flyStop = flyStop;
        this.flyTime = flyTime;
        this.flyTimeValue = flyTimeValue;
        this.ivLogo = ivLogo;
        this.llyBottomBtns = llyBottomBtns;
        this.tvText = tvText;
        this.widgetRoot = widgetRoot;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static VpnMediumWidgetBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent and no attachment, so the root has no parent-supplied layout
        // parameters.
        return inflate(inflater, null, false);
    }

    public static VpnMediumWidgetBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the inflater from attaching; addView below does it, and needs a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.vpn_medium_widget, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static VpnMediumWidgetBinding bind(View rootView) {
        int id;
        // The labelled block lets any failed lookup jump straight to the error path with id set to
        // the view that was not found.
        missingId: {
            id = R.id.center;
            // findChildViewById returns null when no descendant carries the ID, which triggers the
            // break.
            TextView center = ViewBindings.findChildViewById(rootView, id);
            if (center == null) {
                break missingId;
            }

            id = R.id.fly_pause;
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

            id = R.id.iv_logo;
            ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
            if (ivLogo == null) {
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

            // No lookup for widgetRoot: it is the root view cast to FrameLayout.
            FrameLayout widgetRoot = (FrameLayout) rootView;

            // The root must itself be a FrameLayout or this cast throws ClassCastException.
            return new VpnMediumWidgetBinding((FrameLayout) rootView, center, flyPause, flyStart,
                    flyStop, flyTime, flyTimeValue, ivLogo, llyBottomBtns, tvText, widgetRoot);
        }
        // Converts the last assigned id into its resource name; if fly_stop was the first view
        // missing, the message names fly_stop.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
