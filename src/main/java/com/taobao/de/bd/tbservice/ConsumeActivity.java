/*
 * Runs a screen that spends a quantity of units described by a launch token: it parses the token,
 * loads the user's deposit asynchronously, picks one of four pay modes and shows a prompt, error
 * or result fragment in one content container. onCreate calls initFromIntent and then either
 * loadConsumeInfo or handleTokenBean. resolvePayMode, createPromptMode, consume, dispatchConsume,
 * showResult and the polling and timer methods are package-private, so the same-package callback
 * and listener objects the activity builds with itself can reach them. dispatchConsume routes to
 * token consumption, to charge-and-consume, or to the credit screen. Answers from the credit,
 * charge and payment screens arrive in onActivityResult, which either finishes with a code or
 * calls showResult. The timeout timer and the poll task both post to the shared handler.
 */
package com.taobao.de.bd.tbservice;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.taobao.de.bd.auth.AuthManager;
import com.taobao.de.bd.base.BaseActivity;
import com.taobao.de.bd.model.ConsumeErrorFragmentMode;
import com.taobao.de.bd.model.ConsumePromptFragmentMode;
import com.taobao.de.bd.model.NotifyFragmentMode;
import com.taobao.de.bd.model.TokenBean;
import com.taobao.de.bd.utils.Constants;
import com.taobao.de.bd.utils.DelayedTask;
import com.taobao.de.bd.utils.LogUtils;
import com.taobao.de.bd.utils.RepeatTask;
import com.taobao.de.bd.utils.ResourceUtils;
import com.taobao.de.bd.utils.SpanUtils;
import com.taobao.de.bd.utils.StatisticsUtils;

/*
 * 消耗SDK界面: 包括充值、消耗、授信功能
 */
public class ConsumeActivity extends BaseActivity {

    /*
     * 传入参数
     */
    private String tokenInfo;
    /**
     * Parsed form of tokenInfo, read for balance, debt (getDet), loan balance, credit flags and
     * the token string. It is package-private, so same-package classes can reach it.
     */
    TokenBean tokenBean;
    /**
     * Number of units the token asks to spend. initFromIntent reads it once and resolvePayMode
     * compares it with the balance.
     */
    private int consumeQuantity;

    double price;
    /**
     * Multiplies the charge count in every displayed cost, and is forwarded to the credit screen
     * as bd_single_price.
     */
    double unitPrice;

    /*
     * 支付方式: 消耗、充值、授信
     */
    private int payMode;

    //充值数量
    private int chargeCount;

    /**
     * Created with the activity, which is constructed on the main thread, so the result timer and
     * the poll task both run their runnables on the main looper.
     */
    private Handler handler = new Handler();

    private RelativeLayout tabsContainer;

    /*
     * 用于轮询重试
     */
    private RepeatTask pollTask;//轮询任务
    /**
     * Non-null only between startTimer and stopTimer. onDestroy calls stopTimer, so the pending
     * timeout is cancelled together with the activity.
     */
    private DelayedTask timer;
    /**
     * Built lazily by startPolling and kept afterwards; unlike pollTask, stopPolling does not
     * clear it.
     */
    private Runnable retryTask;
    /**
     * Handed to the timer that showResult starts once a result screen is on display.
     */
    private Runnable timeoutCallback = new FinishRunnable(this);

    RalvatixResponses.ChargeToConsumeResponse pendingAction;
    RalvatixResponses.DepositResponse depositResponse;

