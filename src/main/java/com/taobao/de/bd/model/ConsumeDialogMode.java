/*
 * Holder for the title of a consume dialog; ConsumeErrorFragmentMode extends it with its own
 * fields.
 */
package com.taobao.de.bd.model;

/**
 * classname:ConsumeDialogMode
 *
 */
public class ConsumeDialogMode {
	protected CharSequence title;

	public CharSequence getTitle() {
		return title;
	}

	public void setTitle(CharSequence title) {
		this.title = title;
	}

}
