/*
 * Shows a friend list in a RecyclerView whose first row is an add-friend header and whose
 * remaining rows show each friend's remark. setDatas swaps in the list and redraws.
 * onCreateViewHolder records the header view, so the ViewHolder constructor can tell which layout
 * it received and wire the matching click target. Header taps go to FriendListener.onAdd.
 * Friend-row taps open LocationActivity for the UserVO at the position stored during binding.
 */
package com.elnorex.phonelocation.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.LocationActivity;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;

import java.util.List;

public class FriendHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType; only position 0 gets HEADER, and every other
     * position gets DATA.
     */
    private final int HEADER = 1;
    private final int DATA = 0;
    private List<UserVO> datas;

    /**
     * Last inflated header view; the ViewHolder constructor compares against it by identity to
     * decide which child views to look up.
     */
    private View headerView;

    private Activity activity;
    private FriendListener friendListener;

    public FriendHeaderAdapter(Activity activity, FriendListener friendListener) {
        this.activity = activity;
        this.friendListener = friendListener;
    }

    public FriendHeaderAdapter setDatas(List<UserVO> datas) {
        this.datas = datas;
        notifyDataSetChanged();
        return this;
    }

    public List<UserVO> getDatas() {
        return datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == HEADER) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_friend_header, parent, false);
            // Must be assigned before the ViewHolder is built below, because its constructor
            // checks this field to choose header wiring.
            headerView = view;

        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.item_header_friend_data, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Only data rows bind. Adapter positions index datas directly, so datas[0] sits under the
        // header and is never shown as a name row.
        if (getItemViewType(position) == DATA) {
            ViewHolder holder1 = (ViewHolder) holder;
            UserVO userVO = datas.get(position);
            // A null or empty remark is shown as an empty string.
            holder1.tvName.setText(TextUtils.isEmpty(userVO.getFriendRemark()) ? "" : userVO.getFriendRemark());
            // Stored so onClick can read the same datas entry later.
            holder1.position = position;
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

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEADER;
        } else {
            return DATA;
        }
    }

    public interface FriendListener {
        void onAdd();

    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvName;
        private LinearLayout clItemRoot;
        private LinearLayout itemHeaderRoot;

        /**
         * Adapter position from the last bind, set in onBindViewHolder; header holders keep the
         * default 0.
         */
        public int position;

        public ViewHolder(View view) {
            super(view);

            if (headerView == view) {
                itemHeaderRoot = view.findViewById(R.id.itemHeaderRoot);
                itemHeaderRoot.setOnClickListener(this);
            } else {
                tvName = view.findViewById(R.id.tvName);

                clItemRoot = view.findViewById(R.id.clItemRoot);
                clItemRoot.setOnClickListener(this);
            }


        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.itemHeaderRoot:
                    callBackAddFriend();
                    break;

                case R.id.clItemRoot:
                    // The user name is passed twice, together with the remark and friendship id,
                    // to the location screen.
                    UserVO userVO = datas.get(position);
                    LocationActivity.startIntent(activity, userVO.getUserName(), userVO.getFriendRemark(), userVO.getUserName(), userVO.getFriendshipId());
                    break;
            }
        }
    }
}
