/*
 * Shows the friend list with one extra footer row after the data rows. Tapping the footer asks the
 * FriendListener to add a friend, and tapping a data row opens LocationActivity with that row's
 * phone and name. The view type comes only from the position, with the last position as the
 * footer. onCreateViewHolder stores the inflated footer in footerView just before building the
 * holder. The ViewHolder constructor compares its itemView with footerView by identity to decide
 * which views to look up and which listener to attach.
 */
package com.elnorex.phonelocation.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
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

public class FriendFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<UserVO> datas;
    private Context context;
    private View footerView;
    private FriendListener friendListener;

    /**
     * View type ids. HOOTER marks the footer and DATA marks a friend row, and onCreateViewHolder
     * receives one of them back.
     */
    private final int HOOTER = 1;
    private final int DATA = 0;

    public FriendFooterAdapter(Context context, FriendListener friendListener) {
        this.context = context;
        this.friendListener = friendListener;
    }

    public FriendFooterAdapter setDatas(List<UserVO> datas) {
        this.datas = datas;
        notifyDataSetChanged();
        return this;
    }

    public List<UserVO> getDatas() {
        return datas;
    }

    // 在该方法中根据position返回不同的viewType值，由onCreateViewHolder方法方法参数中的viewType接收
    @Override
    public int getItemViewType(int position) {
        // With three friends getItemCount is 4, so positions 0 to 2 are DATA and position 3 is
        // HOOTER. With a null or empty list, position 0 is the footer.
        if (position == getItemCount() - 1) {
            //HOOTER类型
            return HOOTER;
        } else {
            //DATA类型
            return DATA;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view;
        if (viewType == HOOTER) {
            view = LayoutInflater.from(context).inflate(R.layout.item_friend_footer, viewGroup, false);
            // This must be set before new ViewHolder(view) runs below. The constructor recognises
            // the footer only by comparing its view with this field.
            footerView = view;
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_friend, viewGroup, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Footer rows get nothing bound. A DATA position is never the last one, so it is always
        // below datas.size() and datas.get(i) stays in range.
        int type = getItemViewType(i);
        if (type == DATA) {
            ViewHolder holder = (ViewHolder) viewHolder;
            UserVO bean = datas.get(i);
            // An empty or null remark shows the placeholder in dark gray. The tapped row later
            // passes this displayed text on as its name.
            holder.tvName.setText(TextUtils.isEmpty(bean.getFriendRemark()) ? "还未命名" : bean.getFriendRemark());
            int color = TextUtils.isEmpty(bean.getFriendRemark()) ? context.getResources().getColor(R.color.dark_gray) : context.getResources().getColor(R.color.ad_prefix_black);
            holder.tvName.setTextColor(color);
            holder.tvPhone.setText(bean.getUserName());
            holder.position = i;
        }
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the footer row, which is still counted when the list is null, so the add
        // button always shows.
        return null == datas ? 1 : 1 + datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public int position;
        private TextView tvName;
        private TextView tvPhone;
        private ConstraintLayout clItemRoot;
        private View footer_item;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // A footer holder leaves tvName and tvPhone null, and a data holder leaves footer_item
            // null. Only one listener is attached, so onClick only reaches the case whose fields
            // were set.
            if (footerView == itemView) {
                footer_item = itemView.findViewById(R.id.footer_item);
                footer_item.setOnClickListener(this);
            } else {
                tvName = itemView.findViewById(R.id.tvName);
                tvPhone = itemView.findViewById(R.id.tvPhone);
                clItemRoot = itemView.findViewById(R.id.clItemRoot);

                clItemRoot.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.footer_item:
                    callBackAddFriend();
                    break;
                case R.id.clItemRoot:
                    // The phone and name come from the displayed TextViews, so an unnamed friend
                    // opens the screen with the placeholder as its name.
                    LocationActivity.startIntent(context, tvPhone.getText().toString().trim(), tvName.getText().toString());
                    break;
            }
        }
    }

    private void callBackAddFriend() {
        // Without a listener, a tap on the footer does nothing.
        if (friendListener != null) {
            friendListener.onAdd();
        }
    }

    public interface FriendListener {
        void onAdd();

        void onMenu(View view, String fromUser);
    }
}
