/*
 * A loading popup that appears after a delay and, once showing, can be scheduled to dismiss
 * itself, with both steps run as Handler tasks. create(View) must come first: it inflates the
 * loading layout through the parent class and takes the parent view's Handler. show then posts a
 * LoadingShowTask after 500 ms or, if already showing, re-posts the LoadingDismissTask for 15 s.
 * dismiss removes both tasks before closing.
 */
package com.taobao.de.bd.views;

import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taobao.de.bd.utils.ResourceUtils;

/**
 * 加载提示框，可以指定显示的文字信息，延迟一定时长后显示
 * 
 */
public class RalvatixLoadingDialog extends RalvatixPopupDialog {
	private ProgressBar mProgressBar;
	private TextView mMessage;
	private Handler mHandler;// 延迟任务会根据此Handler来执行
	protected static final int PROGRESS_DIALOG_DELAY = 500; // 默认延迟500ms
	protected static final int PROGRESS_DIALOG_FORCE_DISMISS_DURATION = 15 * 1000; // 已显示时延迟消失的时长 (15 s)
	private Runnable mDelayDialogCancelTask = new LoadingDismissTask(this); // 延迟消失任务
	private Runnable mDelayDialogTask; // 延迟显示任务

	/**
	 * 调用父类的show方法
	 */
	final void superShow() {
		// Skips the overridden show, which only schedules, and calls the parent show that actually
		// displays the window and sets the showing flag.
		super.show();
	}

	/**
	 * 创建进度框，parentView的Handler用于执行延迟任务
	 * 
	 * @param parentView
	 *            父视图
	 */
	public void create(View parentView) {
		// Dismissing first removes pending tasks from the previous Handler before mHandler is
		// replaced.
		dismiss();
		create(parentView, "ali_de_bd_popup_dialog_loading");
		// getHandler returns null while the parent view is not attached to a window; mHandler then
		// stays null and show posts nothing.
		mHandler = mParentView.getHandler();
		mProgressBar = (ProgressBar) mContentView.findViewById(ResourceUtils.getId(mParentView.getContext(), "id_ali_de_bd_popup_progressbar"));
		mMessage = (TextView) mContentView.findViewById(ResourceUtils.getId(mParentView.getContext(), "id_ali_de_bd_popup_text"));

	}

	/**
	 * 移除所有延迟任务并关闭弹框
	 */
	@Override
	public void dismiss() {
		if (mHandler != null) {
			mHandler.removeCallbacks(mDelayDialogCancelTask);
			// Before the first show, mDelayDialogTask is null, and removeCallbacks with null does
			// nothing.
			mHandler.removeCallbacks(mDelayDialogTask);
		}
		super.dismiss();
	}

	public void setMessage(int stringId) {
		mMessage.setText(stringId);
	}

	public void setMessageTextColor(int color) {
		mMessage.setTextColor(color);
	}

	public void setProgressBarButton(int buttonId) {
		mProgressBar.setIndeterminateDrawable(mMessage.getContext().getResources().getDrawable(buttonId));
	}

	/**
	 * 两种情况：1.未显示时，延后PROGRESS_DIALOG_DELAY时长再展现提示框 2.已显示时，
	 * 重新安排延迟消失任务，时长为PROGRESS_DIALOG_FORCE_DISMISS_DURATION
	 * 
	 */
	@Override
	public void show() {
		if (isShowing()) {
			if (mHandler != null) {
				// 重新安排延迟消失任务
				mHandler.removeCallbacks(mDelayDialogCancelTask);
				// Removing before posting keeps a single dismiss task queued, so each repeated
				// show moves the 15 s deadline to 15 s from now.
				mHandler.postDelayed(mDelayDialogCancelTask, PROGRESS_DIALOG_FORCE_DISMISS_DURATION);
			}
		} else {
			// Each call stores a new task and dismiss() can remove only the one kept in this field,
			// so a task an earlier call left waiting is removed first.
			if (mHandler != null) {
				mHandler.removeCallbacks(mDelayDialogTask);
			}
			mDelayDialogTask = new LoadingShowTask(this);
			if (mHandler != null) {
				mHandler.postDelayed(mDelayDialogTask, PROGRESS_DIALOG_DELAY);
			}
		}
	}
}
