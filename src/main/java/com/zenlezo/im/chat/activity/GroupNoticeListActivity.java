/*
 * Lists a group's notices page by page in a pull-to-refresh RecyclerView. A refresh reloads page 1
 * and replaces the rows, while a load-more requests the next page and appends it; a failed page is
 * rolled back so it is requested again. Before any row action (edit, delete or open), the notice
 * is fetched again through ChatManager, and the action runs only if that fetch succeeds. Any
 * nonzero role gets the publish button and the adapter's manager mode. Every updateGroupNotice
 * event, posted after deletes here or on the detail page, triggers an automatic refresh.
 */
package com.zenlezo.im.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenlezo.base.activity.BaseActivity;
import com.zenlezo.base.http.HttpData;
import com.zenlezo.base.view.custom.xdivider.builder.XLinearBuilder;
import com.zenlezo.im.chat.R;
import com.zenlezo.im.chat.adapter.GroupNoticeListAdapter;
import com.zenlezo.im.chat.api.GroupNoticeListApi;
import com.zenlezo.im.chat.databinding.ActivityGroupNoticeListBinding;
import com.zenlezo.imsdk.db.greendao.GroupEntity;
import com.blankj.utilcode.util.StringUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.function.Function;

import unnamed.ChatManager;
import unnamed.DeleteCallback;
import unnamed.ErrorParser;
import unnamed.EventBus;
import unnamed.GroupNoticeCallback;
import unnamed.GsonProvider;
import unnamed.HttpCallback;
import unnamed.HttpHelper;
import unnamed.ResultType;
import unnamed.SettingsManager;
import unnamed.ToastUtils;
import unnamed.LayoutUtils;

public class GroupNoticeListActivity extends BaseActivity<ActivityGroupNoticeListBinding> {

    /**
     * Page index of the latest request, starting at 1. It is raised before a load-more request and
     * lowered again if that page fails.
     */
    public int pageNumber = 1;
    /**
     * Combined with the server's total, this decides when load-more stops; see the check in
     * loadNoticeList.
     */
    public int pageSize = 25;// 每页数量
    public String chatId;

    public int groupRole;
    /**
     * Derived from groupRole in initView. It controls the publish button and is passed to the
     * adapter.
     */
    public boolean isManager;
    public boolean rtl;
    //组件
    public GroupNoticeListAdapter adapter;
    public View emptyView;
    //header
    public ImageView backIcon;
    public TextView titleView;
    public TextView rightButton;

