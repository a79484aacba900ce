/*
 * Holds typed references to the views of the activity_main layout: inflate builds the view tree
 * and hands it to bind, which looks up each required child by ID and fails with a
 * NullPointerException naming the first one missing. Callers reach the root through getRoot and
 * the children through the public final fields.
 */
package org.oblafen.dns66.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.oblafen.dns66.R;

/**
 * Java auto. gen. bind.
 */
public final class ActivityMainBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final Button btnFlutter;

    public final Button btnStart;

    public final Button button;

    public final Toolbar toolbar;

    public final TextView tvState;

    private ActivityMainBinding(ConstraintLayout rootView, Button btnFlutter,
            Button btnStart, Button button, Toolbar toolbar,
            TextView tvState) {
        this.rootView = rootView;
        this.btnFlutter = btnFlutter;
        this.btnStart = btnStart;
        this.button = button;
        this.toolbar = toolbar;
        this.tvState = tvState;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // With a null parent the root is not attached and gets no parent-derived layout
        // parameters.
        return inflate(inflater, null, false);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches here; addView below does, so parent must be non-null
        // whenever attachToParent is true.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityMainBinding bind(View rootView) {
        int id;
        // Each lookup sets id before searching, so a break leaves id holding the first missing
        // view's ID in lookup order.
        missingId: {
            id = R.id.btn_flutter;
            Button btnFlutter = ViewBindings.findChildViewById(rootView, id);
            if (btnFlutter == null) {
                break missingId;
            }

            id = R.id.btn_start;
            Button btnStart = ViewBindings.findChildViewById(rootView, id);
            if (btnStart == null) {
                break missingId;
            }

            id = R.id.button;
            Button button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.tv_state;
            TextView tvState = ViewBindings.findChildViewById(rootView, id);
            if (tvState == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
            return new ActivityMainBinding((ConstraintLayout) rootView, btnFlutter, btnStart,
                    button, toolbar, tvState);
        }
        // getResourceName gives the full package:type/name form used in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
