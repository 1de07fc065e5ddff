package com.weldalin.mzcz.account.floatwindow.login;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.mvp.view.auth.LoginActivity;

/** Asks for a login before a step that needs one. */
public final class LoginChecker {

    private static final LoginChecker INSTANCE = new LoginChecker();

    private LoginChecker() {
    }

    public static LoginChecker getInstance() {
        return INSTANCE;
    }

    /**
     * True when a user is logged in. Otherwise the login screen is opened, with its result going
     * to the fragment's onActivityResult under requestCode, and false is returned.
     */
    public boolean checkLogin(Fragment fragment, int requestCode) {
        if (SessionManager.isLoggedIn()) {
            return true;
        }
        fragment.startActivityForResult(new Intent(fragment.requireContext(), LoginActivity.class), requestCode);
        return false;
    }
}
