/*
 * Shows the credit purchase screen. It reads a token JSON string and a single price from the
 * launching intent, turns the string into a TokenBean, and fills an amount list, a hint line, an
 * optional agreement checkbox and two buttons from that bean. The negative button leads to
 * ChargeActivity through openCharge. The positive button calls requestLoan, whose
 * LoanToPayCallback sets the activity result and finishes. The agreement checkbox enables or
 * disables the positive button. The activity result starts as 10003 until a later setResult
 * replaces it.
 */
package com.taobao.de.bd.tbservice;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.de.bd.base.DefTitleActivity;
import com.taobao.de.bd.model.TokenBean;
import com.taobao.de.bd.utils.CommonUtils;
import com.taobao.de.bd.utils.SpanUtils;

import java.util.ArrayList;
import java.util.List;

public class CreditActivity extends DefTitleActivity {

    private ListView userInfoList;

    private TextView hintView;

    private View protocolLayout;

    private TextView protocolText;

    private CheckBox protocolCheckBox;

    private Button negativeButton;

    private Button positiveButton;

    private TokenBean tokenBean;

    private double singlePrice;

    private String tokenInfo;

    /** {@inheritDoc} */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutRes("ali_de_bd_activity_credit"));
        // Has to come before initTitle and initViews, because the list, protocol and button setup
        // all read tokenBean.
        readIntent();

        initTitle();
        initViews();

        // The base-class resultCode is set to RESULT_CANCELED while the Activity result is set to
        // 10003. openCharge and LoanToPayCallback overwrite the Activity result later.
        resultCode = RESULT_CANCELED;
        setResult(10003);
    }

    /** {@inheritDoc} */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void initTitle() {
        setTitle(getStringRes("ali_de_bd_page_title_buy"));
        setLeftButtonIcon(getDrawableRes("ali_de_bd_title_left_btn_buy_selector"));

    }

    private void initViews() {
        initUserInfoList();
        initHint();
        initProtocol();
        initButtons();
    }

    private void initUserInfoList() {
        userInfoList = (ListView) findViewById(getIdRes("id_ali_de_bd_activity_credit_user_info"));
        userInfoList.setAdapter(new UserInfoAdapter(buildUserInfoItems()));
        CommonUtils.setListViewHeight(userInfoList);
    }

    /**
     * Builds up to five label/content rows in display order: price; balance; a highlighted det
     * row, only when det is positive; credit balance; and a deadline row, only when the deadline
     * string is non-empty.
     */
    private List<UserInfoItem> buildUserInfoItems() {
        final List<UserInfoItem> items = new ArrayList<CreditActivity.UserInfoItem>();
        final Resources resources = getResources();
        final String unitStr = resources.getString(getStringRes("ali_de_bd_string_charge_ralvatix_unit"));

        final int consumeQuantity = tokenBean.getConsumeQuantity();
        String consumeStr = String.valueOf(consumeQuantity);
        // With a positive price, the price row also shows singlePrice times quantity divided by
        // 10000. For example, price 50 and quantity 200 give 50*200/10000 = 1.0, so the row reads
        // "200" + unit + "(合1.0元)". With price 0, which is the default when the intent lacks it,
        // the row is just "200", with no unit.
        if (singlePrice > 0) {
            consumeStr = String.format("%s%s(合%s元)", consumeStr, unitStr, String.valueOf(singlePrice*consumeQuantity / 10000));
        }
        items.add(new UserInfoItem(resources.getString(getStringRes("ali_de_bd_string_credit_user_price")),
                consumeStr));

        final String balance = joinNonEmpty(String.valueOf(tokenBean.getBalance()), unitStr);
        items.add(new UserInfoItem(resources.getString(getStringRes("ali_de_bd_string_credit_user_balance")), balance));

        final int det = tokenBean.getDet();
        if (det > 0) {
            String detStr = String.valueOf(det);
            items.add(new UserInfoItem(resources.getString(getStringRes("ali_de_bd_string_credit_user_credit_det")),
                    detStr + unitStr, true));
        }

        String creditBalance = joinNonEmpty(String.valueOf(tokenBean.getLoanBalance()), unitStr);
        items.add(new UserInfoItem(resources.getString(getStringRes("ali_de_bd_string_credit_user_credit_balance")),
                creditBalance));

        if (!TextUtils.isEmpty(tokenBean.getDeadline())) {
            items.add(new UserInfoItem(
                    resources.getString(getStringRes("ali_de_bd_string_credit_user_credit_deadline")),
                    CommonUtils.formatTimestamp(tokenBean.getDeadline())));
        }

        return items;
    }

    private void initHint() {
        hintView = (TextView) findViewById(getIdRes("id_ali_de_bd_activity_credit_hint"));
        hintView.setText(buildHintText());
    }

    /**
     * Uses the expiry prompt when isLoanExpired holds, which includes an unavailable bean.
     * Otherwise it formats the credit prompt with the loan amount and the formatted deadline as
     * its two arguments.
     */
    private String buildHintText() {
        String hint;
        if (isLoanExpired()) {
            hint = getResources().getString(getStringRes("ali_de_bd_string_credit_expire_prompt"));
        } else {
            final String deadline = CommonUtils.formatTimestamp(tokenBean.getDeadline());
            hint = String.format(getResources().getString(getStringRes("ali_de_bd_string_credit_prompt")),
                    tokenBean.getLoan(), deadline);
        }
        return hint;
    }

    private void initProtocol() {
        protocolLayout = findViewById(getIdRes("id_ali_de_bd_activity_credit_protocal_layout"));
        protocolText = (TextView) findViewById(getIdRes("id_ali_de_bd_activity_credit_protocal"));
        protocolCheckBox = (CheckBox) findViewById(getIdRes("id_ali_de_bd_activity_credit_protocal_checkbox"));
        // Starts checked, so the positive button begins enabled. The listener attached next reacts
        // only to later changes.
        protocolCheckBox.setChecked(true);

        protocolCheckBox.setOnCheckedChangeListener(new ProtocolCheckListener(this));

        // Signed users and expired loans get no agreement row. The checkbox stays checked in that
        // case, so it does not hold the positive button back.
        if (tokenBean.isIsSigned() || tokenBean.isIsLoanExpaired()) {
            protocolLayout.setVisibility(View.GONE);
        } else {
            final Resources resources = getResources();
            final String text = "我同意并签约" + "信用购买协议";
            final SpannableStringBuilder builder = new SpannableStringBuilder(text);
            final int linkColor = resources.getColor(getColorRes("ali_de_bd_color_charge_protocal_link"));
            // Only the agreement title, from its first index to the end of the text, becomes a
            // clickable span in the link colour. LinkMovementMethod below is what lets the
            // TextView pass taps to that span.
            final int start = text.indexOf("信用购买协议");
            final int end = text.length();
            SpanUtils.setClickSpan(builder, new ProtocolLinkSpan(this, linkColor), start, end);
            protocolText.setText(builder);
            protocolText.setMovementMethod(LinkMovementMethod.getInstance());

            protocolLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initButtons() {
        negativeButton = (Button) findViewById(getIdRes("id_ali_de_bd_question_negative_btn"));
        positiveButton = (Button) findViewById(getIdRes("id_ali_de_bd_question_positive_btn"));
        // An expired loan disables the positive button. Because the checkbox is hidden in that
        // case, it cannot be toggled to turn the button back on.
        if (tokenBean.isIsLoanExpaired()) {
            setPositiveEnabled(false);
        }
        negativeButton.setOnClickListener(new ChargeClickListener(this));
        positiveButton.setOnClickListener(new LoanClickListener(this));
    }

    /**
     * Returns null for null or empty text, the text alone when the unit is empty, and otherwise
     * the text followed by the unit.
     */
    private String joinNonEmpty(final String text, final String unit) {
        String result = null;
        if (!TextUtils.isEmpty(text)) {
            result = text;
            if (!TextUtils.isEmpty(unit)) {
                result += unit;
            }
        }
        return result;
    }

    void setPositiveEnabled(final boolean isChecked) {
        positiveButton.setEnabled(isChecked);
    }

    /**
     * Returns 0 when there is no token bean, so openCharge still has a quantity to pass.
     */
    private int getRequiredQuantity() {
        return tokenBean == null ? 0 : tokenBean.getConsumeQuantity();
    }

    class UserInfoAdapter extends BaseAdapter {

        private List<UserInfoItem> items;

        UserInfoAdapter(final List<UserInfoItem> items) {
            this.items = items;
        }

        /** {@inheritDoc} */
        @Override
        public int getCount() {
            return items.size();
        }

        /** {@inheritDoc} */
        @Override
        public Object getItem(final int position) {
            return items.get(position);
        }

        /** {@inheritDoc} */
        @Override
        public long getItemId(final int position) {
            return position;
        }

        /** {@inheritDoc} */
        @Override
        public View getView(final int position, View view, final ViewGroup parent) {
            // Inflates a row only when no recycled view is given. The colour is set on every bind
            // because a recycled row can still carry the red colour of an earlier highlighted
            // item.
            if (view == null) {
                view = LayoutInflater.from(CreditActivity.this).inflate(
                        getLayoutRes("ali_de_bd_activity_user_info_item"), parent, false);
            }

            final UserInfoItem item = items.get(position);
            final TextView label = (TextView) view.findViewById(getIdRes("id_ali_de_bd_credit_user_info_tag"));
            label.setText(item.label);
            final TextView content = (TextView) view.findViewById(getIdRes("id_ali_de_bd_credit_user_info_content"));
            content.setText(item.content);

            if (item.highlight) {
                content.setTextColor(getResources().getColor(getColorRes("ali_de_bd_color_red")));
            } else {
                content.setTextColor(getResources().getColor(getColorRes("ali_de_bd_color_black")));
            }

            return view;
        }

    }

    /**
     * One label/content row. highlight makes the adapter paint the content with the red colour
     * resource instead of the black one.
     */
    class UserInfoItem {
        String label;

        String content;

        boolean highlight;

        UserInfoItem(final String label, final String content) {
            this.label = label;
            this.content = content;
            highlight = false;
        }

        UserInfoItem(final String label, final String content, final boolean highlight) {
            this.label = label;
            this.content = content;
            this.highlight = highlight;
        }

    }

    /**
     * Passes the required consume quantity to ChargeActivity as "pt_required_account", then sets
     * RESULT_CANCELED and finishes, so this screen's caller receives a cancel.
     */
    final void openCharge() {
        resultCode = RESULT_CANCELED;
        final Intent intent = new Intent(this, ChargeActivity.class);
        intent.putExtra("pt_required_account", getRequiredQuantity());
        startActivity(intent);
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Reads the "tokenInfo" string and "bd_single_price" (0 when absent) and builds tokenBean from
     * the string.
     */
    private void readIntent() {
        tokenInfo = getIntent().getStringExtra("tokenInfo");
        singlePrice = getIntent().getDoubleExtra("bd_single_price", 0);

        tokenBean = new TokenBean(tokenInfo);
        if (isTokenInvalid()) {
        }
    }

    private boolean isTokenInvalid() {
        return tokenBean == null || !tokenBean.isAvailable();
    }

    /**
     * Counts a missing or unavailable bean as expired, so the hint falls back to the expiry
     * prompt.
     */
    private boolean isLoanExpired() {
        return tokenBean == null || !tokenBean.isAvailable() || tokenBean.isIsLoanExpaired();
    }

    /**
     * Shows a params-error toast and stops when there is no token. Otherwise it shows loading and
     * sends enableConsume; LoanToPayCallback later dismisses loading, sets the result and
     * finishes.
     */
    final void requestLoan() {
        if (tokenBean == null || TextUtils.isEmpty(tokenBean.getToken())) {
            showToast(getResources().getString(getStringRes("ali_de_bd_string_v2_params_error")));
            return;
        }
        showLoading();
        final LoanToPayCallback callback = new LoanToPayCallback(this);
        RalvatixApi.getInstance().enableConsume(tokenBean.getToken(), callback);
    }

}
