/*
 * Mutable holder for the texts and single positive-button action of a consume prompt: a title, a
 * main message, two sub-messages, an info field, the button label and its listener. It does not
 * extend ConsumeDialogMode, so it declares its own title. Every field starts null and changes only
 * through its setter.
 */
package com.taobao.de.bd.model;

import android.view.View;

public class ConsumePromptFragmentMode {

	CharSequence title;

	CharSequence mainMsg;

	CharSequence subMsgOne;

	CharSequence subMsgTwo;

	CharSequence infoField;
	
	String positiveText;
	
	
	/**
	 * Paired with positiveText by convention only; nothing here links the two, so either can be
	 * set without the other.
	 */
	View.OnClickListener positiveBtnListener;
	

	public CharSequence getInfoField() {
		return infoField;
	}

	public CharSequence getMainMsg() {
		return mainMsg;
	}



	public View.OnClickListener getPositiveBtnListener() {
		return positiveBtnListener;
	}

	public  String getPositiveText() {
		return positiveText;
	}
	

	public CharSequence getSubMsgOne() {
		return subMsgOne;
	}

	public CharSequence getSubMsgTwo() {
		return subMsgTwo;
	}

	public CharSequence getTitle() {
		return title;
	}

	public void setInfoField(CharSequence infoField) {
		this.infoField = infoField;
	}
	

	public void setMainMsg(CharSequence mainMsg) {
		this.mainMsg = mainMsg;
	}

	public void setPositiveBtnListener(
			View.OnClickListener positiveBtnListener) {
		this.positiveBtnListener = positiveBtnListener;
	}

	public void setPositiveText(String positiveText) {
		this.positiveText = positiveText;
	}


	public void setSubMsgOne(CharSequence subMsgOne) {
		this.subMsgOne = subMsgOne;
	}

	public void setSubMsgTwo(CharSequence subMsgTwo) {
		this.subMsgTwo = subMsgTwo;
	}
	

	public void setTitle(CharSequence title) {
		this.title = title;
	}

}
