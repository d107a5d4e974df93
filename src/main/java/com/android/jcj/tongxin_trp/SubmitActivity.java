/*
 * Edits the selling price of one item passed in the intent, recomputes its total, looks up a
 * customer (and, for dot type "5", a shop) through server-backed autocomplete, and posts the sale
 * as settled or as recorded. Typing in the customer or shop field calls queryCustom or
 * queryDianPu; their callbacks replace a list field and post a message to mHandler, which builds a
 * MyListAdapter from that list and opens the dropdown. Either action button runs checkData, then a
 * confirm dialog, then submit, whose outcome returns through mHandler as a toast. The picked flags
 * and dotName are state shared by the listeners and checkData.
 */
package com.android.jcj.tongxin_trp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.MyApplication;
import com.dialog.AlertView;
import com.dialog.OnItemClickListener;
import com.bellevio.UserEntity;
import com.evnodor.MyHttps;
import com.utils.StringUtil;
import com.utils.UIHelper;
import com.views.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交产品信息
 */
public class SubmitActivity extends BaseActivity {


    /**
     * "what" codes for mHandler: 1 and 5 bind a fresh customer or shop list, 2 and 3 toast a
     * submit failure, and 4 toasts the submit reply and then calls MyApplication's finishActivity.
     */
    private final static int SUCCESS_MESSAGE = 1;
    private final static int FAIL_MESSAGE = 2;
    private final static int ERROR_MESSAGE = 3;
    private final static int TOAST_MESSAGE = 4;
    private final static int CHECK_DIAN_PU = 5;
    private TitleView titleView;

    /**
     * Replaced as a whole by each parsed customer query, never appended to; the next
     * SUCCESS_MESSAGE wraps it in a new adapter.
     */
    private ArrayList<CustomEntity> listData = new ArrayList<>();// 用来展示的客户列表数据
    private ArrayList<CustomEntity> listDataDianPu = new ArrayList<>();// 用来展示的店铺列表数据
    /**
     * A new adapter is built for every query result rather than updating the old one, so each
     * dropdown shows exactly one server reply.
     */
    private MyListAdapter adapter, adapterDianPu;// 适配器
    /**
     * Written by checkData on the first failed check and shown by whichever button called it.
     */
    private String errMsg = "";// 提示信息
    private ItemEntity itemEntity;

    private TextView tvTotal;// 计算后的总价
    private TextView tvName;// 产品名称
    private TextView tvOld;// 旧的单价
    private EditText etNew;// 新的单价
    private EditText etTotal;// 总付款
    private AutoCompleteTextView etCustom;// 用户名称
    private AutoCompleteTextView etDianPu;// 店铺名称
    private EditText etPhone;// 用户联系方式
    private TextView tvJieZhang;// 结账按钮
    private TextView tvJiZhang;// 记账按钮
    /**
     * Read once in onCreate; the value "5" decides whether the shop row is shown, whether
     * checkData requires a shop, and whether submit sends a shop name.
     */
    private String dotType;// 类型，5 为共享店铺