    /**
     * 构建错误界面数据，类型不支持时返回null
     */
    private ConsumeErrorFragmentMode createErrorMode(int errorType, String errTxt) {
        // Only types 5 and 6 produce a screen; any other type returns null. Type 5 ignores errTxt
        // and builds its own message around the user nick. Type 6 shows errTxt, or the
        // UNKNOWN_ERROR text when errTxt is empty. handleTokenBean passes 5 for an unbound payment
        // account and 6 for the other errors it shows.
        Resources resources = getResources();
        //如果错误信息为空，则使用默认提示语
        String msg = TextUtils.isEmpty(errTxt) ? Constants.ERROR_MESSAGES.get("UNKNOWN_ERROR") : errTxt;
        ConsumeErrorFragmentMode errMode = null;
        switch (errorType) {
            case 5:
                ConsumeBindAlipayClickListener bindAlipayListener = new ConsumeBindAlipayClickListener(this);
                // The nick is both filled into the format string and used as the search text for
                // highlighting, so the highlighted span is the account name.
                String account = AuthManager.getInstance().getTaobaoAuth().getUserNick();
                errMode = ConsumeErrorFragmentMode.buildSampleMode(
                        SpanUtils.highlightText(
                                String.format(resources.getString(getStringRes("ali_de_bd_string_v2_consume_err_not_bind_alipay")), account),
                                account, -2275009),
                        resources.getString(getStringRes("ali_de_bd_string_v2_consume_go_to_bind_alipay_txt")),
                        bindAlipayListener);
                break;
            case 6:
                ConsumeQuitClickListener quitListener = new ConsumeQuitClickListener(this);
                errMode = ConsumeErrorFragmentMode.buildSampleMode(msg, resources.getString(
                        getStringRes("ali_de_bd_quit")), quitListener);
                break;
            default:
                break;
        }
        return errMode;
    }

    /**
     * 在支付完成，给用户提示结果
     */
    private NotifyFragmentMode createNotifyMode(String mainMsg, String subMsg, int bgId,
                                                int txtColor) {
        // Every result screen shares the same title, which shows the current balance from
        // tokenBean, and one OK button whose listener is built with this activity. Only the
        // message, icon and text color vary between results.
        Resources resources = getResources();
        NotifyFragmentMode notifyMode = new NotifyFragmentMode();

        //展示剩余的豆点额度
        notifyMode.setTitle(resources.getString(getStringRes("ali_de_bd_string_v2_consume_result_title"),
                tokenBean.getBalance()));// 结果标题

        notifyMode.setMsg(mainMsg, subMsg, bgId, txtColor);

        notifyMode.setBtnText(resources.getString(getStringRes("ali_de_bd_string_ok")));
        notifyMode.setBtnListener(new ConsumeCloseClickListener(this));
        return notifyMode;
    }

    /**
     * Codes 2001 and 2003 show the success notice, 2002 the failure notice and 10001 the repay
     * notice, each built from fixed resources; any other code shows no new screen. In every case
     * the code is stored in the inherited resultCode field and the timeout timer is started.
     */
    final void showResult(int retCode, String errMsg, String notifyMsg) {

        switch (retCode) {
            case 2001:
            case 2003:
                showNotifyMode(
                        createNotifyMode(
                                getResources().getString(
                                        ResourceUtils.getStringId(this, "ali_de_bd_string_v2_consume_result_ok")),
                                getResources().getString(
                                        ResourceUtils.getStringId(this, "ali_de_bd_string_v2_consume_result_ok_submsg")),
                                getDrawableRes("ali_de_bd_ic_v2_chenggong"),
                                getColorRes("ali_de_bd_color_v2_consume_text")));
                break;
            case 2002:
                showNotifyMode(
                        createNotifyMode(
                                getResources().getString(
                                        ResourceUtils.getStringId(this, "ali_de_bd_string_v2_consume_result_fail")),
                                getResources().getString(
                                        ResourceUtils.getStringId(this, "ali_de_bd_string_v2_consume_result_fail_submsg")),
                                getDrawableRes("ali_de_bd_ic_v2_shibai"),
                                getColorRes("ali_de_bd_color_v2_consume_text")));
                break;
            case 10001:
                showNotifyMode(
                        createNotifyMode(
                                getResources().getString(
                                        ResourceUtils.getStringId(this, "ali_de_bd_string_v2_consume_result_repay")),
                                null,
                                getDrawableRes("ali_de_bd_ic_v2_shibai"),
                                getColorRes("ali_de_bd_color_v2_consume_text")));
                break;
        }

        resultCode = retCode;

        // Each call builds a new DelayedTask with 3 * 1000 as its delay, replacing the field's
        // earlier reference.
        startTimer();
    }

