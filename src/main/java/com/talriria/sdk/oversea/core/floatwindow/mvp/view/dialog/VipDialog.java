/*
 * Shows the VIP offer over a server-chosen background together with the two service lines and,
 * depending on status and the server's answer, a contact form for the player. getPopupState,
 * onSubmit and getVipInfo all answer through the same onSuccess and onFail, so step records which
 * request is outstanding and decides how each answer is read: the popup state shows or hides the
 * form, a submit answer triggers a refetch, and getInfo swaps in fresh VipData. TSdkCore's
 * isVipDialogShowing is raised in setUiBeforeShow and lowered in dismiss.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talriria.sdk.oversea.core.base.BaseDialog;
import com.talriria.sdk.oversea.core.common.entity.LocationDate;
import com.talriria.sdk.oversea.core.common.entity.RoleData;
import com.talriria.sdk.oversea.core.common.entity.TRLocationDate;
import com.talriria.sdk.oversea.core.common.entity.VipData;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.mvp.contract.VipContract;
import com.talriria.sdk.oversea.core.floatwindow.mvp.presenter.VipPresenter;
import com.talriria.sdk.oversea.core.floatwindow.popwindow.VipPopupWindow;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.utils.RegexUtils;
import com.talriria.sdk.oversea.core.utils.ToastUtils;

import java.util.ArrayList;

/**
 * VIP recharge dialog, shown by VipBgTarget over the background the server named. It shows the
 * VIP service lines and, while the player has not sent them yet (status != 1 and the server's popup
 * state allows it), a contact form: country code, phone, email, contact type and number, birthday.
 * After the form is sent, the VIP info is fetched again and shown.
 */
public final class VipDialog extends BaseDialog<VipDialog> implements VipContract.View {

    /**
     * Values of step; each is set just before the request whose answer it must interpret.
     */
    private static final int STEP_STATE = 1;
    private static final int STEP_SUBMIT = 2;
    private static final int STEP_INFO = 3;

    /**
     * May be null, in which case the layout's own image stays.
     */
    public final Bitmap background;
    public VipData vipData;
    public String service1;
    public String service2;
    /**
     * 1 means the form was already sent, so setUiBeforeShow goes straight to the done text.
     */
    public int status;
    /**
     * Contact types offered in the popup: trimmed copies with blanks dropped, e.g. [" x ", "  "]
     * becomes ["x"].
     */
    public final ArrayList<String> contacts;
    public final RoleData roleData;
    public final VipContract.Presenter presenter;
    private int step;
    /**
     * Empty until a country is chosen from the area popup; submit rejects a phone number without
     * it.
     */
    private String areaCode = "";

    public ImageView bgImage;
    public TextView service1Text, service2Text, infoText, areaText, contactTypeText;
    public LinearLayout formLayout;
    public EditText phoneEdit, emailEdit, contactNumEdit, birthdayEdit;
    public Button submitButton, closeButton;

