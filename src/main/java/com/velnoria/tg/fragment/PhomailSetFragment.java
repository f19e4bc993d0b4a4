/*
 * Form for setting a security email or phone number, chosen by the TYPE argument. Email mode
 * limits input to 35 characters and hides the is_gone area. Phone mode wires a button that
 * requests a verification code. Saving validates the input and sends a request built from
 * parameter set "7" with the user's id added. On success it shows the reply's msg and finishes the
 * activity; for email it first shows a dialog that cannot be dismissed without its button.
 */
package com.velnoria.tg.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.engine.ComAsk;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.manager.ActivityUtils;
import com.velnoria.tg.manager.L;
import com.velnoria.tg.manager.StringManager;
import com.velnoria.tg.manager.ToastManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PhomailSetFragment extends BaseFragment2 implements View.OnClickListener {

    private String type;

    private EditText content;
    private EditText code;
    private Button obtain;

    private RequestQueue requen;

    public static PhomailSetFragment getNewInstance(String type) {
        PhomailSetFragment pf = new PhomailSetFragment();
        Bundle bun = new Bundle();
        bun.putString("TYPE", type);
        pf.setArguments(bun);
        return pf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The queue is created from parent in onCreate, before any save request can be sent.
        requen = Volley.newRequestQueue(parent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_set_phomail, container, false);
        type = getArguments().getString("TYPE");
        Button save = (Button) v.findViewById(R.id.bn_save);
        save.setOnClickListener(this);
        TextView tv = (TextView) v.findViewById(R.id.tv);
        content = (EditText) v.findViewById(R.id.phomail_edit);
        // Only "email" selects email mode; any other type, including "phone", builds the phone
        // form.
        if ("email".equals(type)) {
            content.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            content.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(35)
            });
            tv.setText(R.string.aqyx);
            save.setText(R.string.bcbjh);
            v.findViewById(R.id.is_gone).setVisibility(View.GONE);
        } else {
            // obtain and code are assigned only in phone mode, and onClick's re_obtain case and
            // reqSavePhoneMail's code check are reached only in that mode.
            obtain = (Button) v.findViewById(R.id.re_obtain);
            obtain.setOnClickListener(this);
            code = (EditText) v.findViewById(R.id.vali_code);
            tv.setText(R.string.aqsj);
            save.setText(R.string.bn_save);
        }
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bn_save:
                reqSavePhoneMail();
                break;
            case R.id.re_obtain://验证码
                String str = content.getText().toString();
                // The number is validated before the button is disabled and handed to
                // ComAsk.getVerifyCode together with the number.
                if (!StringManager.isMobileNO(str)) {
                    ToastManager.showShort(parent, "请填写正确的电话号码");
                    break;
                }
                obtain.setText(R.string.re_obtain);
                obtain.setEnabled(false);
                ComAsk.getVerifyCode(str, parent, obtain);
                break;
        }
    }

    private void reqSavePhoneMail() {

        // Validation failures show a toast and return before any request is built or sent.
        Map<String, String> mp = DataHandler.getNewParameters("7");
        String str = content.getText().toString();

        if ("email".equals(type)) {
            if (!StringManager.checkEmail(str)) {
                ToastManager.showShort(parent, "请填写正确的邮箱地址");
                return;
            }
            mp.put("OPT", "110");
            mp.put("emailaddress", str);
        } else if ("phone".equals(type)) {
            if (!StringManager.isMobileNO(str)) {
                ToastManager.showShort(parent, "请填写正确的手机号码");
                return;
            }
            mp.put("cellPhone", str);
            String cs = code.getText().toString();
            // The code must have at least four characters; for example "123" is rejected and
            // "1234" is sent as randomCode.
            if (cs.length() < 4) {
                ToastManager.showShort(parent, getString(R.string.valicode_wrong));
                return;
            }
            mp.put("randomCode", cs);
        }

        Response.Listener<JSONObject> response = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                L.d("设置、修改 邮箱手机：" + response.toString());
                try {
                    // An error of -1 is the success case; any other value only shows the reply's
                    // msg, and a missing error or msg key is just logged.
                    if (response.getInt("error") == -1) {
                        if ("phone".equals(type)) {
                            ToastManager.showShort(parent, response.getString("msg"));
                            parent.finish();
                        } else {
                            ToastManager.showShort(parent, response.getString("msg"));
                            // The keyboard is closed before the dialog opens. Because the dialog
                            // cannot be cancelled, only its confirm button dismisses it and
                            // finishes the activity.
                            ActivityUtils.closeVirtualKeyboard(parent);
                            new AlertDialog.Builder(parent).setTitle("设置成功").setMessage("安全邮箱设置成功，激活邮件已经发送至您输入的邮箱内，点击邮箱内的链接激活。").
                                    setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            parent.finish();
                                        }
                                    }).setCancelable(false).show();
                        }
                    } else {
                        ToastManager.showShort(parent, response.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        BaseApplication ba = (BaseApplication) parent.getApplication();
        // The user id is added last, after validation, so it goes into both the email and the
        // phone request.
        mp.put("id", ba.getUser_2().getId() + "");
        DataHandler.sendRequest(requen, DataHandler.getBuildUrl2(mp), response, parent);

    }

}
