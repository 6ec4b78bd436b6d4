/*
 * A LinearLayout that combines a grid of preset recharge amounts, a numeric input box with a
 * warning text, a price label and a submit warning. Child views are looked up by id in
 * onFinishInflate, so the inflated layout must contain those ids. initFpGrid must install the
 * PriceFpAdapter before any method that reads the grid's adapter. Grid clicks pass through the
 * adapter's selection state to the caller's listener. The input box gets focus, click and text
 * listener objects that are given this view, and checked values go out through
 * RalvatixPriceInputWatcher. Activity in the input box clears any grid selection.
 */
package com.taobao.de.bd.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.de.bd.utils.ResourceUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 话费充值价格显示构成的控件，由下述控件构成：
 * 展现各种价额的网格布局<br/>
 * 允许输入的价格输入框<br/>
 * 上述选择产生订单价格或者输入框的信息 <br/>
 * 输入提示警告<br/>
 * 以及提交警告信息组成 <br/>
 * 
 */
public class RalvatixPriceInfoFieldView extends LinearLayout {
	/**
	 * Inputs at or above this value must be whole multiples of 100 to pass
	 * checkNumberInputAndAlert; a nonzero input below it passes unchecked.
	 */
	private static final int DEFAULT_MIN_PRICE = 100;
	private GridView mPriceGw; // 面值选择的可选区域
	EditText mInputEt; // 面值输入框
	RalvatixPriceInputWatcher mPriceInputWatcher; // 价格变化监听
	private TextView mInputWarnTv; // 输入非法时的警告框
	private TextView mPriceTv; // 面值信息展现
	private TextView mSubmitWarnTv; // 提交相关的警告框

	/**
	 * 价格面值快捷选择区域的适配器 <br/>
	 * 
	 *
	 */
	class PriceFpAdapter extends BaseAdapter {
		private List<String> mItems;
		OnClickListener mClickListener; // Item点击监听
		final RalvatixPriceInfoFieldView outerView = RalvatixPriceInfoFieldView.this;

		private LayoutInflater mInflater;
		private WeakReference<Context> mContextRef; // 生成的item需要上下文信息
		/**
		 * getView can overwrite this when it finds the preselected text.
		 */
		int mSelectedIndex = -1; // 选中项index，-1为未选中
		private OnClickListener mItemClickHandler = new PriceFieldClickListener(this);
		/**
		 * Set to null after its first match in getView, so the preselection and its click happen
		 * only once per adapter.
		 */
		private String mSelectedText;// 预先选中的面值

