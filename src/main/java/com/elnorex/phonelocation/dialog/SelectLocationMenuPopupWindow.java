/*
 * Shows a three-entry popup menu inflated from popup_location_menu and reports the tapped entry
 * through OnItemClickListener. The constructors store the context and run init, which sets up the
 * window and makes this object the click listener for each entry. Callers chain
 * setOnItemClickListener and setClickView, then call show. Each tap closes the window before the
 * callback runs.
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

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.help.PopupWindowUtil;

public class SelectLocationMenuPopupWindow extends PopupWindow implements View.OnClickListener {
    private Context context;
    private OnItemClickListener onItemClickListener;
    private View clickView;
    private View contentView;

    /**
     * Mapping by layout id: menu_item1 calls onHistoryClick, menu_item2 calls onNaviClick and
     * menu_item3 calls onVistaClick.
     */
    public interface OnItemClickListener {
        void onHistoryClick();

        void onNaviClick();

       void onVistaClick();

    }

    public SelectLocationMenuPopupWindow setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    /**
     * The context is assigned before init because init inflates the layout with it.
     */
    public SelectLocationMenuPopupWindow(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SelectLocationMenuPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public SelectLocationMenuPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * No text is set here, so the entries show whatever the layout itself defines; only the three
     * item ids are wired to onClick.
     */
    private void init() {

        contentView = LayoutInflater.from(context).inflate(R.layout.popup_location_menu, null);

        setContentView(contentView);

        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(false);
        // A no-argument ColorDrawable is transparent (color 0), so nothing is drawn behind the
        // layout.
        setBackgroundDrawable(new ColorDrawable());

        contentView.findViewById(R.id.menu_item1).setOnClickListener(this);
        contentView.findViewById(R.id.menu_item2).setOnClickListener(this);
        contentView.findViewById(R.id.menu_item3).setOnClickListener(this);

    }

    public SelectLocationMenuPopupWindow setClickView(View view) {
        this.clickView = view;
        return this;
    }

    /**
     * The anchor must be set through setClickView before this call; otherwise the popup's own
     * content view is passed as the parent. The x value is offset from the right edge by 50 more
     * than computed, so a location of {80, 200} shows at x 130, y 200.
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
        // Dismissing first closes the menu on every tap, whether or not a listener is set.
        dismiss();
        switch (v.getId()) {
            case R.id.menu_item1:
                if (onItemClickListener != null) {
                    onItemClickListener.onHistoryClick();
                }
                break;
            case R.id.menu_item2:
                if (onItemClickListener != null) {
                    onItemClickListener.onNaviClick();
                }
                break;
            case R.id.menu_item3:
                if (onItemClickListener != null) {
                    onItemClickListener.onVistaClick();
                }
                break;
            default:
                break;
        }
    }
}
