/*
 * Shows the user's funds records in an expandable pull-to-refresh list, filtered by a type spinner
 * and a start and end date. onCreate sets both date arrays to today, builds the views and starts a
 * pull-down, which resets page and calls request. request sends query "97" through
 * DataHandler.sendListRequest, and its reply reaches handler. handler clears on refresh, appends
 * parsed FundsRecords, advances page and enables pull-up while rows remain below totalCount. Both
 * date fields share one dialog, whose listener writes into the array and TextView that onClick
 * last chose.
 */
package com.velnoria.tg.personal;

import android.annotation.SuppressLint;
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
import com.velnoria.tg.activity.BaseActivity;
import com.velnoria.tg.adapter.CusSpinAdapter;
import com.velnoria.tg.dialog.ClearDateDialog;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.entity.FundsRecords;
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

public class FundsActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ActionSlideExpandableListView> {
	private RequestQueue requen;
	private Spinner sp;
	private ActionSlideExpandableListView actv;
	private TextView time1, time2;
	private FundsAdapter mainAdp;
	private ClearDateDialog dateDialog;
	private PullToRefreshExListView ptfex;
	/**
	 * True for a pull-down, so handler clears old rows; false for a pull-up, so rows are appended.
	 */
	private boolean refresh;
	/**
	 * Next page to ask for; handler raises it only when the reply reports records.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fund_record);
		TitleManager.showTitle(this, null, R.string.zjjl, true, 0,
				R.string.tv_back, 0);
		requen = Volley.newRequestQueue(this);
		Calendar calen = Calendar.getInstance();
		// The month is zero-based as Calendar gives it, which is the form the date dialog takes
		// and dateListen receives.
		timeField = new int[] { calen.get(Calendar.YEAR),
				calen.get(Calendar.MONTH), calen.get(Calendar.DAY_OF_MONTH) };
		 
		L.d(timeField[0]+"  "+timeField[1]+"  "+timeField[2]);
		timeField2 = new int[] { calen.get(Calendar.YEAR),
				calen.get(Calendar.MONTH), calen.get(Calendar.DAY_OF_MONTH) };

		L.d(timeField[0]+"  "+timeField[1]+"  "+timeField[2]);
		initView();
		
		// Starts the first load the same way the search button does.
		ptfex.doPullRefreshing(false, 0);
	}


	@SuppressLint("NewApi")
	private void initView() {// 初始化View
		ptfex = (PullToRefreshExListView) findViewById(R.id.funds_expand_list);
		actv = ListViewUtils.getExListView(ptfex, true, this);
		mainAdp = new FundsAdapter(this);
		
		actv.setAdapter(mainAdp, R.id.funds_expand_key, R.id.funds_expand_target);
		ptfex.setOnRefreshListener(this);
		time1 = (TextView) findViewById(R.id.time_one);
		time2 = (TextView) findViewById(R.id.time_two);
		time1.setOnClickListener(this);
		time2.setOnClickListener(this);
		sp = (Spinner) findViewById(R.id.funds_spinner);
		final CusSpinAdapter cus = new CusSpinAdapter(this,
				new ArrayList<String>());
		cus.addAll(getResources().getStringArray(R.array.funds_type));
		sp.setAdapter(cus);
		findViewById(R.id.search).setOnClickListener(this);
	}

	
	
	private void request(){
		Map<String, String> mp = DataHandler.getNewParameters("97");
		BaseApplication bba=(BaseApplication) getApplication();
		mp.put("id", bba.getUser_2().getId()+"");
		mp.put("currPage",page+"");
		// The spinner's position index is sent, so its first entry is sent as 0.
		mp.put("purpose",sp.getSelectedItemPosition()+"");
		// Dates are sent as the TextViews show them: a yyyy-MM-dd string written by dateListen, or
		// empty after the dialog's clear.
		String str1=time1.getText().toString();
		String str2=time2.getText().toString();
		
		mp.put("startTime", str1);
		mp.put("lastTime", str2);
		DataHandler.sendListRequest(requen, mp, FundsActivity.this, handler);
	}
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Only what 200 is parsed; any other message still reaches the two completion calls at
			// the end.
			if (msg.what == 200) {
				try {
					JSONObject job = (JSONObject) msg.obj;

					int totalNum = job.getJSONObject("page").getInt("totalCount");
					
					// Clearing comes before the count check, so a refresh with no results empties
					// the list and shows the empty view re_l.
					if(refresh)mainAdp.clear();
					
					
					if(totalNum>0){
						findViewById(R.id.re_l).setVisibility(View.GONE);
						mainAdp.addAll(JSON.parseArray(
								job.getJSONObject("page").getJSONArray("page").toString(),
								FundsRecords.class));
						ptfex.setLastUpdatedLabel(Utils.getCurDate());
						page++;
					}else{
						findViewById(R.id.re_l).setVisibility(View.VISIBLE);
						Toast.makeText(FundsActivity.this,getString(R.string.tv_empty_info), Toast.LENGTH_SHORT).show();
					}
					
					mainAdp.notifyDataSetChanged();
					
					// For example, with totalNum 25 and pages of 10, 10 and 5, the count reaches
					// 25 after the third page and pull-up stops; a new search with more turns it on.
					ptfex.setHasMoreData(mainAdp.getCount()<totalNum);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			// Runs after a parsed reply, a caught JSONException or a non-200 message alike, so
			// both pull indicators are released.
			ptfex.onPullDownRefreshComplete();
			ptfex.onPullUpRefreshComplete();
		};
	};
	
	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ActionSlideExpandableListView> refreshView) {
		refresh = true;
		page=1;
		request();

	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ActionSlideExpandableListView> refreshView) {
		refresh = false;
		request();

	}

	private class FundsAdapter extends BaseAdapter {
		private Context context;
		private List<FundsRecords> data;
		private LayoutInflater layout;
		private String[] mTypes;// 交易类型
		private SimpleDateFormat shortFormat = new SimpleDateFormat("MM-dd"), longFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");

		public FundsAdapter(Context ct) {
			this.context = ct;
			data = new ArrayList<FundsRecords>();
			layout = LayoutInflater.from(ct);
			mTypes = ct.getResources().getStringArray(R.array.transaction_type);

		}

		public void clear() {
			data.clear();
		}

		public void addAll(List<FundsRecords> list) {
			data.addAll(list);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public FundsRecords getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the record's own id rather than its position.
			return data.get(position).getId();
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			ViewHolder vh;
			if (v == null) {
				v = layout.inflate(R.layout.funds_record_list1, null);
				vh = new ViewHolder();
				vh.arrow = (ImageView) v.findViewById(R.id.funds_arrow);
				vh.topAction = (TextView) v.findViewById(R.id.funds_action);
				vh.topNumber = (TextView) v.findViewById(R.id.funds_number);
				vh.topDate = (TextView) v.findViewById(R.id.funds_date);
				vh.jyje = (TextView) v.findViewById(R.id.funds_jyje);
				vh.jylx = (TextView) v.findViewById(R.id.funds_jylx);
				vh.zhze = (TextView) v.findViewById(R.id.funds_zhze);
				vh.czsj = (TextView) v.findViewById(R.id.funds_czsj);
				vh.dsje = (TextView) v.findViewById(R.id.funds_dsje);
				vh.djje = (TextView) v.findViewById(R.id.funds_djje);
				vh.kyye = (TextView) v.findViewById(R.id.funds_kyje);
				v.setTag(vh);
			} else
				vh = (ViewHolder) v.getTag();

			FundsRecords fd = getItem(position);

			fd.getName();
			vh.topAction.setText(fd.getName());
			// The sign comes from the type: |type - 2.5| > 1 holds for types 1 and 4 and above,
			// giving "+", while types 2 and 3 give 0.5 and show "-".
			vh.topNumber.setText((Math.abs(fd.getType() - 2.5) > 1 ? "+" : "-")+"￥" + T.parseDouble(fd.getAmount()));
			vh.topDate.setText(shortFormat.format(new Date(fd.getTime()
					.getTime())));
			vh.jyje.setText("￥" + T.parseDouble(fd.getAmount()));
			// The label index is type - 1, with types below 1 clamped to 0; type 3 reads
			// mTypes[2], and a type past the array's end throws ArrayIndexOutOfBoundsException.
			vh.jylx.setText(mTypes[fd.getType() - 1 < 0 ? 0
					: fd.getType() - 1]);
			vh.zhze.setText("￥" + T.parseDouble(fd.getUser_balance()));
			vh.czsj.setText(longFormat.format(new Date(fd.getTime().getTime())));
			vh.dsje.setText("￥" + T.parseDouble(fd.getRecieve_amount()));
			vh.djje.setText("￥" + T.parseDouble(fd.getFreeze()));
			vh.kyye.setText("￥" + T.parseDouble(fd.getBalance()));

			return v;
		}
	}

	private class ViewHolder {
		ImageView arrow;
		TextView topAction, topNumber, topDate, jyje, jylx, zhze, czsj, dsje,
				djje, kyye;
		
	}

	/**
	 * Writes the picked date into tf and curTv, both chosen by onClick just before the dialog
	 * opens. The month is shifted to one-based and zero-padded, so month index 0 and day 5 become
	 * "-01-05".
	 */
	private DatePickerDialog.OnDateSetListener dateListen = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int mYear, int mMonth,
				int mDay) {

			tf[0] = mYear;
			tf[1] = mMonth;
			tf[2] = mDay;

			StringBuilder sb = new StringBuilder();
			sb.append(mYear)
					.append("-")
					.append((mMonth + 1) < 10 ? ("0" + (mMonth + 1))
							: (mMonth + 1)).append("-")
					.append((mDay < 10) ? ("0" + mDay) : mDay);

			curTv.setText(sb.toString());

		}
	};
	private int[] timeField;// 开始日期
	private int[] timeField2;// 结束日期
	private int[] tf;
	private TextView curTv;

	@Override
	public void onClick(View v) {
		// Defaults to the end date; the time_one case swaps in the start fields and then falls
		// through without a break to share the dialog code.
		tf = timeField2;
		curTv = time2;
		L.d("********");
		switch (v.getId()) {
		case R.id.time_one:
			curTv = time1;
			tf = timeField;
		case R.id.time_two:
			
			// The dialog is built once with the first chosen date, and later clicks only move it
			// to the date held in tf.
			if (dateDialog == null) {
				dateDialog = new ClearDateDialog(this, dateListen, tf[0],
						tf[1], tf[2]);
				dateDialog.setOnCleared(new ClearDateDialog.OnCleared() {
					
					@Override
					public void onclear() {
						L.d("****** clear is run");
						// Clears only the shown text; the int array keeps its value, so the dialog
						// reopens on the last picked date.
						curTv.setText("");
					}
				});
			} else {
				dateDialog.updateDate(tf[0], tf[1], tf[2]);
			}
			
			dateDialog.show();
			
			break;
		case R.id.search:
			// A search replays the pull-down, so it starts again from page 1 with the current
			// spinner and date values.
			ptfex.doPullRefreshing(false, 0);
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue so pending list requests end with the activity.
		requen.stop();
	}
}