    @Override
    public void onEvent() {
        // backIcon and rightButton are looked up in initHeader, so these bindings rely on it
        // having run.
        click(backIcon, this::onBackClick);
        click(rightButton, this::onAddClick);
        mBinding.srl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNumber = 1;
                loadNoticeList();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request; onPageFailed steps it back if the
                // request fails.
                pageNumber++;
                loadNoticeList();
            }
        });

        EventBus.getInstance().with("updateGroupNotice", Boolean.class).observe(this, b -> {
            // autoRefresh goes through onRefresh above, so the list restarts from page 1.
            mBinding.srl.autoRefresh();
        });
    }

    @Override
    public void initView() {
        chatId = getIntent().getStringExtra("chatId");
        groupRole = getIntent().getIntExtra("groupRole", 0);
        isManager = groupRole != 0;

        // The order matters. initHeader sets rtl, which initAdapter passes to the adapter, and
        // loadNoticeList fills that adapter.
        initHeader();

        initAdapter();

        loadNoticeList();
    }

    public final void loadNoticeList() {
        HttpHelper.request(this, new GroupNoticeListApi()
                .setGroupId(chatId)
                .setUserUid(SettingsManager.getInstance().getUserInfo().getUserUID())
                .setPageNumber(pageNumber)
                .setPageSize(pageSize),
                new HttpCallback<HttpData<GroupNoticeListApi.Result>>(new ResultType<>()) {
                    @Override
                    public void onSucceed(HttpData<GroupNoticeListApi.Result> r) {
                        // A response with null data leaves the list untouched, as a failure does.
                        if (r.getData() != null) {
                            // Page 1 replaces all rows, which is what a refresh needs. Later pages
                            // append.
                            if (pageNumber == 1) {
                                adapter.setList(r.getData().getRows());
                            } else {
                                adapter.addData(r.getData().getRows());
                                // Decorations are invalidated so the appended rows get the 10f
                                // spacing laid out.
                                mBinding.rv.invalidateItemDecorations();
                            }
                            // finishRefresh ends the pull indicator whichever kind of load this
                            // was.
                            mBinding.srl.finishRefresh();
                            // With total 30, page 1 gives 25 > 30, false, so load-more stays on;
                            // page 2 gives 50 > 30 and stops it. With total 50, page 2 gives 50 >
                            // 50, false, so one more load-more fetches page 3, where 75 > 50 ends
                            // it.
                            if (pageNumber * pageSize > r.getData().getTotal()) {
                                //没有更多数据
                                mBinding.srl.finishLoadMoreWithNoMoreData();
                            } else {
                                mBinding.srl.finishLoadMore();
                            }
                        } else {
                            onPageFailed();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        onPageFailed();
                    }
                });
    }

    /** The page that did not load is asked for again by the next load-more; the indicators stop. */
    private void onPageFailed() {
        // Page 1 is never lowered, so a failed refresh simply retries page 1. If page 3 fails,
        // pageNumber drops back to 2, and the next load-more asks for 3 again.
        if (pageNumber > 1) {
            pageNumber--;
        }
        mBinding.srl.finishRefresh();
        mBinding.srl.finishLoadMore();
    }

    //通过接口获取公告详情，然后继续执行后续动作
    public final void fetchNoticeThen(GroupEntity.GroupNoticeDTO n, Function<GroupEntity.GroupNoticeDTO, Void> callback) {
        showLoadingDialog("");
        // The callback runs only on success and receives the freshly fetched notice. On failure
        // the dialog closes and a message shows, but the row action is dropped.
        ChatManager.getInstance().getNotice(chatId, n.getNoticeId(), new GroupNoticeCallback() {
            @Override
            public void onSuccess(GroupEntity.GroupNoticeDTO result) {
                hideDialog();
                callback.apply(result);
            }

            @Override
            public void onFail(int errorCode, String message) {
                hideDialog();
                // Error 41034 alone gets the chat_group_notice_tips_delete message plus an
                // automatic list refresh; every other code shows the parsed error text.
                if (41034 == errorCode) {
                    ToastUtils.show(R.string.chat_group_notice_tips_delete);
                    mBinding.srl.autoRefresh();
                } else {
                    ToastUtils.show(ErrorParser.getInstance().getMessage(errorCode, message));
                }
            }
        });
    }

    public final void onNoticeClick(GroupEntity.GroupNoticeDTO n) {
        if (null == n) return;
        // The detail page loads the notice itself, so only its id and the chat context are passed.
        GroupNoticeDetailActivity.start(this, chatId, n.getNoticeId(), groupRole);
    }

    public final void openNoticeEditor(GroupEntity.GroupNoticeDTO n) {
        if (null == n) {
            // A null notice opens the editor with an empty JSON string and an empty id; the
            // publish button uses this path to create a notice.
            GroupNoticeActivity.start(this, chatId, groupRole, "", "");
        } else {
            String noticeId = n.getNoticeId();
            String noticeJson = GsonProvider.getGson().toJson(n);
            GroupNoticeActivity.start(this, chatId, groupRole, noticeJson, noticeId);
        }
    }

    public final void deleteNotice(GroupEntity.GroupNoticeDTO n) {
        if (null == n) return;
        showLoadingDialog("");
        ChatManager.getInstance().deleteNotice(chatId, n.getNoticeId(), new DeleteCallback() {
            @Override
            public void onSuccess() {
                hideDialog();
                ToastUtils.show(getString(R.string.publish_delete_success));
                // No row is removed from the adapter here. Instead, this activity's own
                // updateGroupNotice observer triggers a refresh that reloads page 1.
                EventBus.getInstance().with("updateGroupNotice").setValue(true);
            }

            @Override
            public void onFail(int errorCode, String message) {
                hideDialog();
                ToastUtils.show(ErrorParser.getInstance().getMessage(errorCode, message));
            }
        });
    }

    public final void initHeader() {
        backIcon = mBinding.getRoot().findViewById(R.id.header_left_back_iv);
        titleView = mBinding.getRoot().findViewById(R.id.header_title_tv);
        rightButton = mBinding.getRoot().findViewById(R.id.header_right_tv);

        //标题
        titleView.setText(getString(R.string.group_notice));
        //发布
        rightButton.setVisibility(isManager ? View.VISIBLE : View.GONE);
        // The text and enabled state are set for every role; for non-managers the button is
        // already GONE, so it takes no header space.
        rightButton.setText(R.string.chat_new_group_send);
        rightButton.setEnabled(true);
        //rtl判断
        rtl = LayoutUtils.isRtl(this);
    }

    public final void initAdapter() {
        // The adapter receives rtl and isManager at construction, so both must be set before this
        // runs.
        adapter = new GroupNoticeListAdapter(rtl, isManager);
        mBinding.rv.setAdapter(adapter);

        //分割线
        mBinding.rv.addItemDecoration(
                new XLinearBuilder(this)
                        .setSpacing(10f)
                        .setColor(Color.TRANSPARENT)
                        .build()
        );
        //点击事件
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            // getItemOrNull returns null for a position outside the list, and such clicks are
            // ignored.
            GroupEntity.GroupNoticeDTO n = adapter.getItemOrNull(position);
            if (null == n) return;
            if (view.getId() == R.id.bt_modify) {
                //修改
                fetchNoticeThen(n, this::onModifyNotice);
            } else if (view.getId() == R.id.bt_delete) {
                //删除
                fetchNoticeThen(n, it -> onDeleteNotice(n, it));
            } else if (view.getId() == R.id.area) {
                //消息内容区点击，进入详情页
                fetchNoticeThen(n, it -> onNoticeAreaClick(n, it));
            }
        });
        //空布局
        emptyView = LayoutInflater.from(this).inflate(R.layout.layout_chat_hist_no_data, null);
        // Inflated without a parent, given the notice-specific empty text, and registered with the
        // adapter as its empty view.
        TextView noDataTvTag = emptyView.findViewById(R.id.no_data_tv);
        noDataTvTag.setText(StringUtils.getString(R.string.chat_group_notice_list_empty_layout));
        adapter.setEmptyView(emptyView);
    }

    //#region 点击

    private void onBackClick(View v) {
        finish();
    }

    private void onAddClick(View v) {
        openNoticeEditor(null);
    }

    /**
     * Editing uses the freshly fetched notice rather than the list row, so the editor gets the
     * server's current content.
     */
    private Void onModifyNotice(GroupEntity.GroupNoticeDTO n) {
        openNoticeEditor(n);
        return null;
    }

    /**
     * The fetched copy is not used; the delete goes by the list row's id.
     */
    private Void onDeleteNotice(GroupEntity.GroupNoticeDTO row, GroupEntity.GroupNoticeDTO fetched) {
        deleteNotice(row);
        return null;
    }

    /**
     * The fetched copy is not used; only the list row's id is passed on.
     */
    private Void onNoticeAreaClick(GroupEntity.GroupNoticeDTO row, GroupEntity.GroupNoticeDTO fetched) {
        onNoticeClick(row);
        return null;
    }

    //#endregion

    public static void start(Context context, String chatId, int groupRole) {
        // The extra keys must match the ones read in initView; unlike the detail page, no notice
        // id is passed.
        Intent intent = new Intent(context, GroupNoticeListActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("groupRole", groupRole);
        context.startActivity(intent);
    }
}
