/*
 * Shows one team's invite counts, name, invite code and a QR code for a registration link, and
 * lets the user pin the team, rename it, copy the code or link, open the member list and save the
 * QR image. The team id arrives as the "teamId" extra, and loadTeamInfo sends it to fetch the
 * team. On success it fills the views and stores inviteCode, then hands the registration URL to a
 * background task that builds shareLink and the QR bitmap and posts both back to the UI thread. A
 * successful pin or rename sets infoUpdated, which finish turns into a RESULT_OK carrying
 * "updateInfo" for the caller.
 */
package com.zenlezo.im.team;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;

import cn.zenlezo.im.databinding.ActivityTeamDetailBinding;

import com.zenlezo.base.activity.BaseActivity;
import com.zenlezo.base.http.HttpData;
import com.zenlezo.base.http.api.TeamInfoApi;
import com.zenlezo.base.http.api.TeamUpdateApi;
import com.zenlezo.base.http.model.LoginModel;
import com.zenlezo.base.http.model.TeamInfoModel;
import com.zenlezo.im.pop.ChangeTeamNamePopup;

import free.nqsgjplx.s14skiezek.R;

import java.util.List;

import unnamed.BackgroundExecutor;
import unnamed.ClipboardHelper;
import unnamed.DefaultHttpListener;
import unnamed.DimensionHelper;
import unnamed.HttpHelper;
import unnamed.ImageSaveHelper;
import unnamed.ListSelectListener;
import unnamed.PermissionHelper;
import unnamed.PopupDialogs;
import unnamed.QrCodeHelper;
import unnamed.RequestCallback;
import unnamed.RtlHelper;
import unnamed.SettingsManager;
import unnamed.ToastUtils;

public class TeamDetailActivity extends BaseActivity<ActivityTeamDetailBinding> {
    public boolean isRtl;
    public String teamId;
    public String teamName;
    /**
     * Set only by a successful pin or rename; finish reads it to decide whether to report a
     * result.
     */
    public boolean infoUpdated = false;
    /**
     * Stays null until createQrCode runs after a successful load, and is "" when the server gives
     * no registerHtml; copyDownloadUrl does nothing while it is empty.
     */
    public String shareLink;
    /**
     * Filled from the last successful team response; copyInviteCode does nothing while it is
     * empty.
     */
    public String inviteCode;

    /**
     * Starting through the caller's launcher lets the "updateInfo" result set in finish reach that
     * launcher's callback.
     */
    public static void startTeamDetail(Context context, String teamId, ActivityResultLauncher launcher) {
        Intent intent = new Intent(context, TeamDetailActivity.class);
        intent.putExtra("teamId", teamId);
        launcher.launch(intent);
    }