    /**
     * 启动消耗SDK
     */

    public static void start(Context context, String tokenInfo) {
        // Only the raw token string is passed; initFromIntent reads it back under the same
        // "tokenInfo" key.
        Intent intent = new Intent(context, ConsumeActivity.class);
        intent.putExtra("tokenInfo", tokenInfo);
        context.startActivity(intent);
    }

    private void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Every screen goes into the same container under the tag "current" and replaces the
        // previous one; removeCurrentFragment finds it later by that tag.
        fragmentTransaction.replace(getIdRes("ali_de_bd_v2_consume_dialog_content_rly"), fragment, "current");
        // commitAllowingStateLoss lets the swap happen even after the activity has saved its
        // state, as can happen when an asynchronous callback returns late. The cost is that this
        // change is not restored with the saved state.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 展示错误信息界面
     */
    private void showErrorMode(ConsumeErrorFragmentMode ErrMode) {
        ConsumeErrorFragment fragment = new ConsumeErrorFragment();
        fragment.setErrorMode(ErrMode);
        showFragment(fragment);
    }

    /**
     * 展示达量状态界面
     */
    private void showPromptMode(ConsumePromptFragmentMode PromptMode) {
        ConsumePromptFragment promptFragment = new ConsumePromptFragment();
        promptFragment.setMode(PromptMode);
        showFragment(promptFragment);
    }

    /**
     * 展示提示界面
     */
    private void showNotifyMode(NotifyFragmentMode notifyMode) {
        ConsumeNotifyFragment fragment = new ConsumeNotifyFragment();
        fragment.setMode(notifyMode);
        showFragment(fragment);
    }

