/*
 * Data holder for an error-style consume dialog: a main message and one positive button, given as
 * label text plus a click listener. The title is inherited from ConsumeDialogMode. The fields are
 * package-visible and can be changed through setters.
 */
package com.taobao.de.bd.model;

import android.view.View;

public class ConsumeErrorFragmentMode extends ConsumeDialogMode {

	CharSequence mainMsg;
	
	String posBtnText;
	
	View.OnClickListener posBtnListener;
	
	public ConsumeErrorFragmentMode(CharSequence mainMsg,String posBtnText,View.OnClickListener posBtnListener)
	{
		this.mainMsg = mainMsg;
		this.posBtnText = posBtnText;
		this.posBtnListener = posBtnListener;
	}

	public CharSequence getMainMsg() {
		return mainMsg;
	}

	public View.OnClickListener getPosBtnListener() {
		return posBtnListener;
	}

	public String getPosBtnText() {
		return posBtnText;
	}

	public void setMainMsg(CharSequence mainMsg) {
		this.mainMsg = mainMsg;
	}

	public void setPosBtnListener(View.OnClickListener posBtnListener) {
		this.posBtnListener = posBtnListener;
	}

	public void setPosBtnText(String posBtnText) {
		this.posBtnText = posBtnText;
	}
	
	/**
	 * Equivalent to calling the constructor; the inherited title stays null until setTitle is
	 * called.
	 */
	public static ConsumeErrorFragmentMode buildSampleMode(CharSequence mainMsg,String posBtnText,View.OnClickListener posBtnListener)
	{
		return new ConsumeErrorFragmentMode(mainMsg,posBtnText,posBtnListener);
		
	}
	
	
	
	
}
