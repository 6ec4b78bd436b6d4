/*
 * Dialog fragment that shows a consume prompt built from a ConsumePromptFragmentMode. It has a
 * title, a main message, an optional pair of sub messages, an optional info line and one button.
 * onCreateView inflates the layout into rootView and, only if a mode was set beforehand, looks up
 * the views and fills them. rootView is kept because fillMessages looks up the sub-message
 * container on it.
 */
package com.taobao.de.bd.tbservice;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.taobao.de.bd.base.ConsumeDialogFragment;
import com.taobao.de.bd.model.ConsumePromptFragmentMode;
import com.taobao.de.bd.utils.ResourceUtils;

/**
 * 
 * @BodayName: com.taobao.de.bd.tbservice-> ConsumePromptFragment.java
 * @ClassDescription: 消费提示Dialog，需要显示三个段落的文本信息和一个按钮。
 */
public class ConsumePromptFragment extends ConsumeDialogFragment {

	/** 主要消息的文本框 */
	private TextView mainMsgView;
	/** 次级消息的第一个文本框 */
	private TextView subMsgOneView;
	/** 次级消息的第二个文本框 */
	private TextView subMsgTwoView;
	/** 提示信息文本框 */
	private TextView infoFieldView;
	/** 正向按钮 */
	private Button positiveButton;
	/** 显示模式 */
	protected ConsumePromptFragmentMode mode;
	
	/**
	 * Assigned in onCreateView before initViews runs; fillMessages depends on it being non-null.
	 */
	private View rootView;

	/**
	 * 初始化所有的元素的信息显示
	 */
	private void refreshAll() {
		setTitleText(mode.getTitle());
		fillMessages();
		fillInfoField();
		fillButton();
	}

	/**
	 * 设置按钮
	 * 
	 * @param button
	 *            被设置的按钮
	 * @param buttonText
	 *            按钮的文本
	 * @param listener
	 *            按钮的回调
	 */
	private void setButtonAction(Button button, String buttonText,
			View.OnClickListener listener) {

		// If the button view is missing, it is skipped rather than causing a failure.
		if (button == null) {
			return;
		}
		button.setText(buttonText);
		button.setOnClickListener(listener);
	}

	/**
	 * 填充主要和次级信息
	 */
	private void fillMessages() {
		
		mainMsgView.setText(mode.getMainMsg());
		// 对次级消息进行显示，在没有次级消息的情况下隐藏次级消息的根元素，即次级消息LinearLayout
		CharSequence subMsgOne = mode.getSubMsgOne();
		CharSequence subMsgTwo = mode.getSubMsgTwo();
		// Both sub messages must be non-empty to be shown. If either is empty, for example only
		// the first is set, the whole sub-message layout is hidden and neither text is applied.
		if (!TextUtils.isEmpty(subMsgOne) && !TextUtils.isEmpty(subMsgTwo)) {
			subMsgOneView.setText(subMsgOne);
			subMsgTwoView.setText(subMsgTwo);
		} else {
            // The container id is resolved with ResourceUtils.getId against the hosting activity,
            // rather than with getIdRes.
            rootView.findViewById(
                    ResourceUtils.getId(getActivity(),
                            "ali_de_bd_consume_submsg_layout_lly")).setVisibility(View.GONE);
		}
	}

	/**
	 * 填充文本信息
	 */
	private void fillInfoField() {

		// An empty or null info field hides the view; otherwise the text is set and the view is
		// made visible again.
		if (TextUtils.isEmpty(mode.getInfoField())) {
			infoFieldView.setVisibility(View.GONE);
		} else {
			infoFieldView.setText(mode.getInfoField());
			infoFieldView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 填充正向按钮
	 */
	private void fillButton() {
		setButtonAction(positiveButton, mode.getPositiveText(),
				mode.getPositiveBtnListener());

	}

	@Override
	protected void initViews(View root) {
		super.initViews(root);

		mainMsgView = (TextView) root
				.findViewById(getIdRes("id_ali_de_bd_v2_consume_main_msg_tv"));
		subMsgOneView = (TextView) root
				.findViewById(getIdRes("ali_de_bd_consume_submsg_one_tv"));
		subMsgTwoView = (TextView) root
				.findViewById(getIdRes("ali_de_bd_consume_submsg_two_tv"));
		infoFieldView = (TextView) root
				.findViewById(getIdRes("id_ali_de_bd_v2_charge_hint_tv"));
		positiveButton = (Button) root
				.findViewById(getIdRes("id_ali_de_bd_v2_consume_positive_btn"));

		refreshAll();
	}

	void setMode(ConsumePromptFragmentMode mode) {
		this.mode = mode;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater
				.inflate(
                        getLayoutRes("ali_de_bd_v2_activity_consume_fragment_question"),
						container, false);
		// Without a mode, nothing is bound and the layout is returned unfilled.
		if (mode != null) {
			initViews(rootView);
		}

		return rootView;
	}
}
