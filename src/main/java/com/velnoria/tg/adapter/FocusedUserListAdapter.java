/*
 * Lists the users the current user follows, one row per Myfocused entry, each with an avatar, a
 * name, a message button and an unfollow button. The message button opens SendMessageActivity with
 * the user's name. The unfollow button opens a confirmation dialog; its positive button sends a
 * request through the adapter's own Volley queue, and the Handler passed with that request removes
 * the entry and refreshes the list. The backing list belongs to the caller and is changed in place
 * by addAll and by the unfollow path.
 */
package com.velnoria.tg.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.R;
import com.velnoria.tg.activity.SendMessageActivity;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.entity.Myfocused;
import com.velnoria.tg.manager.ImageManager;
import com.velnoria.tg.manager.Utils;
import com.velnoria.tg.view.CircleImageView;
import com.velnoria.tg.view.CusAlert;

import java.util.List;
import java.util.Map;

public class FocusedUserListAdapter extends BaseAdapter{
	
	private Context context;
	private LayoutInflater inflater;
	
	private List<Myfocused>data;
	/**
	 * Created once in the constructor and reused for every unfollow request from this adapter.
	 */
	private RequestQueue requen;
	
	
	public FocusedUserListAdapter(Context context ,List<Myfocused> data) {
		inflater=LayoutInflater.from(context);
		this.context=context;
		this.data=data;
		requen=Volley.newRequestQueue(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Myfocused getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids come from the entity itself, so they stay with a user even when rows move.
		return data.get(position).getId();
	}
	
	
	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		 final	ViewHolder vh;
			if(v==null){
				v=inflater.inflate(R.layout.list_user, null);
				vh=new ViewHolder();
				vh.email=(ImageButton) v.findViewById(R.id.email);
				vh.focus=(Button) v.findViewById(R.id.focus);
				vh.head=(CircleImageView) v.findViewById(R.id.head);
				vh.name=(TextView) v.findViewById(R.id.name);
				v.setTag(vh);
			}else{
				vh=(ViewHolder) v.getTag();
			}
			final  Myfocused focus=getItem(position);
			
			ImageManager.getInstance().displayImage(Utils.getImageUrl(focus.getAttention_user_photo()), vh.head, ImageManager.getNewsHeadOptions());
			vh.name.setText(focus.getAttention_user_name());
		// Listeners are attached again on every bind, so a recycled row's buttons act on the user
		// it now shows.
		vh.email.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent(context, SendMessageActivity.class);
				it.putExtra("receiverName", focus.getAttention_user_name());
				context.startActivity(it);
				
			}
		});
		
		vh.focus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getDialog(position);
			}
		});
	
		return v;
	}
	
	
	
	
	private class ViewHolder{
		CircleImageView head;
		TextView name;
		ImageButton email ;
		Button focus;
	}
	
	/**
	 * Appends without calling notifyDataSetChanged, so the caller must trigger the refresh.
	 */
	public void  addAll(List<Myfocused> list){
		data.addAll(list);
	}
	
	
	private Dialog getDialog(final int pos){
		// The row's item is taken when the dialog is built, so a removal landing meanwhile does not
		// change which user this dialog unfollows.
		final Myfocused item=getItem(pos);
		CusAlert.Builder cb=new CusAlert.Builder(context);
		cb.setPositiveButton(R.string.shi, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				Map<String  , String>mp=DataHandler.getNewParameters("150");
				mp.put("attentionId",item.getId()+"");
				// The Handler is created inside a dialog click, which runs on the main thread, so
				// handleMessage also runs there, where the adapter may be changed and notified.
				DataHandler.sendTrueRequest(requen, mp, context, new Handler(){
					@Override
					public void handleMessage(Message msg) {
						// Removes the item confirmed, not its index: an earlier removal may have
						// shifted the rows while this request was pending.
						data.remove(item);
						notifyDataSetChanged();
					}
				}, true);
				dialog.dismiss();
			}
		});
		
		cb.setNegativeButton(R.string.dialog_cancle, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// The name in the message is read by index when the dialog is built.
		cb.setMessage("确定取消对"+data.get(pos).getAttention_user_name()+"的关注吗");
		return cb.show();
		
		
	}

}
