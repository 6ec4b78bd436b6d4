/*
 * A RelativeLayout that paints one bitmap repeatedly from left to right across its width as a
 * strip. init reads the image resource id and a zoomable flag from XML attributes, onFinishInflate
 * decodes the bitmap and caches its size, onMeasure uses that size to fix the height, and onDraw
 * tiles it. The bitmap is loaded only in onFinishInflate, so only a view inflated from XML has one
 * to draw.
 */
package com.taobao.de.bd.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.taobao.de.bd.utils.ResourceUtils;

public class HorizontalRepeatImageView extends RelativeLayout {
	
	/**
	 * Resource id of the tile image; 0 when the attribute is absent.
	 */
	private int mSrcId;
	/**
	 * When false, onMeasure forces the height to the bitmap height.
	 */
	private boolean isZoomable;
	private Bitmap mBitmap;
	/**
	 * Cached size of mBitmap, set in onFinishInflate; onDraw steps by the width.
	 */
	int mBitmapWidth, mBitmapHeight;

	public HorizontalRepeatImageView(Context context) {
		super(context);
	}
	
	public HorizontalRepeatImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	public HorizontalRepeatImageView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs){
		TypedArray ta = context.obtainStyledAttributes(attrs, ResourceUtils.getStyleableArray(getContext(), "HorizontalRepeatImageView"));
		
		mSrcId = ta.getResourceId(ResourceUtils.getStyleableId(getContext(), "HorizontalRepeatImageView_image_src"), 0);
		
		isZoomable = ta.getBoolean(ResourceUtils.getStyleableId(getContext(), "HorizontalRepeatImageView_zoomable"), false);
		
		ta.recycle();
		// A layout draws nothing of its own unless told to, and onDraw tiles the bitmap.
		setWillNotDraw(false);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		
		super.onDetachedFromWindow();
		
		// 释放掉bitmap
		if (mBitmap != null && mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(mBitmap != null){
			int w = getWidth();
			// One extra tile covers a partial one at the right edge: width 500 and tile width 120
			// give 5 tiles at x 0, 120, 240, 360 and 480, the last one clipped.
			int count = w / mBitmapWidth + 1;
			int left = 0;
			// 从左向右平铺
			for(int i = 0; i < count; ++i, left += mBitmapWidth){
				canvas.drawBitmap(mBitmap, left, 0, null);
			}
			
		}
	}

	@Override
	protected void onFinishInflate() {
		
		super.onFinishInflate();
		
		// load from resource
		mBitmap = BitmapFactory.decodeResource(getContext().getResources(), mSrcId);
		if(mBitmap != null){
			mBitmapWidth = mBitmap.getWidth();
			mBitmapHeight = mBitmap.getHeight();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int w = MeasureSpec.getSize(widthMeasureSpec);
		
		// The measured width is taken from the spec's size and only the height is replaced; with
		// zoomable set, RelativeLayout's own measurement stands.
		if(mBitmap != null && ! isZoomable){
			setMeasuredDimension(w, mBitmapHeight);
		}
	}
}
