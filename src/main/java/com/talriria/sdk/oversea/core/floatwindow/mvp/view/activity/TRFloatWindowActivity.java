/*
 * Account-centre screen for the float ball. onCreate inflates its layout, sets up the shared title
 * bar as a back-button bar with no logo, and reads the page type from the intent. Only the welcome
 * page type shows the welcome block, which is filled from UserManager's current login. Any other
 * type hides that block. The back button finishes the activity, and onDestroy reopens the float
 * ball through TSdkCore however the activity ends.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talriria.sdk.oversea.core.api.TRFunctionViewType;
import com.talriria.sdk.oversea.core.common.entity.LoginDate;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.manager.UserManager;

/**
 * The float ball's account centre. The extra "extra_flow_view_type" names the page; the welcome
 * page shows the logged-in account. The ball, hidden while this window is open, comes back when it
 * closes.
 */
public class TRFloatWindowActivity extends Activity {
    public TRFunctionViewType viewType;
    public BaseTitleView titleView;
    public LinearLayout welcomeLayout;
    public TextView welcomeText;
    public TextView accountText;
    public TextView uidText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtils.getLayoutID("tling_sdk_activity_float_window", this));
        titleView = findViewById(ResourcesUtils.getID("tr_title", this));
        welcomeLayout = findViewById(ResourcesUtils.getID("tr_welcome_layout", this));
        welcomeText = findViewById(ResourcesUtils.getID("tr_welcome", this));
        accountText = findViewById(ResourcesUtils.getID("tr_account", this));
        uidText = findViewById(ResourcesUtils.getID("tr_uid", this));
        // The back button is shown and the logo hidden, so the page title set below is the only
        // centred text. Back just finishes.
        titleView.setLeftShow(true);
        titleView.setLogoShow(false);
        titleView.setLeftButtonListener(v -> finish());

        // A missing extra comes back as null, which matches no enum constant and so takes the else
        // branch.
        viewType = (TRFunctionViewType) getIntent().getSerializableExtra("extra_flow_view_type");
        if (viewType == TRFunctionViewType.TRFunctionTypeWelcome) {
            titleView.setTitle(ResourcesUtils.getString("tling_sdk_account_center", this));
            welcomeLayout.setVisibility(View.VISIBLE);
            LoginDate loginDate = UserManager.getInstance().loginDate;
            // With no login, the account and UID are shown as empty strings. For example, the UID
            // line reads "UID: ".
            String account = loginDate == null ? "" : loginDate.getAccount();
            // The welcome resource is used as a format pattern with the account as its single
            // argument.
            welcomeText.setText(String.format(ResourcesUtils.getString("tling_sdk_welcome", this), account));
            accountText.setText(ResourcesUtils.getString("tling_sdk_account", this) + ": " + account);
            uidText.setText("UID: " + (loginDate == null ? "" : loginDate.getUid()));
        } else {
            // Other page types keep only the title bar, and no title text is set for them.
            welcomeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // FloatBallClickHandler removed the ball when it opened this window.
        TSdkCore.getInstance().openFloatBallView();
    }
}
