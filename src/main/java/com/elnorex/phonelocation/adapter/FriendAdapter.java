/*
 * Shows the friend list, each row with the friend's remark (or a placeholder when it is empty) and
 * user name, plus buttons to open the friend's location and to delete the friend. Text set in
 * onBindViewHolder is read back from the TextViews in the click handler, so the values passed on
 * are the ones on screen. Deletion asks for confirmation in a two-button DialogTextViewBuilder
 * dialog and then calls FriendInterface.deleteFriend. The result of that call is not handled here.
 */
package com.elnorex.phonelocation.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.FriendInterface;
import com.elnorex.phonelocation.activity.LocationActivity;
import com.elnorex.phonelocation.dialog.DialogTextViewBuilder;
import com.elnorex.phonelocation.net.net.common.dto.DeleteFriendDto;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;

import java.util.List;

public class FriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<UserVO> datas;
    private Context context;

    public FriendAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list reference and redraws every row. A null list shows no rows, and the
     * method returns this so calls can be chained.
     */
    public FriendAdapter setDatas(List<UserVO> datas) {
        this.datas = datas;
        notifyDataSetChanged();
        return this;
    }

    public List<UserVO> getDatas() {
        return datas;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_friend, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ViewHolder holder = (ViewHolder) viewHolder;
        UserVO bean = datas.get(i);
        // TextUtils.isEmpty covers both null and "". Either case shows the placeholder text in
        // dark gray, while a set remark is shown in the other color.
        holder.tvName.setText(TextUtils.isEmpty(bean.getFriendRemark()) ? "还未命名" : bean.getFriendRemark());
        int color = TextUtils.isEmpty(bean.getFriendRemark()) ? context.getResources().getColor(R.color.dark_gray) : context.getResources().getColor(R.color.ad_prefix_black);
        holder.tvName.setTextColor(color);
        holder.tvPhone.setText(bean.getUserName());
        // The saved index lets the location click fetch the user name and friendship id of the row
        // that was bound here.
        holder.position = i;
    }

    @Override
    public int getItemCount() {
        return null == datas ? 0 : datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public int position;
        private TextView tvName;
        private TextView tvPhone;
        private TextView tvLocation;
        private TextView tvDelete;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvPhone = itemView.findViewById(R.id.tvPhone);
            tvLocation = itemView.findViewById(R.id.tvLocation);
            tvDelete = itemView.findViewById(R.id.tvDelete);

            tvLocation.setOnClickListener(this);
            tvDelete.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvLocation:
                    // The name and phone are read back from the displayed text, so an unnamed
                    // friend opens the location screen with the placeholder as its name. The row's
                    // user name and friendship id go along for the friend's settings.
                    LocationActivity.startIntent((Activity) context, tvPhone.getText().toString().trim(), tvName.getText().toString(),
                            datas.get(position).getUserName(), datas.get(position).getFriendshipId());
                    break;
                case R.id.tvDelete:
                    // The dialog asks the user to confirm before deleting. The deletion itself
                    // runs only from the oneClick callback.
                    new DialogTextViewBuilder.Builder(context, "提示",
                            "是否删除该朋友？\n删除后将无法查看他的信息！",
                            "是")
                            .twoButton("否")
                            .listener(new DialogTextViewBuilder.ListenerRealize() {
                                @Override
                                public void oneClick() {
                                    // The friend is named by the phone text shown in the holder at
                                    // callback time, not by a bean looked up from the list.
                                    FriendInterface.deleteFriend(new DeleteFriendDto()
                                            .setOtherUserName(tvPhone.getText().toString().trim()));
                                }
                            }).build(false);
                    break;
            }
        }
    }
}
