/*
 * Dialog fragment that shows a notice built from a NotifyFragmentMode: a title, a main message, a
 * sub message and one button. setMode has to be called before the view is created. onCreateView
 * inflates the layout, and only when a mode is present does it bind and fill the views; otherwise
 * the raw layout is returned. initViews looks up every view before refreshAll reads the mode's
 * fields into them.
 */
package com.taobao.de.bd.tbservice;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.taobao.de.bd.base.ConsumeDialogFragment;
import com.taobao.de.bd.model.NotifyFragmentMode;

/**
 * 
 * @BodayName: com.taobao.de.bd.tbservice-> ConsumeNotifyFragment.java
 * @ClassDescription: 通知Dialog，主要有两个字段，一个标题字段，一个信息字段；信息分主要信息，和次要信息
 *                    另外有一个按钮，点击后操作。
 * 
 */
public class ConsumeNotifyFragment extends ConsumeDialogFragment {

    /** 主信息文本框 */
    private TextView mainMsgView;
    /** 次要信息文本框 */
    private TextView subMsgView;
    /** 正向按钮 */
    private Button positiveButton;
    /** 显示模式 */
    private NotifyFragmentMode mode;

    /**
     * 刷新显示
     */
    private void refreshAll() {
        // Requires mode to be non-null; onCreateView ensures this by skipping initViews when no
        // mode is set.
        setTitleString(mode.getTitle());
        // 填充主要信息
        fillMessage();
        // 填充次要信息
        fillSubMessage();
        // 填充按钮
        fillButton();
    }

    /**
     * 设置按钮
     * 
     * @param button 被设置的按钮
     * @param buttonText 按钮的文本
     * @param listener 按钮的回调
     */
    private void setButtonAction(Button button, String buttonText,
            View.OnClickListener listener) {
        // If the layout has no view with the button id, the lookup yields null, and the button is
        // skipped rather than causing a failure.
        if (button == null) {
            return;
        }
        button.setText(buttonText);
        button.setOnClickListener(listener);
    }

    /**
     * 填充主要信息
     */
    private void fillMessage() {
        mainMsgView.setText(mode.getMsg());
        Drawable drawable;
        // When the drawable is found, it is drawn to the left of the text at its own intrinsic
        // size.
        drawable = getResources().getDrawable(mode.getMsgIconId());
        if (drawable != null) {
            mainMsgView.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
                    null, null);
        }
        mainMsgView.setTextColor(getResources().getColor(mode.getMsgColorId()));
    }

    /**
     * 填充次要信息
     */
    private void fillSubMessage() {
        subMsgView.setText(mode.getSubMsg());
        Drawable drawable;
        // The sub message reuses the main message's icon and colour ids, so both lines are styled
        // the same.
        drawable = getResources().getDrawable(mode.getMsgIconId());
        if (drawable != null) {
            subMsgView.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
                    null, null);
        }
        subMsgView.setTextColor(getResources().getColor(mode.getMsgColorId()));
    }

    /**
     * 填充按钮
     */
    private void fillButton() {
        // The button's text and listener both come from the mode; a null listener leaves the
        // button with no click handler.
        setButtonAction(positiveButton, mode.getBtnText(), mode.getBtnListener());

    }

    @Override
    protected void initViews(View root) {
        super.initViews(root); // 先初始化父类的View
        // 根据ID获取控件
        mainMsgView = (TextView) root
                .findViewById(getIdRes("id_ali_de_bd_v2_consume_notify_main_msg_tv"));
        subMsgView = (TextView) root
                .findViewById(getIdRes("id_ali_de_bd_v2_consume_notify_sub_msg_tv"));
        positiveButton = (Button) root
                .findViewById(getIdRes("id_ali_de_bd_v2_consume_notify_positive_btn"));
        // 填充文本信息和按钮
        refreshAll();
    }

    public void setMode(NotifyFragmentMode mode) {
        this.mode = mode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(
                getLayoutRes("ali_de_bd_v2_activity_consume_fragment_notify"),
                container, false);
        // Without a mode, the inflated layout is returned unfilled, and a later setMode call does
        // not refresh the views.
        if (mode != null) {
            initViews(view);
        }
        return view;
    }
}
