/*
 * Fragment base that caches its host activity when its view is created and resolves resource ids
 * by name against that activity. getIdRes and getLayoutRes rely on onCreateView having run first,
 * because activity is null until then.
 */
package com.taobao.de.bd.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.de.bd.utils.ResourceUtils;

public class BaseFragment extends Fragment
{

    public final String tag = "Mytest.BaseFragment";

    private Activity       activity;

    protected int getIdRes(String id)
    {
        return ResourceUtils.getId(activity, id);
    }

    protected int getLayoutRes(String id)
    {
        return ResourceUtils.getLayoutId(activity, id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Captured here and not on attach, so a resource lookup made before view creation passes a
        // null activity.
        activity = getActivity();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

}
