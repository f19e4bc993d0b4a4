/*
 * Lets the signed-in user report a loan or a transfer. The screen shows the user's name and the
 * reported borrower's name, formatted by PersonUtils.getName. A commit sends request type "69"
 * with the user id, the typed reason and one sign from the extras; which sign depends on the page
 * type. A reply with code -2 opens the login dialog, and any other reply shows the server message
 * and closes the screen.
 */
package com.velnoria.tg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.manager.JSONManager;
import com.velnoria.tg.manager.PersonUtils;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.UIManager;

import java.util.Map;

import org.json.JSONObject;

public class InvestReportActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extras key that picks which sign the report carries.
     */
    public static final String PAGETYPE = "pageType";


    /**
     * Only PAGETYPE_TRANSFER sends "sign". Every other value, including PAGETYPE_INVEST and a
     * missing key (read as 0), sends "bidIdSign".
     */
    public static final int PAGETYPE_INVEST = 1;
    public static final int PAGETYPE_TRANSFER = 2;

    private TextView tv_report_informer; // 举报人名称
    private TextView tv_report_be_informer; // 被举报人名称
    private TextView tv_report_desc;
    private Button tv_report_commit;
    private RequestQueue requen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_invest_details_report);
        super.onCreate(savedInstanceState);
        TitleManager.showTitle(this, null, R.string.tv_report_title, true, 0, R.string.tv_back, 0);
    }

    @Override
    protected void findViews() {
        super.findViews();
        tv_report_informer = (TextView) findViewById(R.id.tv_report_informer);
        tv_report_be_informer = (TextView) findViewById(R.id.tv_report_be_informer);
        tv_report_desc = (TextView) findViewById(R.id.tv_report_desc);
        tv_report_commit = (Button) findViewById(R.id.tv_report_commit);
        tv_report_commit.setOnClickListener(this);
    }

    @Override
    protected void init() {
        super.init();
        requen = Volley.newRequestQueue(this);
        tv_report_informer.setText(((BaseApplication) getApplication()).getUser_2().getUsername());
        // Intent extras must be present, because getExtras is dereferenced directly here and in
        // onClick.
        String be_informer = getIntent().getExtras().getString("borrowername");
        tv_report_be_informer.setText(PersonUtils.getName(be_informer));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_report_commit:
                // 提交相关数据
                Map<String, String> initMap = DataHandler.getParameters("69");
                initMap.put("id", ((BaseApplication) getApplication()).getUser_2().getId());
                int type = getIntent().getExtras().getInt(PAGETYPE);

                // Exactly one of the two sign fields is filled, and the other is sent as an empty
                // string.
                if (PAGETYPE_TRANSFER == type) {
                    initMap.put("bidIdSign", "");
                    initMap.put("sign", getIntent().getExtras().getString("sign"));
                } else {
                    String bidIdSign = getIntent().getExtras().getString("bidIdSign");
                    initMap.put("bidIdSign", bidIdSign);
                    initMap.put("sign", "");
                }
                // The reason is sent as typed, even when it is empty.
                initMap.put("reason", tv_report_desc.getText().toString());
                JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(initMap), null,
                        reqLisen, DataHandler.getEor(this));
                requen.add(request);
                break;
        }
    }

    private Response.Listener<JSONObject> reqLisen = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            // -2：登录已过期
            if (JSONManager.getError(response) == -2) {
                UIManager.getLoginDialog(InvestReportActivity.this, R.string.please_login_expired);
            } else {
                Toast.makeText(InvestReportActivity.this, JSONManager.getMsg(response), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    };
}
