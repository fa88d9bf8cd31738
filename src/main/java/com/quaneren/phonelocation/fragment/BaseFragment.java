/*
 * Shared base for the app's fragments: it caches the host activity as context in onCreate, owns
 * one lazily created progress dialog, and offers helpers to start activities, show a two-button
 * alert and find views. It implements View.OnClickListener with an empty onClick, so subclasses
 * can pass themselves as click listeners and override only the cases they handle.
 */
package com.quaneren.phonelocation.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    private ProgressDialog mProgressDialog;

    /**
     * Set when the instance is constructed, in milliseconds since the epoch.
     */
    public long time = System.currentTimeMillis();

    /**
     * Null until onCreate runs, so subclass code that uses context must run after it.
     */
    public Context context;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    protected void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    protected void openActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void showProgress() {
        showProgress(true);
    }

    /**
     * One dialog is created on first use and kept, so repeated calls while it is showing do not
     * stack dialogs.
     */
    public void showProgress(boolean cancelable) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("请稍候...");
        }
        // Set on every call, since the dialog is reused.
        mProgressDialog.setCancelable(cancelable);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * Does nothing if the dialog was never created or is already hidden.
     */
    public void hideProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * A button is added only for a non-null listener, so passing two nulls gives a dialog with no
     * buttons.
     */
    protected void showAlertDialog(String title, String msg,
                                   DialogInterface.OnClickListener positiveListener,
                                   DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder normalDia = new AlertDialog.Builder(getActivity());
        normalDia.setTitle(title);
        normalDia.setMessage(msg);
        if (positiveListener != null) {
            normalDia.setPositiveButton("确定", positiveListener);
        }
        if (negativeListener != null) {
            normalDia.setNegativeButton("取消", negativeListener);
        }
        normalDia.create().show();
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Generic so the view type is inferred without a cast at the call site; a mismatched target
     * type fails with a ClassCastException at the assignment.
     */
    public <T extends View> T getView(View view, int viewID) {
        return view.findViewById(viewID);
    }

}
