/*
 * Loads, shows and saves the logged-in user's profile. onCreate sends two requests on one Volley
 * queue: handler parses the first reply into accountInfo and calls updateView, and mobileListen
 * puts the second reply's phone number in the first phone field. updateView fills each spinner
 * from server lists behind a placeholder at position 0, so list entry i sits at spinner position i
 * + 1; saveInfo turns a selected position back into an id with get(pos - 1). The province
 * spinner's listener rebuilds the city spinner on every pick. Saving checks fields in a fixed
 * order, stops with a toast at the first failure, then posts them and closes the screen when the
 * reply comes.
 */
package com.velnoria.tg.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.adapter.CityAdapter;
import com.velnoria.tg.adapter.CusSpinAdapter;
import com.velnoria.tg.engine.ComAsk;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.entity.AccountInforamtion;
import com.velnoria.tg.entity.City;
import com.velnoria.tg.entity.NameId;
import com.velnoria.tg.manager.IdcardUtils;
import com.velnoria.tg.manager.JSONManager;
import com.velnoria.tg.manager.StringManager;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.ToastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfoActivity extends BaseActivity implements View.OnClickListener {

	private Button send1, send2;
	/**
	 * ma1 and ma2 hold the verification codes for the numbers in pho1 and pho2, which send1 and
	 * send2 request.
	 */
	private EditText realName, idNo, pho1, pho2, ma1, ma2, email, age;

	private CusSpinAdapter adapEdu;
	private Spinner spEdu;
	private Spinner spSex;
	private Spinner spProvin;
	private Spinner spCity;
	private Spinner spMary;
	private Spinner spCar;
	private Spinner spHouse;

	private CusSpinAdapter adapSex;
	private CusSpinAdapter adapProvin;
	private CityAdapter adapCity;
	private CusSpinAdapter adapMary;
	private CusSpinAdapter adapCar;
	private CusSpinAdapter adapHouse;

	/**
	 * Set only in handler; updateView and saveInfo read its option lists to map spinner positions
	 * to ids.
	 */
	private AccountInforamtion accountInfo;
	public static final String accountSP = "account_security";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_info);
		TitleManager.showTitle(this, null, R.string.account_info, true, 0, R.string.tv_back, 0);
		initView();

		// This queue also carries the save request in saveInfo and is stopped in onDestroy.
		requen = Volley.newRequestQueue(AccountInfoActivity.this);
		// The reply to request code 3 reaches handler, which turns it into accountInfo and fills
		// the form.
		Map<String, String> map = DataHandler.getNewParameters("3");
		BaseApplication ba = (BaseApplication) getApplication();
		map.put("id", ba.getUser_2().getId() + "");
		DataHandler.sendTrueRequest(requen, map, AccountInfoActivity.this, handler, true);

		// Request code 172 asks only for the user's phone number; its reply goes to mobileListen.
		Map<String, String> mobileParams = DataHandler.getParameters("172");
		mobileParams.put("userId", ba.getUser_2().getId() + "");
		// With a null body, JsonObjectRequest sends a GET to the URL built from the parameters.
		JsonObjectRequest mobileRequest = new JsonObjectRequest(DataHandler.getBuildUrl(mobileParams), null, mobileListen,
				DataHandler.getEor(getApplicationContext()));
		requen.add(mobileRequest);

	}

	@SuppressLint("NewApi")
	private void initView() {
		spSex = (Spinner) findViewById(R.id.account_sex);
		// Sex keeps a fixed order: 0 is the placeholder, 1 and 2 the two sexes; saveInfo sends
		// this position as the sex value, and updateView picks 2 or 1 by the same order.
		adapSex = new CusSpinAdapter(this, new ArrayList<String>());
		adapSex.addAll("请选择", "男", "女");
		spSex.setAdapter(adapSex);

		spCar = (Spinner) findViewById(R.id.account_car);
		adapCar = new CusSpinAdapter(this, new ArrayList<String>());
		// Every other spinner starts with only the placeholder; updateView appends the server
		// options after it.
		adapCar.addAll("请选择");
		spCar.setAdapter(adapCar);

		spProvin = (Spinner) findViewById(R.id.account_province);
		adapProvin = new CusSpinAdapter(this, new ArrayList<String>());
		adapProvin.addAll("请选择");
		spProvin.setAdapter(adapProvin);

		spCity = (Spinner) findViewById(R.id.account_city);
		// The province listener later clears citys, puts the placeholder back and adds the
		// province's cities through adapCity.
		citys = new ArrayList<City>();
		citys.add(new City("请选择"));
		adapCity = new CityAdapter(this, citys);
		spCity.setAdapter(adapCity);

		spEdu = (Spinner) findViewById(R.id.account_education);
		adapEdu = new CusSpinAdapter(this, new ArrayList<String>());
		adapEdu.addAll("请选择");
		spEdu.setAdapter(adapEdu);

		spHouse = (Spinner) findViewById(R.id.account_house);
		adapHouse = new CusSpinAdapter(this, new ArrayList<String>());
		adapHouse.addAll("请选择");
		spHouse.setAdapter(adapHouse);

		spMary = (Spinner) findViewById(R.id.account_marrige);
		adapMary = new CusSpinAdapter(this, new ArrayList<String>());
		adapMary.addAll("请选择");
		spMary.setAdapter(adapMary);

		realName = (EditText) findViewById(R.id.real_name);
		idNo = (EditText) findViewById(R.id.account_identity);
		pho1 = (EditText) findViewById(R.id.account_phone1);
		pho2 = (EditText) findViewById(R.id.account_phone2);
		ma1 = (EditText) findViewById(R.id.account_vali1);
		ma2 = (EditText) findViewById(R.id.account_vali2);

		email = (EditText) findViewById(R.id.account_email);
		age = (EditText) findViewById(R.id.age);

		send1 = (Button) findViewById(R.id.send_code1);
		send2 = (Button) findViewById(R.id.send_code2);
		send1.setOnClickListener(this);
		send2.setOnClickListener(this);

		findViewById(R.id.bn_save).setOnClickListener(this);

	}

	private Response.Listener<JSONObject> mobileListen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {

			// An error value of -1 counts as success here; any other value leaves the phone field
			// alone.
			if (JSONManager.getError(response) == -1) {
				try {
					String phone = response.getString("mobile");
					// The field is only overwritten when the number is non-empty; a missing
					// "mobile" key makes getString throw, which the catch below logs.
					if (!TextUtils.isEmpty(response.getString("mobile"))) {
						phone = response.getString("mobile");
						pho1.setText(phone);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	};
	private RequestQueue requen;
	private List<City> citys;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			// msg.obj is the JSON reply, turned back into text so fastjson can map it onto the
			// entity's fields.
			JSONObject job = (JSONObject) msg.obj;
			accountInfo = JSON.parseObject(job.toString(), AccountInforamtion.class);
			if (accountInfo.isAddBaseInfo()) {
				TextView view = (TextView) findViewById(R.id.modify_info);
			}
			updateView();
		}
	};

	/**
	 * Name, ID number and first phone are locked first. A null email picks the first branch, which
	 * clears the email field and returns early; otherwise the second branch fills the email and
	 * sets the first phone from accountInfo.
	 */
	public void updateView() {
		int index = 0;
		int pos = 0;

		findViewById(R.id.real_name).setEnabled(false);//不可编辑
		findViewById(R.id.account_identity).setEnabled(false);//不可编辑
		findViewById(R.id.account_phone1).setEnabled(false);//不可编辑

		if (accountInfo.getEmail() == null) {
			realName.setText(accountInfo.getRealName());
			idNo.setText(accountInfo.getIdNo());

			realName.setText(accountInfo.getRealName());
			if (accountInfo.isAddBaseInfo()) {
				// Only when base info was added: "女" selects position 2, any other value position
				// 1; otherwise the placeholder stays.
				spSex.setSelection(("女".equals(accountInfo.getSex())) ? 2 : 1);
			}
			age.setText(accountInfo.getAge() + "");
			idNo.setText(accountInfo.getIdNo());

			// 文化程度
			for (NameId nd : accountInfo.getEducationsList()) {
				// index starts counting at 1 because position 0 is the placeholder. Example:
				// options [id 5, id 7] and higtestEdu 7 give pos 2; with no match pos stays 0. If
				// ids repeat, the last match wins.
				index++;
				adapEdu.add(nd.getName());
				if (accountInfo.getHigtestEdu() == nd.getId()) {
					pos = index;
				}
			}
			adapEdu.notifyDataSetChanged();
			spEdu.setSelection(pos);

			email.setText("");

			index = 0;
			pos = 0;
			for (NameId nd : accountInfo.getProvinceList()) {
				index++;
				adapProvin.add(nd.getName());
				if (accountInfo.getRegistedPlacePro() == nd.getId()) {
					pos = index;
				}
			}

			// The listener is set before setSelection(pos) below, so choosing the saved province
			// fills the city spinner and preselects the saved city.
			spProvin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					citys.clear();
					citys.add(new City("请选择"));
					int cpt = 0;
					// This pos is local to the listener and hides the outer pos.
					int pos = 0;
					if (position > 0) {
						// position - 1 undoes the placeholder offset to find the province's entry
						// in provinceList.
						int proId = accountInfo.getProvinceList().get(position - 1).getId();
						for (City nd : accountInfo.getCityList()) {
							// Only cities of the chosen province are added, and cpt counts only
							// those. Example: cities of provinces 1, 2, 1 with proId 1 land at
							// positions 1 and 2.
							if (proId == nd.getProvince_id()) {
								adapCity.add(nd);
								cpt++;
								if (accountInfo.getRegistedPlaceCity() == nd.getId()) {
									pos = cpt;
								}
							}
						}

					}
					adapCity.notifyDataSetChanged();
					// If the saved city is not in this province, pos stays 0, so changing province
					// resets the city to the placeholder.
					spCity.setSelection(pos);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
			adapProvin.notifyDataSetChanged();
			spProvin.setSelection(pos);

			// 婚姻状况
			index = 0;
			pos = 0;
			for (NameId nd : accountInfo.getMaritalsList()) {
				index++;
				adapMary.add(nd.getName());
				if (accountInfo.getMaritalStatus() == nd.getId()) {
					pos = index;
				}
			}
			adapMary.notifyDataSetChanged();
			spMary.setSelection(pos);

			// 车状态
			index = 0;
			pos = 0;
			for (NameId nd : accountInfo.getCarList()) {
				index++;
				adapCar.add(nd.getName());
				if (accountInfo.getCarStatus() == nd.getId()) {
					pos = index;
				}
			}
			adapCar.notifyDataSetChanged();
			spCar.setSelection(pos);
			// 房屋状态
			index = 0;
			pos = 0;
			for (NameId nd : accountInfo.getHousesList()) {
				index++;
				adapHouse.add(nd.getName());
				if (accountInfo.getHousrseStatus() == nd.getId()) {
					pos = index;
				}
			}
			adapHouse.notifyDataSetChanged();
			spHouse.setSelection(pos);
			email.setText("");

			return;
		}

		// Unlike the first branch, age is only filled here when base info was added.
		realName.setText(accountInfo.getRealName());
		if (accountInfo.isAddBaseInfo()) {
			spSex.setSelection(("女".equals(accountInfo.getSex())) ? 2 : 1);
			age.setText(accountInfo.getAge() + "");
		}
		idNo.setText(accountInfo.getIdNo());

		// 文化程度
		for (NameId nd : accountInfo.getEducationsList()) {
			index++;
			adapEdu.add(nd.getName());
			if (accountInfo.getHigtestEdu() == nd.getId()) {
				pos = index;
			}
		}
		adapEdu.notifyDataSetChanged();
		spEdu.setSelection(pos);

		email.setText(accountInfo.getEmail() + "");

		index = 0;
		pos = 0;
		for (NameId nd : accountInfo.getProvinceList()) {
			index++;
			adapProvin.add(nd.getName());
			if (accountInfo.getRegistedPlacePro() == nd.getId()) {
				pos = index;
			}
		}

		spProvin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				citys.clear();
				citys.add(new City("请选择"));
				int cpt = 0;
				int pos = 0;
				if (position > 0) {
					int proId = accountInfo.getProvinceList().get(position - 1).getId();
					for (City nd : accountInfo.getCityList()) {
						if (proId == nd.getProvince_id()) {
							adapCity.add(nd);
							cpt++;
							if (accountInfo.getRegistedPlaceCity() == nd.getId()) {
								pos = cpt;
							}
						}
					}

				}
				adapCity.notifyDataSetChanged();
				spCity.setSelection(pos);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		adapProvin.notifyDataSetChanged();
		spProvin.setSelection(pos);
		// 婚姻状况
		index = 0;
		pos = 0;
		for (NameId nd : accountInfo.getMaritalsList()) {
			index++;
			adapMary.add(nd.getName());
			if (accountInfo.getMaritalStatus() == nd.getId()) {
				pos = index;
			}
		}
		adapMary.notifyDataSetChanged();
		spMary.setSelection(pos);

		// 车状态
		index = 0;
		pos = 0;
		for (NameId nd : accountInfo.getCarList()) {
			index++;
			adapCar.add(nd.getName());
			if (accountInfo.getCarStatus() == nd.getId()) {
				pos = index;
			}
		}
		adapCar.notifyDataSetChanged();
		spCar.setSelection(pos);
		// 房屋状态
		index = 0;
		pos = 0;
		for (NameId nd : accountInfo.getHousesList()) {
			index++;
			adapHouse.add(nd.getName());
			if (accountInfo.getHousrseStatus() == nd.getId()) {
				pos = index;
			}
		}
		adapHouse.notifyDataSetChanged();
		spHouse.setSelection(pos);

		BaseApplication.getInstance().getUser_2().getUsername();
		// mobileListen also writes this field; whichever reply is handled last decides the text
		// shown.
		pho1.setText(accountInfo.getCellPhone1());
		email.setText(accountInfo.getEmail() + "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.send_code1:
				String str = pho1.getText().toString();

				// Only a number passing isMobileNO gets a code request; otherwise focus moves to
				// the field and a toast asks for an 11-digit number.
				if (StringManager.isMobileNO(str)) {
					ComAsk.getVerifyCode(str, AccountInfoActivity.this, send1);
				} else {
					pho1.requestFocus();

					ToastManager.showShort(AccountInfoActivity.this, "请输入有效的11位手机号码");
				}
				break;
			case R.id.send_code2:
				String str2 = pho2.getText().toString();

				if (StringManager.isMobileNO(str2)) {
					ComAsk.getVerifyCode(str2, AccountInfoActivity.this, send2);
				} else {
					pho2.requestFocus();

					ToastManager.showShort(AccountInfoActivity.this, "请输入有效的11位手机号码");
				}
				break;

			case R.id.bn_save:
				// The network check runs before validation, so nothing is checked or sent while
				// offline.
				boolean connected = DataHandler.isNetworkConnected(this);
				if (connected == false) {
					Toast.makeText(this, "请检查网络连接", Toast.LENGTH_SHORT).show();
					return;
				}
				saveInfo();
				break;

		}

	}

	/**
	 * Checks run in a fixed order, and the first failure shows its toast and returns without
	 * sending.
	 */
	private void saveInfo() {
		String str;
		Map<String, String> map = DataHandler.getNewParameters("24");
		str = realName.getText().toString();
		// Blank is judged after trimming, but the untrimmed text is what gets sent.
		if (str.trim().equals("")) {
			ToastManager.showShort(AccountInfoActivity.this, "姓名不能为空");
			return;
		}
		map.put("realName", str);
		int pos = spSex.getSelectedItemPosition();
		if (pos == 0) {
			ToastManager.showShort(AccountInfoActivity.this, "请选择性别");
			return;
		}
		map.put("sex", pos + "");

		str = age.getText().toString();
		// Age is only checked for being empty, not for being a number.
		if (str.equals("")) {
			ToastManager.showShort(AccountInfoActivity.this, "请填写年龄");
			return;
		}
		map.put("age", str);


		str = idNo.getText().toString();
		if (str.equals("") || IdcardUtils.validateCard(str) == false) {
			ToastManager.showShort(AccountInfoActivity.this, "请填写正确的身份证号");
			return;
		}
		map.put("idNo", str);

		pos = spEdu.getSelectedItemPosition();//最高学历
		if (pos == 0) {
			ToastManager.showShort(AccountInfoActivity.this, "请选择文化程度");
			return;
		}
		// Example: spinner position 2 sends the id of getEducationsList().get(1).
		map.put("higtestEdu", accountInfo.getEducationsList().get(pos - 1).getId() + "");

		pos = spCity.getSelectedItemPosition();//开户市
		if (pos == 0) {
			ToastManager.showShort(AccountInfoActivity.this, "请选择开户市");
			return;
		}
		// The city id comes from the adapter, while the province id comes from provinceList. The
		// province position needs no zero check: city positions above 0 exist only after a
		// province above 0 was picked.
		map.put("registedPlaceCity", adapCity.getItemId(pos) + "");
		pos = spProvin.getSelectedItemPosition();
		map.put("registedPlacePro", accountInfo.getProvinceList().get(pos - 1).getId() + "");

		pos = spMary.getSelectedItemPosition();
		if (pos == 0) {
			ToastManager.showShort(AccountInfoActivity.this, "请选择婚姻情况");
			return;
		}
		map.put("maritalStatus", accountInfo.getMaritalsList().get(pos - 1).getId() + "");

		pos = spCar.getSelectedItemPosition();
		if (pos == 0) {
			ToastManager.showShort(AccountInfoActivity.this, "请选择购车情况");
			return;
		}
		map.put("CarStatus", accountInfo.getCarList().get(pos - 1).getId() + "");

		pos = spHouse.getSelectedItemPosition();
		if (pos == 0) {
			ToastManager.showShort(AccountInfoActivity.this, "请选择购房情况");
			return;
		}
		map.put("housrseStatus", accountInfo.getHousesList().get(pos - 1).getId() + "");

		// The first phone is taken from accountInfo, not from the locked field. Its code is sent
		// even when ma1 is empty.
		String phone=accountInfo.getCellPhone1();
		str = phone.toString();
		map.put("cellPhone1", str);
		map.put("randomCode1", ma1.getText().toString());

		str = pho2.getText().toString();
		// The second phone is optional; its code is sent only together with it.
		if (!str.equals("")) {
			map.put("cellPhone2", str);
			str = ma2.getText().toString();
			map.put("randomCode2", str);
		}

		str = email.getText().toString();
		// Email is required and must pass checkEmail before it is added.
		if (str.equals("")) {
			ToastManager.showShort(this, "邮箱地址不能为空");
			return;
		}
		if (StringManager.checkEmail(str) == false) {
			ToastManager.showShort(AccountInfoActivity.this, "请填写正确的邮箱地址");
			return;
		}

		map.put("email", str);

		BaseApplication ba = (BaseApplication) getApplication();
		map.put("id", ba.getUser_2().getId() + "");
		// This handler does not read the reply; it shows the success toast and closes the screen.
		DataHandler.sendTrueRequest(requen, map, AccountInfoActivity.this, new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				ToastManager.showShort(AccountInfoActivity.this, "保存成功");
				finish();

			}
		}, true);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the queue halts its dispatchers, so pending replies are no longer delivered to
		// this destroyed screen.
		requen.stop();
	}
}
