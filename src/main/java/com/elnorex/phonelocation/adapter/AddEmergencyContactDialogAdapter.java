/*
 * Shows candidate emergency contacts as rows that can be checked, with each row's icon drawn from
 * the isCheck flag of its UserVO. The adapter never changes that flag itself. A tap on the icon
 * only reports the row index and its current state to the EmergencyContactListener. To change the
 * mark, the owner must update the UserVO and rebind, for example through setDatas.
 */
package com.elnorex.phonelocation.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;

import java.util.List;

public class AddEmergencyContactDialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<UserVO> datas;
    private Context context;
    private EmergencyContactListener emergencyContactListener;

    public AddEmergencyContactDialogAdapter(Context context, EmergencyContactListener emergencyContactListener) {
        this.context = context;
        this.emergencyContactListener = emergencyContactListener;
    }

    /**
     * Keeps the caller's list reference and rebinds every row. A null list is allowed and shows no
     * rows, since getItemCount then returns 0. It returns this so calls can be chained.
     */
    public AddEmergencyContactDialogAdapter setDatas(List<UserVO> datas) {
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
        View view = LayoutInflater.from(context).inflate(R.layout.item_add_emergency_contact, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        AddEmergencyContactDialogAdapter.ViewHolder holder = (AddEmergencyContactDialogAdapter.ViewHolder) viewHolder;
        UserVO bean = datas.get(i);
        holder.tvPhone.setText(bean.getUserName());
        // The remark is wrapped in full-width brackets. String concatenation turns a null remark
        // into the text "（null）".
        holder.tvName.setText("（" + bean.getFriendRemark() + "）");
        if(bean.isCheck()){
            holder.ivClick.setImageResource(R.drawable.ic_emergency_contact_check_select);
        }else{
            holder.ivClick.setImageResource(R.drawable.ic_check_dafault);
        }
        // Stores the bound index so the click handler can find the row. It is refreshed on every
        // bind, and a whole-list notify rebinds every visible row, which keeps it current.
        holder.position = i;
    }

    @Override
    public int getItemCount() {
        return null == datas ? 0 : datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvName;
        private TextView tvPhone;
        private ImageView ivClick;
        public int position;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvPhone = itemView.findViewById(R.id.tvPhone);
            ivClick = itemView.findViewById(R.id.ivClick);

            ivClick.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivClick:
                    // This passes the state before the tap, so the listener decides the new value
                    // and must write it back into the list itself.
                    emergencyContactListener.onCheck(position, datas.get(position).isCheck());
                    break;
            }
        }
    }

    public interface EmergencyContactListener{
        void onCheck(int position,boolean isCheck);
    }
}