    /**
     * Handles the member list screen's result: when it reports "updateInfo", the counts, name,
     * code and QR are fetched again. This does not set infoUpdated, so a change made only on the
     * member screen is not passed on by finish.
     */
    public ActivityResultLauncher updateLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == RESULT_OK) {
                Intent intent = result.getData();
                if (intent != null) {
                    if (intent.getBooleanExtra("updateInfo", false)) {
                        loadTeamInfo();
                    }
                }
            }
        }
    });

    @Override
    public void initView() {
        initTitleBar();
        // teamId must be read before loadTeamInfo, which sends it in the request.
        teamId = getIntent().getStringExtra("teamId");
        loadTeamInfo();
    }

    @Override
    public void onEvent() {
        click(mBinding.btSetTop, this::onSetTopClick);
        click(mBinding.areaCardTotalPeople, this::onMemberCountClick);
        click(mBinding.btModifyName, this::onModifyNameClick);
        click(mBinding.btCopyInviteCode, this::onCopyInviteCodeClick);
        click(mBinding.btCopyDownloadUrl, this::onCopyDownloadUrlClick);
        mBinding.ivQr.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showSaveQrDialog();
                // Returning false reports the long click as not consumed.
                return false;
            }
        });
    }

    @Override
    public void finish() {
        // Without a pin or rename, setResult is never called and the caller sees the platform
        // default, RESULT_CANCELED.
        if (infoUpdated) {
            Intent intent = new Intent();
            intent.putExtra("updateInfo", infoUpdated);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    //region 点击事件
    private void onSetTopClick(View view) {
        setTopTeam();
    }

    private void onMemberCountClick(View view) {
        openMemberList();
    }

    private void onModifyNameClick(View view) {
        showChangeNameDialog();
    }

    private void onCopyInviteCodeClick(View view) {
        copyInviteCode();
    }

    private void onCopyDownloadUrlClick(View view) {
        copyDownloadUrl();
    }

    //endregion

    //region api
    public final void loadTeamInfo() {
        // The loading dialog is hidden in both onFail and onSucceed, so each outcome closes it.
        showLoadingDialog("");
        HttpHelper.request(this, new TeamInfoApi().setTeamId(teamId), new RequestCallback<HttpData<TeamInfoModel>>(new DefaultHttpListener<>()) {
            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                hideDialog();
            }

            @Override
            public void onSucceed(HttpData<TeamInfoModel> result) {
                hideDialog();
                // A response without data leaves every view and field as it was, so the copy
                // buttons keep doing nothing.
                if (result.getData() != null) {
                    TeamInfoModel teamInfoModel = result.getData();
                    inviteCode = teamInfoModel.getInviteCode();
                    mBinding.tvTotalPeople.setText(String.valueOf(teamInfoModel.getTotalInviteNum()));
                    mBinding.tvToday.setText(String.valueOf(teamInfoModel.getTodayInviteNum()));
                    mBinding.tvYesterday.setText(String.valueOf(teamInfoModel.getYesterdayInviteNum()));
                    mBinding.tvMonth.setText(String.valueOf(teamInfoModel.getMouthInviteCount()));
                    mBinding.tvInviteCode.setText(teamInfoModel.getInviteCode());
                    teamName = teamInfoModel.getTeamName();
                    mBinding.tvName.setText(teamName);
                    // The QR and link are built off the UI thread; until that task finishes,
                    // shareLink keeps its earlier value.
                    generateQrInBackground(teamInfoModel.getRegisterHtml(), teamInfoModel.getInviteCode());
                }
            }
        });
    }

    /**
     * 后台线程生成二维码
     */
    public final void generateQrInBackground(String registerHtml, String inviteCode) {
        BackgroundExecutor.getInstance().execute(() -> {
            createQrCode(registerHtml, inviteCode);
        });
    }

    /**
     * 生成二维码（后台线程）
     */
    private void createQrCode(String registerHtml, String inviteCode) {
        String currentAccount = SettingsManager.getInstance().getAccount();
        if (!TextUtils.isEmpty(currentAccount)) {
            // Masks the last four characters, so "user123456" becomes "user12****".
            currentAccount = currentAccount.substring(0, currentAccount.length() - 4) + "****";
        }
        LoginModel currentUser = SettingsManager.getInstance().getLoginModel();
        // Gives, for example, "<registerHtml>?code=AB12&server=1381234****&userName=Ann%20Lee", each
        // value URL-encoded. When registerHtml is empty, the link and shareLink are "".
        String link = TextUtils.isEmpty(registerHtml) ? "" : String.format(
                "%s?code=%s&server=%s&userName=%s",
                registerHtml,
                Uri.encode(inviteCode),
                Uri.encode(currentAccount == null ? "" : currentAccount),
                Uri.encode(currentUser == null ? "" : currentUser.getNickname()));
        // Assigned on the background thread before the UI task is posted, so showQrCode and
        // copyDownloadUrl see this link.
        shareLink = link;
        // Sizing in dp keeps the QR image the same physical size across screen densities.
        final int qrCodeSize = DimensionHelper.dpToPx(200f);
        Bitmap bitmap = QrCodeHelper.createBitmap(link, qrCodeSize);
        // Views may only be changed on the UI thread, so the bitmap is handed back there.
        runOnUiThread(() -> {
            showQrCode(bitmap);
        });
    }

    public final void setTopTeam() {
        showLoadingDialog("");
        // Sends isDefaultTeam "1" for this team; the screen shows no change beyond the toast, and
        // the caller learns of it through infoUpdated.
        HttpHelper.request(this, new TeamUpdateApi().setTeamId(teamId).setIsDefaultTeam("1"), new RequestCallback<HttpData<String>>(new DefaultHttpListener<>()) {
            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                hideDialog();
            }

            @Override
            public void onSucceed(HttpData<String> result) {
                hideDialog();
                infoUpdated = true;
                ToastUtils.show(R.string.team_set_top_success);
            }
        });
    }

    public final void updateTeamName(final String newName) {
        showLoadingDialog("");
        HttpHelper.request(this, new TeamUpdateApi().setTeamId(teamId).setTeamName(newName), new RequestCallback<HttpData<String>>(new DefaultHttpListener<>()) {
            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                hideDialog();
            }

            @Override
            public void onSucceed(HttpData<String> result) {
                hideDialog();
                infoUpdated = true;
                // The new name is shown from the local value, not fetched again from the server.
                teamName = newName;
                mBinding.tvName.setText(teamName);
                ToastUtils.showMessage(R.string.business_code_10000);
            }
        });
    }
    //endregion

    public final void copyInviteCode() {
        if (TextUtils.isEmpty(inviteCode)) return;
        ClipboardHelper.copy(this, inviteCode);
        ToastUtils.show(R.string.copy_success);
    }

    public final void copyDownloadUrl() {
        if (TextUtils.isEmpty(shareLink)) return;
        ClipboardHelper.copy(this, shareLink);
        ToastUtils.show(R.string.copy_success);
    }

    public final void openMemberList() {
        // Passing updateLauncher makes changes reported by the member screen reload this screen.
        TeamMemberActivity.start(this, teamId, updateLauncher);
    }

    private void showQrCode(Bitmap bitmap) {
        mBinding.ivQr.setImageBitmap(bitmap);
        mBinding.tvDownloadUrl.setText(shareLink);
    }

    public final void showChangeNameDialog() {
        // The popup opens with the current teamName, which holds the last loaded or renamed value.
        ChangeTeamNamePopup popup = new ChangeTeamNamePopup(this, teamName);
        new PopupDialogs.PopupBuilder(this)
                .dismissOnTouchOutside(false)
                .destroyOnDismiss(true)
                .asCustom(popup)
                .show();
        // The name confirmed in the popup goes to updateTeamName, which sends it and shows it only
        // on success.
        popup.setOnConfirmClickListener(this::updateTeamName);
    }

    public final void initTitleBar() {
        setTitle(getString(R.string.team_detail));
        mFlRoot.setBackground(null);
        // The assignment inside the condition stores the layout direction and picks the mirrored
        // button background in one step.
        if (isRtl = RtlHelper.isRtl(this)) {
            mBinding.btSetTop.setBackgroundResource(R.drawable.bg_ac_team_detail_bt_set_top_rtl);
        } else {
            mBinding.btSetTop.setBackgroundResource(R.drawable.bg_ac_team_detail_bt_set_top);
        }
    }

    public final void showSaveQrDialog() {
        // The list has a single entry, so index 0 is the only selection that can arrive.
        String[] items = {getString(R.string.group_qr_download)};
        new PopupDialogs.PopupBuilder(this)
                .hasShadowBg(true)
                .asBottomList("", items, null, -1,
                        new ListSelectListener() {
                            @Override
                            public void onSelect(int index, String text) {
                                if (index == 0) {
                                    saveQrCode();
                                }
                            }
                        },
                        R.layout.pop_bottom_list,
                        R.layout.pop_bottom_list_item)
                .show();
    }

    public final void saveQrCode() {
        PermissionHelper.request(new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted(@NonNull List<String> granted) {
                super.onGranted(granted);
                // The image is captured from the view as displayed, since the generated bitmap is
                // not kept in a field.
                Bitmap bitmap = ImageSaveHelper.captureView(mBinding.ivQr);
                if (bitmap != null) {
                    // Saved as JPEG at quality 100; the toast appears only when the save returns a
                    // non-null result.
                    if (ImageSaveHelper.saveToGallery(TeamDetailActivity.this, bitmap, Bitmap.CompressFormat.JPEG, 100, true) != null) {
                        ToastUtils.show(R.string.group_qr_save_success);
                    }
                }
            }

            @Override
            public void onDenied(@NonNull List<String> denied, @NonNull List<String> never) {
                // Denial gets no handling beyond the base callback.
                super.onDenied(denied, never);
            }
        });
    }
}
