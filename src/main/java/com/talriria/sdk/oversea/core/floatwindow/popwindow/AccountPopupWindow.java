/*
 * Shows saved accounts in a popup list built on CommonPopupWindow. Picking a row hands that user's
 * account and password to selectTarget. A row's delete icon removes the account from UserManager's
 * stored preferences and from the list. The base constructor calls initView to find the list view,
 * then this constructor stores the accounts and calls initList to attach the adapter and click
 * handler. The popup, its adapter and the caller share one ArrayList, so a deletion also shrinks
 * the caller's list.
 */
package com.talriria.sdk.oversea.core.floatwindow.popwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talriria.sdk.oversea.core.common.entity.User;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.manager.UserManager;
import com.talriria.sdk.oversea.core.utils.LogUtils;

import java.util.ArrayList;

/**
 * @ClassName AccountPopupWindow
 */
public final class AccountPopupWindow extends CommonPopupWindow{

    /**
     * The constructor replaces this list with its argument, and the adapter gets whatever list is
     * held when initList runs.
     */
    public ArrayList<User> accounts = new ArrayList<>();

    /**
     * initView sets this while the base constructor runs, which is before this class's field
     * initializers run; an initializer here would overwrite that value after super returns.
     */
    public ListView listView;

    /**
     * 用户选择的下拉目标
     */
    public AccountSelectTarget selectTarget;

    /**
     * accounts must be assigned before initList, because initList builds the adapter from this
     * field.
     */
    public AccountPopupWindow(Context context, int layoutId, int pop_width, ArrayList<User> accounts) {
        super(context,layoutId,pop_width);
        this.accounts = accounts;
        initList();
    }

    @Override
    public final void initView() {
        listView = contentView.findViewById(ResourcesUtils.getID("pop_list",context));
    }

    /**
     * Must run after initView has set listView; a tap calls selectTarget, so the caller must set
     * it before the popup is shown.
     */
    public final void initList() {
        listView.setAdapter(new PopupWindowAdapter(context, accounts));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the shared accounts list, which the delete handler may have
                // shrunk; notifyDataSetChanged keeps rows and indices in step.
                selectTarget.onTarget(accounts.get(position).getAccount(),
                        accounts.get(position).getPwd());
            }
        });
    }

    public interface AccountSelectTarget {
        void onTarget(String account,String pw);
    }

    /**
     * Recycles rows: a row is inflated once and its views are cached in a Holder stored as the
     * view tag. Later calls reuse that row and only rebind the text and the delete handler.
     */
    public final class PopupWindowAdapter extends BaseAdapter {

        public final ArrayList<User> accounts;
        public final Context context;
        public Holder holder;

        public PopupWindowAdapter(Context context, ArrayList<User> accounts) {
            this.context = context;
            this.accounts = accounts;
        }

        @Override
        public final int getCount() {
            return accounts.size();
        }

        @Override
        public final Object getItem(int position) {
            return accounts.get(position);
        }

        @Override
        public final long getItemId(int position) {
            // The position doubles as the id, so ids shift when an earlier row is deleted.
            return position;
        }

        @Override
        public final View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        ResourcesUtils.getLayoutID("tling_sdk_pop_list_item", context), null);
                holder = new Holder();
                holder.accountText = convertView
                        .findViewById(ResourcesUtils.getID("tr_item_account",context));
                holder.deleteButton = convertView
                        .findViewById(ResourcesUtils.getID("tr_item_delete",context));
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Rebinding runs for new and recycled rows alike, because a recycled row still shows
            // the account it had before.
            holder.accountText.setText(accounts.get(position).getAccount());

            // The listener is replaced on every bind, so a recycled row's delete button targets
            // its current position rather than the one it was first built for.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    UserManager manager = UserManager.getInstance();
                    // The account name is the key in accountHelper's preferences. The stored entry
                    // is removed only when that key exists, while the list row below is removed in
                    // every case.
                    String account = accounts.get(position).getAccount();
                    // 从已保存的账号列表中删除
                    if (manager.accountHelper.sharedPreferences.contains(account)) {
                        manager.accountHelper.remove(account);
                        LogUtils.d("updateAccountList before,remove  -- >" + account);
                    }
                    // Removes the row from the list shared with the popup, then
                    // notifyDataSetChanged redraws so the remaining rows get fresh positions.
                    accounts.remove(position);
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

        public final class Holder {
            public TextView accountText;
            public ImageView deleteButton;
        }
    }
}
