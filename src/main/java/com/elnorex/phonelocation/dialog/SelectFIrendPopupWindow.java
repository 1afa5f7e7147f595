/*
 * Shows a two-item focusable popup menu next to a chosen view and maps the items to
 * onLocationClick and onTrackClick. All three constructors inflate the same layout through init,
 * and setClickView records the anchor. show() asks PopupWindowUtil.calculatePopWindowPos for a
 * position from that anchor and the content view, then displays the popup. Any item tap dismisses
 * the popup first, then calls the listener if one is set.
 */
package com.elnorex.phonelocation.dialog;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.help.PopupWindowUtil;

public class SelectFIrendPopupWindow extends PopupWindow implements View.OnClickListener {
    private View contentView;
    private Context context;
    private OnItemClickListener onItemClickListener;
    private View clickView;


    public SelectFIrendPopupWindow setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    public interface OnItemClickListener {


        void onLocationClick();

        void onTrackClick();


    }

    public SelectFIrendPopupWindow(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SelectFIrendPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }


    public SelectFIrendPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        // Inflating with a null parent means layout params on the root of popup_firend are
        // ignored; the size comes from the WRAP_CONTENT width and height set below.
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_firend, null);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);

        setContentView(contentView);
        //设置宽度
        setWidth(ActionBar.LayoutParams.WRAP_CONTENT);
        //设置高度
        setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
        //设置PopupWindow可获得焦点
        setFocusable(true);
        //设置PopupWindow外部不可触摸
        setOutsideTouchable(false);
        //设置背景
        setBackgroundDrawable(new ColorDrawable());

        //设置监听事件
        contentView.findViewById(R.id.menu_item1).setOnClickListener(this);
        contentView.findViewById(R.id.menu_item2).setOnClickListener(this);
    }


    public SelectFIrendPopupWindow setClickView(View clickView) {
        this.clickView = clickView;
        return this;
    }

    public void show() {
        //计算弹出框的位置
        int[] pos = PopupWindowUtil.calculatePopWindowPos(clickView, contentView);
        if (clickView != null) {
            //显示PopupWindow
            showAtLocation(clickView, Gravity.TOP | Gravity.RIGHT, pos[0] + 70, pos[1]);
        } else {
            //显示PopupWindow
            showAtLocation(this.getContentView(), Gravity.TOP | Gravity.RIGHT, pos[0] + 70, pos[1]);
        }
    }


    @Override
    public void onClick(View v) {
        // The menu closes before the listener acts. With no listener set, an item tap just closes
        // the menu.
        dismiss();
        switch (v.getId()) {
            case R.id.menu_item1:
                if (onItemClickListener != null) {
                    onItemClickListener.onLocationClick();
                }
                break;
            case R.id.menu_item2:
                if (onItemClickListener != null) {
                    onItemClickListener.onTrackClick();
                }
                break;

        }
    }
}
