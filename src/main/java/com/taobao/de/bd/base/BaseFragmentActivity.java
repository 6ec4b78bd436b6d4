package com.taobao.de.bd.base;

import android.support.v4.app.FragmentActivity;

/**
 * Fragment Activity基类
 *
 */
public class BaseFragmentActivity extends FragmentActivity
{

}
