// Stand-in for GetJar's sign-in: it signs a user in and answers with it.
package com.getjar.sdk;

import com.getjar.sdk.listener.EnsureUserAuthListener;

public class UserAuth {
    public UserAuth(GetJarContext context) {
    }

    public void ensureUserAsync(String title, EnsureUserAuthListener listener) {
        listener.userAuthCompleted(new User());
    }
}
