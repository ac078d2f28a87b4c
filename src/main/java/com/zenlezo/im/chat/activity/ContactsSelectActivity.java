/*
 * Lets the user pick contacts, tag subsets and groups as targets, then forwards one message,
 * forwards several messages (one by one or as one merged message), recommends a friend, or shares
 * a QR image, depending on the "action" extra. initView reads the intent and starts three loaders
 * (recent conversations, friend subsets, groups); each loader reports to onLoadComplete, which
 * fills the tree adapter only after the third report. Taps in the tree, the search list and the
 * selected strip all change the same SecondNode objects, and onSelectionChanged copies the result
 * into selectedNodes. The send button opens a confirm popup, then precheckAndSend filters groups
 * locally and asks the server to pre-check. If nothing fails, sendSelected dispatches on action;
 * otherwise showForwardErrors lets the user drop the failed targets and retry.
 */
package com.zenlezo.im.chat.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenlezo.base.activity.BaseActivity;
import com.zenlezo.base.racing.models.BootInfo;
import com.zenlezo.base.view.custom.RecycleViewDivider;
import com.zenlezo.im.chat.R;
import com.zenlezo.im.chat.adapter.ForwardGroupPeasonAdapter;
import com.zenlezo.im.chat.adapter.ForwardGroupSelectedAdapter;
import com.zenlezo.im.chat.adapter.ForwardNodeAdapter;
import com.zenlezo.im.chat.databinding.ActivityContactSelectBinding;
import com.zenlezo.im.chat.pop.MessageForwardConfirmPopup;
import com.zenlezo.im.chat.pop.MessageForwardErrorPopup;
import com.zenlezo.im.chat.pop.QrShareConfirmPopup;
import com.zenlezo.im.chat.pop.RecommendFriendConfirmPopup;
import com.zenlezo.imsdk.contact.adapter.ContactSubsetAdapter;
import com.zenlezo.imsdk.contact.bean.FirstNode;
import com.zenlezo.imsdk.contact.bean.SecondNode;
import com.zenlezo.imsdk.contact.db.ContactDaoManager;
import com.zenlezo.imsdk.contact.model.ContactEntity;
import com.zenlezo.imsdk.contact.model.SubsetEntity;
import com.zenlezo.imsdk.db.greendao.ConversationEntity;
import com.zenlezo.imsdk.db.greendao.GroupEntity;
import com.zenlezo.imsdk.http.HttpData;
import com.zenlezo.imsdk.http.api.MessageForwardPreCheckApi;
import com.zenlezo.imsdk.http.api.RecommendFriendApi;
import com.zenlezo.imsdk.netty.model.ImageMsgContent;
import com.zenlezo.imsdk.netty.model.MergeForwardMessage;
import com.zenlezo.imsdk.netty.model.MsgBean;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import unnamed.ChatManager;
import unnamed.ConversationListener;
import unnamed.ErrorCodes;
import unnamed.EventManager;
import unnamed.ForwardListener;
import unnamed.ForwardRequest;
import unnamed.GroupManager;
import unnamed.JsonUtils;
import unnamed.MessageManager;
import unnamed.OnlineManager;
import unnamed.PopupDialogs;
import unnamed.PreCheckListener;
import unnamed.RecommendSendListener;
import unnamed.SettingsManager;
import unnamed.TimeUtils;
import unnamed.ToastUtils;

/**
 * 转发消息、分享二维码
 */
@SuppressLint("NotifyDataSetChanged")
public class ContactsSelectActivity extends BaseActivity<ActivityContactSelectBinding> {

    //=================================顶部UI=============================
    public ImageView backView;
    public TextView titleView, rightView;
    //=================================其他数据=============================
    public String userUid, ossConfigType;
    public int pendingIndex = -1;
    /**
     * Horizontal strip of chosen targets; it wraps selectedNodes itself, so selectedNodes is only
     * ever cleared and refilled in place, never reassigned.
     */
    public ForwardGroupSelectedAdapter selectedAdapter;
    public MessageForwardConfirmPopup.ForwardRvAdapter forwardRvAdapter;
    //转发消息
    public int action = 274;
    /**
     * Set only in the single-message branch (action 274); the merged/multi branch uses forwardMsgs
     * instead.
     */
    public MsgBean forwardMsg;
    public String chatId;
    public boolean isGroupMsg;
    public boolean isFileHelper;
    //推荐好友
    public String recommendId, recommendName;
    //合并转发消息
    public boolean isMergeMsg;
    /**
     * Filled in place with addAll, so it is never null; the branch for several messages checks it
     * for emptiness after loading.
     */
    public ArrayList<MsgBean> forwardMsgs = new ArrayList<>();
    //二维码分享
    public String qrPath;

    /**
     * Each of these three lists is filled by its own background loader; none is read until
     * onLoadComplete has counted all three reports.
     */
    public List<FirstNode> recentNodes = new ArrayList<>();
    public List<FirstNode> subsetNodes = new ArrayList<>();
    public List<FirstNode> groupNodes = new ArrayList<>();
    /**
     * Holds recent conversations first, then groups, then subsets, in the order onLoadComplete
     * adds them; this is the data behind nodeAdapter and the list scanned when a selection is
     * mirrored or removed.
     */
    public List<FirstNode> allNodes = new ArrayList<>();
    /**
     * Holds references to the same SecondNode objects as subsetNodes and groupNodes, so toggling
     * one here changes the tree as well.
     */
    public List<SecondNode> searchResults = new ArrayList<>();
    /**
     * Mirror of the adapter's current selection, rebuilt on every onSelectionChanged;
     * precheckAndSend also removes entries from it that fail the local group check.
     */
    public List<SecondNode> selectedNodes = new ArrayList<>();
    /**
     * Passed to the adapter as its starting selection once loading ends; nothing in this class
     * adds to it, so the screen opens with no preselected targets.
     */
    public List<SecondNode> initialNodes = new ArrayList<>();

    /**
     * Counts finished loaders; it reaches 3 once the recent, subset and group data are all in.
     */
    public int loadCount = 0;
    //=================================适配器=============================
    public ForwardNodeAdapter nodeAdapter;
    /**
     * Flat list shown instead of the tree while the search box has text.
     */
    public ForwardGroupPeasonAdapter searchAdapter;

