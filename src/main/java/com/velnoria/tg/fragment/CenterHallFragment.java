/*
 * Drives a menu screen made of a grid of shortcut entries and an account header whose widgets
 * switch between logged-in and logged-out states. The grid list is loaded in onStart from a
 * serialized file and rebuilt from DataService defaults when the number of DataService.children
 * entries changes. It is rewritten after every long-press deletion, and AddFeaturesActivity can
 * return a whole new list. The header comes from BaseApplication's user and is redrawn by initData
 * whenever refresh reports success. A tap on tv_refresh and the refresh_user broadcast both call
 * UserRefreshManager.loginVerify. Views are looked up on the host activity, so its layout must
 * hold them when onStart first runs.
 */
package com.velnoria.tg.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.activity.ActivitysActivity;
import com.velnoria.tg.activity.AddFeaturesActivity;
import com.velnoria.tg.activity.ApplyVIPActivity;
import com.velnoria.tg.activity.CreditRatingActivity;
import com.velnoria.tg.activity.MoreActivity;
import com.velnoria.tg.activity.MyQrcodeActivity;
import com.velnoria.tg.activity.ToolkitActivity;
import com.velnoria.tg.activity.WebViewActivity;
import com.velnoria.tg.adapter.GridAdapter;
import com.velnoria.tg.engine.DataService;
import com.velnoria.tg.entity.GridEntity;
import com.velnoria.tg.entity.User;
import com.velnoria.tg.manager.ImageManager;
import com.velnoria.tg.manager.L;
import com.velnoria.tg.manager.PersonUtils;
import com.velnoria.tg.manager.ToastManager;
import com.velnoria.tg.manager.UIManager;
import com.velnoria.tg.manager.UserRefreshManager;
import com.velnoria.tg.personal.Login1Activity;
import com.velnoria.tg.personal.WithdrawCashActivity;
import com.velnoria.tg.utils.FileUtils;
import com.velnoria.tg.view.CircleImageView;