    /**
     * Starts as the item's curTotal and becomes count × new unit price on each parseable edit of
     * etNew; only its formatted text in etTotal is ever submitted.
     */
    private double total; // 原总价
    private int count; // 数量
    private boolean isCustomPicked = false; // 用来标记当前是选择项目还是进行输入
    /**
     * Null until a shop is picked from the dropdown, so for dot type "5" checkData rejects until a
     * pick is made.
     */
    private String dotName; // 用来记录店铺名称
    private boolean isDianPuPicked; // 用来标记当前是选择项目还是进行输入（仅用于店铺）
    private LinearLayout llDianPu;// 仅用于共享店铺

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit);
        dotType = UserEntity.getInstance().getDotType();
        // The "data" extra must be an ItemEntity, and getCurTotal must hold a numeric string,
        // because parseDouble throws on anything else and onCreate would stop here.
        itemEntity = (ItemEntity) getIntent().getSerializableExtra("data");
        count = itemEntity.getCount();
        total = Double.parseDouble(itemEntity.getCurTotal());// 原总价
        titleView = (TitleView) findViewById(R.id.titleLayout);
        titleView.setLeftImageViewImage(R.mipmap.icon_back);
        titleView.setLeftRelativeLayoutClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTotal = (TextView) findViewById(R.id.tv_total);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvOld = (TextView) findViewById(R.id.tv_old);
        etNew = (EditText) findViewById(R.id.et_new);
        etTotal = (EditText) findViewById(R.id.et_total);
        llDianPu = (LinearLayout) findViewById(R.id.ll_dian_pu);
        // There is no else branch, so for other types the row keeps whatever visibility the layout
        // gives it.
        if (dotType.equals("5")) {// 共享店铺才显示这个输入框
            llDianPu.setVisibility(View.VISIBLE);
        }
        etCustom = (AutoCompleteTextView) findViewById(R.id.et_custom);
        etDianPu = (AutoCompleteTextView) findViewById(R.id.et_dian_pu);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etCustom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                etCustom.dismissDropDown();// 取消弹出框
                // Picking an item calls setText below, which fires afterTextChanged; setting
                // isCustomPicked first keeps that programmatic text from starting another customer
                // query. Tapping the field clears it again.
                isCustomPicked = true;
                Log.e("lp", "onItemClick  " + isCustomPicked);
                // Returns the CustomEntity held by the adapter that was shown, the same object its
                // row displayed.
                CustomEntity entity = (CustomEntity) parent.getItemAtPosition(position);
                // Customer entities carry a phone, so a pick fills both fields; shop entities
                // carry only a name.
                etPhone.setText(entity.getPhone());
                etCustom.setText(entity.getName());
            }
        });
        etDianPu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                etDianPu.dismissDropDown();// 取消弹出框
                // Plays the same part for the shop field as isCustomPicked does for the customer
                // field.
                isDianPuPicked = true;
                CustomEntity entity = (CustomEntity) parent.getItemAtPosition(position);
                // This is the only place dotName is assigned; checkData accepts it only while the
                // field still shows it, so a shop typed over the pick is not sent.
                dotName = entity.getName();
                etDianPu.setText(dotName);
            }
        });
        etCustom.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Queries run only while the user is typing. The text the dropdown puts in while
                // completing a pick is skipped; after the pick they stay off until the field is
                // tapped, and empty text never queries.
                if (!isCustomPicked && !etCustom.isPerformingCompletion()) {
                    String str = s.toString();
                    if (!StringUtil.isEmpty(str)) {
                        queryCustom(str);
                    }
                }
            }
        });
        etCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the field again is what re-enables server queries after a pick.
                isCustomPicked = false;
                Log.e("lp", "onClick  " + isCustomPicked);
            }
        });
        etDianPu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same gating as the customer field: no query while a pick is recorded, while the
                // dropdown completes text, or on empty text.
                if (!isDianPuPicked && !etDianPu.isPerformingCompletion()) {
                    String str = s.toString();
                    if (!StringUtil.isEmpty(str)) {
                        queryDianPu(str);
                    }
                }
            }
        });
        etDianPu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-enables shop queries; dotName keeps the old pick, so checkData rejects the
                // shop until the field again matches it or a new pick is made.
                isDianPuPicked = false;
            }
        });
        tvJieZhang = (TextView) findViewById(R.id.tv_jieZhang);
        tvJiZhang = (TextView) findViewById(R.id.tv_jiZhang);
        etNew.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // Empty text, or a partial number such as ".", leaves etTotal unchanged instead of
                // setting it to zero.
                if (!StringUtil.isEmpty(str)) {
                    try {
                        // Example: count 3 and text "2.5" give total 7.5, and etTotal shows
                        // "7.50".
                        double d = Double.parseDouble(str);
                        total = count * d;
                        String content = String.format("%.2f", total);
                        etTotal.setText(content);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Records the sale on account: the same call as tvJieZhang except that state is "2".
        tvJiZhang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkData()) {
                    new AlertView("确定记账？", null, "取消", new String[]{"确定"}, null, SubmitActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            // Only position 0 submits; any other result from the dialog does
                            // nothing.
                            if (position == 0) {
                                // Arguments in order: item id, new unit price, customer name,
                                // fixed stype "1", phone, the item's old total as price, the
                                // etTotal text as the total, state, and the picked shop name.
                                submit(itemEntity.getId(), etNew.getText().toString(), etCustom.getText().toString(), "1", etPhone.getText().toString(), itemEntity.getOldTotal(), etTotal.getText().toString(), "2",dotName);// 提交
                            }
                        }
                    }).show();
                } else {
                    UIHelper.showToastAsCenter(SubmitActivity.this, errMsg);
                }
            }
        });
        // Settles the sale: state "1", otherwise identical to the record button.
        tvJieZhang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkData()) {
                    new AlertView("确定结账？", null, "取消", new String[]{"确定"}, null, SubmitActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            if (position == 0) {
                                submit(itemEntity.getId(), etNew.getText().toString(), etCustom.getText().toString(), "1", etPhone.getText().toString(), itemEntity.getOldTotal(), etTotal.getText().toString(), "1",dotName);// 提交
                            }
                        }
                    }).show();
                } else {
                    UIHelper.showToastAsCenter(SubmitActivity.this, errMsg);
                }
            }
        });
        // 赋值
        tvName.setText(itemEntity.getName());
        tvOld.setText(itemEntity.getBuyPrice() + "");
        // This setText fires the etNew watcher, which writes count × toPrice into etTotal.
        etNew.setText(itemEntity.getToPrice() + "");
        // Runs after the etNew assignment on purpose, so the item's own curTotal overwrites the
        // value the watcher just computed.
        etTotal.setText(itemEntity.getCurTotal());
        tvTotal.setText(itemEntity.getOldTotal());
    }

    /**
     * 根据传入的文字查询客户列表
     */
    private void queryCustom(final String content) {
        // Sends the user id and the typed text to "getCustname"; no loading text is passed, unlike
        // submit.
        Map<String, String> params = new HashMap<>();
        params.put("userId", UserEntity.getInstance().getUserId());// 后台传
        params.put("custname", content);// 客户名
        MyHttps.getInstance(this).requestPost(SubmitActivity.this, "查询客户", null, params, "getCustname", new MyHttps.ResponseListener() {
            @Override
            public void onSuccess(String result) {
                ArrayList<CustomEntity> list = new ArrayList<>();
                try {
                    // The reply must be an array of arrays of objects, all flattened into one
                    // list; e.g. [[{custName,custPhone}],[{custName,custPhone}]] yields two
                    // entries. A missing key throws, and then the whole reply is dropped and no
                    // message is sent.
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONArray rootArray = jsonArray.getJSONArray(i);
                        for (int j = 0; j < rootArray.length(); j++) {
                            JSONObject object = rootArray.getJSONObject(j);
                            CustomEntity customEntity = new CustomEntity();
                            customEntity.setName(object.getString("custName"));
                            customEntity.setPhone(object.getString("custPhone"));
                            list.add(customEntity);
                        }
                    }
                    // The list is replaced before the message is sent, so the handler binds this
                    // newest list; a pick reads the row of the adapter that was shown.
                    listData = list;
                    mHandler.sendMessage(mHandler.obtainMessage(SUCCESS_MESSAGE));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failure and error replies post nothing, so the dropdown keeps its previous list.
            @Override
            public void onFailure(String result) {
            }

            @Override
            public void onError(String result) {
            }
        });
    }

    /**
     * 根据传入的文字查询店铺列表
     */
    private void queryDianPu(final String content) {
        Map<String, String> params = new HashMap<>();
        // Shop lookup is keyed by the user's dot charge rather than the user id, with the typed
        // text as "dotname".
        params.put("charge", UserEntity.getInstance().getDotCharge());// 后台传
        params.put("dotname", content);// 店铺名
        MyHttps.getInstance(this).requestPost(SubmitActivity.this, "查询店铺", null, params, "autocompleteRecord", new MyHttps.ResponseListener() {
            @Override
            public void onSuccess(String result) {
                Log.e("lp", "result  " + result);
                ArrayList<CustomEntity> list = new ArrayList<>();
                try {
                    // Expects a flat array of names; optString reads each element without
                    // throwing, so only a reply that is not an array is discarded.
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String name = jsonArray.optString(i);
                        CustomEntity customEntity = new CustomEntity();
                        customEntity.setName(name);
                        list.add(customEntity);
                    }
                    // Replaced before CHECK_DIAN_PU is posted, the same ordering the customer
                    // query keeps.
                    listDataDianPu = list;
                    mHandler.sendMessage(mHandler.obtainMessage(CHECK_DIAN_PU));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String result) {
            }

            @Override
            public void onError(String result) {
            }
        });
    }

    /**
     * 提交信息
     */
    private void submit(String ids, String sales, String custname, String stype, String phone, String price, String sprice, String state,String gdotName) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", UserEntity.getInstance().getUserId());// 后台传
        params.put("ids", ids);//id
        // The unit price always gains a trailing comma, e.g. "2.50" is sent as "2.50,".
        params.put("sales", sales + ",");// 注意：加上逗号
        params.put("custname",custname);// 客户名称
        params.put("stype", stype);// 提交类型
        params.put("phone", phone);// 客户联系方式
        params.put("price", price);
        params.put("sprice", sprice);// 总价
        params.put("state", state);// 记账状态（1：已结；2：记账）
        // Outside dot type "5" an empty string is sent even if dotName holds a value.
        params.put("gdotName", !dotType.equals("5")?"":gdotName);// 店铺名称 只有共享的时候需要传
        // Each of the three outcomes is forwarded to mHandler with the server text as obj, so its
        // toast shows on the handler's thread.
        MyHttps.getInstance(this).requestPost(SubmitActivity.this, "提交", MyApplication.getLoadingContent(this), params, "getPcSaleItems", new MyHttps.ResponseListener() {
            @Override
            public void onSuccess(String result) {
                mHandler.sendMessage(mHandler.obtainMessage(TOAST_MESSAGE, result));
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

    /**
     * 检查数据
     */
    private boolean checkData() {
        // Checks run in a fixed order and only the first failure sets errMsg; an empty customer
        // and an empty phone share one message.
        boolean isValid = false;
        String custom = etCustom.getText().toString();// 客户
        String phone = etPhone.getText().toString();// 联系方式
        // This local total is the etTotal text, not the double field, and only its emptiness is
        // checked.
        String total = etTotal.getText().toString();// 总价
        if (StringUtil.isEmpty(custom)) {
            errMsg = "请完善客户信息";
        } else if (StringUtil.isEmpty(phone)) {
            errMsg = "请完善客户信息";
        } else if (StringUtil.isEmpty(total)) {
            errMsg = "请完善金额信息";
        } else if (dotType.equals("5") && (StringUtil.isEmpty(dotName) || !dotName.equals(etDianPu.getText().toString()))){
            errMsg = "店铺信息不正确";
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Created with no Looper argument while the activity is being constructed, so it runs on that
     * thread's looper; the network callbacks post here so that adapter and dropdown work happens
     * there.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // For codes 1 and 5 obj is null; str is then null but unused in those branches.
            String str = (String) msg.obj;
            switch (msg.what) {
                case SUCCESS_MESSAGE: {// 请求客户列表成功
                    adapter = new MyListAdapter(SubmitActivity.this, listData);
                    etCustom.setAdapter(adapter);
                    // Opens the dropdown explicitly as soon as results arrive, instead of waiting
                    // for further typing to trigger it.
                    etCustom.showDropDown();
                    break;
                }
                case FAIL_MESSAGE: {// 提交失败（后台返回）
                    UIHelper.showToastAsCenter(SubmitActivity.this, str);
                    break;
                }
                case ERROR_MESSAGE: {// 提交失败（本地错误）
                    UIHelper.showToastAsCenter(SubmitActivity.this, str);
                    break;
                }
                case TOAST_MESSAGE: {
                    UIHelper.showToastAsCenter(SubmitActivity.this, str);
                    // finishActivity is called only after the submit success message, never after
                    // codes 2 or 3.
                    MyApplication.getAppInstance().finishActivity();
                    break;
                }
                case CHECK_DIAN_PU: {// 请求店铺成功
                    adapterDianPu = new MyListAdapter(SubmitActivity.this, listDataDianPu);
                    etDianPu.setAdapter(adapterDianPu);
                    etDianPu.showDropDown();
                    break;
                }
            }
        }
    };

    /**
     * Shows each CustomEntity's name in a dropdown row; its filter never narrows the list, so
     * matching is left entirely to the server query.
     */
    private class MyListAdapter extends BaseAdapter implements Filterable {
        private ArrayList<CustomEntity> list;
        private Context context;
        private LayoutInflater mInflater;

        public MyListAdapter(Context context, ArrayList<CustomEntity> list) {
            this.context = context;
            this.list = list;
            mInflater = LayoutInflater.from(context);
        }

        /**
         * Reads the current list, which publishResults may have replaced with a copy holding the
         * same entries.
         */
        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        /**
         * Rows have no stable ids; the position stands in for one.
         */
        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = null;
            if (convertView == null) {
                // Inflated once per recycled row; the TextView is kept in the tag so reused rows
                // skip findViewById.
                convertView = mInflater.inflate(R.layout.view_auto_textview, null, false);
                textView = (TextView) convertView.findViewById(R.id.tv);
                convertView.setTag(textView);
            } else {
                textView = (TextView) convertView.getTag();
            }
            textView.setText(list.get(position).getName());
            return convertView;
        }

        private ArrayFilter mFilter;

        @Override
        public Filter getFilter() {
            // One filter per adapter, created on first request and reused for every completion.
            if (mFilter == null) {
                mFilter = new ArrayFilter();
            }
            return mFilter;
        }

        private class ArrayFilter extends Filter {

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Swaps in the copy built by performFiltering, which holds the same entries as
                // before.
                list = (ArrayList<CustomEntity>) results.values;
            }

            // 该方法在子线程中执行
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // The constraint is ignored: every entry is copied, so whatever the user types the
                // dropdown shows the full server reply.
                FilterResults result = new FilterResults();
                ArrayList<CustomEntity> strsTemp = new ArrayList<>();
                strsTemp.addAll(list);
                result.values = strsTemp;
                result.count = strsTemp.size();
                return result;
            }
        }
    }

}
