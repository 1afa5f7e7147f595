/*
 * Lists SOS help messages and shows each SosInfoVO as pending or resolved according to its
 * SosStatusEnum status. A pending entry shows help-request text in a yellow tone, the help time,
 * and a view-location prompt with an arrow. Any other status shows "now safe" text in green with
 * both the help time and the safe time. A tap on a row looks up the bound SosInfoVO by its stored
 * position and reaches SosMessageAdapterListener only for pending entries.
 */
package com.elnorex.phonelocation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.net.net.common.vo.SosInfoVO;
import com.elnorex.phonelocation.net.net.constants.SosStatusEnum;
import com.elnorex.phonelocation.util.TimeUtils;

import java.util.List;

public class SosMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<SosInfoVO> datas;
    private Context context;

    private SosMessageAdapterListener messageAdapterListener;

    public SosMessageAdapter(Context context, SosMessageAdapterListener messageAdapterListener) {
        this.context = context;
        this.messageAdapterListener = messageAdapterListener;
    }

    public SosMessageAdapter setDatas(List<SosInfoVO> datas) {
        this.datas = datas;
        notifyDataSetChanged();
        return this;
    }

    public List<SosInfoVO> getDatas() {
        return datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_message_sos, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ViewHolder holder1 = (ViewHolder) holder;
        SosInfoVO sosInfoVO = datas.get(position);
        SosStatusEnum status = sosInfoVO.getStatus();
        // Text and color switch on the same status check, so every non-pending status is shown as
        // safe.
        holder1.tvContent.setText(status == SosStatusEnum.PENDING ? sosInfoVO.getUserName() + " 正在向你求助"
                : sosInfoVO.getUserName() + "  已安全");
        holder1.tvContent.setTextColor(Color.parseColor(status == SosStatusEnum.PENDING ? "#F8D633" : "#027F01"));

        // The help time is formatted to minute precision, and getHelpTime must be non-null for
        // every entry.
        holder1.tvSosDate.setText(TimeUtils.convertTime(sosInfoVO.getHelpTime().getTime(), "yyyy-MM-dd HH:mm"));

        // Pending entries have no safe time, so the safe-date view is hidden and emptied.
        // getSafeTime is read only for non-pending entries, which must therefore carry one.
        holder1.tvSafeDate.setVisibility(status == SosStatusEnum.PENDING ? View.GONE : View.VISIBLE);
        // The safe time is prefixed with a dash, so it reads as the end of a range after the help
        // time.
        holder1.tvSafeDate.setText(status == SosStatusEnum.PENDING ? "" : " — " + TimeUtils.convertTime(sosInfoVO.getSafeTime().getTime(), "yyyy-MM-dd HH:mm"));
        holder1.tvStatus.setText(status == SosStatusEnum.PENDING ? "查看位置"
                : "");
        // INVISIBLE rather than GONE keeps the status column aligned on resolved rows.
        holder1.ivClick.setVisibility(status == SosStatusEnum.PENDING ? View.VISIBLE : View.INVISIBLE);
        holder1.position = position;

    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public interface SosMessageAdapterListener {
        void onSosMessageClick(SosInfoVO sosInfoVO);
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvContent;
        private TextView tvSosDate;
        private TextView tvSafeDate;
        private TextView tvStatus;
        private View ivClick;
        private RelativeLayout itemRoot;

        /**
         * Set on every bind and used by onClick to fetch the same datas entry.
         */
        public int position;


        public ViewHolder(View view) {
            super(view);
            tvContent = view.findViewById(R.id.tvContent);
            tvSosDate = view.findViewById(R.id.tvSosDate);
            tvSafeDate = view.findViewById(R.id.tvSafeDate);
            tvStatus = view.findViewById(R.id.tvStatus);
            itemRoot = view.findViewById(R.id.itemRoot);
            ivClick = view.findViewById(R.id.ivClick);
            itemRoot.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.itemRoot:
                    SosInfoVO sosInfoVO = datas.get(this.position);
                    // Resolved entries ignore taps. For pending taps the listener is called
                    // directly, so it must be non-null.
                    if (sosInfoVO.getStatus() == SosStatusEnum.PENDING) {
                        messageAdapterListener.onSosMessageClick(sosInfoVO);
                    }
                    break;
            }
        }
    }

}