import java.io.File;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CenterHallFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener, UserRefreshManager.Refresh{

	private static final String TAG="SlidingMenuFragment";
	/**
	 * File holding the serialized grid list: onStart reads it, and both the default rebuild in
	 * onStart and clickDeleteItem overwrite it.
	 */
	public static final String griddata=FileUtils.ROOTPATH+"/sp2p/griddata.bat";
	/**
	 * Same list instance the GridAdapter receives in initView, so every change is made in place
	 * (clear, addAll, remove) and followed by notifyDataSetChanged; it stays null until initView
	 * runs.
	 */
	private ArrayList<GridEntity> data=null;
	private GridAdapter adapter;
	private GridView gridview;
	private LinearLayout mllHead;
	private ImageView ic_information,  ic_calculator;
	private TextView btn_user_login;
	private CircleImageView mHeadImageView;
	private ImageView ic_qrcode,tv_refresh,ic_vip_img;
	private ImageView ic_recharge,ic_advance,ic_creditLimit_apply;
	private ImageView ic_creditRating;
	public FragmentActivity fa;
	private User user;
	/**
	 * Keeps initView to a single run, so listeners, the adapter and the UserRefreshManager
	 * registration are set up once, though onStart runs on every return to the screen.
	 */
	private boolean isInit;
	/**
	 * True from a tv_refresh tap until the next refresh() call; it blocks repeated taps and
	 * decides whether refresh() gives the user feedback.
	 */
	private boolean isManually;
	private List<View> uiSwitchList;//登录后显示、未登录时隐藏的控件
	public FragmentManager fm;
	/**
	 * Registers mRefreshReceiver for the refresh_user action on the host activity; onDetach
	 * unregisters it, so the receiver is live only while attached.
	 */
	@Override
	public void onAttach(Activity activity) {
		Log.d(TAG, "#########onAttach##########");
		fa=(FragmentActivity) activity;
		fm=getFragmentManager();
		super.onAttach(activity);
		IntentFilter filter=new IntentFilter("com.velnoria.tg.refresh_user");
		getActivity().registerReceiver(mRefreshReceiver, filter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "########onCreateView###########");
		View v = inflater.inflate(R.layout.layout_menu, container,false);
		return v;
	}
	@Override
	public void onDetach() {
		super.onDetach();
		if(getActivity()!=null){
			getActivity().unregisterReceiver(mRefreshReceiver);
		}
	}
	@Override
	public void onStart() {		
		Log.d(TAG, "########onStart###########");
		super.onStart();
		if(!isInit){//控件只初始化一次
			isInit=true;
			initView();
		}
		// Cleared first so that repeated starts don't append a second copy of the entries.
		if(data!=null){
			data.clear();
		}
		ArrayList<GridEntity> local_data=(ArrayList<GridEntity>)FileUtils.readObjectFile(griddata);
		boolean isUpdateDataService=false;
		int childCount=0;
		for(int i=0;i<DataService.children.length;i++){
			childCount+=DataService.children[i].length;//当前集合大小
		}
		SharedPreferences pref = fa.getSharedPreferences("countOfChild", Context.MODE_PRIVATE);
		int preCount=pref.getInt("count", 0);
		// The new count is saved before the comparison below, so the next start compares against
		// this start's count whichever branch runs.
		pref.edit().putInt("count", childCount).commit();
		// A saved 0 means no count was stored yet (first run), which never forces a rebuild.
		// Example: saved 12, current 14, so the cached list is dropped; saved 14, current 14 keeps
		// it.
		if(preCount>0){//判断是否更新应用集合
			if(preCount!=childCount){
				isUpdateDataService=true;
			}
		}
		// Otherwise the file is removed and the defaults are saved and shown, so grid edits are
		// replaced when the DataService entry count changes or no cached list is read.
		if(local_data!=null && !isUpdateDataService){
			data.addAll(local_data);					
		}else{
			new File(griddata).delete();
			ArrayList<GridEntity> default_data=DataService.getGridItemData_2();
			FileUtils.saveFile(default_data,griddata);
			data.addAll(default_data);
		}
		if(adapter!=null)
		adapter.notifyDataSetChanged();
	}
	/**
	 * Wires every header and grid widget once; uiSwitchList collects the views initData shows only
	 * to a logged-in user. data is created here and handed to the adapter, then initData paints
	 * the current user and the fragment registers itself with UserRefreshManager.
	 */
	private void initView() {
		mllHead=(LinearLayout) fa.findViewById(R.id.ll_head);
		UIManager.getScreenWidth(fa);
		ic_qrcode=(ImageView) fa.findViewById(R.id.ic_qrcode);
		ic_qrcode.setOnClickListener(this);
		ic_calculator=(ImageView) fa.findViewById(R.id.ic_calculator);
		ic_calculator.setOnClickListener(this);
		ic_information=(ImageView) fa.findViewById(R.id.ic_information);
		ic_information.setOnClickListener(this);
		mHeadImageView=(CircleImageView) fa.findViewById(R.id.btn_user_head);
		mHeadImageView.setOnClickListener(this);
		btn_user_login=(TextView) fa.findViewById(R.id.btn_user_login);
		ic_creditRating=(ImageView) fa.findViewById(R.id.ic_creditRating);
		fa.findViewById(R.id.ic_activitys).setOnClickListener(this);
		tv_refresh=(ImageView) fa.findViewById(R.id.tv_refresh);
		tv_refresh.setOnClickListener(this);
		tv_refresh.clearAnimation();
		ic_vip_img=(ImageView) fa.findViewById(R.id.ic_vip_img);
		ic_vip_img.setOnClickListener(this);
		ic_recharge=(ImageView) fa.findViewById(R.id.ic_recharge);
		ic_recharge.setOnClickListener(this);
		ic_advance=(ImageView) fa.findViewById(R.id.ic_advance);
		ic_advance.setOnClickListener(this);
		ic_creditLimit_apply=(ImageView) fa.findViewById(R.id.ic_creditLimit_apply);
		ic_creditLimit_apply.setOnClickListener(this);
		uiSwitchList=new LinkedList<View>();
		uiSwitchList.add(ic_creditRating);
		uiSwitchList.add(tv_refresh);
		uiSwitchList.add(ic_vip_img);
		uiSwitchList.add(ic_recharge);
		uiSwitchList.add(ic_advance);
		uiSwitchList.add(ic_creditLimit_apply);
		uiSwitchList.add(fa.findViewById(R.id.ic_amount_mc));
		uiSwitchList.add(fa.findViewById(R.id.ic_amount_line));
		TextView ic_activitys_title=(TextView) fa.findViewById(R.id.ic_activitys_title);
		ic_activitys_title.setText(Html.fromHtml("<font color=#Fe8c19><u>"+"咨询公告"+"</u></font>"));
		data=new ArrayList<GridEntity>();
		gridview=(GridView) fa.findViewById(R.id.gridview);
		adapter=new GridAdapter(fa,data);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(this);
		gridview.setOnItemLongClickListener(this);
		initData();
		UserRefreshManager.getInstance().addView(this);
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Redraws the header from BaseApplication's current user; called from initView and after each
	 * successful refresh. Logged in: switch views shown, name, VIP icon, avatar, amounts, credit
	 * rating image and credit limit as HTML with grey labels and red values. Logged out:
	 * placeholder name and avatar, bare credit-limit label, switch views hidden.
	 */
	void initData(){//登录成功后调用
		BaseApplication base=(BaseApplication) fa.getApplication();
		user=base.getUser_2();
		if(user.isLogged()){
			for(View view:uiSwitchList){
				view.setVisibility(View.VISIBLE);
			}
			btn_user_login.setText(user.getUsername());
			ic_vip_img.setImageResource(PersonUtils.getIsVipIcon(user.getVipStatus()));
			ImageManager.getInstance().displayImage(PersonUtils.getImgPath(user.getHeadImg()), mHeadImageView, ImageManager.getNewsHeadOptions());
			String keyColor="#CDCDCD";
			String valueColor="#e34f4f";
			// Non-breaking spaces pad the total, and the available balance follows on a second
			// line after the br tag.
			String amount=PersonUtils.gethtmlText(keyColor,fa.getString(R.string.tv_amount_total), valueColor, getAmountFromat(user.getAccountAmount())+"&#160;&#160;");
			amount+=("<br/>"+PersonUtils.gethtmlText(keyColor,fa.getString(R.string.tv_amount_balance),valueColor,getAmountFromat(user.getAvailableBalance())));
			((TextView)fa.findViewById(R.id.ic_amount)).setText(Html.fromHtml(amount));
			ic_creditLimit_apply.setVisibility(View.VISIBLE);
			ImageManager.getInstance().displayImage(PersonUtils.getImgPath(user.getCreditRating()), ic_creditRating, ImageManager.getNewsHeadOptions());
			String cre=PersonUtils.gethtmlText("#CDCDCD",fa.getString(R.string.tv_xingyongedu), "#e34f4f", "&#160;&#160;&#160;&#160;"+user.getCreditLimit());
			((TextView)fa.findViewById(R.id.ic_creditLimit)).setText(Html.fromHtml(cre));
		}else{
			btn_user_login.setText(fa.getString(R.string.tv_menu_head));
			mHeadImageView.setImageResource(R.drawable.menu_no_login_header);
			((TextView)fa.findViewById(R.id.ic_creditLimit)).setText(fa.getString(R.string.tv_xingyongedu));
			for(View view:uiSwitchList){
				view.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Formats an amount with exactly two decimals, rounded down, without grouping, scaled to 亿
	 * from 100000000 and to 万 from 10000. Examples: 123456 gives 12.3456 floored to 12.34万,
	 * 250000000 gives 2.50亿, 9999.999 gives 9999.99.
	 */
	public String getAmountFromat(double v){
		DecimalFormat df = new DecimalFormat("###########0.00");
		df.setMaximumFractionDigits(2);
		df.setGroupingSize(0);
		df.setRoundingMode(RoundingMode.FLOOR);
		return v>=100000000?df.format(v*0.00000001)+"亿":(v>=10000?df.format(v/10000.00)+"万":df.format(v));
	}
	/**
	 * Only real entries can be deleted; the size check rejects positions at or past the end of the
	 * list. Returning true consumes the press, so onItemClick does not also fire.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
		if(position<=data.size()-1&&data.size()>0){
			showItemLongClick(position);
		}
		return true;
	}
	/**
	 * The entry is deleted right away; the toast only announces it.
	 */
	void showItemLongClick(int position) {
		ToastManager.showShort(getActivity(), "长按删除");
		clickDeleteItem(position);
	}
	/**
	 * Saving after the removal keeps the deletion across the next onStart, which reloads from
	 * griddata.
	 */
	void clickDeleteItem(int position){
		if(data!=null){
			data.remove(position);
			adapter.notifyDataSetChanged();
			FileUtils.saveFile(data,griddata);
		}
	}
	/**
	 * An entry opens the class DataService.classes holds at its group_id and cls_id. A position at
	 * or past data.size() opens AddFeaturesActivity with the current list under request code 1001.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {					
		if(position<=data.size()-1){
			UIManager.switcher(fa,DataService.classes[data.get(position).group_id][data.get(position).cls_id]);
		}
		else{
			Intent i=new Intent(fa, AddFeaturesActivity.class);								//跳转到AddFeaturesActivity，并传输data
			i.putExtra("data", data);
			fa.startActivityForResult(i,1001);
		}
	}
	/**
	 * Only resultCode 1002 carries a new list under the data extra, and it replaces the adapter's
	 * list in place. Other codes, or a missing intent or bundle, leave the grid unchanged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if(resultCode==1002){//value for setResult
			Bundle bundle=null;
			if(intent!=null){
				bundle=intent.getExtras();
				if(bundle!=null){
					data.clear();//适配器持有的列表就地更新
					data.addAll((ArrayList<GridEntity>) bundle.get("data"));
					adapter.notifyDataSetChanged();
				}
			}
			Log.d(null, "##############result--data="+data);
		}
		Log.d(null, "##############result--data="+data+";;resultCode="+resultCode);
		super.onActivityResult(requestCode, resultCode, intent);
	}
	/**
	 * ic_activitys opens for anyone; every other button needs a logged-in user and otherwise opens
	 * Login1Activity instead of its target.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.ic_activitys){
			UIManager.switcher(fa, ActivitysActivity.class);
		}else{
			BaseApplication base=(BaseApplication) fa.getApplication();
			if(!base.getUser_2().isLogged()){
				UIManager.switcher(fa, Login1Activity.class);
				return;
			}
			switch (v.getId()) {
			case R.id.ic_qrcode:
				startActivity(new Intent(getActivity(),MyQrcodeActivity.class));
				break;
			case R.id.tv_refresh://我的账户--刷新
				// Taps are ignored while a manual refresh is pending; the flag is cleared in
				// refresh(), and the spinning animation starts here.
				if(!isManually){
					isManually=true;
					UserRefreshManager.getInstance().loginVerify();
					Animation operatingAnim = AnimationUtils.loadAnimation(fa,R.anim.update_loading_progressbar_anim);
					LinearInterpolator lir = new LinearInterpolator();
					operatingAnim.setInterpolator(lir);
					tv_refresh.startAnimation(operatingAnim);
				}
				break;
			case R.id.ic_vip_img://我的账户--VIP
				startActivity(new Intent(getActivity(),ApplyVIPActivity.class));
				break;
			case R.id.ic_recharge://我的账户--充值
				startActivity(new Intent(getActivity(),WebViewActivity.class));
				break;
			case R.id.ic_advance://我的账户--提现
				startActivity(new Intent(getActivity(),WithdrawCashActivity.class));
				break;
			case R.id.ic_creditLimit_apply://我的账户--信用额度申请
				startActivity(new Intent(getActivity(),CreditRatingActivity.class));
				break;
			case R.id.ic_calculator://理财工具箱
				startActivity(new Intent(getActivity(),ToolkitActivity.class));
				break;
			case R.id.ic_information://更多信息
				startActivity(new Intent(getActivity(),MoreActivity.class));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * UserRefreshManager callback. error -1 means fresh user data, so the header is redrawn
	 * whatever started the refresh. Feedback appears only after a tap: a toast on -1, the
	 * expired-login dialog on -2 or -4, and msg for any other code. Broadcast-started refreshes
	 * stay silent.
	 */
	@Override
	public void refresh(int error,String msg) {
		if(error==-1){
			initData();
		}
		if(isManually){
			isManually=false;
			if(error==-1){
				Toast.makeText(fa, "已更新至最新数据", Toast.LENGTH_SHORT).show();
			}else if(error==-2||error==-4){
				if(error==-2){
					UIManager.getLoginDialog(fa,R.string.please_login_expired);
				}else if(error==-4){
					UIManager.getLoginDialog(fa,R.string.please_login_expired);
				}
			}else{
				Toast.makeText(fa, msg, Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * On the refresh_user broadcast, asks UserRefreshManager to verify the login again without
	 * setting isManually.
	 */
	private BroadcastReceiver mRefreshReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			L.d("刷新用户信息：");
			UserRefreshManager.getInstance().loginVerify();
		}
	};

}
