/*
 * Base class for map fragments that adds shared helpers on top of SupportMapFragment: it keeps the
 * activity as context from onCreate, launches activities, reuses one progress dialog, builds
 * confirm dialogs and finds views by type. onClick does nothing unless a subclass overrides it.
 */
package com.elnorex.phonelocation.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.SupportMapFragment;

/**
 * 应用的fragment基类
 */

public abstract class MapBaseFragment extends SupportMapFragment implements View.OnClickListener {
    
    /**
     * Null until onCreate, which sets it to the hosting activity.
     */
    public Context context;
    /**
     * Set once, when the fragment object is constructed.
     */
    public long time = System.currentTimeMillis();
    
    private ProgressDialog mProgressDialog;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=getActivity();
    }
    
    /**
     * 独立的activity跳转
     */
    protected void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }
    
    /**
     * 独立的activity跳转
     */
    protected void openActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(getActivity(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }
    
    
    /**
     * 显示等待loading
     */
    public void showProgress() {
        showProgress(true);
    }
    
    /**
     * 显示等待loading
     */
    public void showProgress(boolean cancelable) {
        // The dialog is made once, so only the first call's cancelable flag applies; later calls
        // reuse that dialog.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setCancelable(cancelable);
            mProgressDialog.setMessage("请稍候...");
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }
    
    /**
     * 关闭等待loading
     */
    public void hideProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
    
    /**
     * 默认不处理点击事件，子类按需重写
     */
    @Override
    public void onClick(View v) {
    
    }
    
    /**
     * 弹出确定窗
     */
    protected void showAlertDialog(String title, String msg, DialogInterface.OnClickListener enterListener, DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(getActivity());
        mAlertDialog.setTitle(title);
        mAlertDialog.setMessage(msg);
        // A button is added only for a listener that is not null; with both null the dialog has no
        // buttons.
        if (enterListener != null)
            mAlertDialog.setPositiveButton("确定", enterListener);
        if (cancelListener != null)
            mAlertDialog.setNegativeButton("取消", cancelListener);
        mAlertDialog.create().show();
    }
    
    /**
     * 找控件的方法
     */
    public <T extends View> T getView(View view, int resId) {
        return view.findViewById(resId);
    }
}
