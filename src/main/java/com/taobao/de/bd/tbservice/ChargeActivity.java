/*
 * Runs a recharge screen. onCreate builds the views and posts a delayed ChargeActionTask.
 * queryBalance asks getDepositAsync for the account, and refreshBalance turns balanceInfo into
 * rate, the user fields, the default amount and an optional prefilled amount from the intent. The
 * pay button sends the amount to enableCharge. A successful payment result in onActivityResult
 * starts a RepeatTask around a ChargeVerifyTask for orderId. The outcome appears in a popup, and
 * dismissTask is posted to run after three seconds. onPause stops polling, and onResume restarts
 * it until a result dialog exists.
 */
package com.taobao.de.bd.tbservice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taobao.de.bd.base.DefTitleActivity;
import com.taobao.de.bd.utils.LogUtils;
import com.taobao.de.bd.utils.RepeatTask;
import com.taobao.de.bd.utils.SpanUtils;
import com.taobao.de.bd.utils.StatisticsUtils;
import com.taobao.de.bd.views.RalvatixPopupDialog;
import com.taobao.de.bd.views.RalvatixPriceInfoFieldView;
import com.taobao.de.bd.views.RalvatixResizeScrollView;
import com.taobao.de.bd.views.RalvatixUserInfoFieldView;

import java.util.ArrayList;

public class ChargeActivity extends DefTitleActivity {

    RalvatixResizeScrollView scrollView;
    
    private RalvatixUserInfoFieldView userInfoField;

    RalvatixPriceInfoFieldView priceInfoField;

    private TextView creditAlterView;

    ArrayList<String> priceOptions;

    private Button payButton;

    // 最新一次查询到的账户余额、抵用等信息
    RalvatixResponses.DepositResponse balanceInfo = new RalvatixResponses.DepositResponse(null);

    RalvatixResponses.ChargeEnableResponse payInfo;

    /**
     * Order whose result is polled. onResume and onActivityResult pass it to startPolling.
     */
    String orderId;

    /**
     * Chosen quantity in units. setAmount keeps it in step with the price field and pay button,
     * and canPay and pay read it.
     */
    private long amount;

    /**
     * Holds the pt_required_account extra, or -1 when it is absent. Only positive values prefill
     * the input.
     */
    private int requiredAccount;

    double rate; // 价格系数，由 price / 100 得到
    
    /**
     * Created once and never cleared, so every restart of polling reuses the task built for the
     * first orderId passed in.
     */
    private Runnable timeoutTask;

    RepeatTask poller;

    private boolean pollingPaused; // onPause cut the polling before a result was shown
    
