/*
 * Backs a list of login accounts, with one row per account showing its name, an arrow and a bottom
 * divider. The constructor copies the given accounts into the adapter's own list. getView recycles
 * rows through an AccountViewHolder stored as the view tag.
 */
package com.weldatix.mobile.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.entity.LoginAccount;
import com.weldatix.newmobile.R;

import java.util.ArrayList;
import java.util.List;

public class AccountAdapter extends BaseAdapter {
    public CommonBaseActivity activity;
    public List<LoginAccount> accounts;

    public AccountAdapter(CommonBaseActivity activity, List<LoginAccount> accounts) {
        this.activity = activity;
        if (this.accounts == null) {
            this.accounts = new ArrayList<LoginAccount>();
        } else {
            this.accounts.clear();
        }
        // Because of the copy, later changes to the caller's list do not show up here, and a null
        // argument throws from addAll.
        this.accounts.addAll(accounts);
    }

    @Override
    public int getCount() {
        return accounts != null ? accounts.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return accounts.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the id, so ids shift whenever the list contents change.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        AccountViewHolder holder;
        final LoginAccount account = accounts.get(i);
        if (view == null) {
            holder = new AccountViewHolder();
            view = LayoutInflater.from(this.activity).inflate(R.layout.account_adapter_item, parent, false);
            holder.nameText = (TextView) view.findViewById(R.id.account_name);
            holder.arrowImage = (ImageView) view.findViewById(R.id.arrow);
            holder.bottomDivider = view.findViewById(R.id.bottom_divider);

            view.setTag(holder);
        } else {
            holder = (AccountViewHolder) view.getTag();
        }
        // Visibility is reset on every bind so a recycled row always shows its name, arrow and
        // divider.
        holder.nameText.setVisibility(View.VISIBLE);
        holder.arrowImage.setVisibility(View.VISIBLE);
        holder.bottomDivider.setVisibility(View.VISIBLE);
        holder.nameText.setText(account.getAname());

        return view;
    }

    public class AccountViewHolder {
        TextView nameText;
        ImageView arrowImage;
        View bottomDivider;
    }
}
