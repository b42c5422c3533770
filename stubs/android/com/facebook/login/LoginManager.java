// Stand-in for the Facebook SDK's LoginManager (the sign-in service cannot be had here): turns the
// sign-in screen's result into onSuccess/onCancel/onError and keeps the current token until logOut.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.SignedInAccount;

import java.util.ArrayList;

public class LoginManager {

    private static volatile LoginManager instance;

    LoginManager() {
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    public void logOut() {
        // Only the current token is cleared here, whereas the SDK's logOut also clears the current
        // Profile.
        AccessToken.setCurrentAccessToken(null);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        return onLoginResult(resultCode, data, callback);
                    }
                });
    }

    boolean onLoginResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            if (callback != null) {
                callback.onCancel();
            }
            return true;
        }
        String error = data.getStringExtra(SignedInAccount.EXTRA_ERROR);
        String userId = data.getStringExtra(SignedInAccount.EXTRA_USER_ID);
        if (error != null || userId == null) {
            if (callback != null) {
                callback.onError(new FacebookException(error != null ? error : "sign-in answered without an account"));
            }
            return true;
        }
        ArrayList<String> permissions = data.getStringArrayListExtra(SignedInAccount.EXTRA_PERMISSIONS);
        AccessToken token = new AccessToken(data.getStringExtra(SignedInAccount.EXTRA_TOKEN),
                FacebookSdk.getApplicationId(), userId, permissions);
        AccessToken.setCurrentAccessToken(token);
        if (callback != null) {
            callback.onSuccess(new LoginResult(token));
        }
        return true;
    }
}
