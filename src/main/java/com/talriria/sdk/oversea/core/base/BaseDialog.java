/*
 * Template for the SDK's dialogs. The constructor resolves the hosting Activity, and onCreate
 * installs the subclass's view on an untitled window with a transparent background. onStart
 * refreshes the UI each time the dialog comes up.
 */
package com.talriria.sdk.oversea.core.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

/**
 * Base of the SDK's dialogs. The subclass builds its content in onCreateView(), which becomes the
 * content view in onCreate, and fills it in setUiBeforeShow(), which runs on every show after
 * onCreate (so presenters set by a subclass after super.onCreate already exist). Each dialog is the
 * click listener of its own views.
 *
 * @param <T> the dialog's own type
 */
public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog implements View.OnClickListener {
    /**
     * The context exactly as passed in; it is used for toasts.
     */
    public Context mContext;
    /** The Activity behind mContext, or null when the context has none. */
    public Activity mActivity;

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
        mActivity = findActivity(context);
    }

    /**
     * Walks the ContextWrapper chain. Example: a theme wrapper around an Activity gives that
     * Activity, while the application context ends the chain without one and gives null.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Builds the dialog's content view. */
    public abstract View onCreateView();

    /** Sets texts, listeners and state; runs each time the dialog is shown. */
    public abstract void setUiBeforeShow();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, so this stays ahead of
        // setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(onCreateView());
        Window window = getWindow();
        if (window != null) {
            // Makes the window behind the content transparent, so only the view's own background
            // shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs after super.onStart on each show, so state changed while the dialog was hidden is
        // read again.
        setUiBeforeShow();
    }

    public void showShortToast(String msg) {
        // Uses mContext as given, so it works whether or not an Activity was found.
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }
}
