/*
 * Draws an address string itself on the canvas, centered vertically, optionally preceded by a red
 * "[默认地址]" marker. The marker's bounds are measured once in init, and the address bounds are
 * measured in setDefVisibility. onDraw uses both measurements to place the address after the
 * marker and to wrap an overlong address onto a second line. setDefVisibility must run before the
 * first draw, because onDraw reads the text it stores.
 */
package com.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jcj.tongxin_trp.R;

/**
 * 显示地址文本，可在前面绘制[默认地址]标志
 */
public class AddrTextView extends TextView{
	/**
	 * Paint for the marker; paint below is for the address, with the same size but a different
	 * color.
	 */
	Paint defPaint = new Paint();
	Paint paint = new Paint();
	/**
	 * Measured bounds of the marker text; its width is the x offset, plus 20 px, of the address.
	 */
	private Rect mBound;
	private String defStr = "[默认地址]";
	private String text;//地址
	/**
	 * Measured bounds of the whole address in paint, used for the wrap decision.
	 */
	private Rect addrRect;
	private boolean isShowDef;//是否需要绘制[默认地址]
	private Context context;
	
	
	public AddrTextView(Context context) {
		super(context);
		init(context);
	}

	public AddrTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AddrTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context){
		this.context = context;
		this.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		defPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.dimens_14));
		defPaint.setColor(context.getResources().getColor(R.color.material_red));
		defPaint.setAntiAlias(true);// 设置画笔的锯齿效果
		paint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.dimens_14));
		paint.setColor(context.getResources().getColor(R.color.theme_black_text));
		paint.setAntiAlias(true);// 设置画笔的锯齿效果
		mBound = new Rect();
		addrRect = new Rect();
		defPaint.getTextBounds(defStr, 0, defStr.length(), mBound);//对文本区域测量，此处并不是设置宽高！！！而是设置mBound范围！！和onMesure不是一码事！！！onMesure是设置这个控件的宽高
	}
	
	
	/**
	 * 显示是否默认地址
	 * @param isShow
	 */
	public void setDefVisibility(boolean isShow, String text){
		this.isShowDef = isShow;
		this.text = text;
		// text must be non-null here, since its length is read for the measurement.
		paint.getTextBounds(text, 0, text.length(), addrRect);//对文本区域测量，此处并不是设置宽高！！！而是设置addrRect范围！！和onMesure不是一码事！！！onMesure是设置这个控件的宽高
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Parent is expected to accept LinearLayout params; the 20 px bottom margin is added only
		// when the marker is shown.
		if(isShow)
			params.setMargins(0, 0, 0, 20);
		else
			params.setMargins(0, 0, 0, 0);
		this.setLayoutParams(params);
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 测量文字高度
		Paint.FontMetrics fm = paint.getFontMetrics();
		int height = (int) (Math.ceil(fm.descent - fm.ascent) + 2);
		if(isShowDef){//显示默认地址标志
			this.setTextSize(context.getResources().getDimension(R.dimen.dimens_14));
			// Both strings use the view's mid-height as their baseline, so the text sits around
			// the center line.
			canvas.drawText(defStr, 0, getHeight() / 2, defPaint);
			canvas.drawText(text, mBound.width() + 20, getHeight() / 2, paint);
			/**
			 * 逐字计算分行绘制文字
			 */
			int viewWidth = getWidth() - mBound.width() - 20;
			// Average character width. For example, a 280 px wide address of 20 characters gives
			// 14; an empty address counts as one character.
			int singleTextWidth = addrRect.width()/Math.max(1, text.length());
			// Only when the marker is shown, an address wider than the space after it is split at
			// an estimated character index. For example, with width 400 and marker width 80,
			// viewWidth is 300. An address 420 px wide with 30 characters gives 14 px each, so
			// 300/14 = 21 and the second line starts at character 21.
			if(addrRect.width() > viewWidth){
				int index = viewWidth/singleTextWidth;
				String secondLine = text.substring(Math.min(index, text.length()), text.length());
				// The second line starts at x 0 and sits 10 px plus the address height below the
				// first; the first line is drawn at full length and the view clips it at its edge.
				canvas.drawText(secondLine, 0, 10 + addrRect.height() + getHeight() / 2, paint);	
			}
		}else{
			this.setTextSize(context.getResources().getDimension(R.dimen.dimens_10));
			canvas.drawText(text, 0, getHeight() / 2, paint);
		}
	}
}
