/*
 * Takes a code from the "data" extra, reads a start and end number, checks them, and posts them
 * with the user id as the "getPcItems" request. The first element of the JSON array reply becomes
 * an ItemEntity with price totals, which is passed to SubmitActivity. Failures become centered
 * toasts through mHandler.
 */
package com.android.jcj.tongxin_trp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.application.MyApplication;
import com.bellevio.UserEntity;
import com.evnodor.MyHttps;
import com.utils.StringUtil;
import com.utils.UIHelper;
import com.views.TitleView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryActivity extends BaseActivity {

	private EditText etStart;
	private EditText etEnd;
	private TextView tvNumber;
	private String number;
	private TextView tvQuery;
	private TitleView titleView;
	private final static int FAIL_MESSAGE = 2;
	private final static int ERROR_MESSAGE = 3;

	/**
	 * Bound to the looper of the thread that constructs the activity, so toasts posted from the
	 * request callbacks are shown there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			String data = (String) msg.obj;
			switch (msg.what) {
			case FAIL_MESSAGE:
				UIHelper.showToastAsCenter(QueryActivity.this, data);
				break;
			case ERROR_MESSAGE:
				UIHelper.showToastAsCenter(QueryActivity.this, data);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query);
		// The extra named "data" is both shown in tv_numbers and later sent as pccode.
		number = getIntent().getStringExtra("data");
		titleView = (TitleView) findViewById(R.id.titleLayout);
		titleView.setLeftImageViewImage(R.mipmap.icon_back);
		titleView.setLeftRelativeLayoutClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvNumber = (TextView) findViewById(R.id.tv_numbers);
		tvQuery = (TextView) findViewById(R.id.tv_query);
		etEnd = (EditText) findViewById(R.id.et_end);
		etStart = (EditText) findViewById(R.id.et_start);
		tvNumber.setText(number);
		tvQuery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String strStart = etStart.getText().toString();
				String strEnd = etEnd.getText().toString();
				// Start is checked first, so with both fields blank only the start toast appears.
				if (StringUtil.isEmpty(strStart)) {
					UIHelper.showToastAsCenter(QueryActivity.this, "请输入起始号");
				} else if (StringUtil.isEmpty(strEnd)) {
					UIHelper.showToastAsCenter(QueryActivity.this, "请输入结束号");
				} else {
					// The numbers are parsed only for the order check, and the request gets the
					// text as typed, so "007" is sent as "007". Non-digit or out-of-int-range text
					// makes parseInt throw NumberFormatException.
					int intStart = Integer.parseInt(strStart);
					int intEnd = Integer.parseInt(strEnd);
					// Equal values pass, so 5 to 5 queries a single number, while 5 to 3 shows the
					// order toast.
					if (intEnd < intStart) {
						UIHelper.showToastAsCenter(QueryActivity.this, "起始号不得大于结束号");
					} else {
						query(number, strStart, strEnd);
					}
				}
			}
		});
	}

	private void query(String pccode, String pcsta, String pcend) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", UserEntity.getInstance().getUserId());
		params.put("pccode", pccode);
		// ids is always sent empty; pcsta and pcend carry the range.
		params.put("ids", "");
		params.put("pcsta", pcsta);
		params.put("pcend", pcend);
		MyHttps.getInstance(QueryActivity.this).requestPost(QueryActivity.this, "查询",
				MyApplication.getLoadingContent(QueryActivity.this), params, "getPcItems",
				new MyHttps.ResponseListener() {

					@Override
					public void onSuccess(String result) {
						Log.e("lp", "result  " + result);
						try {
							JSONArray jArray = new JSONArray(result);
							// Only the first element is read, and an empty array makes
							// getJSONObject(0) throw JSONException, which ends in the error toast.
							JSONObject obj = jArray.getJSONObject(0);
							int count = obj.getInt("count");
							ItemEntity entity = new ItemEntity();
							JSONObject data = obj.getJSONObject("data");
							JSONObject generic = data.getJSONObject("generic");
							String name = generic.getString("genericName");
							double buyPrice = data.getDouble("buyPrice");
							double toPrice = data.getDouble("toPrice");
							// Each total is a unit price times count, formatted to two decimals in
							// the default locale, so buyPrice 2.5 and count 3 give "7.50".
							double oldTotal = buyPrice * count;
							String sOldTotal = String.format("%.2f", oldTotal);
							double curTotal = toPrice * count;
							String sCurTotal = String.format("%.2f", curTotal);
							Log.e("lp", "itmId  " + obj.optString("itmId"));
							entity.setId(obj.optString("itmId"));
							entity.setBuyPrice(buyPrice);
							entity.setCount(count);
							entity.setCurTotal(sCurTotal);
							entity.setName(name);
							entity.setOldTotal(sOldTotal);
							entity.setToPrice(toPrice);
							// This activity is not finished, so Back from SubmitActivity returns
							// to the filled-in query form.
							Intent intent = new Intent(QueryActivity.this, SubmitActivity.class);
							intent.putExtra("data", entity);
							startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
							mHandler.sendMessage(mHandler.obtainMessage(ERROR_MESSAGE, "服务器开小差啦"));
						}
					}

					@Override
					public void onFailure(String result) {
						mHandler.sendMessage(mHandler.obtainMessage(FAIL_MESSAGE, result));
					}

					@Override
					public void onError(String result) {
						mHandler.sendMessage(mHandler.obtainMessage(ERROR_MESSAGE, result));
					}
				});
	}

}