    @Override
    public void initView() {
        // Without boot info the OSS config type falls back to "0"; otherwise it is read from the
        // boot config.
        BootInfo bootInfo = SettingsManager.getInstance().getBootInfo();
        if (bootInfo == null) {
            ossConfigType = "0";
        } else {
            ossConfigType = bootInfo.getConfigInfo().getOss_config_type();
        }
        userUid = SettingsManager.getInstance().getUserInfo().getUserUID();
        // Found before a message that can't be loaded finishes the screen: onEvent still binds them.
        backView = mBinding.getRoot().findViewById(R.id.header_left_back_iv);
        titleView = mBinding.getRoot().findViewById(R.id.header_title_tv);
        rightView = mBinding.getRoot().findViewById(R.id.header_right_tv);
        // Picks the mode for the whole screen: 274 loads a single message, 275 loads a list of
        // messages, 276 reads recommend data, and any other value is treated as a QR share. The
        // same value drives onRightClick and sendSelected.
        action = getIntent().getIntExtra("action", 274);
        if (action == 274) {
            chatId = getIntent().getStringExtra("chatId");
            String msgFp = getIntent().getStringExtra("msgFp");
            // A null or blank message id or chat id ends the screen before any list is built, so
            // the later code can assume chatId is set.
            if (msgFp == null || TextUtils.isEmpty(msgFp.trim()) || chatId == null || TextUtils.isEmpty(chatId.trim())) {
                ToastUtils.showRes(R.string.chat_message_toast_forward_load_error);
                finish();
                return;
            }

            // The message is looked up by chat id and message id; if it is not found the screen
            // closes with the same load-error toast.
            forwardMsg = ChatManager.getInstance().getMessage(chatId, msgFp);
            if (forwardMsg == null) {
                ToastUtils.showRes(R.string.chat_message_toast_forward_load_error);
                finish();
                return;
            }
            isGroupMsg = getIntent().getBooleanExtra("isGroupMsg", false);
            // For a one-to-one message the sender's nickname/remark and disabled status are
            // refreshed from the local friend record, so the confirm popup shows current data;
            // group messages are left as loaded.
            if (!isGroupMsg) {
                ContactEntity contactEntity = ContactDaoManager.getInstance().getFriend(userUid, forwardMsg.getFromRealUid());
                if (contactEntity != null) {
                    forwardMsg.setFromNickName(contactEntity.getNickNameOrRemark());
                    forwardMsg.setFromDisableStatus(contactEntity.getDisableStatus());
                }
            }
        } else if (action == 275) {
            chatId = getIntent().getStringExtra("chatId");
            ArrayList<String> msgFpList = getIntent().getStringArrayListExtra("msgFpList");
            // The same guard as the single branch, but for the list of message ids: a null or
            // empty list, or a blank chat id, ends the screen.
            if (msgFpList == null || msgFpList.isEmpty() || chatId == null || TextUtils.isEmpty(chatId.trim())) {
                ToastUtils.showRes(R.string.chat_message_toast_forward_load_error);
                finish();
                return;
            }
            // If none of the ids match a stored message, forwardMsgs stays empty and the screen
            // closes.
            forwardMsgs.addAll(ChatManager.getInstance().getMessages(chatId, msgFpList));
            if (forwardMsgs == null || forwardMsgs.isEmpty()) {
                ToastUtils.showRes(R.string.chat_message_toast_forward_load_error);
                finish();
                return;
            }
            isGroupMsg = getIntent().getBooleanExtra("isGroupMsg", false);
            isMergeMsg = getIntent().getBooleanExtra("isMergeMsg", false);
            isFileHelper = getIntent().getBooleanExtra("isFileHelper", false);
        } else if (action == 276) {
            recommendId = getIntent().getStringExtra("recommendId");
            recommendName = getIntent().getStringExtra("recommendName");
        } else {
            qrPath = getIntent().getStringExtra("qrPath");
        }
        // Only action 274 gets the forward title; every other action, including 275, shows the
        // recommend title.
        titleView.setText(getString(action == 274 ? R.string.chat_contacts_select_forward : R.string.chat_contacts_select_recommend));
        forwardRvAdapter = new MessageForwardConfirmPopup.ForwardRvAdapter(R.layout.item_contacts_select_seleted_rv, selectedNodes);
        mBinding.rvSelected.setAdapter(forwardRvAdapter);
        mBinding.rvSelected.addItemDecoration(new RecycleViewDivider(
                getApplicationContext(), LinearLayoutManager.HORIZONTAL, R.drawable.divider_forward_popup, false));
        // The loading dialog stays up until onLoadComplete sees all three loaders finish, or is
        // closed by another hideDialog call.
        showLoadingDialog("");
        loadAllData();
        initAdapter();
        refreshSendButton();
        // Registered here and unregistered in onDestroy, so recommend results arrive only while
        // this screen exists.
        EventManager.getInstance().register(recommendListener);
    }

