/*
 * Manages the user's bound bank cards in a swipe list. Each onResume fetches the cards through
 * interface "98", and handData replaces the adapter contents. Each row exposes edit and delete
 * actions. onCreate asks interface "177" whether a card is already bound and sets the visibility
 * of the add entry from the reply. Tapping that entry asks again and opens AddBankCardActivity4
 * only when no card is bound. An edit returns through onActivityResult and patches the matching
 * row in place. A delete removes the row once the server replies.
 */
package com.velnoria.tg.personal;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.entity.CreditCard;
import com.velnoria.tg.entity.User;
import com.velnoria.tg.manager.DeviceManager;
import com.velnoria.tg.manager.JSONManager;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.swipelist.SwipeListView;
import com.velnoria.tg.view.CusAlert;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditSetActivity extends FragmentActivity{
	/**
	 * Request codes passed to startActivityForResult and checked in onActivityResult.
	 */
	public static final int addAskCode = 2185;
	public static final int editAskCode = 2456;
	private MyAdapter adapter;
	private RequestQueue requen;
	/**
	 * Intent extra key that tells AddBankCardActivity5 which mode to use; the edit path sends
	 * editAskCode.
	 */
	public static final String type = "type";
	/**
	 * Read once, when the activity is constructed, so a later change of session user is not seen
	 * here.
	 */
	private User user = BaseApplication.getInstance().getUser_2();
	/**
	 * msg.obj must be a JSONObject with a "userBanks" array. If that key is missing, the
	 * JSONException is printed and the list stays as it was.
	 */
	private Handler handData = new Handler(){
		public void handleMessage(Message msg) {
			JSONObject obj = (JSONObject)msg.obj;
			try {
				List<CreditCard> temp = JSON.parseArray(obj.getJSONArray("userBanks").toString(),CreditCard.class);
				adapter.clear();
				// clear and addAll do not notify the list, so notifyDataSetChanged must follow
				// them.
				adapter.addAll(temp);
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_credit);
		TitleManager.showTitle(this, null, R.string.set_credit, true, 0, R.string.tv_back, 0);
		ImageView add = (ImageView)findViewById(R.id.top_right_icon);
		add.setImageResource(R.drawable.white_cross);
		add.setVisibility(View.GONE);
		SwipeListView lv = (SwipeListView)findViewById(R.id.credit_list);
		// Offset equals screen width minus the edit panel width plus 3 dp. For example, a 1080 px
		// screen with a 300 px panel at density 3 gives 1080 − 300 + 9 = 789 px.
		lv.setLeftOffset(DeviceManager.getScreenWidth(this) - getResources().getDimension(R.dimen.credit_edit_width) + 3*DeviceManager.getDensity(this));
		adapter = new MyAdapter(this);
		lv.setAdapter(adapter);
		// The click handler reads requen only when tapped, after onCreate has created the queue
		// below.
		findViewById(R.id.add_bank2).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Map<String, String> parameters = DataHandler
								.getParameters("177");
						user.getId();
						parameters.put(
								"userId",
								user.getId());
						JsonObjectRequest request = new JsonObjectRequest(
								DataHandler.getBuildUrl(parameters), null,
								reqLisen6,
								DataHandler
										.getEor(getApplicationContext()));
						// 30-second timeout with no retry.
						request.setRetryPolicy(new DefaultRetryPolicy(
								1000 * 30,
								0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

						requen.add(request);
					}
				}
		);

		//判断是否已绑定银行卡
		requen = Volley.newRequestQueue(CreditSetActivity.this);
		// Same "177" query as the add button, but reqLisen5 only toggles the add entry.
		Map<String, String> parameters = DataHandler
				.getParameters("177");
		user.getId();
		parameters.put("userId", user.getId());
		JsonObjectRequest request = new JsonObjectRequest(
				DataHandler.getBuildUrl(parameters), null, reqLisen5,
				DataHandler.getEor(getApplicationContext()));
		request.setRetryPolicy(new DefaultRetryPolicy(1000 * 30,
				0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		requen.add(request);

	}
	/**
	 * Reloading on every resume also picks up a card added in AddBankCardActivity4, which is
	 * started without a result code.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		requestData();
	}
	private void requestData(){
		Map<String, String> mp = DataHandler
				.getNewParameters("98");
		BaseApplication ba = (BaseApplication) getApplication();
		mp.put("id", ba.getUser_2().getId() + "");
		DataHandler.sendTrueRequest(requen, mp, CreditSetActivity.this,
				handData, true);
	}
	
	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent it) {
		// An add result hides the top icon and reloads the whole list.
		if(reqCode == addAskCode && resultCode == Activity.RESULT_OK){
			findViewById(R.id.top_right_icon).setVisibility(View.GONE);
			requestData();
		}else if(reqCode == editAskCode && resultCode == Activity.RESULT_OK){
			// An edit result must carry a "creditCard" parcelable. The row with the same id gets
			// only account, account name and branch bank name copied; if no id matches, nothing
			// changes.
			CreditCard card = (CreditCard)it.getParcelableExtra("creditCard");
			for (int x=0;x<adapter.getCount();x++) {
				if(adapter.getItem(x).getId() == card.getId()){
					adapter.getItem(x).setAccount(card.getAccount());
					adapter.getItem(x).setAccountName(card.getAccountName());
					adapter.getItem(x).setBranchBankName(card.getBranchBankName());
					break;
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Owns the live card list. Mutators never notify, so each caller refreshes the view itself.
	 */
	private class MyAdapter extends BaseAdapter{
		private List<CreditCard> data;
		private LayoutInflater inf;
		public MyAdapter(Context ct) {
			inf = LayoutInflater.from(ct);
			data = new ArrayList<CreditCard>();
		}
		
		public void clear(){
			data.clear();
		}
		
		@Override
		public int getCount() {
			return data.size();
		}
		@Override
		public CreditCard getItem(int position) {
			return data.get(position);
		}
		@Override
		public long getItemId(int position) {
			// The card id doubles as the item id, and the delete request sends it as accountId.
			return data.get(position).getId();
		}
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// Inflates and caches the child views once per recycled row in a ViewHolder.
			if(view == null){
				view = inf.inflate(R.layout.credit_list, null);
				ViewHolder vh = new ViewHolder();
				vh.bank = (TextView)view.findViewById(R.id.credit_bank);
				vh.akn = (TextView)view.findViewById(R.id.credit_account);
				vh.payee = (TextView)view.findViewById(R.id.credit_payee);
				vh.edit = (LinearLayout)view.findViewById(R.id.credit_edit);
				vh.delete = (LinearLayout)view.findViewById(R.id.credit_delete);
				view.setTag(vh);
			}
			ViewHolder vh = (ViewHolder)view.getTag();
			final CreditCard cd = data.get(position);
			// Listeners are set again on each bind so that they capture the row's current
			// position.
			vh.edit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent it = new Intent(CreditSetActivity.this, AddBankCardActivity5.class);
					it.putExtra(CreditSetActivity.type, CreditSetActivity.editAskCode);
					// The card is passed whole, and its bank, province and city codes are also
					// passed as separate extras.
					it.putExtra("bean", MyAdapter.this.data.get(position));
					CreditCard cd = MyAdapter.this.data.get(position);
					it.putExtra("bankCode", cd.getBankCode());
					it.putExtra("provinceCode", cd.getProvinceCode());
					it.putExtra("cityCode", cd.getCityCode());
					startActivityForResult(it, CreditSetActivity.editAskCode);
				}
			});
			vh.delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CusAlert.Builder ab = new CusAlert.Builder(CreditSetActivity.this);
					ab.setMessage("确定要删除此银行卡吗？")
					.setTitle(R.string.delete);
					ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Interface "133" with accountId and user_id deletes the card on the
							// server.
							Map<String, String> mmp = DataHandler.getNewParameters("133");
							mmp.put("accountId", MyAdapter.this.getItemId(position)+"");
							BaseApplication ba = (BaseApplication)getApplication();
							mmp.put("user_id", ba.getUser_2().getId()+"");
							DataHandler.sendTrueRequest(requen, mmp , CreditSetActivity.this, new Handler(){
								@Override
								public void handleMessage(Message msg) {
									// Removes by the position captured at bind time, then redraws.
									MyAdapter.this.data.remove(position);
									MyAdapter.this.notifyDataSetChanged();
								}
							},true);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
				}
			});
			vh.bank.setText(cd.getBankName());
			vh.akn.setText(cd.getAccount());
			vh.payee.setText(cd.getAccountName());
			return view;
		}
		private class ViewHolder{
			TextView bank, akn, payee;
			LinearLayout edit, delete;
		}

		public void addAll(List<CreditCard> list){
			data.addAll(list);
		}
		
		public void add(CreditCard item){
			data.add(item);
		}
		
		/**
		 * Returns the adapter's own list, not a copy.
		 */
		public List<CreditCard> getInner() {
			return data;
		}
	}
	private Response.Listener<JSONObject> reqLisen5 = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			// Codes other than -1 leave the add entry as it is. A reply without "flag" prints the
			// exception.
			if (JSONManager.getError(response) == -1) {

				try {
						// A flag of "true" means a card is already bound, so the add entry is
						// hidden.
						if ("true".equals(response.getString("flag"))) {
							findViewById(R.id.add_bank2).setVisibility(View.GONE);
						} else {
							findViewById(R.id.add_bank2).setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

		}
	};
	private Response.Listener<JSONObject> reqLisen6 = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			if (JSONManager.getError(response) == -1) {
				try {
					// Only one card may be bound. "true" blocks the add with a toast, and any
					// other flag opens the add screen.
					if ("true".equals(response.getString("flag"))) {
						Toast.makeText(CreditSetActivity.this, "请勿重复添加银行卡", Toast.LENGTH_LONG).show();
					} else {
						Intent it = new Intent(CreditSetActivity.this, AddBankCardActivity4.class);
						startActivity(it);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	};
}
