/*
 * Abstract model whose constructor calls parseFromJson and keeps its boolean result as the
 * availability flag.
 */
package com.taobao.de.bd.model;

import org.json.JSONObject;

/**
 * json模型抽象类
 * 
 *
 */
public abstract class JsonModel {
	/**
	 * 是否可用
	 */
	private boolean isAvailable;

	public JsonModel(JSONObject json) {
		// Runs the subclass's parsing from inside the constructor, before the subclass's field
		// initialisers have run.
		this.parse(json);
	}

	private void parse(JSONObject json) {

		this.isAvailable = this.parseFromJson(json);

	}

	protected boolean isAvailable() {
		return this.isAvailable;
	}

	/**
	 * 从json初始化
	 * 
	 * @param json
	 * @return
	 */
	protected abstract boolean parseFromJson(JSONObject json);

}
