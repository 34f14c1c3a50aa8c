/*
 * Builds a title bar entirely in code by adding four children to a RelativeLayout: a text back
 * button pinned to the start edge, a logo text and a title text both centred in the parent, and an
 * image pinned to the end edge. Only the logo starts visible. The show setters switch a child
 * between VISIBLE and GONE, and setTitle makes the title visible without touching the logo, so
 * logo and title overlap unless the caller hides one. Callers reach the children through the
 * public fields, for example to give rightImage a drawable.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;

import util.DensityUtils;

/**
 * The SDK dialogs' title bar: a back button on the left (hidden until setLeftShow(true)), the logo
 * or a title in the middle and an optional image on the right (hidden until setRightShow(true);
 * callers set its drawable).
 */
public class BaseTitleView extends RelativeLayout {
    public TextView leftButton;
    public TextView logo;
    public TextView titleText;
    public ImageView rightImage;

    public BaseTitleView(Context context) {
        this(context, null);
    }

    public BaseTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // size is both the back button's height and the side of the square right image. margin
        // serves as the back button's horizontal padding and as the outer margin of both edge
        // views.
        int size = DensityUtils.dp2px(32);
        int margin = DensityUtils.dp2px(8);

        leftButton = new TextView(context);
        leftButton.setText(ResourcesUtils.getString("tling_sdk_back", context));
        leftButton.setGravity(Gravity.CENTER);
        leftButton.setTextColor(ResourcesUtils.getColor("tling_sdk_login_title_text", context));
        leftButton.setPadding(margin, 0, margin, 0);
        // GONE rather than INVISIBLE, so a hidden button takes no room.
        leftButton.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, size);
        lp.addRule(ALIGN_PARENT_START);
        lp.addRule(CENTER_VERTICAL);
        lp.setMargins(margin, 0, margin, 0);
        addView(leftButton, lp);

        logo = new TextView(context);
        logo.setText(ResourcesUtils.getString("tling_sdk_logo", context));
        logo.setTextColor(ResourcesUtils.getColor("tling_sdk_login_title_logo", context));
        logo.setTextSize(20);
        // Each child gets a fresh LayoutParams. Reusing lp would carry ALIGN_PARENT_START and the
        // margins over to the centred logo.
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(logo, lp);

        titleText = new TextView(context);
        titleText.setTextColor(ResourcesUtils.getColor("tling_sdk_login_title_text", context));
        titleText.setTextSize(18);
        titleText.setVisibility(GONE);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Uses the same rule as the logo, so title and logo occupy the same centred spot.
        lp.addRule(CENTER_IN_PARENT);
        addView(titleText, lp);

        rightImage = new ImageView(context);
        rightImage.setVisibility(GONE);
        lp = new LayoutParams(size, size);
        lp.addRule(ALIGN_PARENT_END);
        lp.addRule(CENTER_VERTICAL);
        lp.setMargins(margin, 0, margin, 0);
        addView(rightImage, lp);

        // Keeps the bar at least dp2px(48) tall even when every child is GONE or shorter than
        // that.
        setMinimumHeight(DensityUtils.dp2px(48));
    }

    /**
     * Each show setter maps true to VISIBLE and false to GONE, so a hidden child frees its space
     * instead of leaving a gap.
     */
    public void setLeftShow(boolean show) {
        leftButton.setVisibility(show ? VISIBLE : GONE);
    }

    public void setLogoShow(boolean show) {
        logo.setVisibility(show ? VISIBLE : GONE);
    }

    public void setRightShow(boolean show) {
        rightImage.setVisibility(show ? VISIBLE : GONE);
    }

    public void setLeftButtonListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    /** Shows the text in the middle of the bar (callers hide the logo themselves). */
    public void setTitle(String title) {
        titleText.setText(title);
        // The title stays GONE until the first setTitle call, and no method here hides it again.
        titleText.setVisibility(VISIBLE);
    }
}
