/*
 * Lists friend-request push messages, one row per JPushBean, showing who asked, when, and the
 * request status. Rows are bound from datas by position, and each ViewHolder keeps that position
 * so a tap on the row root can look up the same JPushBean. Only requests still PENDING are
 * forwarded to MessageAdapterListener.onRequest. Other requests show their status text and ignore
 * taps.
 */
package com.elnorex.phonelocation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.bean.FriendRequestStatusEnum;
import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.util.TimeUtils;

import java.util.List;

public class FriendRequestMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<JPushBean> datas;
    private Context context;

    private MessageAdapterListener messageAdapterListener;


    public FriendRequestMessageAdapter(Context context, MessageAdapterListener messageAdapterListener) {
        this.context = context;
        this.messageAdapterListener = messageAdapterListener;
    }

    public FriendRequestMessageAdapter setDatas(List<JPushBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
        return this;
    }

    public List<JPushBean> getDatas() {
        return datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_message_firend_request, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ViewHolder holder1 = (ViewHolder) holder;
        JPushBean jPushBean = datas.get(position);
        // The sender name is followed by a fixed phrase saying they ask to follow you.
        holder1.tvContent.setText(jPushBean.getUserName() + " 请求关注你");
        // The creation time is formatted by TimeUtils.dealDateFormat.
        holder1.tvDate.setText(TimeUtils.dealDateFormat(jPushBean.getCreateTime()));
        holder1.tvStatus.setText(jPushBean.getRequestStatus().getDesc());
        // The arrow is shown only for pending requests. INVISIBLE keeps its space, so the row
        // layout stays the same for every status.
        holder1.ivClick.setVisibility(jPushBean.getRequestStatus() == FriendRequestStatusEnum.PENDING ? View.VISIBLE : View.INVISIBLE);
        holder1.position = position;

    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public interface MessageAdapterListener {
        void onRequest(JPushBean jPushBean);
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvContent;
        private TextView tvDate;
        private TextView tvStatus;
        private View ivClick;
        private RelativeLayout itemRoot;

        /**
         * Set on each bind; onClick uses it to fetch the bean, so it follows the rebinding of
         * recycled rows.
         */
        public int position;


        public ViewHolder(View view) {
            super(view);
            tvContent = view.findViewById(R.id.tvContent);
            tvDate = view.findViewById(R.id.tvDate);
            tvStatus = view.findViewById(R.id.tvStatus);
            itemRoot = view.findViewById(R.id.itemRoot);
            ivClick = view.findViewById(R.id.ivClick);
            itemRoot.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.itemRoot:
                    JPushBean jPushBean = datas.get(this.position);
                    // Taps on non-pending requests do nothing. The listener is called directly
                    // here, so the constructor must receive a non-null one.
                    if (jPushBean.getRequestStatus() == FriendRequestStatusEnum.PENDING) {
                        messageAdapterListener.onRequest(jPushBean);
                    }
                    break;
            }
        }
    }

}
