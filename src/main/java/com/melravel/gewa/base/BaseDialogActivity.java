/*
 * Builds the dialog frame inside the base shell. onCreate inflates the dialog layout into the
 * display area, and setContent is redirected to the dialog's own content area, so a subclass
 * layout lands between title and buttons. Clicks on buttons 1 and 2 go to the presenter, which a
 * subclass must set with setPresenter before the user can click. Cancel and closeView finish the
 * activity with a result.
 */
package com.melravel.gewa.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.LayoutRes;

import com.melravel.gewa.R;
import com.melravel.gewa.databinding.ActivityBaseDialogBinding;

/**
 * A screen in the shape of a dialog (activity_base_dialog): title, content and the buttons 1, 2 and
 * cancel. Buttons 1 and 2 go to the presenter; cancel closes.
 */
public class BaseDialogActivity<P extends BaseDialog.Presenter> extends BaseActivity implements BaseDialog.View {

    private ActivityBaseDialogBinding mDialogBinding;
    /**
     * Null until setPresenter. The button listeners read it at click time, so it may be set after
     * onCreate.
     */
    private P mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attached to the shell's display_area, which exists once super.onCreate has run.
        mDialogBinding = ActivityBaseDialogBinding.inflate(getLayoutInflater(), findViewById(R.id.display_area), true);
        mDialogBinding.baseDialogButton1.setOnClickListener(v -> mPresenter.onButton1Clicked());
        mDialogBinding.baseDialogButton2.setOnClickListener(v -> mPresenter.onButton2Clicked());
        mDialogBinding.baseDialogButtonCancel.setOnClickListener(this::onCancelClicked);
    }

    @Override
    protected void setContent(@LayoutRes int layout) {
        // Overrides the shell's version, so content goes inside the dialog and not beside it.
        getLayoutInflater().inflate(layout, mDialogBinding.content);
    }

    protected ActivityBaseDialogBinding getDialogBinding() {
        return mDialogBinding;
    }

    @Override
    public void setTitle(String title) {
        mDialogBinding.baseDialogTitle.setText(title);
    }

    @Override
    public void closeView(boolean success) {
        // The result reaches an activity that started this one for a result.
        setResult(success ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    public void onCancelClicked(View v) {
        closeView(false);
    }

    public void enableButton1(boolean enable) {
        mDialogBinding.baseDialogButton1.setEnabled(enable);
    }

    public void enableButton2(boolean enable) {
        mDialogBinding.baseDialogButton2.setEnabled(enable);
    }

    public void setButton1Text(String text) {
        mDialogBinding.baseDialogButton1.setText(text);
    }

    public void setButton2Text(String text) {
        mDialogBinding.baseDialogButton2.setText(text);
    }

    public void setButton2Visibility(boolean visible) {
        mDialogBinding.baseDialogButton2.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCancelButtonVisibility(boolean visible) {
        mDialogBinding.baseDialogButtonCancel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCancelButtonText(String text) {
        mDialogBinding.baseDialogButtonCancel.setText(text);
    }

    public P getPresenter() {
        return mPresenter;
    }

    public void setPresenter(P presenter) {
        mPresenter = presenter;
    }
}
