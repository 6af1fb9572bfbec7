/*
 * Application subclass whose onCreate only delegates to BaseApplication, adding no startup work.
 */
package com.dalrito.dalrito;

import com.dalrito.lawyerframe.BaseApplication;

public class UserApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