    public VipDialog(Activity activity, Bitmap background, VipData vipData, String service1, String service2,
                     int status, ArrayList<String> contacts, RoleData roleData) {
        super(activity);
        this.background = background;
        this.vipData = vipData;
        this.service1 = service1;
        this.service2 = service2;
        this.status = status;
        this.contacts = new ArrayList<>();
        for (String contact : contacts) {
            if (!TextUtils.isEmpty(contact.trim())) {
                this.contacts.add(contact.trim());
            }
        }
        // No contact types from the server: the SDK's own list.
        if (this.contacts.isEmpty()) {
            for (TRLocationDate communication : LocationDate.getCommunication()) {
                this.contacts.add(communication.getCommunication());
            }
        }
        this.roleData = roleData;
        // The presenter is built with the dialog only.
        this.presenter = new VipPresenter(this);
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("tling_sdk_dialog_vip", mContext), null);
        bgImage = view.findViewById(ResourcesUtils.getID("tr_vip_bg", mContext));
        service1Text = view.findViewById(ResourcesUtils.getID("tr_vip_service1", mContext));
        service2Text = view.findViewById(ResourcesUtils.getID("tr_vip_service2", mContext));
        infoText = view.findViewById(ResourcesUtils.getID("tr_vip_info", mContext));
        formLayout = view.findViewById(ResourcesUtils.getID("tr_vip_form", mContext));
        areaText = view.findViewById(ResourcesUtils.getID("tr_vip_area", mContext));
        phoneEdit = view.findViewById(ResourcesUtils.getID("tr_vip_phone", mContext));
        emailEdit = view.findViewById(ResourcesUtils.getID("tr_vip_email", mContext));
        contactTypeText = view.findViewById(ResourcesUtils.getID("tr_vip_contact_type", mContext));
        contactNumEdit = view.findViewById(ResourcesUtils.getID("tr_vip_contact_num", mContext));
        birthdayEdit = view.findViewById(ResourcesUtils.getID("tr_vip_birthday", mContext));
        submitButton = view.findViewById(ResourcesUtils.getID("tr_vip_submit", mContext));
        closeButton = view.findViewById(ResourcesUtils.getID("tr_vip_close", mContext));
        areaText.setOnClickListener(this);
        contactTypeText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        // Raised here and lowered only in dismiss, so it stays true for as long as the dialog is
        // up.
        TSdkCore.getInstance().isVipDialogShowing = true;
        // Back and outside touches do nothing; the close button is the way out.
        setCancelable(false);
        if (background != null) {
            bgImage.setImageBitmap(background);
        }
        showServices();
        // The first contact type is preselected, or empty text if there are none.
        contactTypeText.setText(contacts.isEmpty() ? "" : contacts.get(0));
        if (status == 1) {
            showInfo();
        } else {
            formLayout.setVisibility(View.GONE);
            // Set before the request so onSuccess and onFail read its answer as the popup state.
            step = STEP_STATE;
            presenter.getPopupState(roleData);
        }
    }

    private void showServices() {
        // Null service lines show as empty text.
        service1Text.setText(service1 == null ? "" : service1);
        service2Text.setText(service2 == null ? "" : service2);
    }

    private void showInfo() {
        // With step at STEP_INFO, later onSuccess calls change nothing.
        step = STEP_INFO;
        formLayout.setVisibility(View.GONE);
        infoText.setVisibility(View.VISIBLE);
        infoText.setText(ResourcesUtils.getString("tling_sdk_vip_info_done", mContext));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == closeButton.getId()) {
            dismiss();
        } else if (v.getId() == areaText.getId()) {
            final ArrayList<TRLocationDate> locations = LocationDate.getLocationDate();
            ArrayList<String> items = new ArrayList<>();
            for (TRLocationDate location : locations) {
                // Rows read "+<code> <name>"; onTarget parses the code back out of this format.
                items.add("+" + location.getAreaCode() + " " + location.getLocalName());
            }
            showPopup(areaText, items, new VipPopupWindow.VipSelectTarget() {
                @Override
                public void onTarget(String target) {
                    // Takes the text between '+' and the first space, e.g. "+44 United Kingdom"
                    // gives "44".
                    areaCode = target.substring(1, target.indexOf(' '));
                    areaText.setText(target);
                }
            });
        } else if (v.getId() == contactTypeText.getId()) {
            showPopup(contactTypeText, contacts, new VipPopupWindow.VipSelectTarget() {
                @Override
                public void onTarget(String target) {
                    contactTypeText.setText(target);
                }
            });
        } else if (v.getId() == submitButton.getId()) {
            submit();
        }
    }

    private void showPopup(View anchor, ArrayList<String> items, final VipPopupWindow.VipSelectTarget target) {
        final VipPopupWindow popup = new VipPopupWindow(mContext,
                ResourcesUtils.getLayoutID("tling_sdk_vip_pop_list", mContext),
                anchor.getWidth() > 0 ? anchor.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT, items);
        popup.selectTarget = new VipPopupWindow.VipSelectTarget() {
            @Override
            public void onTarget(String value) {
                // The caller's handler runs first, then the popup closes, so every choice both
                // applies and dismisses.
                target.onTarget(value);
                popup.popupWindow.dismiss();
            }
        };
        popup.popupWindow.showAsDropDown(anchor);
    }

    private void submit() {
        String phone = phoneEdit.getText().toString().trim();
        String email = emailEdit.getText().toString().trim();
        String contactType = contactTypeText.getText().toString().trim();
        String contactNum = contactNumEdit.getText().toString().trim();
        String birthday = birthdayEdit.getText().toString().trim();
        // A way to reach the player is needed: a contact number of the chosen type, and a valid
        // email when one is given.
        if (TextUtils.isEmpty(contactType) || TextUtils.isEmpty(contactNum)
                || (!TextUtils.isEmpty(phone) && TextUtils.isEmpty(areaCode))
                || (!TextUtils.isEmpty(email) && !RegexUtils.isEmail(email))) {
            ToastUtils.showShort(ResourcesUtils.getString("tling_sdk_vip_input_error", mContext));
            return;
        }
        step = STEP_SUBMIT;
        // Stays disabled after a successful send; only a failed send enables it again.
        submitButton.setEnabled(false);
        presenter.onSubmit(roleData, phone, email, areaCode, contactType, contactNum, birthday);
    }

    @Override
    public void onSuccess() {
        if (step == STEP_STATE) {
            // The server allows the form: it is shown for filling in.
            formLayout.setVisibility(View.VISIBLE);
        } else if (step == STEP_SUBMIT) {
            ToastUtils.showShort(ResourcesUtils.getString("tling_sdk_vip_submit_success", mContext));
            step = STEP_INFO;
            // The form was accepted: step moves on first, so the info request's own success does
            // nothing more.
            presenter.getVipInfo(roleData);
        }
    }

    @Override
    public void onFail(String msg) {
        if (step == STEP_STATE) {
            // The server does not want the form now: only the services show.
            formLayout.setVisibility(View.GONE);
            infoText.setVisibility(View.VISIBLE);
            infoText.setText(msg);
        } else {
            if (step == STEP_SUBMIT) {
                // Only a failed send re-enables the button; other failures just toast.
                submitButton.setEnabled(true);
            }
            ToastUtils.showShort(msg);
        }
    }

    @Override
    public void getInfo(VipData data) {
        // Adopts the fresh data and always shows the done text, whatever status holds.
        vipData = data;
        service1 = data.getService1();
        service2 = data.getService2();
        status = data.getStatus();
        showServices();
        showInfo();
    }

    @Override
    public void dismiss() {
        // Any close, by button or by code, goes through here, so the flag is always lowered.
        TSdkCore.getInstance().isVipDialogShowing = false;
        super.dismiss();
    }
}
