package com.taobao.de.bd.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.de.bd.utils.ResourceUtils;

/**
 * 
 * 可进行状态切换（打钩） <br/>
 * 选择/不可选择状态信息传递 <br/>
 * 传递ITEM点击事件的控件 <br/>
 * 
 * 
 * 
 */
public class RalvatixOptionalView extends RalvatixFormatTextView {
	/**
	 * Keeps its value while the view is not optional; isChecked() masks it with mIsOptional.
	 */
	private boolean isChecked = false; // 初始为不选中
	private boolean mIsOptional = true;
	private int checkedIconResId; // 打钩图标
	private int unChcedIconResId; // 不打钩图标
	private OnOptionalActivityDescUpdateListener mOnStateChangedListener; // 状态改变监听器

	/**
	 * 内部类回调函数接口，用于操作监听该View状态改变的客户端定义处理函数,接口方法调用的前提：
	 * {@link RalvatixOptionalView#setUpdateListener(OnOptionalActivityDescUpdateListener listener) }
	 *
	 */
	public interface OnOptionalActivityDescUpdateListener {
		void update(View view, boolean isChecked);
	}

	public RalvatixOptionalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 获取自定义图标资源属性
		TypedArray ta = context.obtainStyledAttributes(attrs, ResourceUtils.getStyleableArray(getContext(), "RalvatixOptionalView"));
		// Icons come only from XML attributes; a missing attribute, like the one-argument
		// constructor, leaves its id 0, and a 0 id draws no icon.
		checkedIconResId = ta.getResourceId(ResourceUtils.getStyleableId(getContext(), "RalvatixOptionalView_check_icon_checked"), 0);
		unChcedIconResId = ta.getResourceId(ResourceUtils.getStyleableId(getContext(), "RalvatixOptionalView_check_icon_normal"), 0);
		ta.recycle();
	}

	public RalvatixOptionalView(Context context) {
		super(context);
	}

	/**
	 * 通知状态改变监听器
	 */
	private void callUpdate() {
		if (mOnStateChangedListener != null) {
			mOnStateChangedListener.update(this, isChecked);
		}
	}

	/**
	 * 根据选中状态改变drawableLeft来展现选中状态
	 */
	private void setCheckStateIcon() {
		setCompoundDrawablesWithIntrinsicBounds(isChecked ? checkedIconResId : unChcedIconResId, 0, 0, 0);
	}

	/**
	 * 同setCheckState，将状态置为选中
	 */
	public void check() {
		// check, setCheckState and toggle do nothing while not optional: no icon change and no
		// callback.
		if (mIsOptional) { // 设置状态前判断是否可选状态
			isChecked = true;
			setCheckStateIcon();
			callUpdate();
		}
	}

	/**
	 * 可选中且选中返回true，其他均为false
	 */
	public boolean isChecked() {
		return mIsOptional && isChecked;
	}

	/**
	 * @return the mIsOptional
	 */
	public boolean isOptional() {
		return mIsOptional;
	}

	/**
	 * 设置点击监听
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// onFinishInflate runs only for XML inflation, so views built in code do not toggle on
		// click.
		setOnClickListener(new OptionalToggleListener(this));
	}

	/**
	 * 同check，用于设置指定状态
	 * 
	 * @param isSelected
	 *            是否选中
	 */
	public void setCheckState(boolean isSelected) {
		if (mIsOptional) {
			isChecked = isSelected;
			setCheckStateIcon();
			callUpdate();
		}
	}

	@Override
	public void setContent(TextFormat formatObj) {
		super.setContent(formatObj);
		// Reapplies the current state to redraw the icon after the content changes; this also
		// fires the update listener.
		setCheckState(isChecked);
	}

	/**
	 * @param isOptional
	 *            the isOptional to set
	 */
	public void setContent(TextFormat formatObj, boolean isOptional) {
		super.setContent(formatObj);
		// Set after super.setContent. A non-optional view loses its icon but keeps the stored
		// isChecked for when it becomes optional again.
		mIsOptional = isOptional;
		if (!mIsOptional) {
			setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else {
			setCheckState(isChecked);
		}
	}

	/**
	 * @param isOptional
	 *            the mIsOptional to set
	 */
	public void setIsOptional(boolean isOptional) {
		// Only stores the flag; the icon is not updated until the next setContent or state change.
		mIsOptional = isOptional;
	}

	/**
	 * 传入状态改变监听器
	 * 
	 * @param listener
	 */
	public void setUpdateListener(OnOptionalActivityDescUpdateListener listener) {
		mOnStateChangedListener = listener;
	}

	/**
	 * 选中状态取反并调用回调方法
	 */
	public void toggle() {
		if (mIsOptional) { // 设置状态前判断是否可选状态
			isChecked = !isChecked;
			setCheckStateIcon();
			callUpdate();
		}
	}
}
