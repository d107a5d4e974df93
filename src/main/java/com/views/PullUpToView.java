/*
 * Lets the user drag this layout's last child vertically and then animates it either fully up out
 * of view or back to its resting top. Whenever sliding is enabled, every touch is intercepted, so
 * the children never receive touches. On release, the drag length is compared with mHeight to
 * choose a direction. UpdateTask then reposts itself every DURATION ms, moving DISTANCE px per
 * step until the child's bottom reaches 0 (finished, listener notified) or its top reaches 0 (not
 * finished). The child is moved with offsetTopAndBottom, so updateInvalide's relayout returns it
 * to its laid-out position.
 */
package com.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class PullUpToView extends FrameLayout {

	/**
	 * y of the ACTION_DOWN, kept for the whole gesture to measure the total drag on release.
	 */
	private int offsetY;// 按下时的Y
	/**
	 * y of the previous event, updated on every move so each move applies only the change since
	 * then.
	 */
	private int startY;// 开始移动Y

	private static final String TAG = "PullUpToView";
	//移动DISTANCE距离需要DURATION的时间
	private static final int DISTANCE = 30;
	private static final long DURATION = 10;

	private FrameLayout upLayout; // 下拉控件的上部布局
	private boolean isFinished = false; //是否显示完成
	private boolean isSlidePanel = true;

	private int mHeight;// 触发完成滑动所需的距离
	private OnSlideUpListener mOnSlideUpListener;

	public interface OnSlideUpListener {
		public void onSlideUp();
	}

	public PullUpToView(Context context) {
		this(context, null);
	}

	public PullUpToView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 滑动距离超过屏幕一半高度减150时完成滑动，否则回弹
		mHeight = context.getResources().getDisplayMetrics().heightPixels/2 - 150;
		Log.d(TAG, "height:"+mHeight);
	}

	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean ret;
		if(!isSlidePanel)
			ret = super.onInterceptTouchEvent(ev);
		else{
			int y = (int) ev.getY();
			switch (ev.getAction()) {
			// The down position is recorded here because onTouchEvent does nothing on ACTION_DOWN.
			case MotionEvent.ACTION_DOWN:
				Log.d(TAG, "开始拦截touch事件,按下");
				offsetY = y;
				startY = y;
				Log.d(TAG, "onInterceptTouchEvent >> ACTION_DOWN:" + y);
				break;
			}
			ret = true;
		}
		return ret;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int y = (int) ev.getY();
		Log.d(TAG, "真正touch事件:" + y);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.d(TAG, "真正touch事件,按下");
			break;
		// No break: ACTION_UP falls through so that release and cancel settle the panel the same
		// way.
		case MotionEvent.ACTION_UP:
			Log.d(TAG, "真正touch事件,按上");
		case MotionEvent.ACTION_CANCEL:
			Log.d(TAG, "真正touch事件,取消");
			// An upward drag of at least mHeight animates up; a shorter one animates back down. A
			// downward drag of at least mHeight animates down; a shorter one, or a tap, settles
			// where the panel was.
			if(offsetY > y){
				if (Math.abs(offsetY-y) >= mHeight )//向上
					upLayout.postDelayed(new UpdateTask(true), DURATION);
				else
					upLayout.postDelayed(new UpdateTask(false), DURATION);
			}
			else{
				if (Math.abs(offsetY-y) >= mHeight )//向下
					upLayout.postDelayed(new UpdateTask(false), DURATION);
				else
					upLayout.postDelayed(new UpdateTask(isFinished), DURATION);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			Log.d(TAG, "真正touch事件,移动");
			int move = Math.abs(startY - y);// 移动多少距离
			if (startY > y) // 往上拉
				upLayout.offsetTopAndBottom(-move);// 布局相对偏移
			else // 往下拉
			{
				// A downward drag moves the child only while top + move stays at or below 0. For
				// example, with top -20 and move 30, -20 > -30 holds, so the child does not move.
				if (upLayout.getTop() > -move)
					upLayout.offsetTopAndBottom(0);
				else
					upLayout.offsetTopAndBottom(move);
			}

			startY = y;// 将y重新赋值
			break;
		}
		return true;
	}

	private class UpdateTask implements Runnable {
		private boolean isUp;

		public UpdateTask(boolean isUp) {
			this.isUp = isUp;
		}

		@Override
		public void run() {

			if (isUp) {
				int bottom = upLayout.getBottom();
				// Finishes by moving up by exactly the remaining bottom, so the bottom lands on 0.
				// For example, a bottom of 75 goes to 45, then 15, and then the final offset of
				// -15.
				if (bottom <= DISTANCE) {
					isFinished = true;
					upLayout.offsetTopAndBottom(-bottom);
					if (mOnSlideUpListener != null)
						mOnSlideUpListener.onSlideUp();
				} else {
					upLayout.offsetTopAndBottom(-DISTANCE);
					upLayout.postDelayed(this, DURATION);
				}
				Log.d(TAG, "向上移动 >> " + upLayout.getBottom());
			} else {
				int top = upLayout.getTop();
				// Mirrors the upward case: the last step moves by -top so the top lands exactly on
				// 0.
				if (top >= -DISTANCE) {
					isFinished = false;
					upLayout.offsetTopAndBottom(-top);
				} else {
					upLayout.offsetTopAndBottom(DISTANCE);
					upLayout.postDelayed(this, DURATION);
				}
				Log.d(TAG, "向下移动>> " + upLayout.getTop());
			}
		}
	}
	
	public void setSlidePanel(boolean isSlidePanel){
		this.isSlidePanel = isSlidePanel;
	}
	
	public void setOnSlideUpListener(OnSlideUpListener l){
		this.mOnSlideUpListener = l;
	}

	/**
	 * Clears the finished flag and asks for layout, which puts the slid child back at its layout
	 * position.
	 */
	public void updateInvalide(){
		this.isFinished = false;
		this.upLayout.requestLayout();
	}
	
	public boolean isFinished(){
		return this.isFinished;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// The last child is drawn on top and is the one that slides.
		upLayout = (FrameLayout) getChildAt(getChildCount() - 1);
	}

}
