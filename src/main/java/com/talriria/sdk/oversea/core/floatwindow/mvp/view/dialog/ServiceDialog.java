/*
 * Runs the customer-service dialog as the view half of ServiceContract: clicks and list taps call
 * the presenter, and the presenter answers through the View methods lower down, which switch
 * between three panes sharing one window (submit form, ticket list, ticket detail). A request that
 * shows progressBar relies on a success callback or onFail to hide it again. currentId is set by a
 * list tap and reused by reply, close and rating, so those actions always target the ticket opened
 * last. Picked images go from the system picker, through a TLCallbackManager callback, into cache
 * files held in pictures, which submit hands to the presenter.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.talriria.sdk.oversea.core.base.BaseDialog;
import com.talriria.sdk.oversea.core.callback.TLCallbackManager;
import com.talriria.sdk.oversea.core.common.entity.QuestionData;
import com.talriria.sdk.oversea.core.common.entity.ServiceData;
import com.talriria.sdk.oversea.core.floatwindow.dialog.CommentDialog;
import com.talriria.sdk.oversea.core.floatwindow.dialog.DeleteTipDialog;
import com.talriria.sdk.oversea.core.floatwindow.dialog.FeedbackDialog;
import com.talriria.sdk.oversea.core.floatwindow.mvp.contract.ServiceContract;
import com.talriria.sdk.oversea.core.floatwindow.mvp.presenter.ServicePresenter;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.utils.ToastUtils;

import util.ScreenUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Customer service (float ball entry 5). Submit tab: a question with up to three images. List
 * tab: the user's tickets; a ticket opens its conversation, where the user replies
 * (FeedbackDialog), closes it (DeleteTipDialog confirms, then customerEnd) and rates it
 * (CommentDialog).
 */
public final class ServiceDialog extends BaseDialog<ServiceDialog> implements ServiceContract.View {
    /** Request code of the image picker (forwarded through TSdkAPI.onActivityResult). */
    public static final int PICK_IMAGE_REQUEST = 0x5A10;
    /**
     * Caps both pickImage and the three file slots that submit passes to the presenter.
     */
    public static final int MAX_IMAGES = 3;
    /** customerEnd's type for a ticket the user closes as solved. */
    public static final int END_SOLVED = 1;

    /**
     * Built in the constructor with mActivity; its answers arrive through the ServiceContract.View
     * methods below.
     */
    public ServiceContract.Presenter presenter;
    public BaseTitleView titleView;
    public Button submitTab, listTab;
    public LinearLayout submitLayout, detailLayout;
    public EditText titleEdit, roleNameEdit, serverNameEdit, descriptionEdit;
    public TextView picCountText, detailTitleText, detailContentText;
    public Button addPicButton, submitButton, replyButton, finishButton, commentButton;
    public ListView serviceListView;
    public ProgressBar progressBar;
    /**
     * Cache copies of the picked images, in pick order; cleared only by onSubmitSuccess. Its size
     * feeds the counter and the cache file name.
     */
    public final ArrayList<File> pictures = new ArrayList<>();
    /**
     * Replaced whole by onServiceList; a list row's position indexes it, so it must stay in step
     * with the adapter rows.
     */
    public ArrayList<ServiceData> services = new ArrayList<>();
    /** The ticket shown in the detail layout. */
    public String currentId;
    /**
     * Kept so onCommentSuccess can dismiss the rating dialog; showComment replaces it each time.
     */
    public CommentDialog commentDialog;

    public ServiceDialog(Context context) {
        super(context);
        // The presenter gets the host activity, not the dialog context.
        presenter = new ServicePresenter(mActivity, this);
    }

