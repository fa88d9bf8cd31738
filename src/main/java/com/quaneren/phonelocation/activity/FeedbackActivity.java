/*
 * Feedback screen. Blank input shows a toast. Otherwise the loading dialog is shown for 700 ms
 * through a Handler, then the field is cleared and a success toast appears. The typed text is not
 * passed to any call.
 */
package com.quaneren.phonelocation.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.quaneren.phonelocation.R;
import com.quaneren.phonelocation.util.T;

/**
 * 问题反馈
 */
public class FeedbackActivity extends BaseActivity {
    private EditText etContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate has found the toolbar views and run initView, so the title and
        // back button take effect here.
        setTitle("意见反馈");
        showBack();
    }

    @Override
    protected void initView() {
        etContent = findViewById(R.id.etContent);
        findViewById(R.id.tvConfirm).setOnClickListener(view -> {
            // trim() makes input that is only whitespace count as empty.
            if (etContent.getText().toString().trim().equals("")) {
                T.showShort(context, "请输入你的意见反馈");
                return;
            }
            showProgress();
            // new Handler() binds to the current thread's looper, the main thread here, so the
            // Runnable can touch views after the 700 ms delay.
            new Handler().postDelayed(() -> {
                hideProgress();
                etContent.setText("");
                T.showShort(context, "提交成功");
            }, 700);
        });
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_feedback;
    }
}
