/*
 * Shows the signed-in user's withdrawal records in a pull-to-refresh expandable list, filtered by
 * a withdrawal type from a spinner and an optional begin and end date. Each pull or search calls
 * request(), which builds the parameter map from the current page, spinner position and the two
 * date fields and sends it through DataHandler. The reply comes back to the handler, which either
 * replaces or appends rows in MyAdapter. The refresh flag and page counter are shared between the
 * refresh callbacks and the handler, so they must be set before each request is sent.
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

public class WithdrawRecordActivity extends Activity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ActionSlideExpandableListView>
{

	private PullToRefreshExListView ptfex;
	private ActionSlideExpandableListView actv;
	/**
	 * One-based page number sent as currPage; reset to 1 on pull-down and advanced only after a
	 * reply that holds records.
	 */
	private int page = 1;

	private MyAdapter mainAdp;
	private Spinner sp;
	private TextView time1, time2, curTv;
	private RequestQueue requen;
	/**
	 * True for a pull-down (replace rows), false for a pull-up (append rows); read by the handler
	 * to pick which completion call to make.
	 */
	private boolean refresh;
	/**
	 * Year, zero-based month and day for the begin and end fields; tf points at whichever of the
	 * two the open dialog edits, so a picked date is kept for the next time that field is opened.
	 */
	private int[] timeField, timeField2, tf;
	private ClearDateDialog dateDialog;

	private DatePickerDialog.OnDateSetListener dateListen = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int mYear, int mMonth, int mDay)
		{
			// Writes through tf into timeField or timeField2 itself, not a copy.
			tf[0] = mYear;tf[1]=mMonth;tf[2]=mDay;
			StringBuilder sb = new StringBuilder();
			// Month is zero-based, so mMonth 2 with day 5 gives "yyyy-03-05" with both parts
			// zero-padded.
			sb.append(mYear).append("-")
					.append((mMonth + 1) < 10 ? ("0" + (mMonth + 1)) : (mMonth + 1))
					.append("-").append((mDay<10?"0"+mDay:mDay));
			curTv.setText(sb.toString());
		}
	};
	private Handler hand = new Handler() {
		public void handleMessage(android.os.Message msg)
		{
			try {
				JSONObject job = (JSONObject) msg.obj;
				// Only a what of 200 changes the list; the refresh-complete calls below still run
				// for any reply.
				if (msg.what == 200) {
					int totalNum = job.getJSONObject("records").getInt(
							"totalCount");
					// Clearing only here, after the reply arrives, keeps the old rows visible
					// while a pull-down loads.
					if (refresh) {
						mainAdp.clear();
					}
					if (totalNum > 0) {
						findViewById(R.id.re_l).setVisibility(View.GONE);
						mainAdp.addAll(JSON.parseArray(
								job.getJSONObject("records").getJSONArray(
										"page")+"", WithdrawRecord.class));
						ptfex.setLastUpdatedLabel(Utils.getCurDate());
						// Advances only when records came back, so an empty reply asks for the
						// same page again on the next pull-up.
						page++;
					}else {
						findViewById(R.id.re_l).setVisibility(View.VISIBLE);
						Toast.makeText(WithdrawRecordActivity.this, getString(R.string.tv_empty_info), Toast.LENGTH_SHORT).show();
					}
					mainAdp.notifyDataSetChanged();
					// Once the adapter holds at least totalCount rows, pull-up loading stops.
					if (mainAdp.getCount() >= totalNum) {
						ptfex.setHasMoreData(false);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (refresh) {
				ptfex.onPullDownRefreshComplete();
			} else {
				if (ptfex.hasMoreData()) {
					ptfex.onPullUpRefreshComplete();
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fund_record);
		TitleManager.showTitle(this, null, R.string.withraw_record, true, 0,
				R.string.tv_back, 0);
		requen = Volley.newRequestQueue(this);
		Calendar calen = Calendar.getInstance();
		// Both date fields start at today; they are shown only after a date is picked, since the
		// text views are not filled here.
		timeField =new int[]{calen.get(Calendar.YEAR), calen.get(Calendar.MONTH),
				calen.get(Calendar.DATE)};
		L.d(timeField[0]+"  "+timeField[1]+"  "+timeField[2]);
		timeField2 =new int[]{calen.get(Calendar.YEAR), calen.get(Calendar.MONTH),
				calen.get(Calendar.DATE)};
		L.d(timeField[0]+"  "+timeField[1]+"  "+timeField[2]);
		initView();
		// Asks the list to start a pull-down refresh for the first load; the search button uses
		// the same call.
		ptfex.doPullRefreshing(false, 0);
	}

	@SuppressLint("NewApi")
	private void initView()
	{
		ptfex = (PullToRefreshExListView) findViewById(R.id.funds_expand_list);
		ptfex.setScrollLoadEnabled(false);
		actv = ListViewUtils.getExListView(ptfex, true, this);// 注意泛型
		mainAdp = new MyAdapter(this);
		actv.setAdapter(mainAdp, R.id.funds_expand_key,
				R.id.funds_expand_target);
		ptfex.setOnRefreshListener(this);
		time1 = (TextView) findViewById(R.id.time_one);
		time2 = (TextView) findViewById(R.id.time_two);
		time1.setOnClickListener(this);
		time2.setOnClickListener(this);
		sp = (Spinner) findViewById(R.id.funds_spinner);
		CusSpinAdapter cus = new CusSpinAdapter(this, new ArrayList<String>());
		cus.addAll(getResources().getStringArray(R.array.withdraw_type));
		sp.setAdapter(cus);
		findViewById(R.id.search).setOnClickListener(this);
	}

	private void request()
	{
		Map<String, String> mp = DataHandler.getNewParameters("146");
		BaseApplication bba = (BaseApplication) getApplication();
		mp.put("user_id", bba.getUser_2().getId() + "");
		mp.put("currPage", page + "");
		// The type sent is the spinner's index in withdraw_type, not its text.
		mp.put("type", sp.getSelectedItemPosition() + "");
		String str1 = time1.getText().toString(), str2 = time2.getText()
				.toString();
		mp.put("beginTime", str1);
		mp.put("endTime", str2);
		L.d("******** " + DataHandler.getBuildUrl(mp));
		DataHandler.sendListRequest(requen, mp, this, hand);
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ActionSlideExpandableListView> refreshView)
	{
		refresh = true;
		page = 1;
		request();
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ActionSlideExpandableListView> refreshView)
	{
		refresh = false;
		request();
	}

	@Override
	public void onClick(View v)
	{
		// Defaults to the end field; the time_one case overrides both and then falls through.
		tf = timeField2;curTv = time2;
		L.d("********");
		switch (v.getId()) {
		case R.id.time_one:
			curTv = time1;tf = timeField;
			// falls through to open the date dialog for the selected field
		case R.id.time_two:
			if (dateDialog == null) {
				
				// The dialog is built once, with the values of whichever field opened it first;
				// later opens reuse it via updateDate.
				dateDialog = new ClearDateDialog(this, dateListen,
						tf[0],tf[1],tf[2]);
				dateDialog.setOnCleared(new ClearDateDialog.OnCleared() {
					@Override
					public void onclear()
					{
						// Reads curTv when clear is pressed, so it empties the field that opened
						// the dialog most recently.
						curTv.setText("");
					}
				});
			} else {
				dateDialog.updateDate(tf[0],tf[1],tf[2]);
			}
			dateDialog.show();
			break;
		case R.id.search:
			ptfex.doPullRefreshing(false, 0);
			break;
		}
	}

	private class ViewHolder
	{
		ImageView arrow;

		TextView status, topNumber, topDate, bank, account, apply, pay;
	}

	private class MyAdapter extends BaseAdapter
	{
		private List<WithdrawRecord> data;
		private Context context;
		private LayoutInflater layout;
		private String[] mTypes;
		/**
		 * MM-dd is the short date in the row header; the full timestamp is used for the apply and
		 * pay lines.
		 */
		private SimpleDateFormat shortFormat = new SimpleDateFormat("MM-dd"), longFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");

		public MyAdapter(Context ct)
		{
			context = ct;
			data = new ArrayList<WithdrawRecord>();
			layout = LayoutInflater.from(ct);
			mTypes = ct.getResources().getStringArray(R.array.withdraw_type);
		}

		public void clear()
		{
			data.clear();
		}

		public void addAll(List<WithdrawRecord> list)
		{
			data.addAll(list);
		}

		@Override
		public int getCount()
		{
			return data.size();
		}

		@Override
		public WithdrawRecord getItem(int position)
		{
			return data.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Uses the record's own id rather than the list position.
			return data.get(position).getId();
		}

		@Override
		public View getView(int position, View v, ViewGroup parent)
		{
			ViewHolder vh;
			if (v == null) {
				v = layout.inflate(R.layout.item_withdraw_record, null);
				vh = new ViewHolder();
				vh.arrow = (ImageView) v.findViewById(R.id.arrow);
				vh.status = (TextView) v.findViewById(R.id.withdraw_status);
				vh.topNumber = (TextView) v.findViewById(R.id.withdraw_amount);
				vh.topDate = (TextView) v.findViewById(R.id.withdraw_date);
				vh.bank = (TextView) v.findViewById(R.id.withdraw_bank);
				vh.account = (TextView) v.findViewById(R.id.withdraw_account);
				vh.apply = (TextView) v.findViewById(R.id.apply_time);
				vh.pay = (TextView) v.findViewById(R.id.pay_time);
				v.setTag(vh);
			} else {
				vh = (ViewHolder) v.getTag();
			}
			WithdrawRecord record = getItem(position);
			// Maps status codes -1, 0, 1 and 2 to the rejected, under review, paying and succeeded
			// labels.
			if (record.getStatus()== -1) {
				vh.status.setText("状态：未通过");
			}else if (record.getStatus()==0) {
				vh.status.setText("状态：审核中");
			}else if (record.getStatus() == 1){
				vh.status.setText("状态：付款中");
			}else if (record.getStatus() == 2) {
				vh.status.setText("状态：成功");
			}
			vh.topNumber.setText("￥" + T.parseDouble(record.getAmount()));
			vh.bank.setText(record.getBank_name() + "");
			vh.account.setText(record.getAccount() + "");
			// A null time shows "--" in place of a date.
			vh.topDate
					.setText(record.getTime() != null ? shortFormat.format(new Date(
							record.getTime().getTime())) : "--");
			vh.apply.setText(record.getTime() != null ? longFormat
					.format(new Date(record.getTime().getTime())) : "--");
			vh.pay.setText(record.getPay_time() != null ? longFormat
					.format(new Date(record.getPay_time().getTime())) : "--");
			return v;
		}
	}

}