    @Override
    public View onCreateView() {
        // Views are found by resource name through ResourcesUtils; a name missing from the host
        // package gives id 0 and a null view.
        View view = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("tling_sdk_dialog_service", mContext), null);
        titleView = view.findViewById(ResourcesUtils.getID("tr_title", mContext));
        submitTab = view.findViewById(ResourcesUtils.getID("tr_tab_submit", mContext));
        listTab = view.findViewById(ResourcesUtils.getID("tr_tab_list", mContext));
        submitLayout = view.findViewById(ResourcesUtils.getID("tr_submit_layout", mContext));
        titleEdit = view.findViewById(ResourcesUtils.getID("tr_que_title", mContext));
        roleNameEdit = view.findViewById(ResourcesUtils.getID("tr_role_name", mContext));
        serverNameEdit = view.findViewById(ResourcesUtils.getID("tr_server_name", mContext));
        descriptionEdit = view.findViewById(ResourcesUtils.getID("tr_description", mContext));
        picCountText = view.findViewById(ResourcesUtils.getID("tr_pic_count", mContext));
        addPicButton = view.findViewById(ResourcesUtils.getID("tr_add_pic", mContext));
        submitButton = view.findViewById(ResourcesUtils.getID("tr_submit", mContext));
        serviceListView = view.findViewById(ResourcesUtils.getID("tr_service_list", mContext));
        detailLayout = view.findViewById(ResourcesUtils.getID("tr_detail_layout", mContext));
        detailTitleText = view.findViewById(ResourcesUtils.getID("tr_detail_title", mContext));
        detailContentText = view.findViewById(ResourcesUtils.getID("tr_detail_content", mContext));
        replyButton = view.findViewById(ResourcesUtils.getID("tr_reply", mContext));
        finishButton = view.findViewById(ResourcesUtils.getID("tr_finish", mContext));
        commentButton = view.findViewById(ResourcesUtils.getID("tr_comment", mContext));
        progressBar = view.findViewById(ResourcesUtils.getID("tr_fl_progress", mContext));
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        // Back arrow on, logo off; the arrow's action depends on which pane is showing.
        titleView.setLeftShow(true);
        titleView.setLogoShow(false);
        titleView.setTitle(ResourcesUtils.getString("tling_sdk_service", mContext));
        // Back leaves a ticket for the list; from anywhere else it closes the dialog.
        titleView.setLeftButtonListener(v -> {
            if (detailLayout.getVisibility() == View.VISIBLE) {
                showList();
            } else {
                dismiss();
            }
        });
        // All buttons share this dialog's onClick, which tells them apart by view id.
        submitTab.setOnClickListener(this);
        listTab.setOnClickListener(this);
        addPicButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        replyButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        serviceListView.setOnItemClickListener((parent, view, position, id) -> {
            // Rows are built in the same order as services, so position N is ticket N; the id is
            // kept for the reply, close and rating actions that follow.
            currentId = services.get(position).getId();
            progressBar.setVisibility(View.VISIBLE);
            presenter.getContent(currentId);
        });
        // Shows the count left from earlier picks, e.g. "0/3" on a first open.
        updatePicCount();
        // The submit form is the first pane; no list request is made until the list tab is used.
        showSubmit();
    }

    /**
     * Only switches panes; unlike showList it makes no request.
     */
    public void showSubmit() {
        submitTab.setSelected(true);
        listTab.setSelected(false);
        submitLayout.setVisibility(View.VISIBLE);
        serviceListView.setVisibility(View.GONE);
        detailLayout.setVisibility(View.GONE);
    }

    /**
     * Refetches the tickets every time it runs, including after a submit; the spinner is hidden by
     * onServiceList or onFail.
     */
    public void showList() {
        submitTab.setSelected(false);
        listTab.setSelected(true);
        submitLayout.setVisibility(View.GONE);
        serviceListView.setVisibility(View.VISIBLE);
        detailLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        presenter.getList();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == submitTab.getId()) {
            showSubmit();
        } else if (id == listTab.getId()) {
            showList();
        } else if (id == addPicButton.getId()) {
            pickImage();
        } else if (id == submitButton.getId()) {
            submit();
        } else if (id == replyButton.getId()) {
            FeedbackDialog feedbackDialog = new FeedbackDialog(mActivity);
            // The FeedbackDialog text is sent for the ticket that is open now; onReplySuccess then
            // reloads it.
            feedbackDialog.callback = content -> presenter.reply(currentId, content);
            feedbackDialog.show();
        } else if (id == finishButton.getId()) {
            // Closing a ticket is confirmed first; the host activity is a FragmentActivity.
            DeleteTipDialog tipDialog = new DeleteTipDialog((FragmentActivity) mActivity);
            // Runs only after the user confirms; onFinish follows on success.
            tipDialog.callback = () -> presenter.customerEnd(END_SOLVED, currentId);
            tipDialog.show();
        } else if (id == commentButton.getId()) {
            showComment();
        }
    }

    public void submit() {
        // Title and description are required; role and server name may be empty.
        String title = titleEdit.getText().toString().trim();
        String description = descriptionEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(description)) {
            ToastUtils.showShort(ResourcesUtils.getString("tling_sdk_service_input_empty", mContext));
            return;
        }
        // Unused slots stay null: with two pictures the presenter gets p0, p1, null.
        File[] files = new File[MAX_IMAGES];
        for (int i = 0; i < pictures.size() && i < MAX_IMAGES; i++) {
            files[i] = pictures.get(i);
        }
        progressBar.setVisibility(View.VISIBLE);
        // q_id and tag are not sent by the presenter; title_type "1" is a general question.
        presenter.submitQue(null, null, title, "1", roleNameEdit.getText().toString().trim(),
                serverNameEdit.getText().toString().trim(), description, files[0], files[1], files[2]);
    }

    /**
     * Opens the system image picker; the picked image is copied into the cache to be uploaded.
     */
    public void pickImage() {
        // With three pictures already held, the picker is not opened at all.
        if (pictures.size() >= MAX_IMAGES) {
            ToastUtils.showShort(ResourcesUtils.getString("tling_sdk_service_max_pic", mContext));
            return;
        }
        // The result arrives later, by request code, through TSdkAPI.onActivityResult; returning
        // false leaves a cancelled or empty pick unhandled.
        TLCallbackManager.getInstance().registerCallbackImpl(PICK_IMAGE_REQUEST, (resultCode, data) -> {
            if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
                return false;
            }
            File file = copyToCache(data.getData());
            // A failed copy adds nothing, so the counter does not change.
            if (file != null) {
                pictures.add(file);
                updatePicCount();
            }
            return true;
        });
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any image type is offered; copyToCache still names the copy .jpg.
        intent.setType("image/*");
        mActivity.startActivityForResult(intent, PICK_IMAGE_REQUEST);
    }

    public File copyToCache(Uri uri) {
        // The time plus the current count keeps names apart, e.g. the third picture becomes
        // "service_pic_<millis>_2.jpg".
        File file = new File(mContext.getCacheDir(), "service_pic_" + System.currentTimeMillis() + "_" + pictures.size() + ".jpg");
        // Both streams are closed by try-with-resources, also on the early null return.
        try (InputStream in = mContext.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            // Copies 8 KB at a time until read reports no more bytes.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showShort(e.getMessage());
            return null;
        }
    }

    public void updatePicCount() {
        // E.g. two pictures shows "2/3".
        picCountText.setText(pictures.size() + "/" + MAX_IMAGES);
    }

    public void showComment() {
        // A fresh dialog each time; the rating goes to the ticket in currentId.
        commentDialog = new CommentDialog(mContext);
        commentDialog.callback = (rate, content) -> presenter.comment(currentId, rate, content);
        commentDialog.show();
    }

    @Override
    public void onSubmitSuccess(String msg) {
        // Title, description and pictures are reset, but role and server name stay for the next
        // question; the list then reloads to show the new ticket.
        progressBar.setVisibility(View.GONE);
        ToastUtils.showShort(msg);
        titleEdit.setText("");
        descriptionEdit.setText("");
        pictures.clear();
        updatePicCount();
        showList();
    }

    @Override
    public void onFail(String msg) {
        // Hides the spinner left by whichever request failed and shows the server's message.
        progressBar.setVisibility(View.GONE);
        ToastUtils.showShort(msg);
    }

    @Override
    public void onServiceList(ArrayList<ServiceData> list) {
        progressBar.setVisibility(View.GONE);
        services = list;
        ArrayList<String> rows = new ArrayList<>();
        for (ServiceData data : list) {
            // Status 1 is labelled finished; every other value is labelled open.
            rows.add(data.getTitle() + "  (" + ResourcesUtils.getString(data.getStatus() == 1
                    ? "tling_sdk_service_finished" : "tling_sdk_service_open", mContext) + ")");
        }
        // A new adapter on each load; tapping a row maps back through services.
        serviceListView.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public void onContent(QuestionData data) {
        // Shows the detail pane directly, hiding the form and the list.
        progressBar.setVisibility(View.GONE);
        submitLayout.setVisibility(View.GONE);
        serviceListView.setVisibility(View.GONE);
        detailLayout.setVisibility(View.VISIBLE);
        detailTitleText.setText(data.getTitle());
        String content = data.getContent();
        // The reply, when present, follows the question after a blank line.
        if (!TextUtils.isEmpty(data.getReply())) {
            content = content + "\n\n" + data.getReply();
        }
        detailContentText.setText(content);
        // An open ticket takes replies and can be closed; a closed one can be rated once.
        boolean finished = data.getStatus() == 1;
        replyButton.setVisibility(finished ? View.GONE : View.VISIBLE);
        finishButton.setVisibility(finished ? View.GONE : View.VISIBLE);
        commentButton.setVisibility(finished && data.getComment() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onReplySuccess() {
        // Reloads the ticket so the new reply shows; no spinner is shown for this reload.
        presenter.getContent(currentId);
    }

    @Override
    public void onReplyFail(String msg) {
        ToastUtils.showShort(msg);
    }

    @Override
    public void onFinish() {
        // The ticket reloads as closed, and the rating dialog opens at once without a button
        // press.
        presenter.getContent(currentId);
        showComment();
    }

    @Override
    public void onCommentSuccess() {
        // Closes the dialog that sent the rating.
        if (commentDialog != null) {
            commentDialog.dismiss();
        }
        ToastUtils.showShort(ResourcesUtils.getString("tling_sdk_service_comment_success", mContext));
        // The reload shows the stored rating, so the comment button hides.
        presenter.getContent(currentId);
    }

    @Override
    public void show() {
        // The size is set after super.show: 80% of the screen width, and 60% of its height in
        // portrait or 85% in landscape, e.g. 1080x1920 portrait gives 864x1152.
        super.show();
        int orientation = mActivity.getResources().getConfiguration().orientation;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.8F);
        lp.height = (int) (ScreenUtils.getScreenHeight(mContext)
                * (Configuration.ORIENTATION_PORTRAIT == orientation ? 0.6F : 0.85F));
        getWindow().setAttributes(lp);
    }
}
