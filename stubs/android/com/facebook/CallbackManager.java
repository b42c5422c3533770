// Stand-in for the Facebook SDK's CallbackManager (the sign-in service cannot be had here): routes
// the sign-in's activity result to the callbacks registered for its request code.
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {

    /** True when a callback was registered for {@code requestCode} and handled the result. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
