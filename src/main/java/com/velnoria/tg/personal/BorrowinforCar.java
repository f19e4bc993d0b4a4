/*
 * Shows a car loan's vehicle details, safeguard text and attached images for one borrow. init
 * sends one Volley request with command "197" and the borrowId extra, and initListen2 routes the
 * response by its error code. initData2 fills the text views found in findViews and adds one
 * inflated image item per attached file to header_ll. Image URLs and names are collected in two
 * parallel lists, which donext hands to ImageSetActivity when any image is tapped.
 */
package com.velnoria.tg.personal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.R;
import com.velnoria.tg.activity.BaseActivity;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.manager.ImageManager;
import com.velnoria.tg.manager.JSONManager;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.UIManager;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BorrowinforCar extends BaseActivity {


	private RequestQueue requen;
	private Map<String, String> paraMap; // 请求参数
	private Map<String, String> paraMap2; // 请求参数
	/**
	 * The attachment array from the response; each entry must have both a "url" and a "name"
	 * string.
	 */
	private JSONArray jaon_img;

	private TextView tv_carinforleft, tv_carinforright,tv_safe;

	private LinearLayout header_ll;
	private Bitmap bitmap,bitmap2;
	 /**
	  * arraylist holds image URLs and arraylistid holds the matching names at the same index; both
	  * lists are passed on to ImageSetActivity.
	  */
	 private ArrayList arraylist=new ArrayList(); //详情图片
	 private ArrayList arraylistid=new ArrayList();
	 private ArrayList arraylistBitmap=new ArrayList();
	 private int pagenom=0;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.activity_billdetails);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.invest_detail_borrowcarinfor, true, 0, R.string.tv_back, 0);
	}


	@Override
	protected void findViews() {
		super.findViews();
		tv_carinforleft = (TextView) this.findViewById(R.id.tv_carinforleft);
		tv_carinforright = (TextView) this.findViewById(R.id.tv_carinforright);
		tv_safe= (TextView) this.findViewById(R.id.tv_safe);
		header_ll = (LinearLayout) this.findViewById(R.id.header_ll); 
	}

	@Override
	protected void init() {
		super.init();
		requen = Volley.newRequestQueue(BorrowinforCar.this);
		paraMap2 = DataHandler.getNewParameters("197"); // 获取请求参数
		String borrowId = BorrowinforCar.this.getIntent().getExtras().get("borrowId").toString();
		paraMap2.put("borrowId", borrowId + "");
		JsonObjectRequest request2 = new JsonObjectRequest(DataHandler.getBuildUrl(paraMap2), null, initListen2, null);
		// Sets a 30000 ms timeout with zero retries, so a slow server gets one long attempt
		// instead of repeated short ones.
		request2.setRetryPolicy(new DefaultRetryPolicy(30000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requen.add(request2);
		
	}

	private Response.Listener<JSONObject> initListen2 = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jobj) {

			// An error code of -2 opens the login dialog, -1 fills the page, and any other code
			// shows the server's message as a toast.
			if (JSONManager.getError(jobj) == -2) {
				UIManager.getLoginDialog(BorrowinforCar.this, R.string.please_login_expired);

			} else if (JSONManager.getError(jobj) == -1) {
				initData2(jobj);
			} else {
				Toast.makeText(BorrowinforCar.this, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
			}
		}
	};
	protected void initData2(JSONObject jobj) {
		
		try {
			JSONObject fileMsg= (JSONObject) jobj.get("tFileMsg");
			String safeguard = (String) fileMsg.get("safeguar_measures");
			JSONObject bid=(JSONObject) jobj.get("bid");
			String description = (String) bid.get("description");
			// The bid description is itself a JSON string, and it is parsed here into the car
			// attributes that are read below by their Chinese key names.
			JSONObject car = new JSONObject(description);
			jaon_img = (JSONArray) jobj.get("bidFileMsgImgText");
			// The safeguard text is HTML; it is trimmed and then rendered as styled text.
			tv_safe.setText(Html.fromHtml(safeguard.trim()));
			// Each car key read here must exist, or the exception skips the whole image strip
			// below.
			tv_carinforleft.setText("汽车品牌：" + car.get("汽车品牌").toString() + "\n" + "汽车产地：" + car.get("汽车产地").toString() + "\n" + "有无大修："
					+ car.get("有无大修").toString() + "\n" + "汽车型号：" + car.get("汽车型号").toString());
			tv_carinforright.setText("公里数：" + car.get("公里数").toString() + "\n" + "汽车价格：" + car.get("汽车价格").toString() + "\n" + "汽车属地："
					+ car.get("汽车属地").toString());
			
			
			// A missing key inside the loop throws and ends it, so images after the failing entry
			// are not added, although the earlier ones stay.
			for (int i = 0; i < jaon_img.length(); i++) {

					View coupon_home_ad_item = LayoutInflater.from(this).inflate(R.layout.home_item, null);
					ImageView icon = new ImageView(this);
					icon = (ImageView) coupon_home_ad_item.findViewById(R.id.coupon_ad_iv);

					JSONObject jb=(JSONObject)jaon_img.get(i);
					// Each entry's url is appended to DataHandler.DOMAIN to form the address that
					// is loaded and stored.
					String url_img=DataHandler.DOMAIN+jb.getString("url");
					String tittle=jb.getString("name");
	         		arraylist.add(url_img);
	         	    ImageManager.getInstance().displayImage(url_img, icon, ImageManager.getNewsHeadOptions());
	         	    arraylistid.add(tittle);
	         	      icon.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Every image opens the same viewer with the full list; the position
							// of the tapped image is not passed.
							donext();
							
						}
					});
				

				header_ll.addView(coupon_home_ad_item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
			
		
	}
	private void donext() {
		
		for(int i=0;i<arraylistBitmap.size();i++){
			
		
		
		}
		Intent intent = new Intent();
		Bundle bundle=new Bundle();
		// Both lists hold only String values, as putStringArrayList requires.
		bundle.putStringArrayList("json_img", arraylist);
		bundle.putStringArrayList("nameid", arraylistid);
		intent.putExtras(bundle);
		intent.setClass(BorrowinforCar.this, ImageSetActivity.class);
		startActivity(intent);
		
		
	}

}
