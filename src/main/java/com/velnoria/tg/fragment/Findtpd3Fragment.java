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

import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;

public class Findtpd3Fragment extends BaseFragment2{
	private EditText password;
	/**
	 * The bundle is not stored and no arguments are set on the fragment.
	 */
	public static Findtpd3Fragment getNewInstance(Bundle bundle) {
		Findtpd3Fragment ff=new Findtpd3Fragment();
		return ff;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.fragment_find_tpd3, container,false);
		TextView name=(TextView) v.findViewById(R.id.user_name);
		BaseApplication ba=(BaseApplication) parent.getApplication();
		// Appending "" turns a null username into the text "null".
		name.setText(ba.getUser_2().getUsername()+"");
		v.findViewById(R.id.find_tpd_next).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// parent is used as the host activity for the transaction. The next step goes on
				// the back stack, so Back returns here.
				parent.getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.sliding_view, Findtpd4Fragment.getNewInstance(null))
				.addToBackStack(null)
				.commit();
			}
		});
		password=(EditText) v.findViewById(R.id.pass_word);
		CheckBox cb=(CheckBox) v.findViewById(R.id.pw_input_lock);
		  password=(EditText) v.findViewById(R.id.pass_word);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked shows the password as plain text, and unchecked masks it again.
				if (isChecked) {
					password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}else{
					password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
		return v;
	}
}