    /**
     * 构建用户状态展示界面，模式不支持时返回null
     */
    final ConsumePromptFragmentMode createPromptMode(int promptMode) {
        // Modes 1, 2 and 4 share a title that highlights the balance and an OK button wired to
        // ConsumeActionClickListener. Mode 3 and any other value return null, and consume takes
        // null as the signal to dispatch directly.
        Resources resources = getResources();
        ConsumePromptFragmentMode chargePrompt = null;

        switch (promptMode) {
            case 1:
            case 2:
            case 4:
                chargePrompt = new ConsumePromptFragmentMode();
                chargePrompt.setTitle(
                        SpanUtils.highlightText(
                                String.format(resources.getString(getStringRes("ali_de_bd_string_v2_consume_title_dep"),
                                        tokenBean.getBalance())),
                                String.valueOf(tokenBean.getBalance()),
                                -12679176));

                // The balance covers the request in this mode, so the message only states the
                // quantity to spend.
                if (promptMode == 1) {
                    chargePrompt.setMainMsg(
                            SpanUtils.highlightText(
                                    String.format(resources.getString(getStringRes("ali_de_bd_string_v2_consume_main_msg")),
                                            consumeQuantity),
                                    String.valueOf(consumeQuantity),
                                    -2275009));
                } else if (promptMode == 4) {
                    //还贷+累计费用充值
                    if (tokenBean.getDet() > 0) {
                        // The charge covers the quantity plus the debt minus the balance, rounded
                        // up to a hundred. Quantity 250, balance 0 and debt 120 give 370, which
                        // becomes 400.
                        int actualCount = calculateChargeAmount(consumeQuantity);
                        String mainMsg = String.format(resources.getString(getStringRes("ali_de_bd_string_v2_charge_main_msg")),
                                actualCount, (float) (actualCount * unitPrice / 10000));
                        // The inner highlight marks the count and the outer one marks the price
                        // formatted with two decimals. With count 400 and unitPrice 100 the price
                        // reads 4.00.
                        chargePrompt.setMainMsg(
                                SpanUtils.highlightText(SpanUtils.highlightText(
                                                mainMsg,
                                                String.valueOf(actualCount),
                                                -2275009),
                                        mainMsg,
                                        String.format("%.2f", (float) (actualCount * unitPrice / 10000)),
                                        -2275009));
                        chargePrompt.setSubMsgOne(
                                SpanUtils.highlightText(
                                        String.format(resources.getString(getStringRes("ali_de_bd_string_v2_consume_charge_sub_msg_repay")),
                                                tokenBean.getDet()),
                                        String.valueOf(tokenBean.getDet()),
                                        -2275009));
                        chargePrompt.setSubMsgTwo(
                                SpanUtils.highlightText(
                                        String.format(resources.getString(getStringRes("ali_de_bd_string_v2_consume_charge_sub_msg_pay")),
                                                consumeQuantity),
                                        String.valueOf(consumeQuantity),
                                        -2275009));
                        chargePrompt.setInfoField(
                                String.format(resources.getString(getStringRes("ali_de_bd_string_v2_consume_charge_repay_det_hint")),
                                        tokenBean.getDet()));
                    }
                    //纯充值(无欠款)
                    else {
                        // With zero balance and no debt, a quantity of 250 becomes a charge of
                        // 300.
                        int actualCount = calculateChargeAmount(consumeQuantity);
                        String mainMsg = String.format(resources.getString(getStringRes("ali_de_bd_string_v2_charge_main_msg")),
                                actualCount, (float) (actualCount * unitPrice / 10000));

                        chargePrompt.setMainMsg(
                                SpanUtils.highlightText(SpanUtils.highlightText(
                                                mainMsg,
                                                String.valueOf(actualCount),
                                                -2275009),
                                        mainMsg,
                                        String.format("%.2f", (float) (actualCount * unitPrice / 10000)),
                                        -2275009));

                        // At zero balance and debt the hint shows exactly when rounding up makes
                        // the charge larger than the positive quantity, for example 250 charged as
                        // 300.
                        if (consumeQuantity > 0 && consumeQuantity % 100 != 0) {
                            chargePrompt.setInfoField(
                                    resources.getString(getStringRes("ali_de_bd_string_v2_consume_charge_repay_not_det_hint")));
                        }
                    }

                } else if (promptMode == 2) {
                    //预存不足，使用预存并充值
                    chargePrompt.setMainMsg(
                            SpanUtils.highlightText(
                                    String.format(resources.getString(getStringRes("ali_de_bd_string_v2_consume_charge_main_msg")),
                                            consumeQuantity),
                                    String.valueOf(consumeQuantity),
                                    -2275009));

                    //展示剩余数量
                    chargePrompt.setSubMsgOne(
                            SpanUtils.highlightText(
                                    String.format(resources.getString(getStringRes("ali_de_bd_string_v2_consume_charge_sub_msg_use_dep")),
                                            tokenBean.getBalance()),
                                    String.valueOf(tokenBean.getBalance()),
                                    -2275009));

                    //展示充值数额
                    int actualCount = calculateChargeAmount(consumeQuantity);
                    // The price in yuan is count * price / 10000, as on the charge and credit screens.
                    String subMsgTwo = String.format(resources.getString(getStringRes("ali_de_bd_string_v2_charge_main_msg")),
                            actualCount, (float) (actualCount * unitPrice / 10000));

                    // Mode 2 shows the full quantity, then the balance to be used, then the
                    // charge. Quantity 250 with balance 30 and no debt needs 220, which rounds up
                    // to 300, priced at 300 * unitPrice / 10000.
                    chargePrompt.setSubMsgTwo(
                            SpanUtils.highlightText(SpanUtils.highlightText(
                                            null,
                                            subMsgTwo,
                                            String.valueOf(actualCount),
                                            -2275009),
                                    subMsgTwo,
                                    String.format("%.2f", (float) (actualCount * unitPrice / 10000)),
                                    -2275009));

                    // 需充值的数量不是整百时给出提示
                    int repayArbitrage = consumeQuantity - tokenBean.getBalance();
                    // This difference ignores debt, so the hint depends only on quantity minus
                    // balance. The 220 from the example triggers it, while quantity 260 with
                    // balance 60 leaves 200 and shows no hint.
                    if (repayArbitrage > 0 && repayArbitrage % 100 != 0) {
                        chargePrompt.setInfoField(
                                resources.getString(getStringRes("ali_de_bd_string_v2_consume_charge_repay_not_det_hint")));
                    }
                }
                //点击展示对应的处理方案
                chargePrompt.setPositiveText(resources.getString(
                        getStringRes("ali_de_bd_string_v2_consume_OK")));
                ConsumeActionClickListener dispatchListener = new ConsumeActionClickListener(this);
                chargePrompt.setPositiveBtnListener(dispatchListener);
                break;
        }
        return chargePrompt;
    }