    @Override
    public void onEvent() {
        // The header views were found in initView; the back button just finishes, and the right
        // button starts the confirm flow for the current action.
        click(backView, this::onBackClick);
        click(rightView, this::onRightClick);
        mBinding.contactSearchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing hides the tree and shows the flat result list, which is refiltered on
                // every change.
                if (s.length() > 0) {
                    if (mBinding.recListSearch.getVisibility() == View.GONE) {
                        mBinding.recList.setVisibility(View.GONE);
                        mBinding.recListSearch.setVisibility(View.VISIBLE);
                    }
                    // 在原数据上进行过滤
                    filterSearch(s.toString());
                } else {
                    // An empty box brings the tree back; the search results are left as they were
                    // until the next keyword.
                    if (mBinding.recListSearch.getVisibility() == View.VISIBLE || mBinding.recList.getVisibility() == View.GONE) {
                        mBinding.recList.setVisibility(View.VISIBLE);
                        mBinding.recListSearch.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Rebuilds searchResults from scratch with a case-sensitive substring match. Only subset
     * contacts and groups are searched; recent conversations are not. Example: keyword "an" adds a
     * contact whose nickname is "Dan" and a group named "Plans".
     */
    public final void filterSearch(String keyword) {
        searchResults.clear();
        subsetNodes.forEach(firstNode -> filterByUserInfo(keyword, firstNode));
        groupNodes.forEach(firstNode -> filterGroupNodes(keyword, firstNode));
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * Checks user name, then nickname, then remarks; the else-if chain means a node matching in
     * several fields is added only once per subset. The same contact in two subsets appears twice.
     */
    private void filterByUserInfo(String keyword, FirstNode firstNode) {
        for (BaseNode childNode : firstNode.getChildNode()) {
            SecondNode secondNode = (SecondNode) childNode;
            if (secondNode.getUserName() != null && secondNode.getUserName().contains(keyword)) {
                searchResults.add(secondNode);
            } else if (secondNode.getNickname() != null && secondNode.getNickname().contains(keyword)) {
                searchResults.add(secondNode);
            } else if (secondNode.getRemarks() != null && secondNode.getRemarks().contains(keyword)) {
                searchResults.add(secondNode);
            }
        }
    }

    /**
     * Groups match on group name alone; a null name never matches.
     */
    private void filterGroupNodes(String keyword, FirstNode firstNode) {
        for (BaseNode childNode : firstNode.getChildNode()) {
            SecondNode secondNode = (SecondNode) childNode;
            if (secondNode.getGroupName() != null && secondNode.getGroupName().contains(keyword)) {
                searchResults.add(secondNode);
            }
        }
    }

    /**
     * Builds the three lists: the node tree (recList), the strip of selected targets (rvSelected)
     * and the search results (recListSearch). Selection changes from any of them flow back through
     * the tree adapter's listener.
     */
    public final void initAdapter() {
        nodeAdapter = new ForwardNodeAdapter(false);
        nodeAdapter.setSelectListener(new ForwardNodeAdapter.Listener() {
            @Override
            public void onGroupClick(FirstNode group) {
                // Toggling a section header selects or deselects all its children. Selecting skips
                // nodes that are already selected, not enabled, or disabled, so a header click
                // never picks a disabled contact.
                if (group.isSelected()) {
                    group.setSelected(false);
                    group.getChildNode().forEach(baseNode -> deselectNode(baseNode));
                } else {
                    group.setSelected(true);
                    group.getChildNode().forEach(baseNode -> selectNode(baseNode));
                }
                nodeAdapter.refreshView();
            }

            @Override
            public void onChildClick(BaseNode baseNode) {
                SecondNode secondNode = (SecondNode) baseNode;
                // Not-enabled nodes ignore the tap silently; status-disabled nodes show a toast
                // and stay unselected.
                if (!secondNode.isEnabled()) {
                    return;
                } else if (secondNode.isStatusDisabled()) {
                    ToastUtils.showText(getString(com.zenlezo.imsdk.contact.R.string.member_user_disabled));
                    return;
                }
                if (secondNode.isSelected()) {
                    nodeAdapter.setNodeSelected(secondNode, false);
                } else {
                    nodeAdapter.setNodeSelected(secondNode, true);
                }
                // After the toggle, the parent header is checked again: it is selected only when
                // every child is. Example: a subset of 3 with 2 selected stays unselected (2 !=
                // 3); selecting the third makes 3 == 3 and checks the header.
                AtomicInteger selectedCount = new AtomicInteger();
                FirstNode firstNode = (FirstNode) nodeAdapter.getData().get(nodeAdapter.findParentNode(baseNode));
                firstNode.getChildNode().forEach(node -> countSelected(selectedCount, node));
                if (firstNode.getChildNode().size() == selectedCount.get()) {
                    firstNode.setSelected(true);
                } else {
                    firstNode.setSelected(false);
                }
                nodeAdapter.refreshView();
            }

            @Override
            public void onSelectionChanged(List<SecondNode> newSelection) {
                // selectedNodes is cleared and refilled rather than replaced, because
                // selectedAdapter holds this same list.
                selectedNodes.clear();
                selectedNodes.addAll(newSelection);
                if (newSelection.size() > 0) {
                    mBinding.areaSelectRv.setVisibility(View.VISIBLE);
                    selectedAdapter.notifyDataSetChanged();
                } else {
                    mBinding.areaSelectRv.setVisibility(View.GONE);
                }
                // A target can appear in several sections (for example in recent conversations and
                // in a subset); every copy with the same friend UID is marked selected so all
                // sections agree.
                newSelection.forEach(this::selectNodeInAll);
                nodeAdapter.notifyDataSetChanged();
                refreshSendButton();
            }

            // Used only by the header click; the checks keep disabled or already chosen children
            // out.
            private void selectNode(BaseNode child) {
                SecondNode secondNode = (SecondNode) child;
                //未单独选中、未禁用
                if (!secondNode.isSelected() && secondNode.isEnabled() && !secondNode.isStatusDisabled()) {
                    nodeAdapter.setNodeSelected(secondNode, true);
                }
            }

            // AtomicInteger is used only as a mutable counter that the forEach lambda can update.
            private void countSelected(AtomicInteger selectedCount, BaseNode node) {
                if (((SecondNode) node).isSelected()) {
                    selectedCount.set(selectedCount.get() + 1);
                }
            }

            private void deselectNode(BaseNode child) {
                SecondNode secondNode = (SecondNode) child;
                nodeAdapter.setNodeSelected(secondNode, false);
            }

            // Scans every child of every section in allNodes for the given target.
            private void selectNodeInAll(SecondNode secondNode) {
                allNodes.forEach(firstNode -> selectMatching(secondNode, firstNode));
            }

            private void selectMatching(SecondNode secondNode, FirstNode firstNode) {
                firstNode.getChildNode().forEach(child -> markSelectedIfSame(secondNode, child));
            }

            private void markSelectedIfSame(SecondNode secondNode, BaseNode child) {
                SecondNode item = (SecondNode) child;
                // Matches by friend UID; nodes with a null UID are never marked. For recent
                // conversations this UID was copied from the peer UID while loading.
                if (item.getFriendUserUID() != null && item.getFriendUserUID().equals(secondNode.getFriendUserUID())) {
                    item.setSelected(true);
                }
            }

        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mBinding.recList.setLayoutManager(layoutManager);
        mBinding.recList.setAdapter(nodeAdapter);
        //================================已选择的列表================================
        selectedAdapter = new ForwardGroupSelectedAdapter(selectedNodes);
        selectedAdapter.setOnItemChildClickListener(this::onSelectedItemChildClick);
        LinearLayoutManager selectedLayoutManager = new LinearLayoutManager(this);
        selectedLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mBinding.rvSelected.setLayoutManager(selectedLayoutManager);
        mBinding.rvSelected.setAdapter(selectedAdapter);
        //================================搜索的列表================================
        LinearLayoutManager searchLayoutManager = new LinearLayoutManager(this);
        mBinding.recListSearch.setLayoutManager(searchLayoutManager);
        // Tapping a search result toggles that node directly, see onSearchItemClick.
        searchAdapter = new ForwardGroupPeasonAdapter(searchResults, -1);
        searchAdapter.setOnItemClickListener(this::onSearchItemClick);
        mBinding.recListSearch.setAdapter(searchAdapter);
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Picks the confirm popup that matches the action value read in initView.
     */
    private void onRightClick(View view) {
        if (action == 274) {
            showMessageForwardConfirm();
        } else if (action == 275) {
            showForwardWithCount();
        } else if (action == 276) {
            showRecommendConfirm();
        } else {
            showQrShareConfirm();
        }
    }

    // ==================== 数据加载 ====================

    public final void loadAllData() {
        // Runs on an IO thread only to start the three loaders; each loader reports to
        // onLoadComplete itself, so onSuccess here has nothing to do. A throw while starting them
        // shows its message as a toast.
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Void>() {
            @Override
            public Void doInBackground() {
                loadRecentConversations(); // 最近会话
                loadSubsets();   // 好友标签分组
                loadGroupNodes();    // 群组
                return null;
            }

            @Override
            public void onSuccess(Void result) {
            }

            @Override
            public void onFail(Throwable t) {
                ToastUtils.showText(t.getMessage());
            }
        });
    }

    /**
     * Builds one section per friend subset, each holding that subset's active contacts, and adds
     * it to subsetNodes from a background thread.
     */
    public final void loadSubsets() {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Void>() {
            @Override
            public Void doInBackground() {
                List<SubsetEntity> subsetEntities = ContactDaoManager.getInstance().getSubsets(userUid);
                // Each section title is formatted from the subset name and its contact count.
                for (SubsetEntity subsetEntity : subsetEntities) {
                    FirstNode firstNode = new FirstNode();
                    firstNode.setType(1);
                    List<BaseNode> contactLists = getSubsetItems(subsetEntity);
                    // An empty subset name is replaced by the default subset name; an empty or
                    // null contact list shows "0". Example: subset "Work" with 4 active contacts
                    // gets the title formatted with "Work" and "4".
                    firstNode.setTitle(getString(com.zenlezo.imsdk.contact.R.string.chat_contacts_select_subset, TextUtils.isEmpty(subsetEntity.getUgName()) ?
                                    StringUtils.getString(com.zenlezo.imsdk.contact.R.string.contact_subset_default_name) : subsetEntity.getUgName(),
                            contactLists != null && contactLists.size() > 0 ? "" + contactLists.size() : "0"));
                    List<BaseNode> childNode = new ArrayList<>();
                    contactLists.forEach(subsetNode -> collectSubsetNode(childNode, subsetNode));
                    firstNode.setChildNode(childNode);
                    subsetNodes.add(firstNode);
                }
                return null;
            }

            @Override
            public void onSuccess(Void result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onLoadComplete();
                    }
                });
            }
        });
    }

    /**
     * Turns a subset row into a selectable SecondNode.
     */
    private void collectSubsetNode(List<BaseNode> childNode, BaseNode subsetItem) {
        ContactSubsetAdapter.SubsetItem item = (ContactSubsetAdapter.SubsetItem) subsetItem;
        // The contact is serialized to JSON and parsed back as a SecondNode, so fields whose JSON
        // names match are copied over; the new node is then enabled.
        SecondNode secondNode = new Gson().fromJson(JsonUtils.getInstance().toJson(item.getContact()), SecondNode.class);
        secondNode.setEnabled(true);
        childNode.add(secondNode);
    }

    /**
     * Returns the subset's non-disabled contacts with online contacts first, and stores the online
     * count on the subset entity.
     */
    public final List<BaseNode> getSubsetItems(SubsetEntity subsetEntity) {
        List<BaseNode> nodes = new ArrayList<>();
        List<BaseNode> onlineNodes = new ArrayList<>();
        List<BaseNode> defaultNodes = new ArrayList<>();
        List<ContactEntity> contactEntities = ContactDaoManager.getInstance().getFriendsWithSubset(userUid, subsetEntity.getUgUuid(), subsetEntity.isDefaultSubset());
        subsetEntity.setContactList(contactEntities);
        // Disabled contacts are skipped, so they never appear in subset sections and cannot be
        // selected there.
        for (ContactEntity contactEntity : subsetEntity.getContactList()) {
            if (contactEntity.isStatusDisabled()) {
                continue;
            }
            if (OnlineManager.getInstance().isOnline(contactEntity.getFriendUserUID())) {
                ContactSubsetAdapter.SubsetItem item = new ContactSubsetAdapter.SubsetItem(contactEntity, true);
                onlineNodes.add(item);
            } else {
                ContactSubsetAdapter.SubsetItem item = new ContactSubsetAdapter.SubsetItem(contactEntity, false);
                nodes.add(item);
            }
        }
        subsetEntity.setOnlineCount(onlineNodes.size());
        // Online contacts are inserted at index 0 as a block, keeping their own order. Example:
        // offline A, online B, offline C, online D gives B, D, A, C.
        nodes.addAll(0, onlineNodes);
        nodes.addAll(defaultNodes);
        return nodes;
    }

    /**
     * Loads recent conversations through ChatManager; the result arrives in onLoaded, which
     * reports to onLoadComplete even when there is no recent section to add.
     */
    public final void loadRecentConversations() {
        ChatManager.getInstance().loadConversations(false, new ConversationListener() {
            @Override
            public void onLoaded(int type, List<ConversationEntity> top, List<ConversationEntity> normal) {
                // Only the normal list is used; when it is null or empty no recent section is
                // added, but the loader still counts as done.
                if (normal != null && normal.size() > 0) {
                    FirstNode recent = new FirstNode();
                    recent.setShowChiled(true);
                    recent.setType(0);
                    recent.setExpanded(true);
                    // Conversation entities become SecondNodes through a JSON round trip, so
                    // matching fields carry over.
                    List<BaseNode> convItems = JsonUtils.getInstance().fromJson(JsonUtils.getInstance().toJson(normal), new TypeToken<List<SecondNode>>() {
                    }.getType());

                    // Nodes to drop are gathered first and removed after the forEach, since
                    // removing from convItems while iterating it would fail.
                    List<SecondNode> removedNodes = new ArrayList<>();
                    convItems.forEach(node -> collectNode(removedNodes, node));
                    if (removedNodes.size() > 0) {
                        removedNodes.forEach(convItems::remove);
                    }

                    recent.setChildNode(convItems);
                    String peopleCount = getString(com.zenlezo.imsdk.contact.R.string.contact_contacts_select_recent_conversation, "" + convItems.size());
                    recent.setTitle(peopleCount);
                    recentNodes.add(recent);
                }
                runOnUiThread(() -> onLoadComplete());
            }

            // Copies the peer UID into friendUserUID so the cross-section match in
            // markSelectedIfSame works for conversations, then checks the local record.
            private void collectNode(List<SecondNode> removedNodes, BaseNode node) {
                SecondNode secondNode = (SecondNode) node;
                secondNode.setFriendUserUID(secondNode.getPeerUid());
                try {
                    ContactEntity contactEntity = null;
                    com.zenlezo.imsdk.contact.model.GroupEntity groupEntity = null;
                    // Type 0 is looked up as a friend, type 1 as a group, and any other type is
                    // dropped.
                    if (secondNode.getDialogType() == 0) {
                        contactEntity = ContactDaoManager.getInstance().getFriend(userUid, secondNode.getPeerUid());
                    } else if (secondNode.getDialogType() == 1) {
                        groupEntity = ContactDaoManager.getInstance().getGroup(userUid, secondNode.getPeerUid());
                    } else {
                        removedNodes.add(secondNode);
                    }
                    // A conversation whose friend or group is no longer stored locally is dropped;
                    // disabled friends are dropped too. Remarks and role names are copied from the
                    // friend record.
                    if (contactEntity == null && groupEntity == null) {
                        removedNodes.add(secondNode);
                    }
                    if (contactEntity != null) {
                        secondNode.setDisableStatus(contactEntity.getDisableStatus());
                        if (contactEntity.isStatusDisabled()) {
                            removedNodes.add(secondNode);
                        }
                        secondNode.setRemarks(contactEntity.getRemarks());
                        secondNode.setRoleName(contactEntity.getRoleName());
                        secondNode.setRoleNameEn(contactEntity.getRoleNameEn());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Every node, including those marked for removal, is enabled here; removed nodes
                // leave the list anyway.
                secondNode.setEnabled(true);
            }

            @Override
            public void onUpdated(ConversationEntity entity) {
            }

            @Override
            public void onChanged(List<ConversationEntity> chat, List<ConversationEntity> conversation, boolean isShow, boolean isDefault) {
            }

            @Override
            public void onDeleted(List<ConversationEntity> remove, boolean isShow, boolean isDefault) {
            }

            @Override
            public void onRemoved(int type, List<ConversationEntity> removeConversation) {

            }

            @Override
            public void onEmpty() {

            }
        });
    }

    /**
     * Builds a single section holding all stored groups and adds it to groupNodes.
     */
    public final void loadGroupNodes() {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Void>() {
            @Override
            public Void doInBackground() {
                // A blank user UID is passed as "" rather than null.
                List<?> groupPages = ContactDaoManager.getInstance().getGroupPages(TextUtils.isEmpty(userUid) ? "" : userUid);
                FirstNode groupFirst = new FirstNode();
                groupFirst.setType(2);
                groupFirst.setTitle(getString(com.zenlezo.imsdk.contact.R.string.chat_contacts_select_subset,
                        getString(com.zenlezo.imsdk.contact.R.string.chat_contacts_select_group),
                        groupPages != null && groupPages.size() > 0 ? "" + groupPages.size() : "0"));

                // Group rows become SecondNodes through a JSON round trip, then setupGroupNode
                // makes them selectable.
                List<BaseNode> groupItems = JsonUtils.getInstance().fromJson(JsonUtils.getInstance().toJson(groupPages), new TypeToken<List<SecondNode>>() {
                }.getType());
                groupItems.forEach(this::setupGroupNode);

                groupFirst.setChildNode(groupItems);
                groupNodes.add(groupFirst);
                return null;
            }

            // Dialog type 1 is forced here because precheck, forwarding and recommending all
            // decide group versus contact from getDialogType() == 1.
            private void setupGroupNode(BaseNode node) {
                SecondNode secondNode = (SecondNode) node;
                secondNode.setEnabled(true);
                secondNode.setDialogType(1);
                secondNode.setType(2);
            }

            @Override
            public void onSuccess(Void result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onLoadComplete();
                    }
                });
            }
        });
    }

