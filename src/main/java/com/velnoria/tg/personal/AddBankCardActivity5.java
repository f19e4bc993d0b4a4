/*
 * Lets the user edit the bank and branch of an existing card whose number and holder name come
 * from the Intent's "bean" extra and stay read-only. onCreate builds the views, then sends two
 * requests: "174" fills the bank spinner through reqLisen3, and "176" delivers account data to
 * handler, which calls updateView to fill the province spinner. Choosing a province fills the city
 * spinner from that account data, and choosing a city queries branches ("173") through reqLisen2
 * to feed the branch auto-complete field. onClick validates the choices and sends the edit
 * ("100"), whose reply reqLisen reports, closing the screen on success. The bank, province and
 * city lists each keep a placeholder at position 0, so spinner positions double as list indexes.
 */
package com.velnoria.tg.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddBankCardActivity5 extends BaseActivity implements View.OnClickListener {

	private static final int FIRSTLOGIN = 0;
	private static final int UNFIRSTLOGIN = 1;
	private Spinner mySpinner;
	private Spinner city_spinner;
	private Spinner county_spinner;
	private Spinner province_spinner;
	private CusSpinAdapter adapProvin;
	private CityAdapter adapCity;
	private android.widget.ArrayAdapter<String> adapter;
	private ArrayAdapter<String> adapter3;
	/**
	 * Bank names shown by mySpinner through adapter; reqLisen3 appends them after the placeholder.
	 */
	private List<String> list = new ArrayList<String>();
	/**
	 * Bank codes from reqLisen3, kept index-parallel to list so onClick can read a name and its
	 * code at one position.
	 */
	private List<String> list2 = new ArrayList<String>();
	private List<String> list3 = new ArrayList<String>();
	private android.widget.ArrayAdapter<CharSequence> city_adapter;
	private android.widget.ArrayAdapter<CharSequence> county_adapter;
	private android.widget.ArrayAdapter<CharSequence> province_adapter;
	private AutoCompleteTextView autoCompleteTextView;
	private EditText mCardNumber;
	private EditText mUserName;
	/**
	 * Backing list handed to adapCity; the city listener reads it by spinner position, so it has
	 * to hold the same items the adapter shows.
	 */
	private List<City> citys;
	private EditText display;
	private String strCity;
	private String strCounty;
	private String strProvince;
	private int provinceCode;// 从上个跳过来时的传递跳转
	private int cityCode;
	private int bankCode;
	/**
	 * Counts every onItemSelected from the bank spinner; it decides when the branch field is
	 * cleared and when a missing branch is reported.
	 */
	private int bankSelectCount;// 计数
	private int bankListLoadCount;// 计数
	private int selectedBankPosition;// 银行名称的Position
	private int poss;// 城市的Position
	private String[] strArr = null;
	private CreditCard card;
	private String banks;
	/**
	 * Code of the city last chosen in city_spinner, sent as cityCode on submit; null until a city
	 * is selected.
	 */
	private String cityCode_str;
	/**
	 * Set once a city has been selected; from then on each bank change re-queries branches.
	 */
	private boolean choose_bank;
	private BaseApplication application;
	private RequestQueue requen;
	private AccountInforamtion accountInfo;

	/**
	 * 重写onCreate()
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_bank_card);

		TitleManager.showTitle(this, null, R.string.edit_credit, true, 0,
				R.string.tv_back, 0);
		application = (BaseApplication) getApplicationContext()
				.getApplicationContext();
		// One queue for every request of this screen; onDestroy stops it.
		requen = Volley.newRequestQueue(getApplicationContext());
		// initView has to run first: reqLisen3 and updateView fill the adapters it creates and
		// read card.
		initView();
		Map<String, String> bankInfo = DataHandler.getParameters("174");
		JsonObjectRequest reqq = new JsonObjectRequest(
				DataHandler.getBuildUrl(bankInfo), null, reqLisen3,
				DataHandler.getEor(getApplicationContext()));
		requen.add(reqq);

		final Map<String, String> map = DataHandler.getNewParameters("176");
		// The province and city data arrive through handler rather than through a Volley listener.
		DataHandler.sendTrueRequest(requen, map, this, handler, true);
	}

	/**
	 * Expects the account response as a JSONObject in msg.obj and maps it to accountInfo; the
	 * province and city spinners stay at their placeholder until this message arrives.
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

	public void updateView() {
		card = getIntent().getParcelableExtra("bean");
		int selectId = 0;
		int i = 0;
		for (NameId nd : accountInfo.getProvinceList()) {
			// i is raised before the comparison, so it equals the spinner position after the
			// placeholder: if the third province matches provinceCode, selectId becomes 3; with no
			// match it stays 0.
			i += 1;
			adapProvin.add(nd.getName());
			int c = nd.getCode();
			nd.getId();
			if (provinceCode == c) {
				selectId = i;
			}
		}
		province_spinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Each province change rebuilds the city list from scratch, keeping only
						// the placeholder.
						citys.clear();
						citys.add(new City("请选择"));
						// 获取城市
						poss = 0;
						int j = 0;
						// Positions 1 to 30 match cities by the province's code minus one,
						// position 31 uses the fixed province code 40, and the placeholder or any
						// later position leaves only the placeholder city.
						if (position > 0 && position < 31) {

							// Example: if position 5 holds a province with code 6, proId is 5 and
							// every city with province_code 5 is added.
							int proId = accountInfo.getProvinceList()
									.get(position).getCode() - 1;
							for (City nd : accountInfo.getCityList()) {
								if (proId == nd.getProvince_code()) {
									j++;
									adapCity.add(nd);
									int cc = nd.getCode();
									String cityCode_str = String.valueOf(cc);
									list3.add(cityCode_str);

									// j counts added cities, so the j-th match sits at spinner
									// position j; poss stays 0 when no city code equals cityCode.
									if (cityCode == cc) {
										poss = j;
									}
								}
							}
						} else if (position == 31) {
							for (City nd : accountInfo.getCityList()) {
								if (40 == nd.getProvince_code()) {
									adapCity.add(nd);
									j++;
									accountInfo.getRegistedPlaceCity();
									// Here the preselection compares the city id with the
									// registered place city, not the code with cityCode.
									if (accountInfo.getRegistedPlaceCity() == nd
											.getId()) {
										poss = j;
									}
								}
							}
						}
						adapCity.notifyDataSetChanged();
						city_spinner.setSelection(poss);
						// Each province change installs a fresh city listener, replacing the one
						// set by the previous choice.
						city_spinner
								.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

									@Override
									public void onItemSelected(
											AdapterView<?> parent, View view,
											int position, long id) {
										// Reads citys by position, which relies on adapCity
										// showing the same list.
										City ct = citys.get(position);
										strCity = ct.getName();
										int cityCodee = ct.getCode();
										cityCode_str = String.valueOf(cityCodee); // 提交用到的code
										// The placeholder's name is not empty, so picking it also
										// queries branches; the query sends the city name, not
										// cityCode_str, together with the bank spinner's visible
										// text.
										if (!strCity.isEmpty()) {
											banks = mySpinner
													.getSelectedItem()
													.toString();
											getAddBanks(banks, strCity);
										}
										// From now on the bank spinner's listener also re-queries
										// branches.
										choose_bank = true;
									}

									@Override
									public void onNothingSelected(
											AdapterView<?> arg0) {

									}
								});
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
		adapProvin.notifyDataSetChanged();
		// When selectId is above 0, this selection makes the province listener load that
		// province's cities and preselect the matching one.
		province_spinner.setSelection(selectId);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		Button add = (Button) findViewById(R.id.add_bank);
		add.setOnClickListener(this);
		Intent intent1 = getIntent();
		// card has to be present: its account and holder name fill the two read-only fields below.
		card = (CreditCard) intent1.getParcelableExtra("bean");
		// Each extra falls back to the field's current value, 0 at this point; these codes are
		// only used to preselect spinner entries.
		provinceCode = getIntent().getIntExtra("provinceCode", provinceCode);
		cityCode = getIntent().getIntExtra("cityCode", cityCode);
		bankCode = getIntent().getIntExtra("bankCode", bankCode);
		autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);

		mySpinner = (Spinner) super.findViewById(R.id.account_bank);
		mCardNumber = (EditText) findViewById(R.id.card_number);
		mUserName = (EditText) findViewById(R.id.user_name);
		// 设置card_number/user_name的初始值
		mCardNumber.setText(card.getAccount());
		mCardNumber.setEnabled(false); // 设置输入框不可编辑
		mUserName.setText(card.getAccountName());
		mUserName.setEnabled(false);

		card.getBankName();
		city_spinner = (Spinner) findViewById(R.id.city_spinner);
		display = (EditText) findViewById(R.id.display_edit);
		province_spinner = (Spinner) findViewById(R.id.province_spinner);

		adapProvin = new CusSpinAdapter(this, new ArrayList<String>());
		adapProvin.addAll("请选择");
		province_spinner.setAdapter(adapProvin);

		citys = new ArrayList<City>();
		citys.add(new City("请选择"));
		adapCity = new CityAdapter(this, citys);
		city_spinner.setAdapter(adapCity);

		// list and list2 both start with a placeholder entry, so both match the bank spinner
		// position held in selectedBankPosition.
		list.add("请选择");
		adapter = new android.widget.ArrayAdapter<String>(AddBankCardActivity5.this,
				android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
		mySpinner.setAdapter(adapter);
		mySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				bankSelectCount++;
				// onClick reads list and list2 at this position. Only from the third reported
				// selection on is the branch field cleared.
				selectedBankPosition = position;
				if (bankSelectCount > 2) {
					autoCompleteTextView.setText(null);
				}
				// 选择了具体的大行后
				if (choose_bank) {
					banks = mySpinner.getSelectedItem().toString();
					{
						getAddBanks(banks, strCity);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	/**
	 * 提交修改后的银行卡信息
	 */
	private void getAddBank(String userName, String cardNumber,
			String branchBankName, String bankName, String bankCode,
			String cityCode, String city,
			String provinceCode, String provinceName) {

		// Builds the edit request from the user id held by the application, the card id from the
		// Intent's "bean" extra and the values chosen on screen; reqLisen handles the reply.
		final Map<String, String> editBankInfo = DataHandler.getParameters("100");
		card = (CreditCard) getIntent().getParcelableExtra("bean");
		String id = application.getUser_2().getId();
		editBankInfo.put("id", id);
		editBankInfo.put("bankId", String.valueOf(card.getId()));
		editBankInfo.put("bankName", bankName);
		editBankInfo.put("bankCode", bankCode);
		editBankInfo.put("bankCardNum", cardNumber);
		editBankInfo.put("cardUserName", userName);
		editBankInfo.put("branchBankName", branchBankName);
		editBankInfo.put("city", city);
		editBankInfo.put("cityCode", cityCode);
		editBankInfo.put("province", provinceName);
		editBankInfo.put("provinceCode", provinceCode);
		JsonObjectRequest reqq1 = new JsonObjectRequest(
				DataHandler.getBuildUrl(editBankInfo), null, reqLisen,
				DataHandler.getEor(getApplicationContext()));
		requen.add(reqq1);
	}

	/**
	 * Queries the branches of a bank in a city; the callers pass the city name as cityCode and the
	 * bank spinner's text as bankCode.
	 */
	private void getAddBanks(String banks, String cityCode) {
		final Map<String, String> get_bankss = DataHandler.getParameters("173");
		get_bankss.put("cityCode", cityCode);
		get_bankss.put("bankCode", banks); // 由于bankCode==bank_name
		JsonObjectRequest textRequest = new JsonObjectRequest(
				DataHandler.getBuildUrl(get_bankss), null, reqLisen2,
				DataHandler.getEor(getApplicationContext()));
		requen.add(textRequest);
	}

	private Response.Listener<JSONObject> reqLisen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			// -1 means success; -2 means an expired login and opens the login dialog; any other
			// code shows a generic error and keeps the screen open.
			if (JSONManager.getError(response) == -1) {
				Toast.makeText(AddBankCardActivity5.this.getApplicationContext(),
						"银行卡修改成功",
						Toast.LENGTH_SHORT).show();
				finish();
			} else if (JSONManager.getError(response) == -2) {
				Toast.makeText(AddBankCardActivity5.this, "登陆已过期，请重新登陆",
						Toast.LENGTH_SHORT).show();
				UIManager.getLoginDialog(AddBankCardActivity5.this,
						R.string.please_login_expired);
			} else {
				Toast.makeText(AddBankCardActivity5.this.getApplicationContext(), "/银行卡号/开户名称有误!请输入正确的银行卡信息",
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	private Response.Listener<JSONObject> reqLisen2 = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			// Only on success is the auto-complete adapter replaced; on failure the old
			// suggestions stay, and the "not found" toast appears only once bankSelectCount
			// exceeds 1.
			if (JSONManager.getError(response) == -1) {
				Toast.makeText(AddBankCardActivity5.this.getApplicationContext(),
						"支行信息查询成功！", Toast.LENGTH_SHORT).show();
				try {
					JSONArray jsonObjs = response.getJSONArray("bankMaps");
					int j = jsonObjs.length();
					// This local list hides the field list2, so the bank codes are left untouched.
					List<String> list2 = new ArrayList<String>();
					for (int i = 0; i < j; i++) { // j为json数组的长度
						JSONObject jsonObj = (JSONObject) jsonObjs.get(i); // 得到json数组中每个json对象
						String name = jsonObj.getString("bank_name");

						list2.add(name);
					}
					 strArr = new String[list2.size()];
					list2.toArray(strArr);

					 adapter3 = new ArrayAdapter<String>(
							AddBankCardActivity5.this, R.layout.arraypaper_layout2,
							strArr);
					// Threshold 1 shows suggestions after the first typed character.
					autoCompleteTextView.setThreshold(1);
					autoCompleteTextView.setAdapter(adapter3);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (bankSelectCount > 1) {
				Toast.makeText(AddBankCardActivity5.this.getApplicationContext(),
					"支行信息不存在！", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 加载大行简码
	 */
	private Response.Listener<JSONObject> reqLisen3 = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			int err = JSONManager.getError(response);
			try {
				// On any error code nothing is added, so the bank spinner keeps only its
				// placeholder.
				if (err == -1) {
					JSONArray jsonObjs = response.getJSONArray("banks");
					int j = jsonObjs.length();
					int pos = 0;
					// Placeholder code at index 0 keeps list2 aligned with list.
					list2.add("0");
					for (int i = 0; i < j; i++) { // j为json数组的长度
						JSONObject jsonObj = (JSONObject) jsonObjs.get(i); // 得到json数组中每个json对象
						String name = jsonObj.getString("bank_name");
						String code = jsonObj.getString("bank_code");
						// bank_code has to parse as an integer, since only JSONException is caught
						// below. pos is i + 1 because of the placeholder: a match at index 2
						// selects position 3, and no match leaves 0.
						int bank = Integer.parseInt(code);
						if (bankCode == bank) {
							pos = i + 1; // 选中当前分支
						}
						list.add(name);
						list2.add(code);
					}
					bankListLoadCount++;
					adapter.notifyDataSetChanged();
					// This selection also raises bankSelectCount, so the branch text
					// set next survives it.
					mySpinner.setSelection(pos, true);
					// The card's current branch is shown once its bank is selected.
					autoCompleteTextView.setText(card.getBranchBankName());
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_bank:
			// 1.判断是否是已选择开户银行
			int bankPosition = mySpinner.getSelectedItemPosition();
			// Position 0 is the placeholder in the bank, city and province spinners alike.
			if (bankPosition == 0) {
				ToastManager.showShort(this, "请选择大行名称");
				return;
			}
			// 2.选择城市(传递cityCode)
			int cityPosition = city_spinner.getSelectedItemPosition();
			// Cities load only after a province above position 0 is chosen, so passing this check
			// keeps provincePosition - 1 in range below.
			if (cityPosition == 0) {
				ToastManager.showShort(this, "请选择开户市");
				return;
			}
			// The city name and code sent on submit come from strCity and cityCode_str, set by the
			// city listener, not from this position.
			adapCity.getItemId(cityPosition);
			// 3.选择省(传递provinceCode)
			int provincePosition = province_spinner.getSelectedItemPosition();
			// Position 0 is the placeholder, so position n shows province-list entry n - 1.
			String selectedProvinceCode = String
					.valueOf(accountInfo.getProvinceList().get(
							provincePosition - 1).getCode());
			String selectedProvinceName = province_spinner.getSelectedItem()
					.toString();
			// 4.大行名称
			String selectedBankName = list.get(selectedBankPosition);
			// selectedBankPosition is the last position the bank spinner reported, not re-read here.
			String selectedBankCode = list2.get(selectedBankPosition);
			// 5.银行卡号、用户名、支行名称
			String cardNumber = mCardNumber.getText().toString().trim();
			String userName = mUserName.getText().toString().trim();
			// The branch is free text; it need not be one of the suggestions loaded by reqLisen2.
			String branchBankName = autoCompleteTextView.getText().toString().trim();
			// 6.数据判断
			if (TextUtils.isEmpty(branchBankName)) {
				Toast.makeText(getApplicationContext(), "支行名称不能为空", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// Card number and holder name are prefilled and disabled, so these checks fail only
			// when the card carried empty values.
			if (TextUtils.isEmpty(cardNumber)) {
				Toast.makeText(getApplicationContext(), "银行卡号不能为空", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (TextUtils.isEmpty(userName)) {
				Toast.makeText(getApplicationContext(), "用户名不能为空", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// 7.请求数据
			getAddBank(userName, cardNumber, branchBankName, selectedBankName,
					selectedBankCode, cityCode_str, strCity, selectedProvinceCode,
					selectedProvinceName);

			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatch threads so queued requests are no longer processed once the
		// screen is destroyed.
		requen.stop();
	}
}