    /**
     * 用户达量充值
     *
     * @param needConsume 需要消耗的数量
     */
    private void chargeAndConsume(int needConsume) {
        // Stored in the field so the payment-result branch of onActivityResult reports the same
        // count in its statistics.
        chargeCount = calculateChargeAmount(needConsume);
        LogUtils.d("chargeAndConsume mChargeActualCount = " + chargeCount);
        LogUtils.d("chargeAndConsume needConsume = " + needConsume);
        // Zero means the balance already covers the need, or a negative result was clamped. Either
        // case, or a missing token string, shows a params error toast instead of calling the
        // server.
        if (chargeCount <= 0 || TextUtils.isEmpty(tokenInfo)) {
            showToast(getResources().getString(getStringRes("ali_de_bd_string_v2_params_error")));
        } else {
            showLoading();
            ConsumeSubmitCallback callback = new ConsumeSubmitCallback(this);

            //使用token进行充值消耗
            RalvatixApi.getInstance().chargeToConsume(chargeCount, tokenInfo, callback);
        }
    }

    /**
     * 预存充值需要支付的金额。
     * @param chargeNeed 需要的单点数量
     * @return 充值的单点数量
     */
    private int calculateChargeAmount(int chargeNeed) {

        // Takes quantity minus balance plus debt and rounds up to the next hundred only when the
        // remainder is positive: 220 gives 300, and 200 stays 200. In Java a negative shortfall
        // has a remainder of zero or below, so it passes through unrounded and is then clamped to
        // 0. Results above 10,000,000 are capped.
        int maxChargeLimit = 10000000;//充值上限

        int normalLimit = chargeNeed - tokenBean.getBalance() + tokenBean.getDet();

        //向上取整到百
        int charge = normalLimit / 100;
        int remainder = normalLimit % 100;
        if (remainder > 0) {
            charge = (charge + 1) * 100;
        } else {
            charge = normalLimit;
        }
        charge = charge <= maxChargeLimit ? charge : maxChargeLimit;

        //充值保护：无论如何不能出现负充值。
        charge = charge < 0 ? 0 : charge;
        return charge;
    }

    /**
     * 异步加载用户信息
     */
    private void loadConsumeInfo() {
        // Shows the loading state before the asynchronous deposit request, which hands its answer
        // to a callback built with this activity.
        showLoading();
        ConsumeUserInfoCallback callback = new ConsumeUserInfoCallback(this);
        RalvatixApi.getInstance().getDepositAsync(callback);
    }

    //------------------------------------流程分发----------------------------------------

    /**
     * 初始化启动参数
     */
    private void initFromIntent(){
        // TokenBean is built even when the extra is missing, and onCreate then branches on its
        // isAvailable result.
        tokenInfo = getIntent().getStringExtra("tokenInfo");

        tokenBean = new TokenBean(tokenInfo);

        consumeQuantity = tokenBean.getConsumeQuantity();
    }

