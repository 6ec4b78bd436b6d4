/*
 * Shows a consume error dialog whose title, message, button text and button click action all come
 * from a ConsumeErrorFragmentMode. setErrorMode has to be called before the view is created.
 * onCreateView inflates the error layout and looks up and fills the views only when a mode is
 * present; otherwise it returns the layout unfilled.
 */
package com.taobao.de.bd.tbservice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.taobao.de.bd.base.ConsumeDialogFragment;
import com.taobao.de.bd.model.ConsumeErrorFragmentMode;

public class ConsumeErrorFragment extends ConsumeDialogFragment {

    private View rootView;

    private ConsumeErrorFragmentMode errorMode;

    private TextView messageView;

    private Button actionButton;

    /** {@inheritDoc} */
    @Override
    protected void initViews(final View view) {
        super.initViews(view);

        messageView = (TextView) view.findViewById(getIdRes("id_ali_de_bd_v2_consume_error_msg_tv"));
        actionButton = (Button) view.findViewById(getIdRes("id_ali_de_bd_v2_consume_error_btn"));
        // Comes after the two lookups because bindErrorData writes into messageView and
        // actionButton.
        bindErrorData();
    }

    void setErrorMode(final ConsumeErrorFragmentMode errorMode) {
        this.errorMode = errorMode;
    }

    /** {@inheritDoc} */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(getLayoutRes("ali_de_bd_v2_activity_consume_fragment_error"), container, false);
        // With no mode, initViews is skipped, so the base-class initViews does not run either and
        // the layout keeps its own default texts.
        if (errorMode != null) {
            initViews(rootView);
        }
        return rootView;
    }

    private void bindErrorData() {
        setTitleText(errorMode.getTitle());
        messageView.setText(errorMode.getMainMsg());
        actionButton.setText(errorMode.getPosBtnText());
        actionButton.setOnClickListener(errorMode.getPosBtnListener());
    }

}
