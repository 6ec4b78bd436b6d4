package com.taobao.de.bd.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.de.bd.utils.ResourceUtils;

/**
 * 用户信息展示控件，在控件初始化结束后需要调用updateUsrInfo方法来传送信息
 * 
 */
public class RalvatixUserInfoFieldView extends LinearLayout {
	private TextView mBalanceTv;// 个人资产
	private TextView mCreditLimitTv;// 个人授信
	private TextView mDetTv;// 个人负债
	private TextView mDeanlineTv;// 到期时间

	public RalvatixUserInfoFieldView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void diaplayByContent(TextView targetTv, String subString) {
		if (TextUtils.isEmpty(subString)) {
			// Empty values hide the row entirely.
			targetTv.setVisibility(GONE);
		} else {
			// The value goes after the label from the layout, which the tag keeps, so a later update
			// replaces the value instead of adding to it.
			if (targetTv.getTag() == null) {
				targetTv.setTag(targetTv.getText());
			}
			targetTv.setText((CharSequence) targetTv.getTag());
			targetTv.append(subString);
			targetTv.setVisibility(VISIBLE);
		}
	}

	/**
	 * 初始化四个需要用到的信息视图
	 */
	private void initChildrenViews() {
		mBalanceTv = (TextView) findViewById(ResourceUtils.getId(getContext(), "id_ali_de_bd_user_info_balance"));
		mCreditLimitTv = (TextView) findViewById(ResourceUtils.getId(getContext(), "id_ali_de_bd_user_info_credit_limit"));
		mDetTv = (TextView) findViewById(ResourceUtils.getId(getContext(), "id_ali_de_bd_user_info_det"));
		mDeanlineTv = (TextView) findViewById(ResourceUtils.getId(getContext(), "id_ali_de_bd_user_info_deanline"));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initChildrenViews();
	}

	/**
	 * 该页面的数据更新方法
	 * 
	 * @param balance
	 *            个人资产
	 * @param crediteLimit
	 *            个人授信
	 * @param det
	 *            负债
	 * @param dueDate
	 *            有效期
	 */
	public void updateUsrInfo(String balance, String crediteLimit, String det, String dueDate) {
		// The views are resolved in onFinishInflate, so this must be called after inflation.
		diaplayByContent(mBalanceTv, balance);
		diaplayByContent(mCreditLimitTv, crediteLimit);
		diaplayByContent(mDetTv, det);
		diaplayByContent(mDeanlineTv, dueDate);
	}
}
