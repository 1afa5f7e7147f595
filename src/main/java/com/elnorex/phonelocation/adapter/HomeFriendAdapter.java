/*
 * Drives the home-screen friend list. Any UserVO flagged as the add-friend item renders as an add
 * button, and every other UserVO renders as a friend row with name and phone. The view type is
 * read from the data itself, so the add item can sit at any position. onCreateViewHolder remembers
 * the header view so the ViewHolder constructor wires either the add button or the location
 * button. Add taps call FriendListener.onAdd, and location taps open LocationActivity using the
 * texts shown in the row.
 */
package com.elnorex.phonelocation.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.LocationActivity;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;

import java.util.List;

public class HomeFriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int HEADER = 1;
    private final int ITEM = 0;
    private List<UserVO> datas;
    private Context context;
    private FriendListener friendListener;
    private View headerView;


    public HomeFriendAdapter(Context context, FriendListener friendListener) {
        this.context = context;
        this.friendListener = friendListener;
    }

    public HomeFriendAdapter setDatas(List<UserVO> datas) {
        this.datas = datas;
        notifyDataSetChanged();
        return this;
    }

    public List<UserVO> getDatas() {
        return datas;
    }

    @Override
    public int getItemViewType(int position) {
        // datas must be non-null whenever the RecyclerView asks for a type, which holds once
        // getItemCount returns more than 0.
        UserVO userVO = datas.get(position);
        return userVO.isAddFriendItem() ? HEADER : ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == HEADER) {
            view = LayoutInflater.from(context).inflate(R.layout.item_home_friend_header, parent, false);
            // Assigned before the holder is constructed, so the identity check in its constructor
            // sees this view.
            headerView = view;
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_home_friend, parent, false);

        }

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        if (getItemViewType(position) == ITEM) {
            ViewHolder holder1 = (ViewHolder) holder;
            UserVO userVO = datas.get(position);
            // Rows without a remark show the placeholder "not yet named" in dark gray, while named
            // rows use the darker text color. For a remark of null or "", both checks pick the
            // placeholder branch.
            holder1.tvName.setText(TextUtils.isEmpty(userVO.getFriendRemark()) ? "还未命名" : userVO.getFriendRemark());
            int color = TextUtils.isEmpty(userVO.getFriendRemark()) ? context.getResources().getColor(R.color.dark_gray)
                    : context.getResources().getColor(R.color.ad_prefix_black);
            holder1.tvName.setTextColor(color);
            // The user name fills the phone line.
            holder1.tvPhone.setText(userVO.getUserName());

        }

    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    private void callBackAddFriend() {
        if (this.friendListener != null) {
            friendListener.onAdd();
        }
    }

    public interface FriendListener {
        void onAdd();

    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvName;
        private TextView tvPhone;
        private TextView location;

        private ConstraintLayout clItemRoot;
        private TextView tvAdd;


        public ViewHolder(View view) {
            super(view);
            // Header holders only get tvAdd, so tvName, tvPhone and location stay null for them;
            // onBindViewHolder skips header rows and never touches those fields.
            if (headerView == view) {
                tvAdd = view.findViewById(R.id.tvAdd);
                tvAdd.setOnClickListener(this);
            } else {
                location = view.findViewById(R.id.location);
                tvName = view.findViewById(R.id.tvName);
                tvPhone = view.findViewById(R.id.tvPhone);
                clItemRoot = view.findViewById(R.id.clItemRoot);
                // Only the location label gets a click listener; the row root is looked up but
                // given none.
                location.setOnClickListener(this);
            }


        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvAdd:
                    callBackAddFriend();
                    break;
                case R.id.location:

                    // Reads back the displayed texts, so an unnamed friend passes the placeholder
                    // string as the name, and the phone text is trimmed.
                    LocationActivity.startIntent(context, tvPhone.getText().toString().trim(), tvName.getText().toString());

                    break;
            }
        }
    }
}
