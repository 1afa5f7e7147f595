/*
 * Shows a three-entry popup menu whose labels come from a caller-supplied string array, and
 * reports which entry was tapped through OnItemClickListener. A constructor stores the context and
 * runs init, which inflates popup_history_menu, fills the labels and makes this object the click
 * listener for each entry. Callers then chain setOnItemClickListener and setClickView before
 * calling show, which places the window using coordinates from PopupWindowUtil. Each tap dismisses
 * the popup first, then calls the matching callback only if a listener is set.
 */
package com.elnorex.phonelocation.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.help.PopupWindowUtil;

public class SelectHistoryMenuPopupWindow extends PopupWindow implements View.OnClickListener {
    private Context context;
    private OnItemClickListener onItemClickListener;
    /**
     * Anchor read by show; it stays null until setClickView is called, and then show passes the
     * popup's own content view as the parent instead.
     */
    private View clickView;
    private View contentView;
    private TextView tvItem1, tvItem2, tvItem3;

    /**
     * Callbacks are matched by layout id, not label text: menu_item1 calls onToDayClick,
     * menu_item2 calls onTomorrowClick and menu_item3 calls onAcquiredClick.
     */
    public interface OnItemClickListener {
        void onToDayClick();

        void onTomorrowClick();

        void onAcquiredClick();

    }

    /**
     * Returns this so the call can be chained with setClickView and show; it may also be set after
     * show, since it is read only when an entry is tapped.
     */
    public SelectHistoryMenuPopupWindow setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    public SelectHistoryMenuPopupWindow(Context context, String[] list) {
        super(context);
        // The context must be stored before init runs, because init inflates the layout through
        // it.
        this.context = context;
        init(list);
    }

    public SelectHistoryMenuPopupWindow(Context context, AttributeSet attrs, String[] list) {
        super(context, attrs);
        this.context = context;
        init(list);
    }

    public SelectHistoryMenuPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, String[] list) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(list);
    }

    /**
     * Labels are read by index, so list must hold at least three entries: a two-element array
     * throws ArrayIndexOutOfBoundsException at list[2], a null array throws NullPointerException,
     * and any extra entries are ignored.
     */
    private void init(String[] list) {

        contentView = LayoutInflater.from(context).inflate(R.layout.popup_history_menu, null);

        setContentView(contentView);

        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(false);
        // A ColorDrawable built with no argument has color 0, so the window background is
        // transparent and only the inflated layout is visible.
        setBackgroundDrawable(new ColorDrawable());

        contentView.findViewById(R.id.menu_item1).setOnClickListener(this);
        contentView.findViewById(R.id.menu_item2).setOnClickListener(this);
        contentView.findViewById(R.id.menu_item3).setOnClickListener(this);

        tvItem1 = contentView.findViewById(R.id.tvItem1);
        tvItem2 = contentView.findViewById(R.id.tvItem2);
        tvItem3 = contentView.findViewById(R.id.tvItem3);
        tvItem1.setText(list[0]);
        tvItem2.setText(list[1]);
        tvItem3.setText(list[2]);

    }

    public SelectHistoryMenuPopupWindow setClickView(View view) {
        this.clickView = view;
        return this;
    }

    /**
     * setClickView should be called first so the window is anchored to that view. With RIGHT | TOP
     * gravity the x value counts from the right edge, and 50 is added to it: a location of {100,
     * 300} gives an x offset of 150 and a y of 300.
     */
    public void show() {
        int[] location = PopupWindowUtil.calculatePopWindowPos(clickView, contentView);
        if (clickView != null) {
            showAtLocation(clickView, Gravity.RIGHT | Gravity.TOP, location[0] + 50, location[1]);
        } else {
            showAtLocation(this.getContentView(), Gravity.RIGHT | Gravity.TOP, location[0] + 50, location[1]);
        }
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed before the switch, so every tap closes the menu, even when no
        // listener is set or the id matches no case.
        dismiss();
        switch (v.getId()) {
            case R.id.menu_item1:
                if (onItemClickListener != null) {
                    onItemClickListener.onToDayClick();
                }
                break;
            case R.id.menu_item2:
                if (onItemClickListener != null) {
                    onItemClickListener.onTomorrowClick();
                }
                break;
            case R.id.menu_item3:
                if (onItemClickListener != null) {
                    onItemClickListener.onAcquiredClick();
                }
                break;
            default:
                break;
        }
    }
}
