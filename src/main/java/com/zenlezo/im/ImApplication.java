package com.zenlezo.im;

import android.app.Application;

import com.arialyy.aria.core.Aria;
import com.blankj.utilcode.util.Utils;

import unnamed.ContactGroupHelper;
import unnamed.SettingsManager;

/** Sets up what the managers need, then loads the current user's profile, contacts and the boot configuration. */
public class ImApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        Aria.init(this);
        SettingsManager.getInstance().refreshUserInfo(null);
        SettingsManager.getInstance().refreshBootInfo(null);
        ContactGroupHelper.syncGroups(SettingsManager.getInstance().getUserUid());
    }
}
