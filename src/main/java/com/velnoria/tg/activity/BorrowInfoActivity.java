/*
 * Shows a borrowing product's apply conditions, repayment steps, amount range, and required and
 * optional review materials, and leads on to the publish-borrow screen. onCreate sends a request
 * built from getNewParameters("19") with the product id and user id through
 * DataHandler.sendTrueRequest, naming the handlers field as its target. The handler parses msg.obj
 * into a BorrowProductDetails with fastjson, turns each material entry into a plain name, enables
 * the description view and the top-right button, then calls fill to render the texts. The
 * top-right click depends on the borrow and limitRange values that the handler and fill set.
 */
package com.velnoria.tg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.entity.BorrowProductDetails;
import com.velnoria.tg.manager.L;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.UIManager;
import com.velnoria.tg.personal.Login1Activity;
import com.velnoria.tg.view.ExpandableTextView;

import java.text.DecimalFormat;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BorrowInfoActivity extends BaseActivity implements View.OnClickListener{
	private BorrowProductDetails borrow;
	private LinearLayout ll;
	private String limitRange;
	/**
	 * Created on the main thread, so handleMessage runs there and can update views directly;
	 * msg.obj is read as the product JSON.
	 */
	private Handler handlers=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try {
				final String info=msg.obj.toString();
				L.d(info);
				borrow=JSON.parseObject(msg.obj.toString(),BorrowProductDetails.class);
				L.d(borrow.isLogin()+" hah login");
				// Each material entry arrives as a JSON string. set replaces it in place with its
				// auditItem name, for example {"auditItem":{"name":"X"}} becomes "X", so fill
				// prints only names.
				ListIterator<String> it=borrow.getOptReviewMaterial().listIterator();
				while (it.hasNext()) {
					String json=it.next();
					JSONObject j= new JSONObject(json);
					it.set(j.getJSONObject("auditItem").getString("name"));
				}
				
				it=borrow.getReviewMaterial().listIterator();
				while (it.hasNext()) {
					String json=it.next();
					JSONObject j= new JSONObject(json);
					it.set(j.getJSONObject("auditItem").getString("name"));
				}
				TextView desc=(TextView) findViewById(R.id.cpms);
				desc.setEnabled(true);
				desc.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent it = new Intent(BorrowInfoActivity.this, ProductDescripActivity.class);
						it.putExtra("productId", getIntent().getStringExtra("id")+"");
						it.putExtra("info", info);
						startActivity(it);
						
					}
				});
				// The top-right button's listener reads borrow, which is assigned above.
				ll.setEnabled(true);
				fill(borrow);
			} catch (JSONException e) {
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so BaseActivity.onCreate runs with the content
		// view already in place.
		setContentView(R.layout.activity_borrow_info);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, getIntent().getStringExtra("title"), true, 0,
			R.string.tv_back, R.string.publish_borrow);
		initView();
		Map<String,String> par=DataHandler.getNewParameters("19");
		par.put("productId", getIntent().getStringExtra("id")+"");
		BaseApplication ba= (BaseApplication) getApplication();
		par.put("id", ba.getUser_2().getId()+"");
		RequestQueue requen= Volley.newRequestQueue(this);
		DataHandler.sendTrueRequest(requen, par, this, handlers, false);
	}
	
	void initView(){
		TextView pro= (TextView)findViewById(R.id.sqtj).findViewById(R.id.expandable_title);
		pro.setText(getString(R.string.tv_borrow_tiaojian));
		pro=(TextView) (findViewById(R.id.hklc)).findViewById(R.id.expandable_title);
		
		pro.setText(getString(R.string.tv_borrow_liucheng));
		
		ExpandableTextView expTv2 = (ExpandableTextView)findViewById(R.id.sqtj).findViewById(R.id.expand_text_view);
		ExpandableTextView expTv3 = (ExpandableTextView)findViewById(R.id.hklc).findViewById(R.id.expand_text_view);
		// Placeholder until fill replaces it with the apply conditions.
		expTv2.setText("……");
		String[] strs= getResources().getStringArray(R.array.repay);
		StringBuilder sb=new 	StringBuilder();
		// Appends a tab after each repay entry: {"a","b"} gives "a\tb\t".
		for(String s:strs){
			sb.append(s+"\t");
		}
		expTv3.setText(sb.toString());
		
		ll=(LinearLayout) findViewById(R.id.top_right_ll);
		ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				BaseApplication application = (BaseApplication) getApplication();
				// Logged-in users go to PubBorrowActivity with the product id and the limitRange
				// saved by fill; others go to the login screen.
				if(borrow.isLogin()){
					
					Intent it = new Intent(BorrowInfoActivity.this, PubBorrowActivity.class);
					it.putExtra("productId", getIntent().getStringExtra("id")+"");
					it.putExtra("limitRange", limitRange);
					startActivity(it);	
					
				}else{
					UIManager.switcher(BorrowInfoActivity.this, Login1Activity.class);
				}
			}
		});
	}
	
	private void fill(BorrowProductDetails borrow){
		DecimalFormat df=new DecimalFormat("############.########### ");
		ExpandableTextView expTv2 = (ExpandableTextView)findViewById(R.id.sqtj).findViewById(R.id.expand_text_view);
		expTv2.setText(borrow.getApplyconditons());
		TextView range=(TextView) findViewById(R.id.amount_range);
		TextView review=(TextView) findViewById(R.id.review_range);
		TextView opt=(TextView) findViewById(R.id.opt_range);
		limitRange=borrow.getLimitRange();
		// Appends the amount range in red to the label's existing text, which is parsed as HTML.
		range.setText(Html.fromHtml(
				range.getText()+"<font color=\"red\">￥"+borrow.getLimitRange()+"元</font>"));
		String ss="";
		// Numbers the material names from 1: ["A","B"] becomes "1.A  2.B  ".
		for(int i=0;i<borrow.getReviewMaterial().size();i++){
			ss=ss+(i+1)+"."+borrow.getReviewMaterial().get(i)+"  ";
		}
		review.setText(Html.fromHtml(review.getText()+
		ss
		+""));
		ss="";
		for(int i=0;i<borrow.getOptReviewMaterial().size();i++){
			ss=ss+(i+1)+"."+borrow.getOptReviewMaterial().get(i)+"  ";
		}
		opt.setText(Html.fromHtml(opt.getText()+
				ss
				+""));
	}
	
	@Override
	public void onClick(View v) {
	}

}
