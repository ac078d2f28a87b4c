/*
 * Shows a team's members page by page and lets the user remove one after a confirm popup. The team
 * id comes from the launching intent. pageNumber is shared state: refresh resets it to 1,
 * load-more raises it, and loadMembers reads it both to build the request and to choose between
 * replacing and appending rows. A successful kick sets infoUpdated and triggers a refresh, and
 * finish reports that flag back to the caller as an activity result.
 */
package com.zenlezo.im.team;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;

import cn.zenlezo.im.databinding.ActivityTeamMemberBinding;

import com.zenlezo.base.activity.BaseActivity;
import com.zenlezo.base.http.HttpData;
import com.zenlezo.base.http.api.TeamKickMemberApi;
import com.zenlezo.base.http.api.TeamMemberListApi;
import com.zenlezo.base.view.custom.CustomRightBluePopup;
import com.zenlezo.base.view.custom.xdivider.builder.XLinearBuilder;
import com.zenlezo.im.team.adapter.AcTeamMemberRvAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import free.nqsgjplx.s14skiezek.R;

import unnamed.CallbackOwner;
import unnamed.HttpCallback;
import unnamed.HttpRequest;
import unnamed.PopupDialogs;
import unnamed.ToastUtils;

/**
 * 团队全部成员：分页加载成员列表，支持移除成员
 */
public class TeamMemberActivity extends BaseActivity<ActivityTeamMemberBinding> {

    /**
     * Read from the "teamId" extra in initView before the first request, and sent with every list
     * and kick request.
     */
    private String teamId;
    private AcTeamMemberRvAdapter adapter;
    /**
     * 1-based page index. Each request uses its current value, so callers change it before calling
     * loadMembers.
     */
    private int pageNumber = 1;
    private int pageSize = 25;
    private boolean infoUpdated = false; // 退出时  是否修改了成员列表数据
    @Override
    public void initView() {
        initTitleBar();
        teamId = getIntent().getStringExtra("teamId");
        // The adapter must exist before loadMembers, because the success callback writes rows into
        // it.
        initAdapter();
        loadMembers();
    }

    private void initAdapter() {
        adapter = new AcTeamMemberRvAdapter();
        // 设置适配
        mBinding.rv.setAdapter(adapter);
        // 设置分隔线
        mBinding.rv.addItemDecoration(new XLinearBuilder(this).setSpacing(8.0F).setColor(Color.TRANSPARENT).build());
        // 设置点击
        adapter.setOnItemChildClickListener(new OnItemChildClickListener(){
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                if (view.getId() == R.id.bt_remove){
                    // getItemOrNull yields null for a position that is out of range, and
                    // promptKick ignores null.
                    promptKick(adapter.getItemOrNull(position));
                }
            }
        });
    }

    @Override
    public void onEvent() {
        mBinding.srl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented first so the request asks for the next page; onFail undoes it.
                pageNumber++;
                loadMembers();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Back to page 1 so the success path replaces the whole list instead of appending.
                pageNumber = 1;
                loadMembers();
            }
        });
    }

    /**
     * The caller supplies a registered launcher, so the "updateInfo" result set in finish reaches
     * the caller's result callback.
     */
    public static void start(Context context, String teamId, ActivityResultLauncher<Intent> launcher){
        Intent starter = new Intent(context, TeamMemberActivity.class);
        starter.putExtra("teamId" , teamId);
        launcher.launch(starter);
    }

    // - 标题栏
    private void initTitleBar(){
        setTitle(getString(R.string.team_total_member_label));
        mFlRoot.setBackground(null);
    }

    private void loadMembers(){
        HttpRequest.execute(this,
                new TeamMemberListApi().setTeamId(teamId).setPageNumber(pageNumber).setPageSize(pageSize),
                new HttpCallback<HttpData<TeamMemberListApi.TeamMemberListResult>>(new CallbackOwner<>()) {
            @Override
            public void onSucceed(HttpData<TeamMemberListApi.TeamMemberListResult> result) {
                // Paging ends once pages fetched times page size exceeds the total. With 25 per
                // page and a total of 40, page 1 gives 25, so more can load; page 2 gives 50,
                // which ends paging.
                if (result.getData() != null){
                    // Page 1 replaces the rows, which also drops members removed since the last
                    // load; later pages append.
                    if (pageNumber == 1){
                        adapter.setList(result.getData().getRecords());
                    }else{
                        adapter.addData(result.getData().getRecords());
                    }
                    // 加载完毕
                    mBinding.srl.finishRefresh();
                    // 是否已加载完所有成员数据
                    if ((pageNumber * pageSize) > result.getData().getTotal()){
                        // 所有数据都加载完毕
                        mBinding.srl.finishLoadMoreWithNoMoreData();
                    }else{
                        // 允许继续上拉加载更多
                        mBinding.srl.finishLoadMore();
                    }
                }
            }

            @Override
            public void onFail(Exception e){
                super.onFail(e);
                // The page that did not load is asked for again by the next load-more.
                if (pageNumber > 1){
                    // On page 1 nothing is undone, so a failed refresh keeps the index at 1.
                    pageNumber--;
                }
                // Both indicators are stopped because the failed request may have come from a
                // refresh or a load-more.
                mBinding.srl.finishRefresh();
                mBinding.srl.finishLoadMore();
            }
        });
    }

    private void promptKick(TeamMemberListApi.TeamMemberListResult.RecordsBean item){
        if (item == null) return;
        CustomRightBluePopup popup = new CustomRightBluePopup(this, "", getString(R.string.team_kick_out_confirm_tips));
        new PopupDialogs.PopupBuilder(this).setPopup(popup).show();
        // The confirm listener is attached right after show, and only a confirm leads to the kick
        // request.
        popup.setOnConfirmClickListener(new CustomRightBluePopup.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                removeMember(item);
            }
        });
    }

    private void removeMember(TeamMemberListApi.TeamMemberListResult.RecordsBean item){
        if (item == null) return;
        // Both callbacks hide this dialog, so it closes whatever the outcome.
        showLoadingDialog("");
        HttpRequest.execute(this,
                new TeamKickMemberApi().setTeamId(teamId).setMemberId(item.getUserUid()),
                new HttpCallback<HttpData<Boolean>>(new CallbackOwner<>()) {
            @Override
            public void onSucceed(HttpData<Boolean> result) {
                TeamMemberActivity.this.hideDialog();
                if (result.getData() == null){
                    // A missing body is treated as a failure and goes through the same error path
                    // that hides the dialog.
                    onFail(new IllegalArgumentException("result.getData() == null"));
                    return;
                }
                // true means the server removed the member. The flag is kept for finish, and
                // autoRefresh reloads from page 1 through the refresh listener.
                if (result.getData()){
                    infoUpdated = true;
                    ToastUtils.show(R.string.business_code_10000);
                    // 刷新
                    mBinding.srl.autoRefresh();
                }else{
                    ToastUtils.show(R.string.business_code_99999);
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                TeamMemberActivity.this.hideDialog();
            }
        });
    }

    @Override
    public void finish() {
        // Without a successful kick no result is set here, so the caller can skip reloading its
        // own member data.
        if (infoUpdated){
            Intent intent = new Intent();
            intent.putExtra("updateInfo" , infoUpdated);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }
}