    /**
     * Non-null once a result dialog was shown. onPause uses this to stop polling for good rather
     * than pausing it.
     */
    private RalvatixPopupDialog popupDialog;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoading();
        // Removes a pending dismissTask so the delayed dismissal cannot run after the activity is
        // destroyed.
        mainHandler.removeCallbacks(dismissTask);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The poller is cancelled and nulled, so the next startPolling builds a new one; onResume
        // starts it again for the same order while no result has been shown.
        pollingPaused = poller != null && popupDialog == null;
        stopPolling();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before restarting, so a later resume without a new pause does not start polling
        // a second time.
        if (pollingPaused) {
            pollingPaused = false;
            startPolling(orderId);
        }
    }

    Runnable dismissTask = new ChargeDelayTask(this);

    // --------------------------------------
    // 外部调用入口
    // --------------------------------------

    public static void start(Context context) {
        Intent intent = new Intent(context, ChargeActivity.class);
        context.startActivity(intent);
    }

    /**
     * Static entry that forwards a result code to showResultDialog: 1 means success, 2 failure and
     * 3 unknown.
     */
    static void access$3500(ChargeActivity activity, int resultCode) {
        activity.showResultDialog(resultCode);
    }

    // --------------------------------------
    // 内部函数
    // --------------------------------------

    // 轮询查验订单结果
    private void startPolling(String oid) {
        // Reuses an existing verify task, so a restart after onPause keeps checking the original
        // order.
        if (timeoutTask == null) {
            timeoutTask = new ChargeVerifyTask(this, oid);
        }
        // stopPolling nulls the poller, so a restart builds a fresh RepeatTask here. An existing
        // poller is only stepped again, with its complete listener replaced.
        if (poller == null) {
            poller = new RepeatTask(1, 2000, mainHandler,
                    timeoutTask);
        }
        poller.setOnCompleteListener(new ChargeErrorCallback(this));
        poller.step();
    }

    /**
     * Returns yuan with two decimals. rate × amount is rounded up to whole fen, then divided by
     * 100. Example: price 95 gives rate 0.95, and amount 300 gives 285 fen, formatted as "2.85".
     */
    private String formatPrice(long amount) {
        // 真实价格，可以理解为购买amount个单位花费的rmb
        double realPrice = Math.ceil(rate * amount);
        if (realPrice % 1 > 0) {
            // 补足价格(分)的整数
            realPrice = (realPrice / 1) + 1;
        }
        realPrice = realPrice / 100;// 当前实际价格的整数(元)
        // 格式化数值，%.2f保留两位小数位数
        return String.format("%.2f", realPrice);
    }

    /** 计算需要充值的数量 */
    private String calcPayPrice(int requiredAmount) {
        // 实际要冲值的金额
        int chargeAmount = requiredAmount - this.balanceInfo.deposit + this.balanceInfo.credit;
        // 有余数时向上取整到100的倍数
        int hundred = chargeAmount / 100;
        // Rounds up to whole hundreds. Example: required 250, deposit 100 and credit 30 give 180,
        // which becomes 200. An exact multiple such as 300 is kept, and a zero or negative result
        // passes through unchanged.
        if (chargeAmount % 100 > 0) {
            chargeAmount = (hundred + 1) * 100;
        }
        int price = chargeAmount;
        // 处理超出上限的情况
        if (price > 10000000) {
            price = 10000000;
        }
        return String.valueOf(price);
    }

    

    /**
     * Zero clears both the number input and the price text. Otherwise the text is prefix + price +
     * unit, with spans applied to parts of it.
     */
    private void updatePriceField(long amount) {
        // 更新价格
        if (0L == amount) {
            priceInfoField.clearNumberInput();
            priceInfoField.setPriceFieldContent(null);
        } else {
            String realPrefix = getResources().getString(
                    getStringRes("ali_de_bd_string_charge_price_prefix"));
            String realPrice = formatPrice(amount);
            
            String unitStr = getResources().getString(
                    getStringRes("ali_de_bd_string_charge_price_unit"));
            StringBuilder sb = new StringBuilder();
            sb.append(realPrefix).append(realPrice).append(unitStr);
            String priceText = sb.toString();

            SpannableStringBuilder ssb = new SpannableStringBuilder(priceText);

            // Spans are placed by searching for the formatted price in the text. Size and bold
            // cover only the digits, while the color span also covers the unit that follows.
            int priceProfileIndex = priceText.indexOf(realPrice);
            int priceEndIndex = priceProfileIndex + realPrice.length();
            // 设置文本字号
            SpanUtils.setAbsoluteSizeSpan(ssb, 18, priceProfileIndex, priceEndIndex);
            // 设置文本样式
            SpanUtils.setStyleSpan(ssb, Typeface.BOLD, priceProfileIndex, priceEndIndex);
            // 设置文本颜色
            SpanUtils.setColorSpan(ssb, this.getResources().getColor(getColorRes("ali_de_bd_color_charge_price")),
                    priceProfileIndex,
                    priceEndIndex + unitStr.length());

            // 显示
            priceInfoField.setPriceFieldContent(ssb);
        }
    }

    
    /**
     * Codes other than 1 to 3 leave the message as inflated. Keeping the dialog in popupDialog
     * stops onResume from restarting polling, and dismissTask is posted for 3000 ms later.
     */
    private void showResultDialog(int resultCode) {
        LogUtils.d("showNotifyDialog");

        View contentView = LayoutInflater.from(ChargeActivity.this).inflate(
                this.getLayoutRes("ali_de_bd_popup_dialog_nority"), null);
        TextView tv = (TextView) contentView
                .findViewById(this.getIdRes("id_ali_de_bd_popup_notify_msg_tv"));
        Button okBtn = (Button) contentView
                .findViewById(this.getIdRes("id_ali_de_bd_popup_notify_ok_btn"));

        switch (resultCode) {
            case 1:
                tv.setText(getStringRes("ali_de_bd_string_charge_result_success"));
                tv.setCompoundDrawablesWithIntrinsicBounds(this.getDrawableRes("ali_de_bd_ic_v2_chenggong"), 0,
                        0, 0);
                break;
            case 2:
                tv.setText(getStringRes("ali_de_bd_string_charge_result_fail"));
                tv.setCompoundDrawablesWithIntrinsicBounds(this.getDrawableRes("ali_de_bd_ic_v2_shibai"), 0, 0,
                        0);
                break;
            case 3:
                tv.setText(getStringRes("ali_de_bd_string_charge_result_unknown"));
                break;
            default:
                break;
        }

        okBtn.setOnClickListener(new ChargeCloseClickListener(this));

        popupDialog = new RalvatixPopupDialog();
        popupDialog.create(getContentRootView(), contentView);
        popupDialog.show();
        // 设置超时
        mainHandler.postDelayed(dismissTask, 3000L);
    }

    private void updatePayButton(long amount) {
        // Shows the price only for nonzero multiples of 100, the same amounts canPay accepts. For
        // example, 200 at rate 1.0 gives title(2.00 + unit). Any other amount shows the plain
        // title.
        if (0L != amount && 0L == (amount % 100)) {
            String titleStr = getResources().getString(getStringRes("ali_de_bd_string_charge_pay"));

            String realPrice = formatPrice(amount);
            String unitPrice = getResources().getString(
                    getStringRes("ali_de_bd_string_charge_price_unit"));
            StringBuilder sb = new StringBuilder();
            sb.append(titleStr).append("(").append(realPrice).append(unitPrice).append(")");

            payButton.setText(sb.toString());
        } else {
            payButton.setText(getStringRes("ali_de_bd_string_charge_pay"));
        }
    }

    // -------------------------------------------------

    final void setAmount(long amount) {
        // Stores the amount first, so canPay and pay see the value the field and button now
        // display.
        this.amount = amount;
        updatePriceField(amount);
        updatePayButton(amount);
    }

    final void queryBalance() {
        // Loading is shown while getDepositAsync runs; its result returns through
        // ChargeUserInfoCallback.
        showLoading();

        ChargeUserInfoCallback callback = new ChargeUserInfoCallback(this);
        RalvatixApi.getInstance().getDepositAsync(callback);
    }

    final void refreshBalance() {
        // Leaves the screen untouched unless the response is available and reports business
        // success. Until then rate stays 0.
        if (this.balanceInfo != null && this.balanceInfo.isAvailable()
                && this.balanceInfo.isBzSuccess()) {
            rate = (double) balanceInfo.price / (double) 100;
            // 查询成功，更新界面
            setAmount(100L); // 重置充值金额
            String unitStr = getResources().getString(
                    getStringRes("ali_de_bd_string_charge_ralvatix_unit"));

            String depositStr = String.valueOf(balanceInfo.deposit) + unitStr;
            String creditLimitStr = String.valueOf(balanceInfo.creditLimit) + unitStr;
            String creditStr = String.valueOf(balanceInfo.credit) + unitStr;
            String creditPeriod = balanceInfo.creditPeriod;
            userInfoField.updateUsrInfo(depositStr, creditLimitStr, creditStr, creditPeriod);

            // Runs after setAmount(100), so a required amount from the intent replaces the
            // default.
            applyRequestedAmount();

            updateCreditPrompt();
        }
    }

    final void goBindAlipay() {
    	showToast(getResources().getString(getStringRes("ali_de_bd_string_v2_charge_go_to_bind_alipay_txt")));
    	// With fromType 2, BindAlipayActivity finishes with result code 0 in both of its branches.
    	BindAlipayActivity.start(this,2,"https://my.m.taobao.com/alipay_modify.htm?redirectUrl=http://m.taobao.com/6uu","http://m.taobao.com/6uu");
    }

    private void initTitle() {
        this.setTitle(getStringRes("ali_de_bd_page_title_charge"));
        setLeftButtonIcon(getDrawableRes("ali_de_bd_title_left_btn_charge_selector"));
    }

    private void initResizeListener() {
        scrollView.setOnResizeListener(new ChargeResizeListener(this));
    }

    private void initViews() {
        initUserInfo();
        initPriceFields();
        initCreditAlter();
        initPayButton();
    }

    private void initUserInfo() {
        userInfoField = (RalvatixUserInfoFieldView) findViewById(getIdRes("id_ali_de_bd_charge_user_info_field"));
        // The user fields start empty until a balance query fills them.
        userInfoField.updateUsrInfo(null, null, null, null);
    }

    private void initPriceFields() {
        priceInfoField = (RalvatixPriceInfoFieldView) findViewById(getIdRes("id_ali_de_bd_charge_fp_field"));
        priceInfoField.setPriceInputWatcher(new ChargePriceWatcher(this));
        // Preset quantities are all multiples of 100, so each can pass canPay. 100 is preselected
        // to match the setAmount(100) in refreshBalance.
        priceOptions = new ArrayList<String>();
        priceOptions.add("100");
        priceOptions.add("200");
        priceOptions.add("300");
        priceOptions.add("500");
        priceOptions.add("1000");
        priceOptions.add("2000");
        // 重置默认的充值金额
        priceInfoField.initFpGrid(priceOptions, String.valueOf(100),
                new ChargeAmountClickListener(this));
    }

    private void initPayButton() {
        payButton = (Button) findViewById(getIdRes("id_ali_de_bd_charge_pay_btn"));
        payButton.setOnClickListener(new ChargeSubmitClickListener(this));
    }

    private void applyRequestedAmount() {
        Intent intent = this.getIntent();
        if (intent != null) {
            requiredAccount = intent.getIntExtra("pt_required_account", -1);
            if (requiredAccount > 0) {
                // A typed value replaces the grid choice, so the grid selection is cleared.
                priceInfoField.setPriceInputContent(calcPayPrice(requiredAccount));
                // 清空点选
                priceInfoField.clearSelectedFpItem();
            }
        }
    }

    private void initCreditAlter() {
        creditAlterView = (TextView) findViewById(getIdRes("id_ali_de_bd_charge_alter"));
        updateCreditPrompt();
    }

    private void updateCreditPrompt() {
        // 计算抵用的金额
        int credit = this.balanceInfo.credit;
        LogUtils.d("updateCreditPrompt credit = " + credit);
        // Only a positive credit shows the alert, formatted into the string resource. Zero or
        // negative hides the view entirely.
        if (credit > 0) {
            String format = getResources().getString(
                    getStringRes("ali_de_bd_string_charge_credit_alter"));
            String alterTxt = String.format(format, credit);
            creditAlterView.setText(alterTxt);
            creditAlterView.setVisibility(View.VISIBLE);
        } else {
            creditAlterView.setVisibility(View.GONE);
        }
    }

    final boolean canPay() {
        // All three conditions must hold: a positive amount, whole hundreds, and a positive price.
        // The last fails while rate is still 0 before a successful balance query.
        return amount > 0L && 0L == (amount % 100) && (amount * rate) > 0; // 连起来总缺一不可以
    }

    final void pay() {
        // Only a non-positive amount is rejected here. The multiple-of-100 rule is enforced by
        // canPay.
        if (amount <= 0L) {
            showToast(getResources().getString(getStringRes("ali_de_bd_string_v2_params_error")));
        } else {
            showLoading();
            ChargeGoToPayCallback callback = new ChargeGoToPayCallback(this);
            RalvatixApi.getInstance().enableCharge(amount, callback);
        }
    }

    final void closeAndFinish() {
    	// Dismisses any result dialog first. When no dialog was shown, the activity simply
    	// finishes.
    	if(popupDialog != null) {
    		popupDialog.dismiss();
    	}
    	finish();
    }

    final void stopPolling() {
        // Nulling the poller lets startPolling build a new one and lets onPause tell whether
        // polling was running.
        if (poller != null) {
            poller.cancel();
            poller = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null result records nothing. A success action records a successful pay event and
        // starts polling. Any other result records a failed event, except a resultStatus of
        // "6001", which records none.
        if (data != null) {
            String action = data.getAction();
            String resultstatus = data.getStringExtra("resultStatus");

            if (!TextUtils.isEmpty(action) && action.equals("com.alipay.android.app.pay.ACTION_PAY_SUCCESS")) {
                StatisticsUtils.commitPayEvent(String.valueOf(amount), true);
                // 查验交易结果
                startPolling(orderId);
            } else if (null == resultstatus || !resultstatus.equals("6001")) {
                StatisticsUtils.commitPayEvent(String.valueOf(amount), false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutRes("ali_de_bd_activity_charge"));
        scrollView = (RalvatixResizeScrollView) findViewById(getIdRes("id_ali_de_bd_charge_root_view"));
        
        // init view
        initTitle();
        initViews();
        initResizeListener();

        // 延后操作，使之从容
        Handler handler = new Handler();
        // The new Handler is bound to this thread's looper, so ChargeActionTask runs on it 50 ms
        // after onCreate.
        handler.postDelayed(new ChargeActionTask(this), 50);
        // Default result code for this activity, set after the views are built.
        resultCode = 2011;
    }

}
