package com.zenlezo.base.http.model;

/** The signed-in user as the screens read it (see SettingsManager.getLoginModel()). */
public abstract class LoginModel {
    public abstract String getUserUID();

    public abstract String getNickname();
}
