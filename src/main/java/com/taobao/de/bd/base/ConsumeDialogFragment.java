/*
 * Dialog-style fragment that binds a title view and a close button by resource name. initViews
 * must run before either title setter, because both of them write to titleView.
 */
package com.taobao.de.bd.base;

import android.view.View;
import android.widget.TextView;

public class ConsumeDialogFragment extends BaseFragment
{

    private TextView titleView;

    private View closeButton;

    protected void initViews(View view)
    {
        titleView = (TextView) view.findViewById(getIdRes("ali_de_bd_v2_consume_dialog_title_tv"));
        closeButton = view.findViewById(getIdRes("ali_de_bd_v2_consume_dialog_close_btn"));
        // The close button finishes the host activity through ConsumeCloseListener.
        closeButton.setOnClickListener(new ConsumeCloseListener(this));

    }

    protected void setTitleText(CharSequence title)
    {
        titleView.setText(title);
    }

    @SuppressWarnings("unused")
    protected void setTitleString(String titleStr)
    {
        titleView.setText(titleStr);
    }
}
