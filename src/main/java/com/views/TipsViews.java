/*
 * Shows a tip panel (icon plus text) when a list has no data or there is no network, and hides
 * itself otherwise. It inflates view_tips into itself and forwards clicks on its root to an
 * optional TipsOnClickListener. Each public doTipsView overload reduces its arguments to a status,
 * an emptiness flag and a text, and calls the private doTipsView, which picks the tip to show.
 * showTip_noServer is not reached through doTipsView and must be called directly.
 */
package com.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jcj.tongxin_trp.R;
import com.utils.StringUtil;

import java.util.List;

public class TipsViews extends RelativeLayout {
	private RelativeLayout mRoot;
	private ImageView tipImage;
	private TextView tipText;
	public TipsOnClickListener tipsOnClickListener;
	/**
	 * Last status passed to doTipsView, recorded even when the panel ends up hidden.
	 */
	private TIPS_STATUS curStatus = TIPS_STATUS.TASK_SUCCESS;
	
	public TipsViews(Context context) {
		super(context);
		init(context);
	}

	public TipsViews(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TipsViews(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.view_tips, this, true);
		// Requires view_tips to contain a RelativeLayout with id rooot; clicks on it reach the
		// listener.
		this.mRoot = (RelativeLayout) view.findViewById(R.id.rooot);
		tipImage = (ImageView) this.findViewById(R.id.tipImage);
		tipText = (TextView) this.findViewById(R.id.tipText);
		mRoot.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(tipsOnClickListener!=null){
					tipsOnClickListener.OnClick();
				}
			}
		});
	}
	
	public interface TipsOnClickListener{
		void OnClick();
	}
	
	public void setTipsClickListener(TipsOnClickListener tipsOnClickListener){
		this.tipsOnClickListener = tipsOnClickListener;
	}
	
	/**
	 * 设置文字内容
	 * @param text
	 */
	public void setText(String text) {
		tipText.setText(text);
	}

	/**
	 * 设置图片
	 * @param drawable
	 */
	public void setImageDrawable(Drawable drawable) {
		tipImage.setImageDrawable(drawable);
	}
	
	/**
	 * 设置图片
	 * @param imageRes
	 */
	public void setImageRes(int imageRes) {
		tipImage.setImageResource(imageRes);
	}
	
	
	/**
	 * 提示状态
	 */
	public enum TIPS_STATUS{
		TASK_SUCCESS,
		TASK_NODATA,
		TASK_NONETWORK,
	}
	public void doTipsView(TIPS_STATUS tipsStatus, List listData, String txt){
		boolean empty = isEmpty(listData);
		doTipsView(tipsStatus, empty, txt);
	}
	
	public void doTipsView(List listData, String txt){
		// Without an explicit status, an empty list or adapter is treated as "no data".
		doTipsView(TIPS_STATUS.TASK_NODATA, isEmpty(listData), txt);
	}
	
	public void doTipsView(Adapter adapter, String txt){
		doTipsView(TIPS_STATUS.TASK_NODATA, isEmpty(adapter), txt);
	}
	
	public void doTipsView(TIPS_STATUS tipsStatus, Adapter adapter, String txt){
		doTipsView(tipsStatus, isEmpty(adapter), txt);
	}
	/**
	 * 显示网络无连接、服务器连接出错
	 * @param tipsStatus
	 */
	public void doTipsView(TIPS_STATUS tipsStatus, String txt){
		// Passes true for emptiness, so the status alone decides what is shown.
		doTipsView(tipsStatus, true, txt);
	}
	
	public void doTipsView(TIPS_STATUS tipsStatus){
		doTipsView(tipsStatus, true, null);
	}
	
	/**
	 * 根据状态显示不同界面
	 * @param tipsStatus
	 * @param isEmpty
	 */
	private void doTipsView(TIPS_STATUS tipsStatus, boolean isEmpty, String txt){
		this.curStatus = tipsStatus;
		// Present data hides the panel whatever the status. With empty data, NODATA and NONETWORK
		// each show their tip and SUCCESS hides it.
		if(!isEmpty){
			setVisibility(View.GONE);
		}else{
			switch (tipsStatus) {
			case TASK_NODATA:
				showTip_noData(txt);
				break;
			case TASK_NONETWORK:
				showTip_noConnect(txt);
				break;
			case TASK_SUCCESS:
				setVisibility(View.GONE);
				break;
			}
		}
	}
	
	public TIPS_STATUS getStatus(){
		return curStatus;
	}
	
	/**
	 * 判断是否无数据
	 * @param adapter
	 * @return
	 */
	private boolean isEmpty(Adapter adapter){
		// A null adapter or list counts as empty and therefore shows the tip.
		return adapter == null?true:adapter.isEmpty();
	}
	
	/**
	 * 判断是否无数据
	 * @param list
	 * @return
	 */
	private boolean isEmpty(List list){
		return list == null?true:list.isEmpty();
	}
	
	/**
	 * 显示无数据
	 * @param text
	 */
	public void showTip_noData(String text){
		tipImage.setImageResource(R.mipmap.icon_tips);
		// When StringUtil.isEmpty reports the text empty (null included), a built-in message is
		// shown instead; the other two tips follow the same rule.
		if(StringUtil.isEmpty(text)){
			tipText.setText("无任何数据");
		}else{
			tipText.setText(text);
		}
		setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * 显示无网络连接
	 * @param text
	 */
	public void showTip_noConnect(String text){
		tipImage.setImageResource(R.mipmap.icon_tips);
		if(StringUtil.isEmpty(text)){
			tipText.setText("无网络连接");
		}else{
			tipText.setText(text);
		}
		setVisibility(View.VISIBLE);
	}
	
	/**
	 * 显示服务器连接错误
	 * @param text
	 */
	public void showTip_noServer(String text){
		tipImage.setImageResource(R.mipmap.icon_tips);
		if(StringUtil.isEmpty(text)){
			tipText.setText("暂时无法连接服务器，请稍后再试");
		}else{
			tipText.setText(text);
		}
		setVisibility(View.VISIBLE);
	}
	
}
