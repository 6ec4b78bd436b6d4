/*
 * Activity base that places every content layout beneath a shared title bar. onCreate inflates the
 * title layout, makes it the real content view and keeps it in titleContainer. The overridden
 * setContentView variants then append the subclass layout into that container instead of replacing
 * it. The left button forwards to onBackPressed, so it obeys BaseActivity's back-key block while
 * loading.
 */
package com.taobao.de.bd.base;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * 带标题activity基类
 */
public class DefTitleActivity extends BaseActivity
{
    protected ImageButton leftButton;

    protected TextView    titleView;

    protected ViewGroup   titleContainer;

    public final String   activityTag = "com.quad.base.QuadActivity";

    /**
     * 获得handler
     */
    public Handler        mainHandler = new Handler();

    /**
     * 设置左侧按钮图标
     *
     * @param resId
     */
    public void setLeftButtonIcon(int resId)
    {
        if (leftButton != null)
            leftButton.setImageResource(resId);
    }

    /**
     * 设置标题文字
     *
     * @param text
     */
    public void setTitleText(String text)
    {
        // Needs onCreate to have run, because titleView is null before that.
        titleView.setText(text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Inflated with a null parent; its root becomes the activity's content view on the next
        // line.
        titleContainer = (ViewGroup) LayoutInflater.from(this).inflate(getLayoutRes(
                "ali_de_bd_include_common_title_view"), null);

        // Calls the superclass directly, because this class's own setContentView overloads only
        // add children to titleContainer.
        super.setContentView(titleContainer);

        titleView = (TextView) findViewById(getIdRes("ali_de_bd_main_title_tv"));

        leftButton = (ImageButton) findViewById(getIdRes("ali_de_bd_main_left_btn"));
        if (leftButton != null ) {
            leftButton.setOnClickListener(new TitleBackListener(this));
        }

    }

    @Override
    public final void setContentView(int layoutResID)
    {

        if (titleContainer != null)
        {
            // The inflated layout is appended after the title view, and attachToRoot false keeps
            // its layout params until addView runs. A call made before onCreate is ignored,
            // because titleContainer is still null then.
            titleContainer.addView(LayoutInflater.from(this).inflate(layoutResID, titleContainer, false));
        }
    }

    @Override
    public final void setContentView(View contentView)
    {

        if (titleContainer != null)
        {
            titleContainer.addView(contentView);
        }
    }

    @Override
    public final void setContentView(View contentView, ViewGroup.LayoutParams params)
    {

        if (titleContainer != null)
        {
            titleContainer.addView(contentView, params);
        }
    }

    @Override
    public void setTitle(int resid)
    {
        titleView.setText(resid);
    }


}
