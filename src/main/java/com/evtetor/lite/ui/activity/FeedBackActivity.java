/*
 * Feedback form with a content field and a contact field. Every text change re-reads both fields
 * and switches the send button between a gray and an active background. Tapping send validates
 * again, then posts the app id, content and contact through the shared API service. A null body or
 * a network failure shows the generic failure string. Status 0 shows a success toast and closes
 * the screen; any other status shows the server message.
 */
package com.evtetor.lite.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtetor.lite.LApplication;
import com.evtetor.lite.R;
import com.mappkit.flowapp.FlowApplication;
import com.mappkit.flowapp.model.bean.ResultBean;
import com.mappkit.flowapp.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedBackActivity extends FullScreenBaseActivity implements View.OnClickListener, TextWatcher {
    private static final String TAG = FeedBackActivity.class.getSimpleName();

    private ImageView ivBack;
    private TextView tvTitle;
    private EditText edtContent;
    private EditText edtContact;

    private TextView tvSend;


    /**
     * Trimmed inputs, overwritten by both checkInput and updateButtonState; sendFeedBack reads
     * them right after checkInput, so they hold the validated text.
     */
    private String mContact;
    private String mContent;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initView() {
        super.initView();
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        edtContact = findViewById(R.id.edt_feedback_contact);
        edtContent = findViewById(R.id.edt_feedback_content);
        tvSend = findViewById(R.id.tv_send);
    }

    @Override
    public void initListener() {
        super.initListener();
        ivBack.setOnClickListener(this);
        tvSend.setOnClickListener(this);
        // Both fields share one watcher, so the button state always reflects the pair rather than
        // only the field that changed.
        edtContent.addTextChangedListener(this);
        edtContact.addTextChangedListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        tvTitle.setText("建议反馈");
        tvTitle.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_send) {
            sendFeedBack();
        }
    }


    private void sendFeedBack() {
        // The gray background does not block clicks, so validation runs again here and nothing is
        // sent when it fails.
        if (checkInput()) {
            String appId = LApplication.getInstance().getAppModel().getAppId();
            // The call is enqueued; the callbacks run later, and the activity finishes only on the
            // success branch.
            FlowApplication.getInstance().apiService().sendFeedBack(appId, mContent, mContact).enqueue(new Callback<ResultBean<Object>>() {
                @Override
                public void onResponse(Call<ResultBean<Object>> call, Response<ResultBean<Object>> response) {
                    ResultBean resultBean = response.body();
                    if (resultBean == null) {
                        ToastUtils.showToast(getString(R.string.request_failed));
                    } else if (resultBean.status == 0) {
                        ToastUtils.showToast("提交成功");
                        finish();
                    } else {
                        ToastUtils.showToast(resultBean.msg);
                    }
                }

                @Override
                public void onFailure(Call<ResultBean<Object>> call, Throwable t) {
                    ToastUtils.showToast(getString(R.string.request_failed));
                }
            });
        }
    }

    private boolean checkInput() {
        boolean isLegalInput = false;
        mContact = edtContact.getText().toString().trim();
        mContent = edtContent.getText().toString().trim();
        // Content is checked before contact, so with both fields empty only the content prompt
        // appears.
        if (TextUtils.isEmpty(mContent)) {
            ToastUtils.showToast("请输入建议反馈");
        } else if (TextUtils.isEmpty(mContact)) {
            ToastUtils.showToast("请输入联系方式");
        } else {
            isLegalInput = true;
        }

        return isLegalInput;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after each edit is applied to either field, so the button state uses the current
        // text.
        updateButtonState();
    }

    private void updateButtonState() {
        mContact = edtContact.getText().toString().trim();
        mContent = edtContent.getText().toString().trim();
        // Whitespace-only input counts as empty because of the trim above.
        if (TextUtils.isEmpty(mContent) || TextUtils.isEmpty(mContact)) {
            tvSend.setBackgroundResource(R.drawable.bg_round_rect_gray);
        } else {
            tvSend.setBackgroundResource(R.drawable.btn_confirm_selector);
        }
    }

}
