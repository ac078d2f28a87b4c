/*
 * Lists the user's teams page by page below summary invite counts for today, yesterday and the
 * month, and opens the create and detail screens. initView sets the RTL flag and title bar, builds
 * the adapter, then requests the summary and page 1. Pull-to-refresh resets pageNumber to 1 and
 * load-more increments it, and loadTeamList replaces or appends rows based on that shared counter.
 * Both child screens start through resultLauncher, so a change reported by either triggers a full
 * refresh.
 */
package com.zenlezo.im.team;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.zenlezo.im.databinding.ActivityTeamHomeBinding;

import com.zenlezo.base.activity.BaseActivity;
import com.zenlezo.base.http.HttpData;
import com.zenlezo.base.http.api.TeamHomeInfoApi;
import com.zenlezo.base.http.api.TeamListApi;
import com.zenlezo.base.http.model.LoginModel;
import com.zenlezo.base.http.model.TeamInfoModel;
import com.zenlezo.base.view.custom.xdivider.builder.XLinearBuilder;
import com.zenlezo.im.team.adapter.AcTeamHomeRvAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import free.nqsgjplx.s14skiezek.R;

import unnamed.ClipboardHelper;
import unnamed.DefaultHttpListener;
import unnamed.HttpHelper;
import unnamed.RequestCallback;
import unnamed.RtlHelper;
import unnamed.SettingsManager;
import unnamed.ToastUtils;

public class TeamHomeActivity extends BaseActivity<ActivityTeamHomeBinding> {
    public boolean isRtl;
    /**
     * One-based page index, shared by the refresh listener and the request callback.
     */
    public int pageNumber = 1;
    public int pageSize = 25;
    public AcTeamHomeRvAdapter adapter;

    /**
     * Started without a launcher, so no result is returned to the opener.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, TeamHomeActivity.class);
        context.startActivity(intent);
    }

    /**
     * Shared by the create and detail screens. A RESULT_OK carrying "updateInfo" calls
     * mBinding.srl.autoRefresh().
     */
    public ActivityResultLauncher resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == RESULT_OK) {
                Intent intent = result.getData();
                if (intent != null) {
                    if (intent.getBooleanExtra("updateInfo", false))
                        mBinding.srl.autoRefresh();
                }
            }
        }
    });


    @Override
    public void initView() {
        // initTopBar must run before initAdapter because it sets isRtl, which the adapter
        // constructor reads.
        initTopBar();
        initAdapter();
        // The two requests are independent; only the summary request shows and hides the loading
        // dialog.
        loadHomeStats();
        loadTeamList();
    }

    public final void loadTeamList() {
        HttpHelper.request(this, new TeamListApi()
                .setPageNumber(pageNumber)
                .setPageSize(pageSize), new RequestCallback<HttpData<TeamListApi.TeamListResult>>(new DefaultHttpListener<>()) {
            @Override
            public void onSucceed(HttpData<TeamListApi.TeamListResult> result) {
                if (result.getData() != null) {
                    // Page 1 replaces the list so a refresh does not keep old rows; later pages
                    // append.
                    if (pageNumber == 1)
                        adapter.setList(result.getData().getRecords());
                    else
                        adapter.addData(result.getData().getRecords());
                    mBinding.srl.finishRefresh();
                    // With total 60 and size 25, page 2 gives 50, not above 60, so load-more stays
                    // on; page 3 gives 75 and ends loading with no more data.
                    if (pageNumber * pageSize > result.getData().getTotal()) {
                        mBinding.srl.finishLoadMoreWithNoMoreData();
                    } else {
                        mBinding.srl.finishLoadMore();
                    }
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                // The page that did not load is asked for again by the next load-more.
                if (pageNumber > 1) {
                    pageNumber--;
                }
                mBinding.srl.finishRefresh();
                mBinding.srl.finishLoadMore();
            }
        });
    }

    public final void initAdapter() {
        adapter = new AcTeamHomeRvAdapter(isRtl);
        mBinding.rv.setAdapter(adapter);
        // Adds an 8-unit transparent gap between rows.
        mBinding.rv.addItemDecoration(new XLinearBuilder(this)
                .setSpacing(8)
                .setColor(Color.TRANSPARENT)
                .build());
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                if (view.getId() == R.id.bt_copy) {
                    // getItemOrNull gives null for a position outside the list, and
                    // copyModelInviteCode ignores null.
                    copyModelInviteCode(TeamHomeActivity.this.adapter.getItemOrNull(position));
                }
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // openTeamDetail ignores a null row.
                openTeamDetail(TeamHomeActivity.this.adapter.getItemOrNull(position));
            }
        });
    }

    @Override
    public void onEvent() {
        // The title bar's right text, set up in initTopBar, opens the create screen.
        click(mTvRightSubTitle, this::onRightSubTitleClick);
        mBinding.srl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before the request; onFail steps it back so a failed page is not
                // skipped.
                pageNumber++;
                loadTeamList();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to 1 makes the callback replace the list rather than append to it.
                pageNumber = 1;
                loadTeamList();
            }
        });
    }

    //region 点击事件
    private void onRightSubTitleClick(View view) {
        openCreateTeam();
    }

    //endregion

    //region 打开页面
    public final void openCreateTeam() {
        TeamCreateActivity.start(this, resultLauncher);
    }

    public final void openTeamDetail(TeamInfoModel teamInfoModel) {
        if (null == teamInfoModel) return;
        // The detail screen reports pin or rename changes through resultLauncher, which refreshes
        // this list.
        TeamDetailActivity.startTeamDetail(this, teamInfoModel.getTeamId(), resultLauncher);
    }
    //endregion

    public final void loadHomeStats() {
        showLoadingDialog("");
        LoginModel currentUser = SettingsManager.getInstance().getLoginModel();
        // Without a stored login model the request carries an empty user uid.
        HttpHelper.request(this, new TeamHomeInfoApi().setUserUid(currentUser != null ? currentUser.getUserUID() : ""), new RequestCallback<HttpData<TeamInfoModel>>(new DefaultHttpListener<>()) {
            @Override
            public void onSucceed(HttpData<TeamInfoModel> result) {
                hideDialog();
                if (result.getData() != null) {
                    TeamInfoModel teamInfoModel = result.getData();
                    mBinding.tvToday.setText(String.valueOf(teamInfoModel.getTodayInviteNum()));
                    mBinding.tvYesterday.setText(String.valueOf(teamInfoModel.getYesterdayInviteNum()));
                    mBinding.tvMonth.setText(String.valueOf(teamInfoModel.getMouthInviteCount()));
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                hideDialog();
            }
        });
    }

    public final void copyModelInviteCode(TeamInfoModel model) {
        if (null == model) return;
        // Copies the code of the tapped row, not of any team shown elsewhere on the screen.
        ClipboardHelper.copy(this, model.getInviteCode());
        ToastUtils.show(R.string.copy_success);
    }

    public final void initTopBar() {
        setTitle(getString(R.string.team_list));
        showRightTv(true);
        mTvRightSubTitle.setTextColor(ContextCompat.getColor(this, R.color.color_4791FF));
        setRightTvText(getString(R.string.team_create_title));
        setRightTvTextSize(14);
        mFlRoot.setBackground(null);
        // The assignment stores the layout direction for initAdapter and picks the mirrored card
        // background.
        if (isRtl = RtlHelper.isRtl(this)) {
            mBinding.areaCard.setBackgroundResource(R.mipmap.bg_ac_team_home_card_rtl);
        } else {
            mBinding.areaCard.setBackgroundResource(R.mipmap.bg_ac_team_home_card);
        }
    }
}
