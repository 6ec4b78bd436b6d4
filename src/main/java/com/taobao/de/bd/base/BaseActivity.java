/*
 * Base activity that resolves resources by name through ResourceUtils, shows toasts on the UI
 * thread, and shows a loading dialog that also blocks the back key. Callers set resultCode through
 * finishWithCode or logoutAndFinish. onDestroy then dismisses any loading dialog. If
 * shouldNotifyOnDestroy allows it and the code is non-zero, onDestroy sends that code as an empty
 * message to the service's app handler. showLoading, dismissLoading and onBackPressed share the
 * isLoading flag.
 */
package com.taobao.de.bd.base;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.taobao.de.bd.auth.AuthManager;
import com.taobao.de.bd.service.RalvatixService;
import com.taobao.de.bd.utils.ResourceUtils;
import com.taobao.de.bd.views.RalvatixLoadingDialog;

/**
 * Activity基类 封装一些常用操作
 *
 */
public class BaseActivity extends FragmentActivity
{

    /**
     * Set only by showLoading and cleared only by dismissLoading; while it is true, onBackPressed
     * swallows the back key.
     */
    private boolean isLoading;

    protected RalvatixLoadingDialog loadingDialog;

    /**
     * Code that onDestroy reports to the service handler; the default of 0 means nothing is sent.
     */
    public int resultCode;

    /**
     * 获得最顶层的父类容器
     *
     * @return
     */
    protected View getContentRootView()
    {
        // Climbs from the content frame to the window's root view, which is what the loading
        // dialog is created against.
        return this.findViewById(android.R.id.content).getRootView();
    }

    /**
     * 通过id找到资源ID
     *
     * @param id
     * @return
     */
    protected int getIdRes(String id)
    {
        return ResourceUtils.getId(this, id);
    }

    /**
     * 通过id获得资源色彩
     *
     * @param id
     * @return
     */
    protected int getColorRes(String id)
    {
        return ResourceUtils.getColorId(this, id);
    }

    /**
     * 通过id获得drawable资源
     *
     * @param id
     * @return
     */
    protected int getDrawableRes(String id)
    {
        return ResourceUtils.getDrawableId(this, id);
    }

    /**
     * 通过id获得layout资源
     *
     * @param id
     * @return
     */
    protected int getLayoutRes(String id)
    {
        return ResourceUtils.getLayoutId(this, id);
    }

    /**
     * 通过id获得字符串资源
     *
     * @param id
     * @return
     */
    public int getStringRes(String id)
    {
        return ResourceUtils.getStringId(this, id);
    }

    public void showNetworkError()
    {
        // Resolves the message's resource id by name first, then reads its text through
        // getResources before handing it to showToast.
        this.showToast(getResources().getString(getStringRes("ali_de_bd_network_error")));
    }

    /**
     * 显示加载动画
     */
    protected void showLoading()
    {
        isLoading = true;
        // Each call builds a new dialog and overwrites the field, so the field only ever refers to
        // the newest dialog.
        loadingDialog = new RalvatixLoadingDialog();
        loadingDialog.create(getContentRootView());
        loadingDialog.show();
    }

    /**
     * 关闭加载动画
     */
    public void dismissLoading()
    {
        // The null check lets dismissLoading run when no dialog is showing, as onDestroy does
        // every time; clearing the field turns a second call into a no-op.
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        isLoading = false;
    }

    @Override
    public void onBackPressed()
    {
        if (isLoading)
        {
            // 显示加载动画时屏蔽back键
        }
        else
        {
            super.onBackPressed();
        }
    }

    /**
     * finishWithResult
     *
     * @param resultCode
     */
    public void finishWithCode(int resultCode)
    {
        // The code is stored before finish so that onDestroy, which runs later, can report it.
        this.resultCode = resultCode;
        this.finish();

    }

    /**
     * showToast
     *
     * @param msg
     */
    public void showToast(String msg)
    {
        // Null or empty messages are dropped; anything else is posted through runOnUiThread, so a
        // background thread can call this.
        if (!TextUtils.isEmpty(msg)) {
            this.runOnUiThread(new ShowToastRunnable(this, msg));
        }

    }

    public void logoutAndFinish()
    {
        // Marks the result as auth-expired before logout, so onDestroy forwards that code to the
        // app handler.
        resultCode = RalvatixService.RALVATIX_SERVICE_AUTH_EXPIRED;
        AuthManager.getInstance().getTaobaoAuth().logout();
        this.finish();
    }

    /**
     * activity on destroy
     */
    @Override
    protected void onDestroy()
    {

        super.onDestroy();
        // Runs after super.onDestroy so that a dialog still showing when the activity is destroyed
        // is released.
        dismissLoading();

        Handler appHandler = RalvatixService.getService().getAppHandler();

        if (this.shouldNotifyOnDestroy())
        {
            // A resultCode of 0 means no result; if the handler is null, nothing is sent either.
            if (resultCode != 0 && appHandler != null)
            {
                appHandler.sendEmptyMessage(resultCode);
            }
        }

    }

    /**
     * Subclasses can override this hook and return false to suppress the destroy notification.
     */
    protected boolean shouldNotifyOnDestroy()
    {
        return true;
    }

}
