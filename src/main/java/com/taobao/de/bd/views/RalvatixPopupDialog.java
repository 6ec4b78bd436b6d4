/*
 * Wraps a full-screen PopupWindow centred on a parent view and tracks whether it is showing. Both
 * create overloads dismiss any previous window before building a new one, either from a given view
 * or from a layout inflated by resource name. show needs the window and parent that create sets.
 * dismiss closes the window, clears all references and the flag, then calls the dismiss listener.
 */
package com.taobao.de.bd.views;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.taobao.de.bd.utils.ResourceUtils;

/**
 * 自定义Popup弹出框， <br/>
 * 客户端封装内部窗口的行为
 * 
 *
 */
public class RalvatixPopupDialog {
	protected View mParentView; // 弹框的父视图
	protected View mContentView;
	protected PopupWindow mPopupDialogPw;
	protected onDismissListener mOnDismissListener; // 取消监听
	private boolean mIsShowing; // 是否展现状态

	public interface onDismissListener {
		void onDismiss();
	}

	public void create(View parentView, View contentView) {
		dismiss();
		mParentView = parentView;
		// This overload keeps contentView only inside the window, so mContentView stays null, as
		// dismiss left it.
		mPopupDialogPw = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void create(View parentView, String layoutName) {
		dismiss();
		mParentView = parentView;
		mContentView = LayoutInflater.from(mParentView.getContext()).inflate(ResourceUtils.getLayoutId(mParentView.getContext(), layoutName), null);
		mPopupDialogPw = new PopupWindow(mContentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void dismiss() {
		if (mPopupDialogPw != null) {
			mPopupDialogPw.dismiss();
			mPopupDialogPw = null;
		}
		mParentView = null;
		mContentView = null;
		mIsShowing = false;
		// The listener fires on every dismiss call, including the ones create makes and ones made
		// when nothing is showing.
		if (mOnDismissListener != null) {
			mOnDismissListener.onDismiss();
		}
	}

	public boolean isShowing() {
		return mIsShowing;
	}

	public void setmOnDismissListener(onDismissListener listener) {
		mOnDismissListener = listener;
	}

	public void show() {
		// mPopupDialogPw is null before create or after dismiss, and this call then throws
		// NullPointerException.
		mPopupDialogPw.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
		mIsShowing = true;
	}
}
