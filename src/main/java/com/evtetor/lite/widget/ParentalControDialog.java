/*
 * Shows a multiplication question with two random factors from 0 to 9 beside a ten-key digit pad,
 * and tells a CalculateResultListener whether the user answered it or closed the dialog. Each pad
 * tap goes to dealResult, which checks the digit against the stored answer string. A one-digit
 * answer is settled by a single tap, and a two-digit answer needs its first digit and then its
 * second. Any wrong digit draws a new question and shakes the layout. A right answer sets
 * isSuccess and calls success. onDismiss calls giveUp whenever isSuccess is still false, including
 * after the cancel icon.
 */
package com.evtetor.lite.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evtetor.lite.R;
import com.mappkit.flowapp.widget.view.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 家长控制对话框
 */
public class ParentalControDialog extends AlertDialog implements DialogInterface.OnDismissListener {
    private final Context mContext;
    private RelativeLayout rlMain;
    private ImageView ivCancel;
    private TextView tvFactorOne;
    private TextView tvFactorTwo;
    private TextView tvResult;
    private RecyclerView rvSelectResult;
    /**
     * Decimal text of the product, from "0" up to "81"; its length picks the one-tap or two-tap
     * check.
     */
    private String mResult;
    private List<String> resultList = new ArrayList<>(10);
    private CalculateResultListener calculateResultListener;
    private boolean isSuccess;
    /**
     * True once the first digit of a two-digit answer has been entered; resetFactor clears it.
     */
    private boolean mFlag;

    public ParentalControDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    public ParentalControDialog(@NonNull Context context) {
        this(context, R.style.Theme_Light_Dialog);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_parental_control, null);
        setContentView(view);
        initView(view);
    }

    private void initView(View view) {
        ivCancel = view.findViewById(R.id.iv_cancel);
        rlMain = view.findViewById(R.id.rl_main);
        tvFactorOne = view.findViewById(R.id.tv_factor_one);
        tvFactorTwo = view.findViewById(R.id.tv_factor_two);
        tvResult = view.findViewById(R.id.tv_result);
        rvSelectResult = view.findViewById(R.id.rv_select_result);
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // resetFactor writes into the text views, so it must run after they are found.
        resetFactor();
        initRecyView();
        setOnDismissListener(this);
    }

    private void resetFactor() {
        // Math.random is below 1, so each factor is 0 to 9; for 7 and 8 the answer string is "56".
        int factorOne = (int) (Math.random() * 10);
        int factorTwo = (int) (Math.random() * 10);
        mResult = String.valueOf(factorOne * factorTwo);
        tvFactorOne.setText(String.valueOf(factorOne));
        tvFactorTwo.setText(String.valueOf(factorTwo));
        tvResult.setText("");
        mFlag = false;
    }

    private void initRecyView() {
        rvSelectResult.setLayoutManager(new GridLayoutManager(mContext, 5));
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(getContext(), 5, 10, true);
        rvSelectResult.addItemDecoration(itemDecoration);
        SelectResultAdapter selectResultAdapter = new SelectResultAdapter();
        // Fills the pad in the order 1 to 9 and then 0, which the five-column grid shows as two
        // rows.
        for (int i = 0; i < 10; i++) {
            int reslut = i + 1;
            if (reslut == 10) {
                reslut = 0;
            }
            resultList.add(String.valueOf(reslut));
        }
        selectResultAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The pad items are strings, so the tapped digit is compared as text with
                // characters of mResult.
                String selectValue = (String) adapter.getItem(position);
                dealResult(selectValue);
            }
        });
        rvSelectResult.setAdapter(selectResultAdapter);
        selectResultAdapter.setNewData(resultList);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!isSuccess) {
            if (calculateResultListener != null) {
                calculateResultListener.giveUp();
            }
        }
    }

    private void dealResult(String selectValue) {
        if (mResult.length() == 1) {
            if (mResult.equals(selectValue)) {
                tvResult.setText(selectValue);
                successEntry();
            } else {
                errorEntry();
            }
        } else if (mResult.length() == 2) {
            if (!mFlag) {
                String firstResult = mResult.substring(0, 1);
                // With answer "56", a tap on 5 sets mFlag and shows "5"; a tap on 4 instead calls
                // errorEntry, which draws a new question and clears the flag.
                if (firstResult.equals(selectValue)) {
                    mFlag = true;
                    tvResult.setText(selectValue);
                } else {
                    errorEntry();
                }
            } else {
                String secondResult = mResult.substring(1);
                if (secondResult.equals(selectValue)) {
                    // Shows the whole answer once its second digit matches, for example "56" after
                    // 5 then 6.
                    tvResult.setText(mResult);
                    successEntry();
                } else {
                    errorEntry();
                }
            }
        }
    }

    /**
     * 成功！过关！
     */
    private void successEntry() {
        dismiss();
        // onDismiss reads this flag to tell a solved dialog from an abandoned one.
        isSuccess = true;
        if (calculateResultListener != null) {
            calculateResultListener.success();
        }
    }

    /**
     * 答案错误，重新生成题目
     */
    private void errorEntry() {
        resetFactor();
        // Moves the layout from 10 pixels left to 10 pixels right over 100 ms, then repeats three
        // times reversing each pass, giving four passes of about 400 ms in all.
        TranslateAnimation animation = new TranslateAnimation(-10, 10, 0, 0);
        animation.setInterpolator(new OvershootInterpolator());
        animation.setDuration(100);
        animation.setRepeatCount(3);
        animation.setRepeatMode(Animation.REVERSE);
        rlMain.startAnimation(animation);
    }

    /**
     * Binds each digit string to the tv_select_result text in the recycle_item_parents_control
     * item layout.
     */
    class SelectResultAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public SelectResultAdapter() {
            super(R.layout.recycle_item_parents_control);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.tv_select_result, item);
        }
    }

    public void setOnCalculateResultListener(CalculateResultListener calculateResultListener) {
        this.calculateResultListener = calculateResultListener;
    }

    public interface CalculateResultListener {
        /**
         * 成功
         */
        void success();

        /**
         * 放弃
         */
        void giveUp();
    }
}
