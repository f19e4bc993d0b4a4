/*
 * Lets a borrower fill in and publish a loan request for one product, whose id and amount range
 * arrive as intent extras. On creation it requests the product's rules (request code "20");
 * baseHandler parses the reply into release and updateView fills the purpose and full-bid
 * spinners, hints and image area. Three listeners recompute the interest preview whenever amount,
 * rate or term changes. Choosing the term unit rebuilds the term list from release. An optional
 * image goes camera or album → MediaManager → handler → upload → imagePar. The submit button
 * validates each field in order and sends request code "21", then moves to PubSuccessActivity.
 */
package com.velnoria.tg.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.adapter.CusSpinAdapter;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.entity.BorrowPurpose;
import com.velnoria.tg.entity.ReleaseBorrow;
import com.velnoria.tg.manager.ImageManager;
import com.velnoria.tg.manager.MediaManager;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.ToastManager;
import com.velnoria.tg.manager.UIManager;
import com.velnoria.tg.manager.Utils;
import com.velnoria.tg.newui.MyDialog;
import com.velnoria.tg.personal.LoanAgreementActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表借款页面
 */
public class PubBorrowActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	/**
	 * Volley queue shared by the load, submit and upload paths; onDestroy stops it.
	 */
	private RequestQueue requen;
	/**
	 * Product rules from the code "20" reply; null until that reply arrives, and the unit spinner
	 * and updateView skip their work while it is null.
	 */
	private ReleaseBorrow release;
	/**
	 * Each list starts with a "请选择" placeholder at index 0, so spinner position p maps to entry p
	 * - 1 of the matching release array.
	 */
	private List<String> list_usage, list_limit_unit, list_boro_limit,
			list_full_limit;
	private Dialog dialog;
	/**
	 * image is the local path of the picked photo; imagePar is the filename the upload reply
	 * returns, and is sent as imageFilename.
	 */
	private String image, imagePar;
	private TextView tv_all, interest, portion;// 利息金额
	/**
	 * Position chosen in the term spinner; 0 means the placeholder, so no term is set.
	 */
	private int selectedBoroLimit;// 借款期限

	private String sc_bc;
	/**
	 * 1 while the agreement checkbox is ticked, else 0; publishBorrow refuses to send while it is
	 * 0.
	 */
	private int agreeChecked = 0;// 是否同意借款协议
    private TextView limitRange_tv;
    EditText y_interest;
    EditText et_min_max;
    private CheckBox ck;
    /**
     * Latest text of the amount and rate fields, stored by their watchers so each watcher can
     * check that the other field is filled.
     */
    private CharSequence borrowMoney,yearInterestInput;
	private Handler baseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The reply JSON is re-serialised and bound to ReleaseBorrow with fastjson before the
			// screen is filled.
			JSONObject response = (JSONObject) msg.obj;
			release = JSON.parseObject(response.toString(),
					ReleaseBorrow.class);
			updateView();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the base class can already find views in it.
		setContentView(R.layout.activity_publish_borrow);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.tv_pub_borrow, true, 0,
				R.string.tv_back, 0);
		requen = Volley.newRequestQueue(this);
		// The "id" extra is sent as productId, and the reply is passed to baseHandler.
		Map<String, String> mp = DataHandler.getNewParameters("20");
		mp.put("productId", getIntent().getStringExtra("id"));
		DataHandler.sendTrueRequest(requen, mp, this, baseHandler, false);
		initView();
	}

	void initView() {
		findViewById(R.id.tv_serviceagreement).setOnClickListener(this);
		ck=(CheckBox) findViewById(R.id.checkBox1);
		tv_all = (TextView) findViewById(R.id.pay_rate);
	
		et_min_max=(EditText) findViewById(R.id.borrow_num);
		// The hint shows the allowed amount range from the "limitRange" extra, at 15dp so it stays
		// smaller than typed text.
		SpannableString ss=new SpannableString("金额:"+getIntent().getStringExtra("limitRange"));
		AbsoluteSizeSpan ass=new AbsoluteSizeSpan(15, true);
		ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					agreeChecked=1;
				}else{
					agreeChecked=0;
				}
			}
			
			
		});
		et_min_max.setHint(ss);
		et_min_max.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(final CharSequence s, int start, int before, int count) {
				
				
				if(s.length()>0){
					// An empty field also clears the preview, so a stale interest amount is never
					// left showing.
					borrowMoney=s;//输入的金额，动态变化直接赋值
				}else if(s.length()==0){
					borrowMoney=s;
					tv_all.setText("");//清空时也清空总金额
				}
				
				// Interest is shown only when amount, rate and term are all present; a rate typed so
				// far as just its decimal point is not one yet.
				// selectedBoroLimit indexes list_boro_limit, where index 0 is the placeholder.
				if((!y_interest.getText().toString().equals("")&&!y_interest.getText().toString().equals(".")&& s.length()>0&&selectedBoroLimit>0&&yearInterestInput.length()>0)){
					
					String s1 = s.toString();
					String str = list_boro_limit.get(selectedBoroLimit);
					String s2 = y_interest.getText().toString();
					
					// Example: amount 10000, rate 12 and a 30-day term give 10000 × 12 × 30 /
					// 36000 = 100, shown as "100.00"; a result below 1 such as 0.5 shows as ".50",
					// because the pattern has no leading zero.
					double amount = Double.parseDouble(s1);
					double days = Double.parseDouble(str);
					double rate = Double.parseDouble(s2);
					
					double f = (amount*rate*days)/36000;//利息 = 金额 × 年利率% × 天数 / 360
					String dd = new DecimalFormat("#.00").format(f);
					
					tv_all.setText(new DecimalFormat("#.00").format(f));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// A single "0" as the first character is cleared with a warning, so the value
				// cannot start with 0; the clear fires onTextChanged again with empty text, which
				// blanks the preview.
				String s1 = s.toString();//借款金额
				if(s.toString().length()==1){
					if(s1.equals("0")){
						Toast.makeText(getApplication(), "首位数字不能为0", Toast.LENGTH_SHORT).show();
						s.clear();
					}
				}
			}
		});
		y_interest = (EditText) findViewById(R.id.year_interest);
		
		y_interest.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(final CharSequence s, int start, int before, int count) {
				
				
				if(s.length()>0){
					yearInterestInput=s;//输入的收益率，动态变化直接赋值
				}
                else if(s.length()==0){
                	yearInterestInput=s;
					tv_all.setText("");//清空时也清空总金额
				}
				
				// Same preview as the amount watcher, but the amount is read from the field and
				// the rate from the new text.
				if(!et_min_max.getText().toString().equals("")&& s.length()>0&&!s.toString().equals(".")&&selectedBoroLimit>0&&borrowMoney.length()>0){
					
					String s1 = et_min_max.getText().toString();
					String str = list_boro_limit.get(selectedBoroLimit);
					String s2 = s.toString();
					
					double amount = Double.parseDouble(s1);
					double days = Double.parseDouble(str);
					double rate = Double.parseDouble(s2);
					
					double f = (amount*rate*days)/36000;//利息 = 金额 × 年利率% × 天数 / 360
					String dd = new DecimalFormat("#.00").format(f);
					
					tv_all.setText(new DecimalFormat("#.00").format(f));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Same leading-zero rule as the amount field.
				String s1 = s.toString();//预计收益
				
				if(s.toString().length()==1){
					if(s1.equals("0")){
						Toast.makeText(getApplication(), "首位数字不能为0", Toast.LENGTH_SHORT).show();
						s.clear();
					}
				}
			}
		});
	   limitRange_tv=(TextView) findViewById(R.id.limitRange_tv);
		// The label repeats the amount range and asks for a positive whole number.
		limitRange_tv.setText("金额:"+getIntent().getStringExtra("limitRange")+"元(请输入正整数!)");
		Spinner sp_use = (Spinner) findViewById(R.id.spi_use);
		
		list_usage = new ArrayList<String>();
		list_usage.add("请选择");
		sp_use.setAdapter(new CusSpinAdapter(this, list_usage));
		
		Spinner sp_limit_unit = (Spinner) findViewById(R.id.limit_unit);
		
		list_limit_unit = new ArrayList<String>();
		list_limit_unit.add("请选择");
		list_limit_unit.add("日");
		sp_limit_unit.setAdapter(new CusSpinAdapter(this, list_limit_unit));
		
		final Spinner repay = (Spinner) findViewById(R.id.spi_repay);
		// Repayment types come from a string array resource, not from the server.
		repay.setAdapter(new CusSpinAdapter(this, R.array.repay_type));
		
		Spinner sp_boro_limit = (Spinner) findViewById(R.id.boro_limit);
		
		list_boro_limit = new ArrayList<String>();
		list_boro_limit.add("请选择");
		final CusSpinAdapter adapter = new CusSpinAdapter(this, list_boro_limit);
		sp_boro_limit
				.setAdapter(adapter);
		sp_boro_limit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Choosing the placeholder resets the term and blanks the preview; interest and
				// tv_all both point to the pay_rate view.
				if(position>0)
				{	
					selectedBoroLimit=position;
				}else{
					selectedBoroLimit=0;
					interest.setText("");
				}
				
				// Choosing a term refreshes the preview when a rate other than "." and an amount
				// are already typed.
				if((!y_interest.getText().toString().equals("")&&!y_interest.getText().toString().equals(".")&& selectedBoroLimit>0)&&!et_min_max.getText().toString().equals("")){
					
					String s1 = et_min_max.getText().toString();
					String str = list_boro_limit.get(selectedBoroLimit);
					String s2 = y_interest.getText().toString();
					
					double amount = Double.parseDouble(s1);
					double days = Double.parseDouble(str);
					double rate = Double.parseDouble(s2);
					
					double f = (amount*rate*days)/36000;//利息 = 金额 × 年利率% × 天数 / 360
					String dd = new DecimalFormat("#.00").format(f);
					
					tv_all.setText(new DecimalFormat("#.00").format(f));
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		sp_limit_unit
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						
						// Choosing "日" (days) moves the repayment spinner to index 2 and disables
						// it, so it cannot be changed.
						if(position==1){//选择日时锁定还款方式
							repay.setSelection(2);
							repay.setEnabled(false);
						}
						
						// The term list is rebuilt in place because the term spinner's adapter
						// holds this same list. Only unit 1 adds release's day periods; any other
						// choice leaves just the placeholder.
						if (release != null) {
							int unit = position;
							List<String> temp = release.getPeriodDayArray();
							list_boro_limit.clear();
							list_boro_limit.add("请选择");
							if (unit == 1) {
								list_boro_limit.addAll(release.getPeriodDayArray());
							} 
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						
					}
				});

		Spinner sp_full_limit = (Spinner) findViewById(R.id.full_limit);
		
		list_full_limit = new ArrayList<String>();
		list_full_limit.add("请选择");
		sp_full_limit.setAdapter(new CusSpinAdapter(this, list_full_limit));
		
		findViewById(R.id.tv_upload).setOnClickListener(this);
		findViewById(R.id.pub_borrow_bt).setOnClickListener(this);

		RadioGroup rg = (RadioGroup) findViewById(R.id.rg_zb);
		rg.setOnCheckedChangeListener(this);
		RadioGroup rg1 = (RadioGroup) findViewById(R.id.rg_bonus);
		rg1.setOnCheckedChangeListener(this);
		// pay_rate is the same view as tv_all, and clicks on it go to onClick.
		interest = (TextView) findViewById(R.id.pay_rate);
		interest.setOnClickListener(this);
		portion = (TextView) findViewById(R.id.portion);
	}

	/**
	 * 更新项目内容
	 */
	private void updateView() {
		if (release != null) {
			// Purposes and full-bid periods are appended after the placeholders, so spinner
			// position p matches array index p - 1 in publishBorrow.
			for (BorrowPurpose bop : release.getPurpose()) {
				list_usage.add(bop.getName());
			}
			for (String limit : release.getTenderTimeArray()) {
				// The "天" suffix is only for display; publishBorrow sends the raw value from
				// getTenderTimeArray.
				list_full_limit.add(limit + "天");
			}

			Spinner sp = (Spinner) findViewById(R.id.spi_use);
			CusSpinAdapter adapter = (CusSpinAdapter) sp.getAdapter();
			adapter.notifyDataSetChanged();

			sp = (Spinner) findViewById(R.id.full_limit);
			adapter = (CusSpinAdapter) sp.getAdapter();
			adapter.notifyDataSetChanged();

			TextView cf = (TextView) findViewById(R.id.jkbcf);
			// The jkbcf, rate_range and zdbsy strings are format patterns whose HTML output is
			// shown through Html.fromHtml.
			cf.setText(Html.fromHtml(String.format(getString(R.string.jkbcf),
					release.getMaxCopies())));

			TextView rate = (TextView) findViewById(R.id.rate_range);
			
			EditText et_rate=(EditText) findViewById(R.id.year_interest);
			SpannableString ss=new SpannableString(release.getMinInterestRate()+"—"+release.getMaxInterestRate());
			AbsoluteSizeSpan ass=new AbsoluteSizeSpan(15, true);
			ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			et_rate.setHint(ss);
			
			rate.setText(Html.fromHtml(String.format(
					getString(R.string.rate_range),
					release.getMinInterestRate(), release.getMaxInterestRate())));

			TextView jk = (TextView) findViewById(R.id.zdje);
			jk.setText(Html.fromHtml(String.format(getString(R.string.zdbsy),
					release.getMinInvestAmount())));

			// Image type 0 means the borrower must upload an image, so the upload button is shown;
			// otherwise the product's own image is loaded from the server.
			if (release.getLoanImageType() == 0) {
				findViewById(R.id.upload_bn_wrapper).setVisibility(View.VISIBLE);
			} else {
				ImageView mage = (ImageView) findViewById(R.id.img_head);
				ImageManager.getInstance().displayImage(
						Utils.getImageUrl(release.getLoanImageFilename()), mage,
						ImageManager.getViewsHeadOptions());
			}
		}
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.tv_serviceagreement:
			// Opens the loan agreement screen, passing the title and opt "191" to
			// LoanAgreementActivity.
			Map<String, Object> p = new HashMap<String, Object>();
			p.put("title", getString(R.string.tv_protocol));
			p.put("opt", "191");
			UIManager.switcher(PubBorrowActivity.this,
					LoanAgreementActivity.class, p);
			break;
		case R.id.tv_upload:
			View view = View.inflate(this, R.layout.layout_actionsheet, null);
			// dialog holds the action sheet; the take and pick cases below dismiss it.
			dialog = UIManager.getActionSheet(this, view);
			dialog.show();
			break;
		case R.id.pub_borrow_bt:
			publishBorrow();
			break;
		// action_take and action_pick are buttons in the action sheet layout; the result comes
		// back through onActivityResult.
		case R.id.action_take:
			MediaManager.getPhotoFromCamera(this);
			dialog.dismiss();
			break;
		case R.id.action_pick:
			MediaManager.getPhotoFromAlbum(this);
			dialog.dismiss();
			break;
		}
	}

	/**
	 * Builds request code "21" and checks amount, purpose, term, full-bid period, rate, image
	 * (image type 0 only) and agreement in that order. The first failing check shows a toast and
	 * nothing is sent.
	 */
	private void publishBorrow() {
		Map<String, String> mp = DataHandler.getNewParameters("21");
		mp.put("productId", getIntent().getStringExtra("id"));
		
		BaseApplication app =(BaseApplication) getApplication();
		// The user id comes from the logged-in user held by BaseApplication.
		mp.put("userId", app.getUser_2().getId()+"");
		
		EditText tv = (EditText) findViewById(R.id.borrow_num);
		//借款金额不能为空
		if(TextUtils.isEmpty(tv.getText())){
			ToastManager.showShort(this, "借款金额不能为空");
		}else{
			String borrowAmount = tv.getText().toString();
			mp.put("amount", borrowAmount);
			Spinner sp = (Spinner) findViewById(R.id.spi_use);
			int pos = sp.getSelectedItemPosition();
			if (pos == 0) {
				ToastManager.showShort(this, "请选择借款用途");
			} else {
				// Position pos - 1 skips the placeholder to reach the matching purpose, as
				// updateView appended them in order.
				mp.put("purposeId", release.getPurpose().get(pos - 1).getId()
						+ "");

				Spinner sp1 = (Spinner) findViewById(R.id.boro_limit);
				if (sp1.getSelectedItemPosition() == 0) {
					ToastManager.showShort(this, "请选择借款期限");
				} else {
					// The term sent is the chosen day count from list_boro_limit.
					String limit = list_boro_limit.get(sp1
							.getSelectedItemPosition())
							+ "";
					mp.put("period", limit);
					Spinner sp2 = (Spinner) findViewById(R.id.spi_repay);
					// repaymentId is always sent as "3", whatever the repayment spinner shows.
					mp.put("repaymentId", "3");
					String repayment = sp2.getSelectedItemPosition() - 1 + "";
					Spinner sp3 = (Spinner) findViewById(R.id.full_limit);
					int pos1 = sp3.getSelectedItemPosition();
					if (pos1 == 0) {
						ToastManager.showShort(this, "请选择满标期限");
					} else {
						// Sends the raw full-bid period for position pos1 - 1, without the "天"
						// suffix.
						mp.put("investPeriod",release.getTenderTimeArray().get(pos1-1)+ "");

						EditText tv1 = (EditText) findViewById(R.id.year_interest);
						//预期收益不能为空
						if(TextUtils.isEmpty(tv1.getText())){
							ToastManager.showShort(this, "预期收益不能为空");
						}else{
							mp.put("apr", tv1.getText().toString());

							if (release.getLoanImageType() == 0) {
								if (TextUtils.isEmpty(imagePar))
								{
										ToastManager.showShort(this,
												"请上传借款图片");
								return;
								}
								mp.put("imageFilename", imagePar);
							}
								if (agreeChecked == 0) {
									ToastManager.showShort(PubBorrowActivity.this,"请确认并勾选示例金服借款协议");
									return ;
								}
								DataHandler.sendTrueRequest(requen, mp, this,
										new Handler() {
											@Override
											public void handleMessage(Message msg) {
												// Lists the reply's required audit items as "1.name
												// 2.name ". If the JSON is malformed, the items read
												// so far are kept.
												JSONObject job = (JSONObject) msg.obj;
												StringBuilder sb = new StringBuilder(
														"");
												try {
													JSONArray jary = job
															.getJSONArray("requiredAuditItem");
													for (int i = 0; i < jary
															.length(); i++) {
														JSONObject temp = jary
																.getJSONObject(i);
														sb.append((i + 1) + ".");
														sb.append(temp
																.getJSONObject(
																		"auditItem")
																.getString(
																		"name"));
														sb.append(" ");
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
												MyDialog
														.showAlertView(
										                        PubBorrowActivity.this,
																0,
																"发布成功，请等待后台管理员审核",null ,
																"确   定",
																null,
																new MyDialog.OnAlertViewClickListener() {
																	// The only button is passed in the cancel position, so
																	// cancel opens the summary and closes this screen.
																	@Override
																	public void confirm(
																			String result) {

																	}

																	@Override
																	public void cancel() {
																		Intent it = new Intent(PubBorrowActivity.this, PubSuccessActivity.class);
																		// The bid number and title come from the reply; the
																		// amount is the text the user typed.
																		it.putExtra("bidNo", job.optString("bidNo"));
																		it.putExtra("amount", borrowAmount);
																		it.putExtra("title", job.optString("title"));
																		it.putExtra("auditItem", sb.toString());
																		startActivity(it);
																		finish();
																	}

																});
											}
										}, true);
						}
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// MediaManager handles the camera or album result and reports the picked image to handler.
		MediaManager.onActivityResult(this, handler, requestCode, resultCode,
				data);
	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			// Message 3 carries the local image path, which is then uploaded with the type
			// argument "1"; the reply goes to upload.
			if (msg.what == 3) {
				image = (String) msg.obj;
				BaseApplication application = (BaseApplication) getApplication();
				DataHandler.sendUploadRequest(PubBorrowActivity.this, false,
						upload, image, "1", "");
			}
		}
	};
	private Handler upload = new Handler() {
		public void handleMessage(Message msg) {
			// On status 200 the preview shows the local file and imagePar keeps the server
			// filename. The toast shows msg.obj on success and failure alike.
			if (msg.what == 200) {
				ImageView iv = (ImageView) findViewById(R.id.img_head);
				final Bitmap bp = BitmapFactory.decodeFile(image);
				iv.setImageBitmap(bp);
				imagePar = msg.getData().getString("filename");
			}
			ToastManager.showShort(PubBorrowActivity.this, msg.obj.toString());
		}
	};

	@Override
	public void onCheckedChanged(RadioGroup rg, int checkedId) {
		// For the bid-type group, rb11 enables zhaobiao1 and rb12 enables zhaobiao2; the other
		// field is disabled and cleared.
		if (rg.getId() == R.id.rg_zb) {
			boolean checked = checkedId == R.id.rb11;
			findViewById(checked ? R.id.zhaobiao1 : R.id.zhaobiao2).setEnabled(
					true);
			TextView v = (TextView) findViewById(checkedId == R.id.rb12 ? R.id.zhaobiao1
					: R.id.zhaobiao2);
			v.setEnabled(false);
			v.setText("");
		} else if (rg.getId() == R.id.rg_bonus) {
			// For the bonus group, tbjl_2 enables et_bonus and tbjl_3 enables et_scale; both are
			// cleared on any change, so a value left in a disabled field is never kept.
			TextView v = (TextView) findViewById(R.id.et_bonus);
			v.setEnabled(checkedId == R.id.tbjl_2);
			v.setText("");
			v = (TextView) findViewById(R.id.et_scale);
			v.setEnabled(checkedId == R.id.tbjl_3);
			v.setText("");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers once the screen is gone.
		requen.stop();
	}
}