    // 三个数据源都加载完成后才填充列表
    public final synchronized void onLoadComplete() {
        // The three loaders call this from their own callbacks; synchronized keeps each increment
        // from being lost, and only the third call fills the adapter and closes the loading
        // dialog.
        loadCount++;
        if (loadCount == 3) {
            hideDialog();
            // This order makes recent conversations show first, then groups, then friend subsets.
            allNodes.addAll(recentNodes);
            allNodes.addAll(groupNodes);
            allNodes.addAll(subsetNodes);
            nodeAdapter.addData(allNodes);
            nodeAdapter.setInitialSelection(initialNodes);
        }
    }

    /**
     * Toggles the shared node by position in searchResults; refreshView then updates the tree
     * holding the same object.
     */
    private void onSearchItemClick(BaseQuickAdapter adapter, View view, int position) {
        searchResults.get(position).setSelected(!searchResults.get(position).isSelected());
        searchAdapter.notifyDataSetChanged();
        nodeAdapter.refreshView();
    }

    /**
     * Only the delete button counts; every node in allNodes whose peer UID equals the removed
     * target is unselected, so all copies across sections clear together.
     */
    private void onSelectedItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        if (id == com.zenlezo.imsdk.contact.R.id.bt_delete) {
            allNodes.forEach(node -> removeFromNode(position, node));
            selectedAdapter.notifyItemRemoved(position);
            nodeAdapter.refreshView();
        }
    }

    private void removeFromNode(int position, FirstNode node) {
        node.getChildNode().forEach(n -> clearSelection(position, n));
    }

    /**
     * Reads selectedNodes at the given position, so that list must still hold the removed target
     * while allNodes is scanned.
     */
    private void clearSelection(int position, BaseNode n) {
        SecondNode secondNode = (SecondNode) n;
        if (secondNode.getPeerUid() != null && secondNode.getPeerUid().equals(selectedNodes.get(position).getPeerUid())) {
            secondNode.setSelected(false);
        }
    }

    /**
     * Does nothing with no targets; otherwise shows the single-message confirm popup, and its
     * confirm starts precheckAndSend.
     */
    public final void showMessageForwardConfirm() {
        if (selectedNodes == null || selectedNodes.isEmpty()) {
            return;
        }
        MessageForwardConfirmPopup messageForwardConfirmPopup = new MessageForwardConfirmPopup(this, forwardMsg, selectedNodes);
        new PopupDialogs.PopupBuilder(this)
                .setCancelable(false)
                .asCustom(messageForwardConfirmPopup)
                .show();
        // The listener is attached after show(); it only has to be set before the user taps
        // confirm.
        messageForwardConfirmPopup.setOnConfirmClickListener(this::confirmMessageForward);
    }

    private void confirmMessageForward() {
        showLoadingDialog("");
        precheckAndSend();
    }

    /**
     * A null group gives role 0, which fails the group role check in precheckAndSend.
     */
    public int getGroupRole(GroupEntity groupEntity) {
        int groupRole = 0;
        if (groupEntity != null) {
            groupRole = groupEntity.getUserGroupRole();
        }
        return groupRole;
    }

    /**
     * Sends one message to each selected target; a target is marked as a group when its dialog
     * type is 1. On success the screen returns RESULT_OK and closes; on failure it stays open so
     * the user can retry.
     */
    public final void forwardSingle() {
        ArrayList<ForwardRequest.Item> items = new ArrayList<>();
        for (SecondNode n : selectedNodes) {
            items.add(new ForwardRequest.Item(n.getPeerUid(),
                    n.getDialogType() == 1));
        }
        ChatManager.getInstance().forwardSingle(forwardMsg, items, isGroupMsg, "", new ForwardListener() {
            @Override
            public void onResult(boolean success, HttpData response) {
                hideDialog();
                if (success) {
                    ToastUtils.showRes(R.string.chat_message_toast_forward_success);
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    if (response == null) {
                        ToastUtils.showRes(R.string.chat_message_toast_forward_fail);
                    } else {
                        // Each listed server code has its own string resource with the server
                        // message inserted; null responses and any other code fall back to the
                        // general forward-fail toast.
                        switch (response.getCode()) {
                            case 41002:
                                ToastUtils.showText(getString(R.string.business_code_41002_ext, response.getMsg() + ""));
                                break;
                            case 41003:
                                ToastUtils.showText(getString(R.string.business_code_41003_ext, response.getMsg() + ""));
                                break;
                            case 41045:
                                ToastUtils.showText(getString(R.string.business_code_41045_ext, response.getMsg() + ""));
                                break;
                            case 41046:
                                ToastUtils.showText(getString(R.string.business_code_41046_ext, response.getMsg() + ""));
                                break;
                            default:
                                ToastUtils.showRes(R.string.chat_message_toast_forward_fail);
                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Same as forwardSingle but sends every message in forwardMsgs; the error handling matches
     * code for code.
     */
    public final void sendForwardMessages() {
        ArrayList<ForwardRequest.Item> items = new ArrayList<>();
        for (SecondNode n : selectedNodes) {
            items.add(new ForwardRequest.Item(n.getPeerUid(),
                    n.getDialogType() == 1));
        }
        ChatManager.getInstance().forwardMultiple(forwardMsgs, items, isGroupMsg, "", new ForwardListener() {
            @Override
            public void onResult(boolean success, HttpData response) {
                hideDialog();
                if (success) {
                    ToastUtils.showRes(R.string.chat_message_toast_forward_success);
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    if (response == null) {
                        ToastUtils.showRes(R.string.chat_message_toast_forward_fail);
                    } else {
                        switch (response.getCode()) {
                            case 41002:
                                ToastUtils.showText(getString(R.string.business_code_41002_ext, response.getMsg() + ""));
                                break;
                            case 41003:
                                ToastUtils.showText(getString(R.string.business_code_41003_ext, response.getMsg() + ""));
                                break;
                            case 41045:
                                ToastUtils.showText(getString(R.string.business_code_41045_ext, response.getMsg() + ""));
                                break;
                            case 41046:
                                ToastUtils.showText(getString(R.string.business_code_41046_ext, response.getMsg() + ""));
                                break;
                            default:
                                ToastUtils.showRes(R.string.chat_message_toast_forward_fail);
                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * For action 275: merged mode builds one merged message per target, otherwise each message is
     * forwarded on its own.
     */
    public final void forwardMerge() {
        if (isMergeMsg) {
            mergeForward();
        } else {
            sendForwardMessages();
        }
    }

    /**
     * Builds the merged message title on a background thread, then saves one merged forward
     * message per target through ChatManager.
     */
    public final void mergeForward() {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Void>() {
            @Override
            public Void doInBackground() {
                List<ForwardRequest.Item> items = new ArrayList<>();
                for (SecondNode n : selectedNodes) {
                    items.add(new ForwardRequest.Item(n.getPeerUid(),
                            n.getDialogType() == 1));
                }
                // The title takes one of three forms: group chat, file helper (with the user's own
                // nickname), or one-to-one chat (own nickname plus the peer's nickname, or "" if
                // the peer is not stored locally).
                String title = "";
                if (isGroupMsg) {
                    title = StringUtils.getString(R.string.chat_contacts_select_merge_forward_title_group);
                } else {
                    if (isFileHelper) {
                        title = StringUtils.getString(R.string.chat_contacts_select_merge_forward_title_file_helper, SettingsManager.getInstance().getUserInfo().getNickname());
                    } else {
                        String nickname = SettingsManager.getInstance().getUserInfo().getNickname();
                        ContactEntity contactEntity = ContactDaoManager.getInstance().getFriendInfo(userUid, chatId);
                        String peerNickname = contactEntity != null ? contactEntity.getNickname() : "";
                        title = StringUtils.getString(R.string.chat_contacts_select_merge_forward_title_single, nickname, peerNickname);
                    }
                }
                // A failure for one target is caught and printed, so the other targets still get
                // their message and onSuccess still reports success.
                for (ForwardRequest.Item item : items) {
                    try {
                        MergeForwardMessage mergeForwardMessage = MergeForwardMessage.obtain(isGroupMsg ? 1 : 0, title, forwardMsgs);
                        MsgBean entity = MsgBean.obtainForwardMessage(item.getId(), item.isGroup() ? 1 : 0, mergeForwardMessage);
                        ChatManager.getInstance().saveMessage(entity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            public void onSuccess(Void result) {
                hideDialog();
                ToastUtils.showRes(R.string.chat_message_toast_forward_success);
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onFail(Throwable t) {
                hideDialog();
                ToastUtils.showRes(R.string.chat_message_toast_forward_fail);
            }

            @Override
            public void onCancel() {
                hideDialog();
                ToastUtils.showRes(R.string.chat_message_toast_forward_fail);
            }
        });
    }

    /**
     * Confirm for the several-messages mode; the popup gets the message count and the merge flag
     * instead of a single message.
     */
    public final void showForwardWithCount() {
        if (selectedNodes == null || selectedNodes.isEmpty()) {
            return;
        }
        // Returns early with no targets, like the other confirm methods.
        MessageForwardConfirmPopup messageForwardConfirmPopup = new MessageForwardConfirmPopup(this, forwardMsgs.size(), isMergeMsg, selectedNodes);
        new PopupDialogs.PopupBuilder(this)
                .setCancelable(false)
                .asCustom(messageForwardConfirmPopup)
                .show();
        messageForwardConfirmPopup.setOnConfirmClickListener(this::confirmForwardWithCount);
    }

    private void confirmForwardWithCount() {
        showLoadingDialog("");
        precheckAndSend();
    }

    /**
     * Recommend confirm; the popup shows the recommended person's name next to the chosen targets.
     */
    public final void showRecommendConfirm() {
        if (selectedNodes == null || selectedNodes.isEmpty()) {
            return;
        }
        RecommendFriendConfirmPopup recommendFriendConfirmPopup = new RecommendFriendConfirmPopup(this, recommendName, selectedNodes);
        new PopupDialogs.PopupBuilder(this)
                .setCancelable(false)
                .asCustom(recommendFriendConfirmPopup)
                .show();
        recommendFriendConfirmPopup.setOnConfirmClickListener(this::confirmRecommend);
    }

    private void confirmRecommend() {
        showLoadingDialog("");
        precheckAndSend();
    }

    /**
     * Sends one recommend request per target; the result comes back through onRecommendResult.
     */
    public final void sendRecommend() {
        List<RecommendFriendApi.Request> requests = new ArrayList<>();
        for (SecondNode n : selectedNodes) {
            requests.add(new RecommendFriendApi.Request(n.getPeerUid(), n.getDialogType() == 1));
        }
        ChatManager.getInstance().sendRecommend(recommendId, requests, this::onRecommendResult);
    }

    /**
     * Success closes the screen; failure leaves it open with the selection kept.
     */
    private void onRecommendResult(boolean success) {
        hideDialog();
        if (success) {
            ToastUtils.showRes(R.string.chat_message_toast_recommend_friend_success);
            finish();
        } else {
            ToastUtils.showRes(R.string.chat_message_toast_recommend_friend_error);
        }
    }

    /**
     * QR share confirm; only the targets are shown, the image path is used later by sendImages.
     */
    public final void showQrShareConfirm() {
        if (selectedNodes == null || selectedNodes.isEmpty()) {
            return;
        }
        QrShareConfirmPopup qrShareConfirmPopup = new QrShareConfirmPopup(this, selectedNodes);
        new PopupDialogs.PopupBuilder(this)
                .setCancelable(false)
                .asCustom(qrShareConfirmPopup)
                .show();
        qrShareConfirmPopup.setOnConfirmClickListener(this::confirmQrShare);
    }

    private void confirmQrShare() {
        showLoadingDialog("");
        precheckAndSend();
    }

    /**
     * Sends one image message per target and posts each message to EventManager, then closes.
     */
    public final void sendImages() {
        // Messages are sent and posted one after another without waiting for any result; the
        // screen then closes right away.
        for (SecondNode n : selectedNodes) {
            MsgBean entity = MsgBean.obtainImageMsg(n.getPeerUid(), n.getDialogType() == 1 ? 1 : 0, ImageMsgContent.obtain(qrPath, null));
            ChatManager.getInstance().sendMessage(entity);
            EventManager.getInstance().post(entity);
        }
        hideDialog();
        finish();
    }

    /**
     * Registered in initView and unregistered in onDestroy; on a recommend result it notifies
     * MessageManager with the message target, id and code, then closes the screen.
     */
    public RecommendSendListener recommendListener = new RecommendSendListener() {
        @Override
        public void onRecommendSuccess(MsgBean message, int code) {
            MessageManager.getInstance().notifyRecommendSent(message.getTargetId(), message.getFp(), code);
            hideDialog();
            ToastUtils.showRes(R.string.chat_message_toast_recommend_friend_success);
            finish();
        }
    };


    /**
     * Keeps local check failures across precheckAndSend calls until the error popup's remove or
     * confirm handlers clear it; its entries are added to the server's failures.
     */
    public List<MessageForwardPreCheckApi.Response> failedResponses = new ArrayList<>();

    /**
     * Runs a local check on group targets, then a server pre-check on the rest. Targets that fail
     * locally are removed from selectedNodes and turned into error responses, so only the
     * remaining targets go to the server.
     */
    public final void precheckAndSend() {
        if (selectedNodes == null || selectedNodes.size() == 0) {
            hideDialog();
            return;
        }
        // An explicit Iterator is used so failing targets can be removed from selectedNodes during
        // the walk.
        Iterator<SecondNode> iterator = selectedNodes.iterator();
        while (iterator.hasNext()) {
            boolean passesLocalCheck = true;
            SecondNode n = iterator.next();
            // Only groups are checked locally; contacts always pass this step.
            if (n.getDialogType() == 1) {

                GroupEntity groupEntity = GroupManager.getInstance().getGroup(n.getPeerUid());
                if (groupEntity != null) {//某些情况下本地可能没有群成员列表
                    // A stored group passes when its role value is 2 or 1 or the group is followed
                    // in settings; any other role, including the 0 given for a null group, fails.
                    if (getGroupRole(groupEntity) == 2
                            || getGroupRole(groupEntity) == 1
                            || SettingsManager.getInstance().isFollowed(n.getPeerUid())) {
                    } else {
                        passesLocalCheck = false;
                    }
                } else {
                    // If the group is not stored locally, a placeholder row is inserted with
                    // status -1. passesLocalCheck stays true, so the group is left for the server to
                    // judge.
                    GroupEntity entity = new GroupEntity();
                    entity.setMyId(ChatManager.getInstance().getUser().getUid());
                    entity.setGroupId(n.getPeerUid());
                    String groupName = n.getGroupName();
                    if (TextUtils.isEmpty(groupName)) {
                        groupName = n.getUserName();
                    }
                    entity.setGroupName(groupName);
                    entity.setGroupAvatar(n.getAvatar());
                    entity.setGroupStatus(-1);
                    GroupManager.getInstance().insertGroup(entity);
                }
                // A local failure becomes a response built like a server one, with code -9999 and
                // the sending-frequency message as both message and code text, so the error popup
                // can list it with the server's results.
                if (!passesLocalCheck) {
                    MessageForwardPreCheckApi.Response response = new MessageForwardPreCheckApi.Response();
                    MessageForwardPreCheckApi.Response.DialogInfoDTO dialogInfoDTO = new MessageForwardPreCheckApi.Response.DialogInfoDTO();
                    dialogInfoDTO.setAvatar(n.getAvatar());
                    dialogInfoDTO.setDialogId(n.getPeerUid());
                    dialogInfoDTO.setDialogType(n.getDialogType());
                    String groupName = n.getGroupName();
                    if (TextUtils.isEmpty(groupName)) {
                        groupName = n.getUserName();
                    }
                    dialogInfoDTO.setNickname(groupName);
                    response.setDialogInfo(dialogInfoDTO);
                    MessageForwardPreCheckApi.Response.ExceptionInfoDTO errorDTO = new MessageForwardPreCheckApi.Response.ExceptionInfoDTO();
                    errorDTO.setCode(-9999);
                    errorDTO.setMessage(StringUtils.getString(R.string.chat_forward_error_sending_frequency_too_fast));
                    errorDTO.setCodeMsg(StringUtils.getString(R.string.chat_forward_error_sending_frequency_too_fast));
                    response.setExceptionInfo(errorDTO);
                    failedResponses.add(response);
                    iterator.remove();
                }
            }
        }
        // If every target failed locally there is nothing to pre-check, so the errors are shown
        // straight away.
        if (selectedNodes.isEmpty()) {
            hideDialog();
            showForwardErrors(failedResponses);
            return;
        }
        // Each remaining target becomes a pre-check body with its dialog id, type, display name
        // and avatar.
        List<MessageForwardPreCheckApi.Body> data = selectedNodes.stream().map(secondNode -> toPrecheckBody(secondNode)).collect(Collectors.toList());
        // The count sent to the pre-check is the number of messages each target will receive: 1
        // for a single message, merged forwards, recommends and QR shares, and the list size for
        // an unmerged multi-forward. Example: 5 messages sent one by one gives 5; the same 5
        // merged gives 1.
        int count = 1;
        if (action == 274) {
            count = 1;
        } else if (action == 275) {
            if (!isMergeMsg) {
                count = forwardMsgs.size();
            }
        }
        // The server answers with only the failing targets, so an empty answer means all of them
        // passed.
        ChatManager.getInstance().preCheck(data, count, new PreCheckListener() {
            @Override
            public void onSuccess(List<MessageForwardPreCheckApi.Response> precheckRsp) {
                // All server checks passed: send only if the local check also had no failures,
                // otherwise show the local ones.
                if (precheckRsp == null || precheckRsp.isEmpty()) {
                    if (failedResponses.isEmpty()) {
                        sendSelected();
                    } else {
                        hideDialog();
                        showForwardErrors(failedResponses);
                    }
                } else {
                    // Server and local failures are combined into one list for the popup.
                    hideDialog();
                    precheckRsp.addAll(failedResponses);
                    showForwardErrors(precheckRsp);
                }
            }

            @Override
            public void onFail(int error, String msg) {
                // A request failure shows a toast from the error code table and leaves the
                // selection as it is.
                hideDialog();
                ToastUtils.showText(ErrorCodes.getInstance().getErrorMessage(error, msg));
            }
        });
    }

    /**
     * Converts a target into the body sent to the pre-check.
     */
    public static MessageForwardPreCheckApi.Body toPrecheckBody(SecondNode secondNode) {
        MessageForwardPreCheckApi.Body body = new MessageForwardPreCheckApi.Body();
        body.setDialogId(secondNode.getPeerUid());
        body.setDialogType(secondNode.getDialogType());
        body.setNickname(secondNode.getNickNameOrRemark());
        body.setAvatar(secondNode.getAvatar());
        return body;
    }

    /**
     * Stamps each target with the same forward time in GroupManager and settings, then dispatches
     * on action to the matching sender.
     */
    public final void sendSelected() {
        if (selectedNodes == null || selectedNodes.isEmpty()) {
            return;
        }
        // The time is read again for each target, so targets may get slightly different stamps.
        for (SecondNode secondNode : selectedNodes) {
            long now = TimeUtils.now();
            GroupManager.getInstance().updateForwardTime(secondNode.getPeerUid(), now);
            SettingsManager.getInstance().saveForwardTime(secondNode.getPeerUid(), now);
        }
        // This follows the same action mapping as onRightClick, so the confirmed popup and the
        // sender always match.
        if (action == 274) {
            forwardSingle();
        } else if (action == 275) {
            forwardMerge();
        } else if (action == 276) {
            sendRecommend();
        } else {
            sendImages();
        }
    }

    /**
     * Shows a popup that cannot be dismissed by touching outside or pressing back; the user must
     * remove the failed targets, retry without them, or open the detail screen.
     */
    public final void showForwardErrors(List<MessageForwardPreCheckApi.Response> errors) {
        // The flag tells the popup whether some targets would still be sent, see
        // hasPartialFailure.
        MessageForwardErrorPopup messageForwardErrorPopup = new MessageForwardErrorPopup(this, hasPartialFailure(errors));
        new PopupDialogs.PopupBuilder(this)
                .setCancelable(false).setTouchOutsideDismiss(false).setBackDismiss(false)
                .asCustom(messageForwardErrorPopup)
                .show();
        messageForwardErrorPopup.setOnConfirmClickListener(new MessageForwardErrorPopup.Listener() {
            @Override
            public void onRemoveFailed() {
                // Each failed target is unselected through a probe node built from the failed
                // dialog id; the local failures are then cleared and the send button count is
                // refreshed.
                for (MessageForwardPreCheckApi.Response response : errors) {
                    SecondNode node = new SecondNode("");
                    node.setPeerUid(response.getDialogInfo().getDialogId());
                    if (selectedNodes.contains(node)) {
                        nodeAdapter.setNodeSelected(node, false);
                    }
                    if (failedResponses.contains(response)) {
                        nodeAdapter.setNodeSelected(node, false);
                    }
                }
                nodeAdapter.refreshView();
                failedResponses.clear();
                refreshSendButton();
            }

            @Override
            public void onConfirmClick() {
                // Does the same cleanup as onRemoveFailed, then runs precheckAndSend again on the
                // targets that are left.
                showLoadingDialog("");
                for (MessageForwardPreCheckApi.Response response : errors) {
                    SecondNode node = new SecondNode("");
                    node.setPeerUid(response.getDialogInfo().getDialogId());
                    if (selectedNodes.contains(node)) {
                        nodeAdapter.setNodeSelected(node, false);
                    }
                    if (failedResponses.contains(response)) {
                        nodeAdapter.setNodeSelected(node, false);
                    }
                }
                nodeAdapter.refreshView();
                failedResponses.clear();
                refreshSendButton();
                // If no targets remain, precheckAndSend just closes the loading dialog and
                // returns.
                precheckAndSend();
            }

            @Override
            public void onCancelClick() {
                // Opens the detail screen with the full error list as JSON; failedResponses is not
                // cleared on this path.
                ForwardErrorActivity.start(ContactsSelectActivity.this, GsonUtils.toJson(errors));
            }
        });
    }

    /**
     * True when at least one selected target would still be sent. Local failures have already been
     * removed from selectedNodes, so local failures plus remaining targets equals the original
     * selection.
     */
    public final boolean hasPartialFailure(List<MessageForwardPreCheckApi.Response> errors) {
        if (selectedNodes.isEmpty()) {
            return false;
        }
        // Example: 3 targets, 1 fails locally, the server rejects 1 of the other 2: errors = 2, 1
        // + 2 = 3 != 2, so partial. If the server rejects both, errors = 3 and 3 == 3, so not
        // partial.
        return failedResponses.size() + selectedNodes.size() != errors.size();
    }

    @SuppressLint("SetTextI18n")
    public final void refreshSendButton() {
        // The count comes from the adapter's selection, not from selectedNodes, so it is correct
        // even before onSelectionChanged runs.
        int size = nodeAdapter.getSelectedList().size();
        if (size < 0) {
            size = 0;
        }
        String suffix = "";
        if (size > 0) {
            suffix = "(" + size + ")";
        }
        // With 0 targets the button is disabled and shows the plain label; with 2 it shows the
        // label followed by "(2)".
        rightView.setEnabled(size > 0);
        rightView.setText(StringUtils.getString(com.zenlezo.imsdk.contact.R.string.complete) + (!suffix.isEmpty() ? suffix : ""));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register call in initView so the listener does not outlive the screen.
        EventManager.getInstance().unregister(recommendListener);
    }
}
