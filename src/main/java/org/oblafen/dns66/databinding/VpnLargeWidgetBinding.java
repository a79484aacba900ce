/*
 * Binds the vpn_large_widget layout: inflate creates the view tree, bind finds each required child
 * by ID, and the result exposes them as final fields alongside the FrameLayout root. A missing
 * child stops binding with a NullPointerException carrying that child's resource name, so the
 * layout and this class must declare the same IDs.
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
public final class VpnLargeWidgetBinding implements ViewBinding {
    /**
     * The view passed to bind, kept so getRoot can return it.
     */
    private final FrameLayout rootView;

    public final TextView center;

    public final FrameLayout flyPause;

    public final FrameLayout flyStart;

    public final FrameLayout flyStop;

    public final FrameLayout flyTime;

    public final TextView flyTimeValue;

    public final ImageView ivLargeLogo;

    public final ImageView ivLogo;

    public final LinearLayout llyBottomBtns;

    public final TextView tvText;

    /**
     * Same object as rootView, cast in bind rather than looked up by ID.
     */
    public final FrameLayout widgetRoot;

    private VpnLargeWidgetBinding(FrameLayout rootView, TextView center,
            FrameLayout flyPause, FrameLayout flyStart,
            FrameLayout flyStop, FrameLayout flyTime,
            TextView flyTimeValue, ImageView ivLargeLogo,
            ImageView ivLogo, LinearLayout llyBottomBtns,
            TextView tvText, FrameLayout widgetRoot) {
        this.rootView = rootView;
        this.center = center;
        this.flyPause = flyPause;
        this.flyStart = flyStart;
        this.flyStop = flyStop;
        this.flyTime = flyTime;
        this.flyTimeValue = flyTimeValue;
        this.ivLargeLogo = ivLargeLogo;
        this.ivLogo = ivLogo;
        this.llyBottomBtns = llyBottomBtns;
        this.tvText = tvText;
        this.widgetRoot = widgetRoot;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static VpnLargeWidgetBinding inflate(LayoutInflater inflater) {
        // Shorthand for inflating without a parent and without attaching.
        return inflate(inflater, null, false);
    }

    public static VpnLargeWidgetBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false at the inflater; attaching is done by hand below, which
        // throws if attachToParent is true and parent is null.
        View root = inflater.inflate(R.layout.vpn_large_widget, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static VpnLargeWidgetBinding bind(View rootView) {
        int id;
        // Lookups run in a fixed order under this label; the first null breaks out with id still
        // naming that view, and later views are not searched.
        missingId: {
            id = R.id.center;
            // findChildViewById searches among the root's children and their descendants, so the
            // root itself cannot satisfy these IDs.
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

            id = R.id.iv_large_logo;
            ImageView ivLargeLogo = ViewBindings.findChildViewById(rootView, id);
            if (ivLargeLogo == null) {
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

            // The root doubles as widgetRoot; no ID lookup is needed because it is the view bind
            // received.
            FrameLayout widgetRoot = (FrameLayout) rootView;

            // Casting rootView fails with ClassCastException unless the layout root is a
            // FrameLayout.
            return new VpnLargeWidgetBinding((FrameLayout) rootView, center, flyPause, flyStart,
                    flyStop, flyTime, flyTimeValue, ivLargeLogo, ivLogo, llyBottomBtns, tvText,
                    widgetRoot);
        }
        // Reached only via break; getResourceName turns the stored id into a readable
        // package:type/name string for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
