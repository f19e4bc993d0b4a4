/*
 * Shows the about-us screen and turns each of its six text entries into a link to another screen.
 * onCreate sets the layout and title bar, then initView looks up the entries and registers this
 * activity as their click listener. onClick maps the clicked view's id to the activity class that
 * UIManager.switcher opens.
 */
package com.velnoria.tg.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velnoria.tg.R;
import com.velnoria.tg.activity.BaseActivity;
import com.velnoria.tg.activity.JobsActivity;
import com.velnoria.tg.activity.ManagerTeamActivity;
import com.velnoria.tg.activity.PartnerActivity;
import com.velnoria.tg.activity.ProfessorActivity;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.UIManager;

public class AboutActivity extends BaseActivity implements android.view.View.OnClickListener {

    private TextView mTvProfile;
    private TextView mTvTeam;
    private TextView mTvProfessor;
    private TextView mJob;
    private TextView mTvJoin;
    private TextView mtv_relations;  //平台系列

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate, unlike the usual order, so the layout
        // already exists when the base class's onCreate runs.
        setContentView(R.layout.activity_about_us);
        super.onCreate(savedInstanceState);
        TitleManager.showTitle(this, null, R.string.about_title,
                true, 0, R.string.tv_back, 0);

        initView();
    }

    /**
     * Each lookup must find its id in activity_about_us; a missing id gives null and the
     * setOnClickListener call after it throws.
     */
    void initView() {
        mTvProfile = (TextView) findViewById(R.id.tv_profile);
        mTvProfile.setOnClickListener(this);

        mTvTeam = (TextView) findViewById(R.id.tv_team);
        mTvTeam.setOnClickListener(this);

        mTvProfessor = (TextView) findViewById(R.id.tv_professor);
        mTvProfessor.setOnClickListener(this);

        mJob = (TextView) findViewById(R.id.tv_job);
        mJob.setOnClickListener(this);

        mTvJoin = (TextView) findViewById(R.id.tv_join);
        mTvJoin.setOnClickListener(this);

        mtv_relations = (TextView) findViewById(R.id.tv_relations);  //平台系列
        mtv_relations.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Ids not listed fall through the switch and the click does nothing; each listed id opens
        // exactly one screen.
        switch (v.getId()) {

            case R.id.tv_profile:
                UIManager.switcher(this, NewCompanyAboutActivity.class);
                break;
            case R.id.tv_team:
                UIManager.switcher(this, ManagerTeamActivity.class);
                break;
            case R.id.tv_professor:
                UIManager.switcher(this, ProfessorActivity.class);
                break;
            case R.id.tv_job:
                UIManager.switcher(this, JobsActivity.class);
                break;
            case R.id.tv_join:
                UIManager.switcher(this, PartnerActivity.class);
                break;
            case R.id.tv_relations:  //平台系列
                UIManager.switcher(this, RelationsActivity.class);
                break;

        }
    }

}