    /**
     * 分发支付流程
     */
    final void dispatchConsume() {
        // The current screen is removed first. Mode 1 spends the token, modes 2 and 4 charge the
        // shortfall and then consume, and mode 3 opens the credit screen. Any other value,
        // including the initial 0 before resolvePayMode runs, only removes the fragment.
        removeCurrentFragment();
        switch (payMode) {
            case 1:
                consumeByToken();
                break;
            case 2:
            case 4:
                chargeAndConsume(consumeQuantity);
                break;
            case 3:
                openCredit();
                break;

        }
    }

    /*
     * 使用Token进行预存消耗
     */
    private void consumeByToken() {
        // Needs a parsed token with a non-empty token string; otherwise only a params error toast
        // is shown.
        if (tokenBean != null && !TextUtils.isEmpty(tokenBean.getToken())) {
            showLoading();
            ConsumeResultCallback callback = new ConsumeResultCallback(this);
            LogUtils.d("cosume token = " + tokenBean.getToken());
            RalvatixApi.getInstance().enableConsume(tokenBean.getToken(), callback);
        } else {
            showToast(getResources().getString(getStringRes("ali_de_bd_string_v2_params_error")));
        }
    }

    /**
     * 绑定支付宝
     */
    final void bindAlipay() {
        // The redirect address goes to BindAlipayActivity twice: embedded as a query parameter in
        // the binding page address, and as its own argument, along with the argument 1.
        String redirectUrl = "http://m.shop.example/6uu";
        String useUrl = "https://my.m.shop.example/alipay_modify.htm?redirectUrl=" + redirectUrl;

        BindAlipayActivity.start(this, 1, useUrl, redirectUrl);

        // The activity finishes with code 0 right after launching the binding screen, so it never
        // receives the binding outcome.
        finishWithCode(0);
    }

    /**
     * 打开充值界面
     */
    private void openCharge() {
        // resultCode is reset to 0 before the launch. Request code 10002 makes onActivityResult
        // finish with 2011 whatever the charge screen returns.
        resultCode = 0;
        Intent intent = new Intent(this, ChargeActivity.class);
        intent.putExtra("pt_required_account", getRequiredAccount());
        startActivityForResult(intent, 10002);
    }

    /**
     * 获取标准豆点数量
     */
    private int getRequiredAccount() {
        // Falls back to 0 for a missing or unavailable token, so the extra is always an int.
        return tokenBean != null && tokenBean.isAvailable() ? tokenBean.getConsumeQuantity() : 0;
    }

    /**
     * 打开贷款界面
     */
    private void openCredit() {
        // Request code 10001 routes the credit screen's answer to the first branch of
        // onActivityResult; the raw token and unitPrice are forwarded as extras.
        resultCode = 0;
        Intent intent = new Intent(this, CreditActivity.class);
        intent.putExtra("tokenInfo", tokenInfo);
        intent.putExtra("bd_single_price", unitPrice);
        startActivityForResult(intent, 10001);
    }


    /**
     * 展示消费方式界面；没有界面的方式（授信）直接分发
     */
    final void consume(ConsumePromptFragmentMode mode) {
        // A null mode comes from createPromptMode for credit mode 3 or an unsupported value. It
        // has no prompt screen and goes straight to dispatchConsume.
        if (mode != null) {
            showPromptMode(mode);
        } else {
            dispatchConsume();
        }
    }

    /**
     * 按当前支付方式重新发起支付
     */
    final void pay() {
        // Reuses the payMode already resolved, so the request is sent again without working out
        // the mode again.
        dispatchConsume();
    }

