/*
 * Shows the user's masked security phone or email, read from the fragment arguments, with one
 * button. For an email that is not yet activated, the button requests an activation mail. In every
 * other case it replaces the sliding_view container with Findtpd2Fragment for the matching type
 * and keeps this fragment on the back stack.
 */
package com.velnoria.tg.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velnoria.tg.R;
import com.velnoria.tg.engine.ComAsk;
import com.velnoria.tg.manager.StringManager;

public class PhomailFragment extends BaseFragment2 implements View.OnClickListener {

    public static final String EMAIL = "email";
    public static final String PHONE = "phone";


    private String type;
    private boolean activated;


    /**
     * Stores only TYPE, while onCreateView also reads PhoMail and, for email, status from the same
     * bundle.
     */
    public static PhomailFragment getNewInstance(String type) {
        PhomailFragment pf = new PhomailFragment();
        Bundle bun=new Bundle();
        bun.putString("TYPE",type);
        pf.setArguments(bun);
        return pf;
    }

    /**
     * Takes a full argument bundle that should carry TYPE, PhoMail and, for email, status; a null
     * bundle throws IllegalArgumentException.
     */
    public static PhomailFragment getNewInstance(Bundle bun) {
        PhomailFragment pf = new PhomailFragment();
        if (bun==null){
            throw new IllegalArgumentException("Bundle 参数不能为空");
        }
        pf.setArguments(bun);
        return pf;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(com.velnoria.tg.R.layout.fragment_phomail_dis, container, false);
        type = getArguments().getString("TYPE");
        TextView phmtext = (TextView) v.findViewById(com.velnoria.tg.R.id.email_phone);
        TextView phm = (TextView) v.findViewById(com.velnoria.tg.R.id.email_phone2);
        TextView state = (TextView) v.findViewById(com.velnoria.tg.R.id.state);
        Bundle bun = getArguments();
        Button bn = (Button) v.findViewById(com.velnoria.tg.R.id.modify);
        // Any type other than PHONE is displayed as an email.
        if (type.equals(PHONE)){
            phmtext.setText(com.velnoria.tg.R.string.aqsj);
            phm.setText(StringManager.getPhoStar(bun.getString("PhoMail")));
        }else {
            phmtext.setText(com.velnoria.tg.R.string.aqyx);
            phm.setText(StringManager.getEmailStar(bun.getString("PhoMail")));
            // activated is set only in email mode, so for a phone it stays false.
            activated = bun.getBoolean("status");
            state.setText(activated ? "已激活" : "未激活");
            if (!activated)
                bn.setText("激 活");
        }
        bn.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {

        if (EMAIL.equals(type) && !activated){
            ComAsk.getSendActEmail(parent);
        }else {

            // Back returns here because the transaction is added to the back stack.
            String s = PHONE.equals(type) ?Findtpd2Fragment.securityPhone:Findtpd2Fragment.securityEmail;

            parent.getSupportFragmentManager().beginTransaction().replace(com.velnoria.tg.R.id.sliding_view,
                    Findtpd2Fragment.getNewInstance(s)).addToBackStack(null).commit();
        }
    }
}
