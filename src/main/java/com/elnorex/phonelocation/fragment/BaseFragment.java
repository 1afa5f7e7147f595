/*
 * Base for the app's fragments: it captures the host activity as context in onCreate, keeps one
 * lazily created progress dialog, and offers helpers to start activities and show a simple alert.
 * Subclasses call showProgress before asynchronous work and hideProgress when results arrive;
 * repeated calls to either are harmless.
 */
package com.elnorex.phonelocation.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    private ProgressDialog mProgressDialog;// 进度条
    /**
     * Assigned from getActivity() in onCreate and null before that.
     */
    public Context context;
    /**
     * Set once, when the fragment object is constructed.
     */
    public long time = System.currentTimeMillis();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    /**
     * Empty default, so subclasses only override it when they use this fragment as a click
     * listener.
     */
    @Override
    public void onClick(View v) {

    }



    /**
     * 跳转到指定的 Activity
     */
    protected void openActivity(Class<?> clazz) {
        this.openActivity(clazz, null);
    }

    /**
     * 带参跳转到指定的 Activity
     */
    protected void openActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(getActivity(), clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 显示进度框
     */
    public void showProgress() {
        showProgress(true);
    }

    public void showProgress(boolean isCanCancel) {
        // The dialog is created on the first call only, so the first call's isCanCancel fixes
        // cancellability for every later show.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setCancelable(isCanCancel);
            mProgressDialog.setMessage("请稍候...");
        }
        // Avoids showing the dialog a second time while it is already visible.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * 隐藏进度框
     */
    public void hideProgress() {
        // Dismisses only a dialog that exists and is showing; otherwise it does nothing.
        if (!(mProgressDialog == null || mProgressDialog.isShowing() == false)) {
            mProgressDialog.dismiss();
        }
    }


    /**
     * 简化版显示提示框
     *
     * @param title 标题
     * @param msg   信息
     */
    protected void showAlertDialog(String title, String msg, DialogInterface.OnClickListener onOkButtonClickListener, DialogInterface.OnClickListener onCannelButtonClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(msg);
        // A button is added only for a non-null listener; with both listeners null the dialog has
        // no buttons.
        if (onOkButtonClickListener != null)
            builder.setPositiveButton("确定", onOkButtonClickListener);
        if (onCannelButtonClickListener != null)
            builder.setNegativeButton("取消", onCannelButtonClickListener);
        builder.create().show();
    }

    /**
     * @param view Main view
     * @param id   View ID
     * @param <T>  View Type
     * @return view
     */
    public <T extends View> T getView(View view, int id) {
        // The generic return type lets callers assign the result to a specific view type without a
        // cast.
        return view.findViewById(id);
    }
}
