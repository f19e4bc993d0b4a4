/*
 * Collects a property-backed loan application and submits it as URL parameters through a Volley
 * queue. onCreate seeds both date fields with today, wires the form, then sends a request that
 * only checks whether the user is still logged in. Radio groups, spinners and the date dialog
 * store their choices as code strings in fields. onResume reloads the uploaded-image references
 * from the application's user object each time the screen returns from an upload screen. Pressing
 * submit copies the text fields and calls sendcode, which validates in a fixed order, fills the
 * shared map and sends it; reqLisen handles the reply.
 */
package com.velnoria.tg.personal;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.mobstat.StatService;
import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.activity.BaseActivity;
import com.velnoria.tg.adapter.CusSpinAdapter;
import com.velnoria.tg.dialog.ClearDateDialog;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.manager.JSONManager;
import com.velnoria.tg.manager.L;
import com.velnoria.tg.manager.UIManager;
import com.velnoria.tg.newui.MyDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * One onClick handles every tap registered with `this` in initView. The spinners use their own
 * anonymous listeners instead of this class's onItemSelected.
 */
public class Loan_applicationActivity extends BaseActivity implements
		OnClickListener, OnItemSelectedListener {
	private RadioButton rb1, rb2, rb3, rb4, rb5, rb6, rb7;
	private RadioGroup rg1, rg2, rg3;
	/**
	 * Sent as resourceFrom: "1" for the own-loan radio and "2" for the other-person radio. The
	 * default stays in effect until the borrower group's check changes.
	 */
	private String owner = "1";
	/**
	 * Sent as houseStatus: "1", "2" or "3" from the three holding radios, with "1" as the default.
	 */
	private String hoider = "1";
	/**
	 * Sent as isSamePeople: "0" for rb_6 and "1" for rb_7.
	 */
	private String same1 = "0";

	private CusSpinAdapter adapter;
	private CusSpinAdapter adapter2;
	private Spinner mySpinner, mySpinner2;
	/**
	 * The order of both lists matters, because the spinner listeners map each position to a fixed
	 * code.
	 */
	private List<String> list = new ArrayList<String>();
	private List<String> list2 = new ArrayList<String>();
	private String case_str;
	private RequestQueue mRequestQueue;
	private TextView lg;
	private TextView lg_per;
	private TextView per_house;
	private EditText phone, name, bm, hm, case_house, tj_phone, tj_name;
	/**
	 * house_now is the property-status code and house_id the area code. Both stay null until a
	 * spinner reports a selection, and both are "0" while the placeholder entry is selected.
	 */
	private String house_now, house_id;
	private String names, phones, bms, hms, tj_names, tj_phones;
	private TextView time1;
	private TextView time2;
	private String timestard;
	private String timeend;
	private static final String TAG = null;
	private String house_sta;
	private BaseApplication application;

	private RelativeLayout rl_10;
	private RelativeLayout rl_12;
	private RelativeLayout rl_13;

	/**
	 * These fields hold the uploaded-image references copied from the user object in onResume. A
	 * missing value is replaced with "", so sendcode and the status labels never see null.
	 */
	private String house_;
	private String personImg1_;
	private String personImg2_;
	private String personImg11_;
	private String personImg22_;
	private String legalperson_;
	private String legalperson1_;
	private String legalperson2_;
	private String person_fr_;
	Dialog warn_dialog;
	/**
	 * Label used only in the summary text of the success dialog, and switched by the borrower
	 * radio group.
	 */
	private String borrow_who = "本人借款";
	private Button bt_back;
	private String borrow_msa;
	private ImageView iv;
	private String personImg1_1;
	private String personImg2_2;
	private String personImg11_11;
	private String personImg22_22;
	private String legalperson1_1;
	private String legalperson2_2;
	private String issameper;
	// 日起选择器
	private ClearDateDialog dateDialog;
	// 当前点击的textview
	private TextView curTv;
	// 初始化日期
	private int[] pickerFields;
	/**
	 * 1 while the start field is being picked and 2 for the end field; dateListen uses it to
	 * choose which string to set.
	 */
	private int dateType;
	private int[] timeField;
	private int[] timeField2;

	/**
	 * One map is created with the activity and refilled on every submit. Keys from earlier
	 * attempts stay in it and are overwritten, never cleared.
	 */
	Map<String, String> map = DataHandler.getNewParameters("182");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_borrow_loan);
		application = (BaseApplication) getApplicationContext();

		// Both arrays start at today's year, zero-based month and day, so either picker opens on
		// the current date until the user picks one.
		Calendar calen = Calendar.getInstance();
		timeField = new int[] { calen.get(Calendar.YEAR),
				calen.get(Calendar.MONTH), calen.get(Calendar.DAY_OF_MONTH) };
		L.d(timeField[0] + "  " + timeField[1] + "  " + timeField[2]);
		timeField2 = new int[] { calen.get(Calendar.YEAR),
				calen.get(Calendar.MONTH), calen.get(Calendar.DAY_OF_MONTH) };
		L.d(timeField[0] + "  " + timeField[1] + "  " + timeField[2]);
		// This queue carries both the login check and the submit, and it is stopped in onDestroy.
		mRequestQueue = Volley.newRequestQueue(this);

		// The views must exist before requestData runs, because its callbacks show toasts and
		// dialogs on this activity.
		initView();
		initDate();
		requestData();
	}

	private void initDate() {
	}

	private void initView() {
		LinearLayout right = (LinearLayout)findViewById(R.id.top_right_ll);
		LinearLayout left = (LinearLayout)findViewById(R.id.top_left_ll);

		right.setOnClickListener(this);
		left.setOnClickListener(this);

		time1 = (TextView) findViewById(R.id.time_one);
		time2 = (TextView) findViewById(R.id.time_two);
		time1.setOnClickListener(this);
		time2.setOnClickListener(this);

		per_house = (TextView) findViewById(R.id.tv_houseper);
		lg_per = (TextView) findViewById(R.id.tv_per);
		lg = (TextView) findViewById(R.id.tv_lgper);

		tj_phone = (EditText) findViewById(R.id.tj_phones);
		tj_name = (EditText) findViewById(R.id.tj_names);

		phone = (EditText) findViewById(R.id.phone);
		name = (EditText) findViewById(R.id.name);
		bm = (EditText) findViewById(R.id.borrow_money);
		hm = (EditText) findViewById(R.id.house_money);
		case_house = (EditText) findViewById(R.id.ev_case);
		rl_10 = (RelativeLayout) findViewById(R.id.rl_10);
		rl_12 = (RelativeLayout) findViewById(R.id.rl_12);
		rl_13 = (RelativeLayout) findViewById(R.id.rl_13);

		rl_10.setOnClickListener(this);
		rl_12.setOnClickListener(this);
		rl_13.setOnClickListener(this);
		bt_back = (Button) findViewById(R.id.invest_bt);
		bt_back.setOnClickListener(this);

		rg1 = (RadioGroup) findViewById(R.id.borrow);
		// The callback compares against rb1 and rb2, which are assigned just below. It therefore
		// relies on no check change firing before those lookups.
		rg1.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == rb1.getId()) {
					owner = "1";
					borrow_who = "本人借款";
					// The extra name and phone block is shown only for a loan on behalf of someone
					// else.
					findViewById(R.id.ll_nameandphone).setVisibility(View.GONE);
				} else if (checkedId == rb2.getId()) {
					owner = "2";
					borrow_who = "他人借款";
					findViewById(R.id.ll_nameandphone).setVisibility(View.VISIBLE);
				}
			}
		});
		rb1 = (RadioButton) findViewById(R.id.borrow_per);
		rb2 = (RadioButton) findViewById(R.id.borrow_other);
		rb1.setOnClickListener(this);
		rb2.setOnClickListener(this);

		rg2 = (RadioGroup) findViewById(R.id.holdings);
		rg2.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == rb3.getId()) {
					hoider = "1";
				} else if (checkedId == rb4.getId()) {
					hoider = "2";
				} else if (checkedId == rb5.getId()) {
					hoider = "3";
				}
			}
		});
		rb3 = (RadioButton) findViewById(R.id.self);
		rb4 = (RadioButton) findViewById(R.id.letting);
		rb5 = (RadioButton) findViewById(R.id.vacancy);
		rg3 = (RadioGroup) findViewById(R.id.same);
		rb6 = (RadioButton) findViewById(R.id.rb_6);
		rb7 = (RadioButton) findViewById(R.id.rb_7);
		rg3.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == rb6.getId()) {
					same1 = "0";
				} else if (checkedId == rb7.getId()) {
					same1 = "1";
				}
			}
		});
		rb6.setOnClickListener(this);
		rb7.setOnClickListener(this);

		mySpinner = (Spinner) findViewById(R.id.house_status);
		mySpinner2 = (Spinner) findViewById(R.id.house_address);
		list.add("请选择");
		list.add("无抵押无查封红本在手");
		list.add("有抵押有查封");
		list.add("有抵押");
		list.add("有查封");
		list2.add("请选择");
		list2.add("北京");
		list2.add("上海");
		list2.add("深圳");
		list2.add("广州");

		adapter = new CusSpinAdapter(this, list);
		adapter2 = new CusSpinAdapter(this, list2);
		mySpinner.setAdapter(adapter);
		mySpinner.setSelection(0, true);
		mySpinner2.setAdapter(adapter2);
		mySpinner.setSelection(0, true);

		// Maps spinner position to a property-status code that does not follow the index: 1 gives
		// "1", 2 gives "4", 3 gives "2" and 4 gives "3". Positions 2 to 4 also show the rl_case
		// input, and positions 0 and 1 hide it.
		mySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {
					house_now = "0";
					findViewById(R.id.rl_case).setVisibility(View.GONE);
				} else if (position == 1) {
					house_now = "1";
					findViewById(R.id.rl_case).setVisibility(View.GONE);
				} else if (position == 2) {
					house_now = "4";
					findViewById(R.id.rl_case).setVisibility(View.VISIBLE);
				} else if (position == 3) {
					house_now = "2";
					findViewById(R.id.rl_case).setVisibility(View.VISIBLE);
				} else if (position == 4) {
					house_now = "3";
					findViewById(R.id.rl_case).setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		// Maps the area position to an area code, for example position 3 gives "4401". Position 0
		// gives "0", which sendcode rejects.
		mySpinner2.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {
					house_id = "0";
				} else if (position == 1) {
					house_id = "11";
				} else if (position == 2) {
					house_id = "22";
				} else if (position == 3) {
					house_id = "4401";
				} else if (position == 4) {
					house_id = "4403";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
	}

	/**
	 * Request for action "3" with the current user id. Error code -1 is ignored and -2 offers a
	 * login dialog whose cancel button closes this screen. Any other code, or a transport error,
	 * shows a network toast.
	 */
	private void requestData() {
		Map<String, String> parameters = DataHandler.getParameters("3");
		parameters.put("id",application.getUser_2().getId());
		JsonObjectRequest stringRequest = new JsonObjectRequest(
				DataHandler.getBuildUrl(parameters), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (JSONManager.getError(response) == -1) {
							// 成功时不做处理
						} else if (JSONManager.getError(response) == -2) {
							final Dialog dialog = new Dialog(Loan_applicationActivity.this,
									R.style.alertView);
							MyDialog.showAlertView(Loan_applicationActivity.this,
									0, "您没有登录\n或登录已过时，请重新登录", null, "取消",
									new String[] { "确认" },
									new MyDialog.OnAlertViewClickListener() {

										@SuppressLint("ShowToast")
										@Override
										public void confirm(String result) {
											if (result.equals("确认")) {
												UIManager.switcher(
														Loan_applicationActivity.this,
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
							Toast.makeText(Loan_applicationActivity.this, "网络异常", Toast.LENGTH_LONG).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(Loan_applicationActivity.this, "网络异常", Toast.LENGTH_LONG).show();
					}
				});
		// Allows a 30000 ms timeout with zero retries, so one failed attempt goes straight to
		// onErrorResponse.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(stringRequest);
	}

	/**
	 * date元素选择框的监听
	 */
	private android.app.DatePickerDialog.OnDateSetListener dateListen = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int mYear, int mMonth, int mDay) {
			pickerFields[0] = mYear;
			pickerFields[1] = mMonth;
			pickerFields[2] = mDay;

			StringBuilder sb = new StringBuilder();
			sb.append(mYear).append("-")
					.append(((mMonth + 1) < 10) ? ("0" + (mMonth + 1))

							: (mMonth + 1))

					.append("-")

					.append(((mDay) < 10) ? ("0" + mDay) : mDay);

			curTv.setText(sb.toString());
			// Only the end date is validated here, against the stored start date and today. If a
			// check fails, the text stays set and only a toast explains the problem.
			if (dateType == 1) {
				timestard = sb.toString();
			} else if (dateType == 2) {
				timeend = sb.toString();
				Date curDate = new Date(System.currentTimeMillis());
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				String str = df.format(curDate);
				Calendar c1 = Calendar.getInstance();
				Calendar c2 = Calendar.getInstance();
				Calendar c3 = Calendar.getInstance();
				if (timeend == null || timestard == null) {

				} else {
					try {
						c1.setTime(df.parse(timestard));
						c2.setTime(df.parse(timeend));
						c3.setTime(df.parse(str));
					} catch (ParseException e1) {
					}
					// compareTo is negative when the start date falls before today, which triggers
					// the first toast. result is zero or positive when the start is not earlier
					// than the end, which triggers the second.
					int t_time = c1.compareTo(c3);
					int result = c1.compareTo(c2);
					if (t_time == 0 || t_time > 0) {

					} else {
						Toast.makeText(Loan_applicationActivity.this,"起始日期需定在当前日期之后", Toast.LENGTH_LONG).show();
						return;
					}
					if (result == 0) {
						Toast.makeText(Loan_applicationActivity.this,"请保证截止日期大于起始日期", Toast.LENGTH_LONG).show();
						return;
					} else if (result >= 0) {
						Toast.makeText(Loan_applicationActivity.this,"请保证截止日期大于起始日期", Toast.LENGTH_LONG).show();
						return;
					}
				}
			}
		}
	};
	/**
	 * 提交数据网络请求返回结果
	 */
	private Listener<JSONObject> reqLisen = new Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			if (JSONManager.getError(response) == -1) {
				Toast.makeText(
						Loan_applicationActivity.this,
						String.valueOf(JSONManager.getMsg(response)), Toast.LENGTH_SHORT).show();

				// The summary is built from the values captured at submit time, with the amount
				// shown in units of ten thousand yuan.
				borrow_msa = "借款类型：" + borrow_who + "\n借款金额：" + bms
						+ "万元\n借款期限：" + timestard + "至" + timeend;
				// Clearing every upload reference on the shared user object makes the next
				// onResume show the upload labels as not uploaded. A later submit then needs fresh
				// uploads.
				application.getUser_2().setHouseImg(null);
				application.getUser_2().setPersonImg1(null);
				application.getUser_2().setPersonImg2(null);
				application.getUser_2().setPersonImg11(null);
				application.getUser_2().setPersonImg22(null);
				application.getUser_2().setLegalperson1(null);
				application.getUser_2().setLegalperson2(null);
				application.getUser_2().setLegalperson(null);
				application.getUser_2().setFaren(null);
				tj_phone.setText("");
				tj_name.setText("");
				case_house.setText("");
				MyDialog.showAlertView(Loan_applicationActivity.this,
						R.drawable.icon_image3x, borrow_msa, null,
						"确   定", null,
						new MyDialog.OnAlertViewClickListener() {

							@Override
							public void confirm(String result) {

							}

							@Override
							public void cancel() {
								startActivity(new Intent(Loan_applicationActivity.this, BorrowingRecordActivity.class));
							}

						});
			} else if (JSONManager.getError(response) == -2) {
				Toast.makeText(Loan_applicationActivity.this, "登陆已过期，请重新登陆",
						Toast.LENGTH_SHORT).show();
				startActivity(new Intent(Loan_applicationActivity.this, Login1Activity.class));

			} else if (JSONManager.getError(response) == -4) {
				Toast.makeText(
						Loan_applicationActivity.this,
						String.valueOf(JSONManager.getMsg(response)), Toast.LENGTH_SHORT).show();
			}

		}
	};

	@Override
	public void onClick(View v) {
		// Defaults to the end-date field. The time_one branch overrides these values, and the
		// other taps ignore them.
		pickerFields = timeField2;
		curTv = time2;
		switch (v.getId()) {
		case R.id.time_one:
			curTv = time1;
			pickerFields = timeField;
			dateType = 1;
			// One dialog is shared by both date fields. It is built on first use with the tapped
			// field's date, and later taps only move it with updateDate. Its clear action empties
			// curTv, which is whichever field was tapped last.
			if (dateDialog == null) {
				dateDialog = new ClearDateDialog(Loan_applicationActivity.this,
						dateListen, pickerFields[0], pickerFields[1],
						pickerFields[2]);
				dateDialog.setOnCleared(new ClearDateDialog.OnCleared() {
					@Override
					public void onclear() {
						curTv.setText("");
					}
				});
			} else {
				dateDialog.updateDate(pickerFields[0], pickerFields[1],
						pickerFields[2]);
			}
			dateDialog.show();
			break;
		case R.id.time_two:
			dateType = 2;
			if (dateDialog == null) {
				dateDialog = new ClearDateDialog(Loan_applicationActivity.this,
						dateListen, pickerFields[0], pickerFields[1],
						pickerFields[2]);
				dateDialog.setOnCleared(new ClearDateDialog.OnCleared() {
					@Override
					public void onclear() {
						curTv.setText("");
					}
				});
			} else {
				dateDialog.updateDate(pickerFields[0], pickerFields[1],
						pickerFields[2]);
			}
			dateDialog.show();
			break;

		case R.id.invest_bt:
			// Snapshots every input as trimmed text before validation. The dates are read back
			// from the labels, so a field that was never picked gives its label text rather than
			// null.
			names = name.getText().toString().trim();
			phones = phone.getText().toString().trim();
			bms = bm.getText().toString().trim();
			hms = hm.getText().toString().trim();
			tj_names = tj_name.getText().toString().trim();
			tj_phones = tj_phone.getText().toString().trim();
			case_str = case_house.getText().toString().trim();
			timeend = (String) time2.getText();
			timestard = (String) time1.getText();
			sendcode();
			break;
		case R.id.top_left_ll:
			finish();
			break;
		case R.id.top_right_ll:
			UIManager.switcher(this, BorrowingRecordActivity.class);
			break;
		case R.id.rl_10:
			UIManager.switcher(this, HouseActivity.class);
			break;
		case R.id.rb_6:
			findViewById(R.id.ll_2).setVisibility(View.GONE);
			break;
		case R.id.rb_7:
			findViewById(R.id.ll_2).setVisibility(View.VISIBLE);
			break;
		case R.id.rl_12:
			UIManager.switcher(this, PersonalActivity.class);
			break;
		case R.id.rl_13:
			UIManager.switcher(this, Legal_personActivity.class);
			break;
		}
	}

	/**
	 * Validates in this order: name, phone, amount, house value, dates, date order, area, property
	 * status, house image, then personal images. The first failure shows a toast and returns. Keys
	 * put before that point remain in the shared map.
	 */
	private void sendcode() {

		map.put("resourceFrom",String.valueOf(owner));

		application.getUser_2().getId();
		map.put("applyUserId",application.getUser_2().getId());
		if (!TextUtils.isEmpty(names)) {
			map.put("pawnerName",String.valueOf(names));
			if (!TextUtils.isEmpty(phones)) {
				map.put("phoneNum",String.valueOf(phones));
				map.put("isSamePeople",String.valueOf(same1));
				if (!TextUtils.isEmpty(bms)) {
					map.put("borrowMoney",String.valueOf(bms));
					if (!TextUtils.isEmpty(hms)) {
						map.put("evaluate",String.valueOf(hms));
						if (timestard == null) {
							Toast.makeText(Loan_applicationActivity.this,"请选择借款起始日期", Toast.LENGTH_LONG).show();
							return;
						} else {
							map.put("beginDate",String.valueOf(timestard));
						}
						if (timeend == null) {
							Toast.makeText(Loan_applicationActivity.this,"请选择借款截止日期", Toast.LENGTH_LONG).show();
							return;
						} else {
							map.put("endDate",String.valueOf(timeend));
						}
						Date curDate = new Date(System.currentTimeMillis());
						DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
						String str = df.format(curDate);
						Calendar c1 = Calendar.getInstance();
						Calendar c2 = Calendar.getInstance();
						Calendar c3 = Calendar.getInstance();
						if (timeend == null || timestard == null) {

						} else {
							try {
								c1.setTime(df.parse(timestard));
								c2.setTime(df.parse(timeend));
								c3.setTime(df.parse(str));
							} catch (ParseException e1) {
							}
							// Repeats the date checks from dateListen, because either date can be
							// changed after the other was picked. Here an equal start and end gets
							// its own message.
							int t_time = c1.compareTo(c3);
							int result = c1.compareTo(c2);
							if (t_time == 0 || t_time > 0) {

							} else {
								Toast.makeText(Loan_applicationActivity.this,"起始日期需定在当前日期之后", Toast.LENGTH_LONG).show();
								return;
							}
							if (result == 0) {
								Toast.makeText(Loan_applicationActivity.this, "请输入起始日期", Toast.LENGTH_LONG).show();
								return;
							} else if (result >= 0) {
								Toast.makeText(Loan_applicationActivity.this,"请保证截止日期大于起始日期", Toast.LENGTH_LONG).show();
								return;
							}
						}
						map.put("houseStatus",String.valueOf(hoider));
						// house_id is "0" while the area placeholder is selected, and null if the
						// spinner has never reported a selection.
						if (house_id == null || house_id == "0") {
							Toast.makeText(Loan_applicationActivity.this,"请选择房产地址", Toast.LENGTH_LONG).show();
							return;

						} else {
							map.put("areaId",String.valueOf(house_id));
						}
						if (house_now == null || house_now == "0") {
							Toast.makeText(Loan_applicationActivity.this,"请选择产权现状", Toast.LENGTH_LONG).show();
							return;
						} else {
							map.put("propertyRightStatus",String.valueOf(house_now));
						}
						if (house_ == "") {
							Toast.makeText(Loan_applicationActivity.this,"请重新上传房产证和相关照片", Toast.LENGTH_LONG).show();
							return;
						} else {

							map.put("houseLicenseAttach",String.valueOf(house_));
						}
						// The submit stops only when all three personal image references are
						// empty. If any one of them is present, it continues.
						if (personImg1_ == "" && personImg2_ == ""
								&& person_fr_ == "") {
							Toast.makeText(Loan_applicationActivity.this,"请重新上传房产证和相关照片", Toast.LENGTH_LONG).show();
							return;
						} else {
							// Joins the four personal image references with ';'. When only the
							// first two exist, the value ends in ";;", because empty entries keep
							// their separators.
							map.put("ownerCorpLicenseAttach","");
							map.put("ownerCertAttach",new StringBuilder().append(personImg1_)
											.append(";" + personImg2_)
											.append(";" + personImg11_)
											.append(";" + personImg22_)
											.toString());

							// This overwrites the empty ownerCorpLicenseAttach value put a few
							// lines above.
							map.put("ownerCorpLicenseAttach",String.valueOf(person_fr_));
							map.put("agentCertAttach",new StringBuilder().append(legalperson1_)
									.append(";" + legalperson2_).toString());
							map.put("agentCorpLicenseAttach",String.valueOf(legalperson_));
							map.put("partnerName",String.valueOf(tj_names));
							map.put("partnerPhone",String.valueOf(tj_phones));
							map.put("permitCode","88888C00000");
							
							// String.valueOf turns a null user type or estate type into the text
							// "null" in the request.
							String ut = application.getUser_2().getUserType();
							String et = application.getUser_2().getEstateType();
							map.put("userType",String.valueOf(ut));
							map.put("estateType",String.valueOf(et));
							// Builds the request URL from the map and sends it with no body.
							// Replies go to reqLisen and errors to DataHandler.getEor.
							JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(map), 
									null, reqLisen, DataHandler.getEor(this));
							mRequestQueue.add(request);
						}
					} else {
						Toast.makeText(Loan_applicationActivity.this,"请输入房屋价值", Toast.LENGTH_LONG).show();
						return;
					}
				} else {
					Toast.makeText(Loan_applicationActivity.this, "请输入借款金额", Toast.LENGTH_LONG).show();
					return;
				}
			} else {
				Toast.makeText(Loan_applicationActivity.this, "请输入借款人电话", Toast.LENGTH_LONG).show();
				return;
			}
		} else {
			Toast.makeText(Loan_applicationActivity.this, "请输入借款人姓名", Toast.LENGTH_LONG).show();
			return;
		}
	}

	/**
	 * Required by the interface but left empty, because each spinner has its own listener.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * The screen refreshes its upload state on every return, including from HouseActivity,
	 * PersonalActivity and Legal_personActivity. Opening the login screen does not stop the rest
	 * of this method.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (application.getUser_2() == null || "".equals(application.getUser_2().getId())) {
			startActivity(new Intent(Loan_applicationActivity.this, Login1Activity.class));
		}
		house_ = application.getUser_2().getHouseImg();
		if (house_ == null) {
			house_ = "";
		}
		personImg1_ = application.getUser_2().getPersonImg1();
		if (personImg1_ == null) {
			personImg1_ = "";
		}
		personImg2_ = application.getUser_2().getPersonImg2();
		if (personImg2_ == null) {
			personImg2_ = "";
		}
		personImg11_ = application.getUser_2().getPersonImg11();
		if (personImg11_ == null) {
			personImg11_ = "";
		}
		personImg22_ = application.getUser_2().getPersonImg22();
		if (personImg22_ == null) {
			personImg22_ = "";
		}

		legalperson_ = application.getUser_2().getLegalperson();
		if (legalperson_ == null) {
			legalperson_ = "";
		}
		legalperson1_ = application.getUser_2().getLegalperson1();
		if (legalperson1_ == null) {
			legalperson1_ = "";
		}
		legalperson2_ = application.getUser_2().getLegalperson2();
		if (legalperson2_ == null) {
			legalperson2_ = "";
		}
		person_fr_ = application.getUser_2().getFaren();
		if (person_fr_ == null) {
			person_fr_ = "";
		}
		// The house label shows "uploaded" whenever a house image reference is present.
		if (house_ == "") {
			per_house.setText("未上传");
		} else if (house_ != "") {
			per_house.setText("已上传");
		}

		if (legalperson_ == "") {
			lg.setText("未上传");
		} else if (legalperson_ != "") {
			lg.setText("已上传");
		}
		// The agent label reads "uploaded" only when both agent image references are present, and
		// "not uploaded" otherwise.
		if (legalperson1_ != "" && legalperson2_ != "") {
			if (legalperson1_ != "" || legalperson2_ != "") {
				lg_per.setText("已上传");
			}
		} else {
			lg_per.setText("未上传");
		}
		// Reports the page resume to the statistics service.
		StatService.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the queue keeps queued requests from running after the activity is destroyed.
		mRequestQueue.stop();
	}
}
