/*
 * Lists the chosen emergency contacts, each row showing the user name, the bracketed friend remark
 * and a delete button. A tap on delete hands that row's UserVO to the EmergencyContactListener.
 * The adapter removes nothing itself, so the owner must change the list and call setDatas to
 * refresh the rows. Each holder records the index it was last bound to, and the click handler uses
 * it to find the bean.
 */
package com.elnorex.phonelocation.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;

import java.util.List;

public class EmergencyContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<UserVO> datas;
    private Context context;
    private EmergencyContactListener emergencyContactListener;

    public EmergencyContactAdapter(Context context, EmergencyContactListener emergencyContactListener) {
        this.context = context;
        this.emergencyContactListener = emergencyContactListener;
    }

    /**
     * Keeps the caller's list reference and rebinds every row. A null list shows no rows, and the
     * method returns this so calls can be chained.
     */
    public EmergencyContactAdapter setDatas(List<UserVO> datas) {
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
        View view = LayoutInflater.from(context).inflate(R.layout.item_emergency_contact, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ViewHolder holder = (ViewHolder) viewHolder;
        UserVO bean = datas.get(i);
        holder.tvPhone.setText(bean.getUserName());
        // As in the other contact adapter, a null remark shows as "（null）" because of string
        // concatenation.
        holder.tvName.setText("（" + bean.getFriendRemark() + "）");
        // The index is saved on every bind so the delete click can look up the bean that is
        // actually on screen.
        holder.position = i;
    }

    @Override
    public int getItemCount() {
        return null == datas ? 0 : datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public int position;
        private LinearLayout itemRoot;
        private TextView tvDelete;
        private TextView tvName;
        private TextView tvPhone;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemRoot = itemView.findViewById(R.id.itemRoot);
            tvDelete = itemView.findViewById(R.id.tvDelete);
            tvName = itemView.findViewById(R.id.tvName);
            tvPhone = itemView.findViewById(R.id.tvPhone);

            tvDelete.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvDelete:
                    // The bean is fetched by the saved index at click time, so the list must still
                    // hold that row at that position when the user taps.
                    emergencyContactListener.onDelete(datas.get(position));
                    break;
            }
        }
    }

    public interface EmergencyContactListener{
        void onDelete(UserVO bean);
    }
}
