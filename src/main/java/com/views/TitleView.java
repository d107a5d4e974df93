/*
 * Custom title bar that inflates its own layout into itself and exposes the left icon and the
 * click handler of the left area; all three constructors share one setup, so it works from code
 * and XML alike.
 */
package com.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.jcj.tongxin_trp.R;

/**
 * 页面顶部的标题栏
 */
public class TitleView extends RelativeLayout {
	private RelativeLayout leftRelativeLayout;
	private ImageView leftImageView;

	public TitleView(Context context) {
		super(context);
		init(context);
	}

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// attachToRoot true makes the inflated children part of this view, so the lookups below
		// must come after it.
		LayoutInflater.from(context).inflate(R.layout.view_title, this, true);
		leftRelativeLayout = (RelativeLayout) this.findViewById(R.id.leftRelativeLayout);
		leftImageView = (ImageView) this.findViewById(R.id.leftImageView);
	}

	public void setLeftImageViewImage(int imageRes) {
		leftImageView.setImageResource(imageRes);
	}

	public void setLeftRelativeLayoutClick(OnClickListener onClickListener) {
		leftRelativeLayout.setOnClickListener(onClickListener);
	}
}
