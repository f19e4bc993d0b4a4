/*
 * Screen for binding a bank card to the signed-in user, built from spinners for bank, province and
 * city, a branch-name autocomplete box and card and holder-name fields. onCreate queues three
 * requests on one Volley queue: the account record (type "3") that prefills and locks the holder
 * name, the bank list (type "174") that fills the bank spinner, and the "176" request passed to
 * DataHandler.sendTrueRequest with the Handler, whose JSONObject drives updateView to fill
 * provinces and cities. Choosing a city, and after that any bank, looks up branch names (type
 * "173"). The button validates selections and inputs, then posts the card (type "99").
 */
package com.velnoria.tg.personal;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.activity.BaseActivity;
import com.velnoria.tg.adapter.ArrayAdapter;
import com.velnoria.tg.adapter.CityAdapter;
import com.velnoria.tg.adapter.CusSpinAdapter;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.entity.AccountInforamtion;
import com.velnoria.tg.entity.City;
import com.velnoria.tg.entity.CreditCard;
import com.velnoria.tg.entity.NameId;
import com.velnoria.tg.manager.JSONManager;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.ToastManager;
import com.velnoria.tg.manager.UIManager;
import com.velnoria.tg.newui.MyDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddBankCardActivity4 extends BaseActivity implements View.OnClickListener {

	/**
	 * Account record from the type "3" request; only its real name is used, to prefill the holder
	 * field.
	 */
	private AccountInforamtion mAccountInforamtion;
	private CusSpinAdapter adapter, adapProvin;
	private CityAdapter adapCity;
	private String strProvince, strCity, strCounty;
	private BaseApplication application = (BaseApplication) getApplication();
	private EditText mCardNumber, mCardNumber2, mUserName;
	/**
	 * list holds bank names and list2 the matching bank codes at the same index, both with a
	 * placeholder at index 0, so a bank spinner position indexes both directly.
	 */
	private List<String> list = new ArrayList<String>();
	private List<String> list2 = new ArrayList<String>();
	private Spinner mySpinner, city_spinner;
	private Spinner province_spinner;
	private Integer cityId, provinceId;
	private EditText display;
	private RequestQueue requen;
	/**
	 * banks is the bank spinner's current text; cityCode is the chosen city's code as text,
	 * submitted with the card.
	 */
	private String banks,cityCode;
	private String[] strArr;
	private ArrayAdapter<String> adapter3;
	private AutoCompleteTextView autoCompleteTextView;
	private List<City> citys;
	private String TAG = "AddBankCardActivity4";
	/**
	 * Becomes true after the first city selection; until then changing the bank does not trigger a
	 * branch lookup.
	 */
	private boolean choose_bank;
	/**
	 * selectedBankPosition is the bank spinner position read at submit to pick the name and code;
	 * the two counters are only incremented.
	 */
	private int bankSelectCount, bankListLoadCount, selectedBankPosition;
	private CreditCard card;

	private static final int FIRSTLOGIN = 0;
	private static final int UNFIRSTLOGIN = 1;
	/**
	 * Province and city data parsed in the Handler; read by updateView, the province listener and
	 * onClick.
	 */
	private AccountInforamtion accountInfo;

	/**
	 * Created with the no-argument Handler constructor, so it runs on the thread that built the
	 * activity; msg.obj must be a JSONObject, which is parsed into accountInfo before the spinners
	 * are rebuilt.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			JSONObject job = (JSONObject) msg.obj;
			accountInfo = JSON.parseObject(job.toString(),
					AccountInforamtion.class);
			updateView();
		}
	};

	private Spinner county_spinner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_bank_card);
		TitleManager.showTitle(this, null, R.string.add_credit, true, 0,
				R.string.tv_back, 0);
		// Assigned here, before requestData and getAddBank read the user id from it.
		application = (BaseApplication) getApplicationContext()
				.getApplicationContext();
		// Queue owned by this screen for all its requests and stopped in onDestroy.
		requen = Volley.newRequestQueue(getApplicationContext());
		// Must run before any request is queued, because the response listeners write into the
		// adapters and views bound here.
		initView();
		requestData();
		Map<String, String> get_bank = DataHandler.getParameters("174");
		JsonObjectRequest reqMes = new JsonObjectRequest(
				DataHandler.getBuildUrl(get_bank), null, reqLisen3,
				DataHandler.getEor(getApplicationContext()));
		// 30 second timeout with zero retries, so a failed request is not resent; every request on
		// this screen uses the same policy.
		reqMes.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requen.add(reqMes);

		Map<String, String> parametes = DataHandler.getNewParameters("176");
		DataHandler
				.sendTrueRequest(requen, parametes, this, handler, true);
	}

	/**
	 * Handles the add-card response: -1 shows success and closes the screen, -2 offers a login
	 * prompt whose confirm opens Login1Activity and whose cancel closes the screen, and any other
	 * code reports a wrong card number or holder name.
	 */
	private Response.Listener<JSONObject> reqLisen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			int error = JSONManager.getError(response);
			if (error == -1) {
				Toast.makeText(getApplicationContext(), "银行卡添加成功", Toast.LENGTH_SHORT).show();
				finish();
			} else if (JSONManager.getError(response) == -2) {
				final Dialog dialog = new Dialog(AddBankCardActivity4.this,
						R.style.alertView);
				MyDialog.showAlertView(AddBankCardActivity4.this, 0, "您还没有登录或登录已过时，\n请重新登录",
						null, "取消", new String[] { "确认" },
						new MyDialog.OnAlertViewClickListener() {
							@SuppressLint("ShowToast")
							@Override
							public void confirm(String result) {
								if (result.equals("确认")) {
									UIManager.switcher(AddBankCardActivity4.this,
											Login1Activity.class);
								}
							}

							@SuppressLint("ShowToast")
							@Override
							public void cancel() {
								dialog.dismiss();
								finish();
							}

						});
			} else {
				Toast.makeText(getApplicationContext(), "/银行卡号/开户名称有误!请输入正确的银行卡信息", Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Handles the branch lookup: collects each bank_name in "bankMaps" into a new array and gives
	 * the autocomplete box a fresh adapter, replacing earlier suggestions.
	 */
	private Response.Listener<JSONObject> reqLisen2 = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			if (JSONManager.getError(response) == -1) {
				Toast.makeText(getApplicationContext(), "支行信息查询成功！", Toast.LENGTH_SHORT).show();
				try {
					JSONArray jsonObjs = response.getJSONArray("bankMaps");
					int j = jsonObjs.length();
					// Local list shadows the field list2, so the bank codes are left untouched.
					List<String> list2 = new ArrayList<String>();
					for (int i = 0; i < j; i++) {
						JSONObject jsonObj = (JSONObject) jsonObjs.get(i);
						String name = jsonObj.getString("bank_name");
						list2.add(name);
					}
					strArr = new String[list2.size()];
					list2.toArray(strArr);
					adapter3 = new ArrayAdapter<String>(
							AddBankCardActivity4.this,
							R.layout.arraypaper_layout2, strArr);
					autoCompleteTextView.setThreshold(1);// 输入1个字符，就会触发
					autoCompleteTextView.setAdapter(adapter3);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(getApplicationContext(), "支行信息不存在！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Handles the bank list: appends each name and code to list and list2 after the placeholders,
	 * then refreshes the spinner that wraps list. With banks A and B, list becomes [placeholder,
	 * A, B] and spinner position 2 gives B's code. Any code other than -1 leaves the spinner with
	 * only the placeholder.
	 */
	private Response.Listener<JSONObject> reqLisen3 = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {

			int error = JSONManager.getError(response);

			try {
				if (error == -1) {
					JSONArray jsonObjs = response.getJSONArray("banks");
					int j = jsonObjs.length();
					// Both strings are read before either add, so a missing field stops the loop
					// without leaving the two lists at different lengths.
					for (int i = 0; i < j; i++) {
						JSONObject jsonObj = (JSONObject) jsonObjs.get(i);
						String name = jsonObj.getString("bank_name");
						String code = jsonObj.getString("bank_code");
						list.add(name);
						list2.add(code);
					}
					adapter.notifyDataSetChanged();
					bankListLoadCount++;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Parses the account record; a non-empty real name is written into the holder field and the
	 * field is disabled so it cannot be edited.
	 */
	private void processResponse(JSONObject response) {
		mAccountInforamtion = JSON.parseObject(response.toString(),
				AccountInforamtion.class);

		Log.e(TAG, "mAccountInforamtion " + response);

		if (mAccountInforamtion != null) {
			if (!TextUtils.isEmpty(mAccountInforamtion.getRealName())) {
				mUserName.setText(mAccountInforamtion.getRealName());
				mUserName.setEnabled(false);
			}
		}

	}

	/**
	 * Requests the account record for the current user id; -1 fills the holder name, -2 shows the
	 * login prompt, and any other code or a transport failure shows a network-error toast.
	 */
	private void requestData() {
		Map<String, String> map = DataHandler.getParameters("3");
		map.put("id", application.getUser_2().getId());
		JsonObjectRequest reqMes = new JsonObjectRequest(DataHandler.getBuildUrl(map), null,
						 new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject response) {

								if (JSONManager.getError(response) == -1) {
									processResponse(response);
								} else if (JSONManager.getError(response) == -2) {
									Dialog dialog = new Dialog(AddBankCardActivity4.this, R.style.alertView);
									
									MyDialog.showAlertView(AddBankCardActivity4.this, 0,
											"您没有登录\n或登录已过时，请重新登录", null, "取消",
											new String[] { "确认" },
											new MyDialog.OnAlertViewClickListener() {
												@SuppressLint("ShowToast")
												@Override
												public void confirm(String result) {
													if (result.equals("确认")) {
														UIManager.switcher(
																AddBankCardActivity4.this,
																Login1Activity.class);
													}

												}

												@SuppressLint("ShowToast")
												@Override
												public void cancel() {
													finish();
												}

											});
								} else {
									Toast.makeText(AddBankCardActivity4.this, "网络异常", Toast.LENGTH_LONG).show();
								}

							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								Toast.makeText(AddBankCardActivity4.this, "网络异常", Toast.LENGTH_LONG).show();
							}
						});
		reqMes.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requen.add(reqMes);
	}

	/**
	 * Appends every province after the placeholder and finds the registered one. index is
	 * incremented before the compare, so list entry k lands at spinner position k+1; the third
	 * province gives position 3.
	 */
	public void updateView() {
		int index = 0;
		int position = 0;
		for (NameId nd : this.accountInfo.getProvinceList()) {
			index++;
			adapProvin.add(nd.getName());
			// 默认选中注册地所在省
			if (this.accountInfo.getRegistedPlacePro() == nd.getId()) {
				position = index;
				 
			}
		}
		
		// Installed before setSelection so the selection made at the end is handled by it and
		// fills the cities.
		province_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> p0, View v, int index, long id) {
				// citys is the list handed to adapCity in initView; clearing it and re-adding the
				// placeholder resets the city spinner.
				citys.clear();
                citys.add(new City("请选择"));
                int position = 0;
                int pos = 0;
                // For positions 1 to 30, cities are kept whose province_code equals getCode() of
                // the province list entry at the same index, minus one; an entry code of 12 keeps
                // cities with province_code 11.
                if (0 < index && 31 > index) {
                	int proId = accountInfo.getProvinceList().get(index).getCode() - 1;
					for (City nd : accountInfo
	                    		.getCityList()) {
	                        if (proId == nd.getProvince_code()) {
	                            adapCity.add(nd);
	                            // Counts matching cities so pos becomes the spinner position of
	                            // the registered city, after the placeholder at 0.
	                            position++;
	                            accountInfo.getRegistedPlaceCity();
	                            if (accountInfo.getRegistedPlaceCity() == nd
	                                    .getId()) {
	                                pos = position;
	                               
	                            }
	
	                        }
	        			}
                }else if(index==31){
                	// 第31项对应省份代码40
                	for (City nd : accountInfo
                    		.getCityList()) {
                        // Position 31 uses the fixed province code 40 instead of the list entry.
                        if (40 == nd.getProvince_code()) {
                            adapCity.add(nd);
                            position++;
                            accountInfo.getRegistedPlaceCity();
                            if (accountInfo.getRegistedPlaceCity() == nd
                                    .getId()) {
                                pos = position;
                               
                            }

                        }
        			}
                }
                adapCity.notifyDataSetChanged();
                // Selects the registered city, or the placeholder at 0 when none matched.
                city_spinner.setSelection(pos);
				// Replaced on each province change: records the city name and code, looks up
				// branches for the current bank text and city name when the name is non-empty,
				// then enables lookups on bank changes.
				city_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> p0, View v, int index, long id) {
				        City ct = citys.get(index);
				        strCity = ct.getName();
				        int cityCodee = ct.getCode();
				        cityCode = String.valueOf(cityCodee);
				        if (!strCity.isEmpty()) {
				        	banks = mySpinner.getSelectedItem().toString();
				        	getAddBanks(banks,strCity);
						}
				    choose_bank = true;
						
									}
					@Override
					public void onNothingSelected(AdapterView<?> p0) {
					
					}
				});
				
			}
			@Override
			public void onNothingSelected(AdapterView<?> p0) {
				
			}
		});
		
		
		adapProvin.notifyDataSetChanged();
		// Selects the registered province, or the placeholder when none matched.
		province_spinner.setSelection(position);
	}

	private void initView() {
		((Button) findViewById(R.id.add_bank)).setOnClickListener(this);
		// Card passed by the caller under the "bean" extra.
		card = (CreditCard) getIntent().getParcelableExtra("bean");
		autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
		mySpinner = (Spinner) findViewById(R.id.account_bank);
		
		mCardNumber = (EditText) findViewById(R.id.card_number);
		mCardNumber2 = (EditText) findViewById(R.id.card_number_);
		mUserName = (EditText) findViewById(R.id.user_name);
		city_spinner = (Spinner) findViewById(R.id.city_spinner);
		display = (EditText) findViewById(R.id.display_edit);

		/* 省会级spinner */
		province_spinner = (Spinner) findViewById(R.id.province_spinner);
		adapProvin = new CusSpinAdapter(this, new ArrayList<String>());
		// Placeholder at position 0; real provinces are appended in updateView.
		adapProvin.addAll("请选择");
		province_spinner.setAdapter(adapProvin);
		

		/* 城市级spinner */
		citys = new ArrayList<City>();
		citys.add(new City("请选择"));
		adapCity = new CityAdapter(this, citys);
		city_spinner.setAdapter(adapCity);

		/* 大行弹出spinner */
		list.add("请选择");
		// Both lists get a placeholder so names and codes keep the same index.
		list2.add("请选择");
		adapter = new CusSpinAdapter(this, list);
		mySpinner.setAdapter(adapter);
		mySpinner.setSelection(0, true);
		// Records the position for submit and clears the branch text from the previous bank; a new
		// branch lookup runs only once a city has been chosen.
		mySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				selectedBankPosition = position;
				bankSelectCount += 1;
				autoCompleteTextView.setText(null);
				if(choose_bank){
				banks = mySpinner.getSelectedItem().toString();
				getAddBanks(banks, strCity);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
	}

	/**
	 * Sends the new card as a type "99" request with the user id and every field; the response
	 * goes to reqLisen.
	 */
	private void getAddBank(String userName, String cardNumber,
			String branchBankName, String bankName, String bankCode,
			String cityId, String cityName, String provinceCode,
			String provinceName) {

		// 获得请求参数map
		Map<String, String> map = DataHandler.getParameters("99");
		map.put("id", application.getUser_2().getId());
		map.put("bankName", bankName);
		map.put("bankCode", bankCode);
		map.put("bankCardNum", cardNumber);
		map.put("cardUserName", userName);
		map.put("branchBankName", branchBankName);
		map.put("city", cityName);
		map.put("cityCode", cityId);
		map.put("province", provinceName);
		map.put("provinceCode", provinceCode);

		JsonObjectRequest reqMes = new JsonObjectRequest(
				DataHandler.getBuildUrl(map), null, reqLisen,
				DataHandler.getEor(getApplicationContext()));
		reqMes.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requen.add(reqMes);

	}
/**
 * Queues a type "173" branch lookup; callers pass the bank spinner text as bankCode and the city
 * name as cityCode, and the response goes to reqLisen2.
 */
private void getAddBanks(String banks, String city) {

		Map<String, String> get_bankss = DataHandler.getParameters("173");
		get_bankss.put("cityCode", city);
		get_bankss.put("bankCode", banks);

		JsonObjectRequest reqMes = new JsonObjectRequest(
				DataHandler.getBuildUrl(get_bankss), null, reqLisen2,
				DataHandler.getEor(getApplicationContext()));
		reqMes.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requen.add(reqMes);

	}
	@Override
	public void onClick(View v) {
		// Bank and city must be past their placeholders; the text checks then run in order
		// (branch, card number, repeated number, match, holder name) and only the first failure is
		// shown.
		switch (v.getId()) {
		case R.id.add_bank:
			 if (mySpinner.getSelectedItemPosition()==0) {
				ToastManager.showShort(this, "请选择大行名称");
			} else if (city_spinner.getSelectedItemPosition()==0) {
				ToastManager.showShort(this, "请选择开户市");
			} else {
				adapCity.getItemId(city_spinner.getSelectedItemPosition());
				int provinceId = province_spinner.getSelectedItemPosition();
				// Position 0 is the placeholder, so position n shows province-list entry n - 1.
				String provinceCode = accountInfo.getProvinceList().get(provinceId - 1).getCode()+"";
				String provinceName = province_spinner.getSelectedItem().toString();
				// selectedBankPosition indexes both parallel lists, giving the name and code of
				// the same bank.
				String bankName = list.get(selectedBankPosition);
				String bankCode = list2.get(selectedBankPosition);
				String cardNumber = mCardNumber.getText().toString().trim();
				String cardNumber2 = mCardNumber2.getText().toString().trim();
				String userName = mUserName.getText().toString().trim();
				String branchBankName = autoCompleteTextView.getText().toString().trim();
				if (TextUtils.isEmpty(branchBankName)) {
					Toast.makeText(getApplicationContext(), "支行名称不能为空", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(cardNumber)) {
					Toast.makeText(getApplicationContext(), "银行卡号不能为空", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(cardNumber2)) {
					Toast.makeText(getApplicationContext(), "请再次验证银行卡号", Toast.LENGTH_SHORT).show();
				} else if (!cardNumber.equals(cardNumber2)) {
					Toast.makeText(getApplicationContext(), "两次输入银行卡号不一致，请重新输入", Toast.LENGTH_SHORT)
							.show();
				} else if (TextUtils.isEmpty(userName)) {
					Toast.makeText(getApplicationContext(), "用户名不能为空", Toast.LENGTH_SHORT).show();
				} else {
					// cityCode and strCity come from the last city selection, not from the spinner
					// at submit time.
					getAddBank(userName, cardNumber, branchBankName, bankName,
							bankCode, cityCode,
							strCity, provinceCode, provinceName);
				}
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers so no more requests from this screen are processed.
		requen.stop();
	}
}