		PriceFpAdapter(Context context, List<String> items, String focusText, OnClickListener listener) {
			mContextRef = new WeakReference<Context>(context);
			mItems = items;
			mClickListener = listener;
			mSelectedText = focusText;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * 定制单项的显示效果
		 * 
		 * @param convertView
		 *            单项视图
		 * @param setSelected
		 *            是否为选中样式
		 */
		private void styleItem(TextView convertView, boolean setSelected) {
			if (null != convertView) {
				if (setSelected) {
					// Selected and normal items differ in both text color and background, and each
					// is looked up by resource name on every call.
					convertView.setTextColor(mContextRef.get().getResources()
							.getColor(ResourceUtils.getColorId(getContext(), "ali_de_bd_color_charge_fp_selected_text")));
					convertView.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "ali_de_bd_charge_fp_item_pressed"));
				} else {
					convertView.setTextColor(mContextRef.get().getResources()
							.getColor(ResourceUtils.getColorId(getContext(), "ali_de_bd_color_charge_fp_normal_text")));
					convertView.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "ali_de_bd_charge_fp_item_normal"));
				}

			}

		}

		/**
		 * 清除选择项焦点
		 */
		void clearSelection() {
			mSelectedIndex = -1;
			// notifyDataSetChanged makes the grid call getView again, which restyles each visible
			// item from mSelectedIndex.
			notifyDataSetChanged();
		}

		/**
		 * 设置焦点项
		 * 
		 * @param position
		 */
		void setSelectedIndex(int position) {
			mSelectedIndex = position;
			notifyDataSetChanged();
		}

		/**
		 * 获取选中项index
		 */
		int getSelectedIndex() {
			return mSelectedIndex;
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				// Recycled views are reused as they are, so every branch below resets text, tag,
				// listener and style to drop the previous item's look.
				view = mInflater.inflate(ResourceUtils.getLayoutId(getContext(), "ali_de_bd_activity_charge_fp_item_view"), parent, false);
			}
			// The item layout's root view must be a TextView, or this cast throws
			// ClassCastException.
			TextView tv = (TextView) view;
			String item = (String) getItem(position);
			tv.setText(item);
			// One click handler serves all items; the tag records which position this view
			// currently shows.
			tv.setTag(position);
			tv.setOnClickListener(mItemClickHandler);

			// Preselection: with items ["10","50"] and focus text "50", index 1 becomes selected
			// and the caller's listener gets a synthetic click the first time that row is drawn.
			if (mSelectedText != null && mSelectedText.equals(getItem(position))) {
				mSelectedIndex = position;
				styleItem(tv, true);
				mClickListener.onClick(tv);
				mSelectedText = null;
			} else if (position == mSelectedIndex) {
				styleItem(tv, true);
			} else {
				styleItem(tv, false);
			}

			return view;
		}
	}

	public RalvatixPriceInfoFieldView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 初始化子控件
	 */
	private void initChildrenViews() {
		mPriceGw = (GridView) findViewById(ResourceUtils.getId(getContext(), "ali_de_bd_gridview_charge_price_options"));

		// The input field is set up before the price label, but neither setup reads the other's
		// views.
		initInputField();
		initPriceField();
	}

	/**
	 * 初始化输入框相关
	 */
	private void initInputField() {
		mInputEt = (EditText) findViewById(ResourceUtils.getId(getContext(), "ali_de_bd_gridview_charge_input_edit"));
		mInputWarnTv = (TextView) findViewById(ResourceUtils.getId(getContext(), "ali_de_bd_gridview_charge_input_warning"));
		mSubmitWarnTv = (TextView) findViewById(ResourceUtils.getId(getContext(), "ali_de_bd_gridview_charge_submit_warning"));

		mInputEt.setOnFocusChangeListener(new EditFocusListener(this));
		mInputEt.setOnClickListener(new EditClickListener(this));

		// These listener objects receive this view and call back into it, for example through
		// onEditTextStateChanged.
		mInputEt.addTextChangedListener(new InputTextWatcher(this));
	}

	/**
	 * 初始化价格展现
	 */
	private void initPriceField() {
		mPriceTv = (TextView) findViewById(ResourceUtils.getId(getContext(), "ali_de_bd_gridview_charge_price"));
	}

	/**
	 * 包含选择区域内焦点消除<br/>
	 * 已经插入警告消除<br/>
	 * 提供而外的价格变化的监听处理
	 */
	final void onEditTextStateChanged() {
		// initFpGrid must already have run, or getAdapter returns null here.
		PriceFpAdapter adapter = (PriceFpAdapter) mPriceGw.getAdapter();
		// The input box and the grid selection exclude each other, so activity in the box drops
		// the grid choice.
		if (adapter.getSelectedIndex() != -1) {
			adapter.clearSelection();
		}
		isShowSubmitAlter(false);// 隐藏提交警告
		long priceNumber = 0;
		Editable input = mInputEt.getText();
		if (input != null && !TextUtils.isEmpty(input)) {
			// Long.valueOf throws NumberFormatException for text that is not a plain long, for
			// example "12a" or a number longer than 19 digits.
			priceNumber = Long.valueOf(input.toString());
		}
		if (null != mPriceInputWatcher) {
			mPriceInputWatcher.onPriceInputClicked(priceNumber);
		}
	}

	/**
	 * 对外的价格输入框值校验并通过警告显示
	 * 
	 * @param numbers
	 */
	public void checkNumberInputAndAlert(CharSequence numbers) {
		if (numbers != null) {
			checkNumberInputAndAlert(numbers.toString());
		}
	}

	/**
	 * 重载方法
	 * 
	 * @param numbers
	 */
	public void checkNumberInputAndAlert(String numbers) {
		if (TextUtils.isEmpty(numbers)) {
			// Empty input clears and hides the price label, leaves the input styling unchanged and
			// does not notify the watcher.
			setPriceFieldContent(null);
		} else {
			long price = Long.valueOf(numbers);
			// Zero is rejected: the box is cleared and given the error style, and the early return
			// keeps the watcher from being told. The setText("") call also triggers the
			// TextWatcher added in initInputField.
			if (price == 0) {
				mInputEt.setText("");
				mInputEt.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "ali_de_bd_charge_fp_input_error"));
				mInputWarnTv.setTextColor(getContext().getResources().getColor(ResourceUtils.getColorId(getContext(), "ali_de_bd_color_charge_input_warn_alter")));
				return;
			} else if (price >= DEFAULT_MIN_PRICE && price % 100 != 0) {
				mInputEt.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "ali_de_bd_charge_fp_input_error"));
				mInputWarnTv.setTextColor(getContext().getResources().getColor(ResourceUtils.getColorId(getContext(), "ali_de_bd_color_charge_input_warn_alter")));

			} else {
				mInputEt.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "ali_de_bd_charge_fp_input_normal"));
				mInputWarnTv.setTextColor(getContext().getResources().getColor(ResourceUtils.getColorId(getContext(), "ali_de_bd_color_charge_input_warn_normal")));
			}
			if (mPriceInputWatcher != null) {
				mPriceInputWatcher.onPriceInputClicked(Long.valueOf(numbers));
			}
		}
	}

	/**
	 * 清空输入框并恢复正常样式
	 */
	public void clearNumberInput() {
		// setText("") also triggers the TextWatcher attached to the box.
		mInputEt.setText("");
		mInputEt.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "ali_de_bd_charge_fp_input_normal"));
		mInputWarnTv.setTextColor(getContext().getResources().getColor(ResourceUtils.getColorId(getContext(), "ali_de_bd_color_charge_input_warn_normal")));
	}

	/**
	 * 清除选中的面值项
	 */
	public void clearSelectedFpItem() {
		((PriceFpAdapter) mPriceGw.getAdapter()).setSelectedIndex(-1);
	}

	/**
	 * 获取输入框中的数值，为空时返回0
	 */
	public long getInputNumber() {
		long priceNumber = 0;
		Editable input = mInputEt.getText();
		if (input != null && !TextUtils.isEmpty(input)) {
			priceNumber = Long.valueOf(input.toString());
		}
		return priceNumber;
	}

	public int getSelectedFpIndex() {
		// Returns -1 when nothing is selected; like the other adapter readers, it needs initFpGrid
		// to have run.
		return ((PriceFpAdapter) mPriceGw.getAdapter()).getSelectedIndex();
	}

	/**
	 * 传入的面值列表信息初始化面值区域
	 * 
	 * @param packageCodes
	 *            面值列表
	 * @param prePackageCode
	 *            预先选中的面值
	 * @param listener
	 *            面值项点击监听
	 */
	public void initFpGrid(List<String> packageCodes, String prePackageCode, OnClickListener listener) {
		// A new adapter on each call resets the selection to -1 and restores the preselected text,
		// so the preselection click fires again when the grid redraws.
		mPriceGw.setAdapter(new PriceFpAdapter(getContext(), packageCodes, prePackageCode, listener));
	}

	/**
	 * 是否显示提交警告，显示时清空面值信息
	 * 
	 * @param show
	 */
	public void isShowSubmitAlter(boolean show) {
		// Hiding leaves the price label as it is; only showing clears it.
		int visible = View.GONE;
		if (show) {
			visible = View.VISIBLE;
			setPriceFieldContent(null);
		}
		mSubmitWarnTv.setVisibility(visible);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initChildrenViews();
	}

	/**
	 * 对外的面额信息接口
	 * 
	 * @param subString
	 */
	public void setPriceFieldContent(CharSequence subString) {
		if (TextUtils.isEmpty(subString)) {
			mPriceTv.setText("");
			mPriceTv.setVisibility(View.INVISIBLE); // 占位
		} else {
			mPriceTv.setText(subString);
			mPriceTv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置输入框内容
	 * 
	 * @param text
	 */
	public void setPriceInputContent(CharSequence text) {
		if (TextUtils.isEmpty(text)) {
			mInputEt.setText("");
		} else {
			mInputEt.setText(text);
		}
	}

	/**
	 * 设置监听输入框对外更新方法
	 * 
	 * @param priceInputWatcher
	 */
	public void setPriceInputWatcher(RalvatixPriceInputWatcher priceInputWatcher) {
		mPriceInputWatcher = priceInputWatcher;
	}

	/**
	 * 显示提交警告，内容为空时隐藏
	 * 
	 * @param alterString
	 */
	public void showSubmitAlter(String alterString) {
		// Unlike isShowSubmitAlter, this also sets the warning text. An empty string hides the
		// warning and keeps the price label, while a non-empty one shows it and clears the label.
		boolean isNeedPrice = false;
		int visible = View.GONE;
		if (TextUtils.isEmpty(alterString)) {
			visible = View.GONE;
		} else {
			isNeedPrice = true;
			mSubmitWarnTv.setText(alterString);
			visible = View.VISIBLE;
		}
		mSubmitWarnTv.setVisibility(visible);

		if (isNeedPrice) {
			setPriceFieldContent(null);
		}
	}

	/**
	 * 定义的价格选择Watcher监听，用于外部类处理输入框的内容变化
	 * 
	 *
	 */
	public interface RalvatixPriceInputWatcher {
		// 输入框点击或内容校验后的回调
		void onPriceInputClicked(long s);

		// 面值输入框数据变化时回调
		void onPriceInputChanged(long s);
	}

}