    /**
     * 计算支付模式
     */
    final int resolvePayMode(){

        // The checks run in order and the first match wins. Zero balance always gives a charge
        // (4), even when a loan could cover it. A covering balance gives plain consumption (1).
        // Loan support, user credit, and balance plus loan balance covering the quantity give
        // credit (3). Anything else charges the shortfall (2). Example: quantity 250, balance 30,
        // loan balance 300, loan supported and credited gives 3.
        if (tokenBean.getBalance() == 0) {
            payMode = 4;//用户达量充值
        } else if (tokenBean.getBalance() >= consumeQuantity){
            payMode = 1;//用户日常消耗
        } else if (tokenBean.isIsSupportLoan()
                && tokenBean.getBalance()+tokenBean.getLoanBalance() >= consumeQuantity
                && tokenBean.isIsUserCredit()){
            payMode = 3; //用户授信合并
        } else {
            payMode = 2;//用户累计充值
        }

        return payMode;
    }

    //-----------------------------------超时状态处理--------------------------------------

    /**
     * 启动超时
     */
    private void startTimer(){
        timer = new DelayedTask();
        timer.start(handler, timeoutCallback, 3 * 1000);
    }

    /**
     * 结束超时
     */
    final void stopTimer(){
        // Repeated calls do nothing once the field is cleared. onDestroy calls it, and it is
        // package-private for same-package callers.
        if (timer !=null){
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 移除当前界面
     */
    private void removeCurrentFragment(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment current = fragmentManager.findFragmentByTag("current");
        // Nothing is shown yet when the credit mode dispatches at once.
        if (current != null) {
            fragmentTransaction.remove(current);
        }
        // Uses commitAllowingStateLoss like showFragment, so removal also goes through after state
        // has been saved.
        fragmentTransaction.commitAllowingStateLoss();
    }

    //-----------------------------------重试状态处理--------------------------------------

    final void startPolling(){

        // Both objects are built lazily. After stopPolling clears pollTask, the next call builds a
        // new RepeatTask around the same retryTask. The completion listener is set again on every
        // call before step() is called.
        if (retryTask == null) {
            retryTask = new StartVerifyRunnable(this);
        }
        if (pollTask == null) {
            pollTask = new RepeatTask(1, 2 * 1000, handler, retryTask);
        }
        pollTask.setOnCompleteListener(new ConsumeErrorCallback(this));
        pollTask.step();
    }

    final void stopPolling() {
        // onPause calls this, so leaving the screen cancels the poll and clears it; polling only
        // resumes on a new startPolling call.
        if (pollTask != null) {
            pollTask.cancel();
            pollTask = null;
        }
    }

    //-----------------------------------界面返回处理--------------------------------------

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The parameter resultCode shadows the inherited field, so the inner switch reads the
        // child screen's result, while showResult and finishWithCode set the field. Request code
        // 10001 is the credit screen, 10002 the charge screen, and 10000 carries a payment result
        // in the intent's action and extras.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10001:{
                switch (resultCode){
                    case 10001:
                        String loanMsg = null;
                        if (data != null) {
                            // A positive credit_loan builds a message from resource text, the
                            // amount and the unit, which is passed to showResult as errMsg.
                            int creditLoan = data.getIntExtra("credit_loan", 0);
                            if (creditLoan > 0) {
                                loanMsg = getResources().getString(getStringRes("ali_de_bd_string_credit_user_credit_current_det"))
                                        + creditLoan
                                        + getResources().getString(getStringRes("ali_de_bd_string_charge_ralvatix_unit"));
                            }

                            String deadline = data.getStringExtra("credit_deanline");
                            if (!TextUtils.isEmpty(deadline)) {
                                String deadlineMsg = getResources().getString(getStringRes("ali_de_bd_string_credit_user_credit_deadline")) + deadline;
                            }
                        }
                        showResult(2001, loanMsg, null);
                        break;
                    case 10002:
                        showResult(2002, null, null);
                        break;
                    case 10003:
                        // Ends with 2004, the default onCreate sets and the code the payment
                        // branch uses for a cancel.
                        finishWithCode(2004);
                        break;
                    default:
                        // Finishes without setting a code, leaving the field as last set;
                        // openCredit reset it to 0 before the launch.
                        finish();
                        break;
                }
            }
            break;
            case 10002:{
                // The charge screen's outcome is not inspected; every return finishes with 2011.
                finishWithCode(2011);
            }
            break;
            case 10000: {
                // A null intent ends the method with no screen and no finish.
                if (data != null) {
                    String bc = data.getAction();
                    String resultStatus = data.getStringExtra("resultStatus");
                    // Success is detected only by the action string. The resultStatus extra is
                    // checked only when the action does not match.
                    if (!TextUtils.isEmpty(bc) && bc.equals("com.alipay.android.app.pay.ACTION_PAY_SUCCESS")) {
                        // Reports chargeCount from chargeAndConsume and the requested quantity
                        // with a success flag; the failure branch reports the same values with
                        // false.
                        StatisticsUtils.commitPayEvent(String.valueOf(chargeCount), true);
                        StatisticsUtils.commitEventId(consumeQuantity, true);
                        showResult(2001, null, null);//成功
                    } else if (resultStatus != null && resultStatus.equals("6001")) {
                        //用户取消
                        finishWithCode(2004);
                    } else {
                        showResult(2002, null, null);
                        StatisticsUtils.commitPayEvent(String.valueOf(chargeCount), false);
                        StatisticsUtils.commitEventId(consumeQuantity, false);
                    }
                }
            }
            break;
        }
    }

    //-----------------------------------生命周期--------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutRes("ali_de_bd_v2_activity_consume"));
        tabsContainer = (RelativeLayout) findViewById(getIdRes("ali_de_bd_tabs_container_rly"));
        initFromIntent();

        // This default code stays in place unless a later step sets another; handleTokenBean sets
        // 2002, and showResult sets its own code.
        resultCode = 2004;
        // An available token starts the asynchronous deposit load; otherwise the token's own error
        // code decides the screen.
        if (tokenBean.isAvailable()){
            loadConsumeInfo();
        } else {
            handleTokenBean(tokenBean);
        }
    }

    /**
     * 处理Token中的错误码
     */
    private void handleTokenBean(TokenBean tokenBean){
        // 2002 is the code for every error branch here except two. The bill-period branch resets
        // it to 0 before opening the charge screen, and the excessive-use branch finishes with
        // 2005.
        resultCode = 2002;
        // A null bean or empty code maps to UNKNOWN_ERROR, and a code with no message also falls
        // back to the UNKNOWN_ERROR text.
        String errCode = !(tokenBean == null || TextUtils.isEmpty(tokenBean.getErrCode()))
                ? tokenBean.getErrCode() : "UNKNOWN_ERROR";

        String errMsg = Constants.ERROR_MESSAGES.get(errCode);
        errMsg = TextUtils.isEmpty(errMsg) ? Constants.ERROR_MESSAGES.get("UNKNOWN_ERROR") : errMsg;

        if ("USER_NOT_BOUND_PAY_ACCOUNT".equals(errCode)){//用户未绑定支付宝
            showErrorMode(createErrorMode(5, errMsg));
        } else if ("USER_BILL_PERIOD".equals(errCode)){//出账期时间
            resultCode = 0;
            // The toast reads the map entry for the code directly, not the errMsg computed above
            // with its fallback.
            showToast(Constants.ERROR_MESSAGES.get(errCode));
            openCharge();
            return;
        } else if ("USER_UNENABLED_EXCESSIVE".equals(errCode)){
            finishWithCode(2005);
        } else {//统一异常提示语
            showErrorMode(createErrorMode(6, errMsg));
        }
    }

    //-----------------------------------销毁--------------------------------------
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the loading state and cancels the result timeout together with the activity.
        dismissLoading();
        stopTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen cancels any running poll.
        stopPolling();
    }
}
