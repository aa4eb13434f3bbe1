/*
 * Feeds the saved-account list on the login screen. It keeps its own copy of the users. Tapping a
 * name hands that user to LoginActivity. Tapping delete removes the user from the copy, saves the
 * shorter list through ParamUtil, refreshes the rows, tells the activity which name was removed,
 * and hides the list once it is empty.
 */
package com.valtavo.msdk.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.startobj.util.common.SOCommonUtil;
import com.valtavo.msdk.model.UserModel;
import com.valtavo.msdk.util.ParamUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录界面已保存账号列表
 */
public class UserAdapter extends BaseAdapter {

    private LoginActivity mActivity;
    private List<UserModel> mUserList;

    public UserAdapter(LoginActivity activity, List<UserModel> userList) {
        mActivity = activity;
        // Copied so removals here do not change the caller's list.
        mUserList = new ArrayList<>(userList);
    }

    public void notifyUserDataChange(List<UserModel> userList) {
        // Replaces the copy wholesale and redraws; the caller's list is copied again.
        mUserList = new ArrayList<>(userList);
        notifyDataSetChanged();
    }

    /**
     * Row clicks call into mActivity, so call this only when the login screen is going away.
     */
    public void releaseUserAdapter() {
        mUserList.clear();
        mActivity = null;
    }

    @Override
    public int getCount() {
        return mUserList.size();
    }

    @Override
    public UserModel getItem(int position) {
        return mUserList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when no recycled view is given.
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(SOCommonUtil.getRes4Lay(parent.getContext(), "xp_item_user"), parent, false);
        }
        final UserModel user = getItem(position);
        TextView name = (TextView) convertView.findViewById(SOCommonUtil.getRes4Id(parent.getContext(), "xp_tv_item_username"));
        name.setText(user.getUsername());
        // Listeners are set on every bind, so a recycled row acts on the user it currently shows.
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.accountListItemClick(user);
            }
        });
        convertView.findViewById(SOCommonUtil.getRes4Id(parent.getContext(), "xp_ib_item_delete"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // UserModel does not override equals, so this removes that exact object
                        // from the copy.
                        mUserList.remove(user);
                        ParamUtil.setUserModelList(mActivity, mUserList);
                        notifyDataSetChanged();
                        mActivity.deleteUser(user.getUsername());
                        // After the last account is deleted, the activity is asked to hide the
                        // list.
                        if (mUserList.isEmpty()) {
                            mActivity.hideUserListView();
                        }
                    }
                });
        return convertView;
    }
}
