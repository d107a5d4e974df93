/*
 * Reads a batch number typed by the user and opens QueryActivity with it under the "data" extra,
 * or shows a centred toast when the field is empty.
 */
package com.android.jcj.tongxin_trp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.utils.StringUtil;
import com.utils.UIHelper;

/**
 * 输入批次号，打开QueryActivity查询
 */
public class MainActivity extends BaseActivity {

	private EditText etNumber;
	private TextView tvNext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		etNumber = (EditText) findViewById(R.id.et_number);
		tvNext = (TextView) findViewById(R.id.tv_next);
		tvNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String number = etNumber.getText().toString();
				// Only null or zero-length input is refused; a run of spaces passes and is sent as
				// is.
				if (StringUtil.isEmpty(number)) {
					UIHelper.showToastAsCenter(MainActivity.this, "请输入批次号");
				} else {
					Intent intent = new Intent(MainActivity.this, QueryActivity.class);
					// QueryActivity reads the batch from this same key.
					intent.putExtra("data", number);
					startActivity(intent);
				}
			}
		});
	}
}
