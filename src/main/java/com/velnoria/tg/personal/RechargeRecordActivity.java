/*
 * Shows a paged, pull-to-refresh list of recharge records, filtered by a type spinner and two date
 * fields. A pull-down or a search tap resets the page to 1 and calls request(), which sends the
 * filters to DataHandler. The reply arrives as a Message in hand, which fills the adapter,
 * advances the page and ends the refresh animation. The date fields share one dialog: onClick
 * points tf and curTv at the tapped field, and the dialog's listener writes the picked date back
 * through them.
 */
package com.velnoria.tg.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.adapter.CusSpinAdapter;
import com.velnoria.tg.dialog.ClearDateDialog;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.entity.WithdrawRecord;
import com.velnoria.tg.manager.L;
import com.velnoria.tg.manager.ListViewUtils;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.Utils;
import com.velnoria.tg.pulltorefresh.PullToRefreshBase;
import com.velnoria.tg.pulltorefresh.PullToRefreshExListView;
import com.velnoria.tg.slidingexpand.library.ActionSlideExpandableListView;
import com.velnoria.tg.utils.T;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeRecordActivity extends Activity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ActionSlideExpandableListView> {
	private PullToRefreshExListView ptfex;
	private ActionSlideExpandableListView actv;
	private RequestQueue requen;
	private MyAdapter mainAdp;
	/**
	 * True for a pull-down, false for a pull-up; the handler reads it to decide whether to clear
	 * the list first and which refresh-complete call to make.
	 */
	private boolean refresh;
	/**
	 * Page number sent as currPage; a pull-down resets it to 1 and the handler adds one only after
	 * a reply whose totalCount is above zero.
	 */
	private int page = 1;
	private TextView time1, time2, curTv;
	private Spinner sp;
	/**
	 * Writes the picked date into whichever array and TextView onClick last selected, zero-padding
	 * month and day; the picker's month is 0-based, so month 0, day 7 becomes "-01-07".
	 */
	private DatePickerDialog.OnDateSetListener dateListen = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int mYear, int mMonth, int mDay) {
			tf[0] = mYear;
			tf[1] = mMonth;
			tf[2] = mDay;
			StringBuilder sb = new StringBuilder();
			sb.append(mYear).append("-")
					.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("-")
					.append((mDay < 10) ? "0" + mDay : mDay);
			curTv.setText(sb.toString());
		}
	};
	private ClearDateDialog dateDialog;
	/**
	 * tf points at timeField or timeField2, so each date field remembers its last pick for the
	 * next time the dialog opens; both arrays start at the current date.
	 */
	private int[] tf, timeField, timeField2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fund_record);
		TitleManager.showTitle(this, null, R.string.withraw_record2, true, 0, R.string.tv_back,
				0);
		requen = Volley.newRequestQueue(this);
		Calendar calen = Calendar.getInstance();
		timeField = new int[] { calen.get(Calendar.YEAR), calen.get(Calendar.MONTH),
				calen.get(Calendar.DATE) };
		L.d(timeField[0] + "  " + timeField[1] + "  " + timeField[2]);
		timeField2 = new int[] { calen.get(Calendar.YEAR), calen.get(Calendar.MONTH),
				calen.get(Calendar.DATE) };
		L.d(timeField[0] + "  " + timeField[1] + "  " + timeField[2]);
		initView();
		// Starts the first load through the same pull-down path the user triggers, so page and
		// refresh are set before request() runs.
		ptfex.doPullRefreshing(false, 0);
	}

	@SuppressLint("NewApi")
	private void initView() {
		ptfex = (PullToRefreshExListView) findViewById(R.id.funds_expand_list);
		ptfex.setScrollLoadEnabled(false);
		actv = ListViewUtils.getExListView(ptfex, true, this);

		mainAdp = new MyAdapter(this);
		actv.setAdapter(mainAdp, R.id.funds_expand_key, R.id.funds_expand_target);
		ptfex.setOnRefreshListener(this);
		time1 = (TextView) findViewById(R.id.time_one);
		time2 = (TextView) findViewById(R.id.time_two);
		time1.setOnClickListener(this);
		time2.setOnClickListener(this);

		sp = (Spinner) findViewById(R.id.funds_spinner);
		// Spinner labels come from the withdraw_type2 array; request() sends the selected
		// position, not the label, as the type filter.
		CusSpinAdapter cus = new CusSpinAdapter(this, new ArrayList<String>());
		cus.addAll(getResources().getStringArray(R.array.withdraw_type2));
		sp.setAdapter(cus);
		findViewById(R.id.search).setOnClickListener(this);
	}

	private void request() {
		// Parameters are the user id of the application's getUser_2 user, the current page, the
		// spinner position and the two date texts.
		Map<String, String> mp = DataHandler.getNewParameters("181");
		BaseApplication bba = (BaseApplication) getApplication();
		mp.put("user_id", String.valueOf(bba.getUser_2().getId()));
		mp.put("currPage", String.valueOf(page));
		mp.put("type", String.valueOf(sp.getSelectedItemPosition()));
		// The date texts are sent exactly as shown, and they are empty once the dialog's clear
		// action has run on that field.
		String str1 = time1.getText().toString();
		String str2 = time2.getText().toString();
		mp.put("beginTime", str1);
		mp.put("endTime", str2);
		L.d("******** " + DataHandler.getBuildUrl(mp));
		// The outcome is posted to hand, which runs on the main thread and may touch the views.
		DataHandler.sendListRequest(requen, mp, this, hand);
	}

	private Handler hand = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				JSONObject job = (JSONObject) msg.obj;
				// Only code 200 is parsed; any other code, or a JSONException, skips straight to
				// the refresh-complete step so the loading state still ends.
				if (msg.what == 200) {
					int totalNum = job.getJSONObject("records").getInt("totalCount");
					// Clearing only on refresh makes a pull-down replace the list and a pull-up
					// append to it.
					if (refresh)
						mainAdp.clear();
					if (totalNum > 0) {
						findViewById(R.id.re_l).setVisibility(View.GONE);
						mainAdp.addAll(JSON.parseArray(job.getJSONObject("records")
								.getJSONArray("page").toString(), WithdrawRecord.class));
						ptfex.setLastUpdatedLabel(Utils.getCurDate());
						page++;
					} else {
						findViewById(R.id.re_l).setVisibility(View.VISIBLE);
						Toast.makeText(RechargeRecordActivity.this,
								getString(R.string.tv_empty_info), Toast.LENGTH_SHORT).show();
					}
					mainAdp.notifyDataSetChanged();
					// Paging stops once the list holds totalCount rows; with totalCount 25 and
					// pages of 10, the rows go 10, 20, then 25, and setHasMoreData(false) fires
					// after the third page.
					if (mainAdp.getCount() >= totalNum)
						ptfex.setHasMoreData(false);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A pull-up completion is signalled only while more data is reported; otherwise
			// setHasMoreData(false) has already changed the footer.
			if (refresh)
				ptfex.onPullDownRefreshComplete();
			else if (ptfex.hasMoreData())
				ptfex.onPullUpRefreshComplete();
		}
	};

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ActionSlideExpandableListView> refreshView) {
		refresh = true;
		page = 1;
		request();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ActionSlideExpandableListView> refreshView) {
		refresh = false;
		request();
	}

	/**
	 * Holds the loaded WithdrawRecord rows in arrival order and binds each one to an
	 * item_withdraw_record2 row.
	 */
	private class MyAdapter extends BaseAdapter {
		private List<WithdrawRecord> data;
		private LayoutInflater layout;
		private Context context;
		private String[] mTypes;
		private SimpleDateFormat shortFormat = new SimpleDateFormat("MM-dd");
		private SimpleDateFormat longFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		public MyAdapter(Context ct) {
			context = ct;
			data = new ArrayList<WithdrawRecord>();
			layout = LayoutInflater.from(ct);
			mTypes = ct.getResources().getStringArray(R.array.recharg_type);
		}

		public void clear() {
			data.clear();
		}

		public void addAll(List<WithdrawRecord> list) {
			data.addAll(list);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public WithdrawRecord getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is the record's own id, not its position.
			return data.get(position).getId();
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			ViewHolder vh;
			// A new row is inflated and its views cached in a ViewHolder only when there is no
			// recycled view; a recycled row reuses its tag.
			if (v == null) {
				v = layout.inflate(R.layout.item_withdraw_record2, null);
				vh = new ViewHolder();
				vh.arrow = (ImageView) v.findViewById(R.id.arrow);

				vh.status = (TextView) v.findViewById(R.id.withdraw_status);
				vh.topNumber = (TextView) v.findViewById(R.id.withdraw_amount);
				vh.topDate = (TextView) v.findViewById(R.id.withdraw_date);
				vh.bank = (TextView) v.findViewById(R.id.withdraw_bank);
				vh.account = (TextView) v.findViewById(R.id.withdraw_account);
				vh.apply = (TextView) v.findViewById(R.id.apply_time);
				vh.pay = (TextView) v.findViewById(R.id.pay_time);
				vh.withdraw_int = (TextView) v.findViewById(R.id.withdraw_in);
				vh.withdraw_int2 = (TextView) v.findViewById(R.id.withdraw_in2);

				v.setTag(vh);
			} else {
				vh = (ViewHolder) v.getTag();
			}
			WithdrawRecord record = getItem(position);
			String time;
			// Null timestamps, here and for the audit and pay times, are shown as "--" instead of
			// a formatted date.
			if (record.getTime() != null) {
				time = longFormat.format(new Date(record.getTime().getTime()));
			} else {
				time = "--";
			}
			// The completion flag is compared as the string "true"; any other value shows the
			// failure status.
			if (record.getIs_completed().equals("true"))
				vh.status.setText("状态：充值成功");
			else
				vh.status.setText("状态：充值失败");
			vh.topNumber.setText("￥" + T.parseDouble(record.getAmount()));
			vh.topDate.setText(time);
			vh.bank.setText(record.getBank_name() + "");
			vh.account.setText(record.getAccount() + "");
			vh.apply.setText(record.getAudit_time() != null ? longFormat
					.format(new Date(record.getAudit_time().getTime())) : "--");
			vh.pay.setText(record.getPay_time() != null ? longFormat.format(new Date(record
					.getPay_time().getTime())) : "--");
			// Client codes "0" to "2" get a label; any other code leaves the row's existing text,
			// which may be left over from a recycled view.
			String in = record.getClient();
			if (in.equals("0"))
				vh.withdraw_int.setText("   PC端");
			else if (in.equals("1"))
				vh.withdraw_int.setText("   app端");
			else if (in.equals("2"))
				vh.withdraw_int.setText("   微信端");

			// Gateway codes "0" to "6" are mapped to labels; an unmatched code leaves the previous
			// text in place, as with the client field.
			String in2 = record.getPayment_gateway_id();
			if (in2.equals("0"))
				vh.withdraw_int2.setText("   手工充值");
			else if (in2.equals("1"))
				vh.withdraw_int2.setText("   在线充值(资金托管)");
			else if (in2.equals("2"))
				vh.withdraw_int2.setText("   不知道，没写");
			else if (in2.equals("3"))
				vh.withdraw_int2.setText("   京东支付");
			else if (in2.equals("4"))
				vh.withdraw_int2.setText("   京东网关");
			else if (in2.equals("5"))
				vh.withdraw_int2.setText("   连连支付");
			else if (in2.equals("6"))
				vh.withdraw_int2.setText("   活动奖励");
			return v;
		}

	}

	/**
	 * Caches one row's child views so getView does not call findViewById on each rebind.
	 */
	private class ViewHolder {
		ImageView arrow;
		TextView topNumber, topDate;
		TextView status, apply, pay, withdraw_int,withdraw_int2, bank, account;
	}

	@Override
	public void onClick(View v) {
		// Defaults to the second date field; the time_one case overrides both before falling
		// through.
		tf = timeField2;
		curTv = time2;
		L.d("********");
		switch (v.getId()) {
		case R.id.time_one:
			curTv = time1;
			tf = timeField;
			// falls through to open the date dialog for the selected field
		case R.id.time_two:
			// One dialog is shared by both fields: it is built with the first tapped field's date
			// and later just moved to the selected field's date, and its clear action empties
			// whichever TextView curTv names at that moment.
			if (dateDialog == null) {
				dateDialog = new ClearDateDialog(this, dateListen, tf[0], tf[1], tf[2]);
				dateDialog.setOnCleared(new ClearDateDialog.OnCleared() {
					@Override
					public void onclear() {
						curTv.setText("");
					}
				});
			} else {
				dateDialog.updateDate(tf[0], tf[1], tf[2]);
			}
			dateDialog.show();
			break;
		case R.id.search:
			// Search reloads from page 1 with the current spinner and date filters, using the
			// pull-down path.
			ptfex.doPullRefreshing(false, 0);
			break;
		default:
			break;
		}
	}
}
