/*
 * Sets a new login password after the phone's SMS code has been checked. It shows the user name
 * from BaseApplication. The next button sends request "6" with the phone from the arguments and
 * the new password encrypted by DataHandler.encrypt3DES. A reply with error -1 moves on to
 * Findtpd4Fragment, and the checkbox only switches the field between hidden and visible text.
 */
package com.velnoria.tg.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.manager.ToastManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Findtpd3Fragment extends BaseFragment2{
	private EditText password;
	/**
	 * Created in onCreate and stopped in onDestroy, so it lives as long as the fragment, not the
	 * view.
	 */
	private RequestQueue requen;
	/**
	 * The bundle becomes the fragment's arguments; its "cellPhone" is the phone whose SMS code the
	 * step before checked (request "5"), which request "6" needs.
	 */
	public static Findtpd3Fragment getNewInstance(Bundle bundle) {
		Findtpd3Fragment ff=new Findtpd3Fragment();
		ff.setArguments(bundle);
		return ff;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requen = Volley.newRequestQueue(parent);
	}

	@Override
	public void onDestroy() {
		requen.stop();
		super.onDestroy();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.fragment_find_tpd3, container,false);
		TextView name=(TextView) v.findViewById(R.id.user_name);
		BaseApplication ba=(BaseApplication) parent.getApplication();
		// The + "" concatenation turns a null username into the text "null" rather than passing
		// null to setText.
		name.setText(ba.getUser_2().getUsername()+"");
		v.findViewById(R.id.find_tpd_next).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String,String> mp=DataHandler.getNewParameters("6");
				mp.put("cellPhone", getArguments().getString("cellPhone"));
				// The password is not checked for emptiness; whatever is typed, even nothing, is
				// encrypted and sent.
				mp.put("newpwd", DataHandler.encrypt3DES(password.getText().toString()));
				Response.Listener<JSONObject> resq = new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// Only a new password the server took (error == -1) leads to the done
							// step; parent hosts the transaction and Back returns here.
							if (response.getInt("error") == -1) {
								parent.getSupportFragmentManager()
								.beginTransaction()
								.replace(R.id.sliding_view, Findtpd4Fragment.getNewInstance(null))
								.addToBackStack(null)
								.commit();
							}else{
								ToastManager.showShort(parent, response.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				};
				DataHandler.sendRequest(requen, DataHandler.getBuildUrl2(mp), resq, parent);
			}
		});
		password=(EditText) v.findViewById(R.id.pass_word);
		CheckBox cb=(CheckBox) v.findViewById(R.id.pw_input_lock);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked shows the password as plain text and unchecked masks it again; both
				// settings keep TYPE_CLASS_TEXT.
				if (isChecked) {
					password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}else{
					password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
		return v;
	}
}
