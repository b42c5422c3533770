// Stand-in for the Facebook SDK's LoginButton (the sign-in service cannot be had here): a plain
// Button whose click signs in with the profile named by the system property facebook.profile and
// hands the outcome (onSuccess / onCancel) to the callback registered through registerCallback.
package com.facebook.login.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.SignedInAccount;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoginButton extends Button {

    private final List<String> readPermissions = new ArrayList<>();
    private Fragment fragment;
    private CallbackManager callbackManager;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText() == null || getText().length() == 0) {
            setText("Continuar");
        }
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sign-in screen is started from the fragment when one is set: a detached
                // fragment has no screen to start it from.
                if (fragment != null && fragment.getActivity() == null) {
                    return;
                }
                if (callbackManager != null) {
                    SignedInAccount.signIn(callbackManager, readPermissions);
                }
            }
        });
    }

    public void setReadPermissions(String... permissions) {
        readPermissions.clear();
        readPermissions.addAll(Arrays.asList(permissions));
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        LoginManager.getInstance().registerCallback(callbackManager, callback);
        this.callbackManager = callbackManager;
    }
}
