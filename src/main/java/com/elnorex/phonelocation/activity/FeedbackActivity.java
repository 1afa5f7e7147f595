/*
 * Collects a feedback text and a feedback type chosen from the `feedback_type` string array, then
 * confirms it. The confirm handler first checks that both fields are non-empty. It then shows the
 * progress indicator and, after 700 ms on a main-thread `Handler`, clears both fields and shows a
 * success toast. The type field is a read-only `TextView` filled only by the choice dialog opened
 * from `onClick`.
 */
package com.elnorex.phonelocation.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.dialog.DialogTextViewBuilder;
import com.elnorex.phonelocation.util.T;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener{

    private TextView tvSpinner;
    private EditText etContent;

    /**
     * Option labels for the type dialog, loaded once in `initView` before any click can open the
     * dialog.
     */
    private String[] mItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("投诉意见");
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_feedback;
    }


    @Override
    protected void initView() {
        mItems  = getResources().getStringArray(R.array.feedback_type);
        etContent = findViewById(R.id.etContent);
        tvSpinner = findViewById(R.id.tvSpinner);
        tvSpinner.setOnClickListener(this);

        findViewById(R.id.tvConfirm).setOnClickListener(view -> {
            // The content is checked before the type, so an empty form shows only the content
            // prompt. Whitespace-only input counts as empty because of `trim()`.
            if (etContent.getText().toString().trim().equals("")) {
                T.showShort(context, "请输入你的意见反馈");
                return;
            }
            if (tvSpinner.getText().toString().trim().equals("")) {
                T.showShort(context, "请选择意见类型");
                return;
            }
            showProgress();
            // The no-argument `Handler` binds to the current (UI) thread's looper, so the delayed
            // block may touch views directly. After 700 ms it resets both fields for the next
            // entry.
            new Handler().postDelayed(() -> {
                hideProgress();
                etContent.setText("");
                tvSpinner.setText("");
                T.showShort(context, "提交成功");
            }, 700);
        });
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tvSpinner:
                // The chosen item's text is written into `tvSpinner`, which is exactly what the
                // confirm check reads back.
                DialogTextViewBuilder.setChoiceDialog(context, "选择意见类型", mItems, new DialogTextViewBuilder.DialogChoiceListener() {
                    @Override
                    public void onChoice(DialogInterface dialog, int which, String item) {
                        tvSpinner.setText(item);
                    }
                });
                break;
            default:
                break;
        }

    }
}
