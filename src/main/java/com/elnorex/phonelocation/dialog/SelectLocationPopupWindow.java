/*
 * Shows a two-entry popup inflated from popup_dashang and reports the tapped entry through
 * OnItemClickListener. The constructors store the context and run init, which sets up the window
 * and wires the two entries to onClick. Callers chain setOnItemClickListener and setClickView,
 * then call show. A tap closes the popup and then calls the matching callback when a listener is
 * present.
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

public class SelectLocationPopupWindow extends PopupWindow implements View.OnClickListener {
    private Context context;
    private OnItemClickListener onItemClickListener;
    private View clickView;
    private View contentView;

    /**
     * menu_item1 calls onLocationClick and menu_item2 calls onAddressClick; no other id triggers a
     * callback.
     */
    public interface OnItemClickListener {
        void onLocationClick();

        void onAddressClick();

    }

    public SelectLocationPopupWindow setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    /**
     * init needs the context, so it is stored before init is called.
     */
    public SelectLocationPopupWindow(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SelectLocationPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public SelectLocationPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {

        contentView = LayoutInflater.from(context).inflate(R.layout.popup_dashang, null);

        setContentView(contentView);

        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable());

        contentView.findViewById(R.id.menu_item1).setOnClickListener(this);
        // Only these two ids get the listener, matching the two callbacks; other views in the
        // layout do nothing when tapped.
        contentView.findViewById(R.id.menu_item2).setOnClickListener(this);

    }

    public SelectLocationPopupWindow setClickView(View view) {
        this.clickView = view;
        return this;
    }

    /**
     * This follows the same pattern as the menu popups, but the x offset adds only 10: a location
     * of {100, 300} shows at x 110 from the right edge and y 300. Call setClickView beforehand so
     * the window is anchored to that view.
     */
    public void show() {
        int[] location = PopupWindowUtil.calculatePopWindowPos(clickView, contentView);
        if (clickView != null) {
            showAtLocation(clickView, Gravity.RIGHT | Gravity.TOP, location[0] + 10, location[1]);
        } else {
            showAtLocation(this.getContentView(), Gravity.RIGHT | Gravity.TOP, location[0] + 10, location[1]);
        }
    }

    @Override
    public void onClick(View v) {
        // The window closes before dispatch, so a tap closes it even if no listener was given.
        dismiss();
        switch (v.getId()) {
            case R.id.menu_item1:
                if (onItemClickListener != null) {
                    onItemClickListener.onLocationClick();
                }
                break;
            case R.id.menu_item2:
                if (onItemClickListener != null) {
                    onItemClickListener.onAddressClick();
                }
                break;
            default:
                break;
        }
    }
}
