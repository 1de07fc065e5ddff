package com.weldalin.mzcz.lib.push.coloros;

import com.coloros.mcssdk.h.c_2;
import com.coloros.mcssdk.l.h_2;
import com.weldalin.mzcz.lib.push.ThirdPushTokenManager;

import java.util.List;

/**
 * Only the two-argument b callback with a string does anything: it stores that string as the push
 * token. All the other callbacks are left empty.
 */
public class ColorOsPushListener implements c_2 {
    @Override
    public void a(int i) {

    }

    @Override
    public void b(int resultCode, String s) {
        ThirdPushTokenManager.getInstance().setPushToken(s);
    }

    @Override
    public void a(int i, int i1) {

    }
    @Override
    public void a(int i, String s) {

    }

    @Override
    public void a(int i, List<h_2> list) {

    }

    @Override
    public void b(int i, int i1) {

    }

    @Override
    public void b(int i, List<h_2> list) {

    }

    @Override
    public void c(int i, List<h_2> list) {

    }

    @Override
    public void d(int i, List<h_2> list) {

    }

    @Override
    public void e(int i, List<h_2> list) {

    }

    @Override
    public void f(int i, List<h_2> list) {

    }

    @Override
    public void g(int i, List<h_2> list) {

    }

    @Override
    public void h(int i, List<h_2> list) {

    }

    @Override
    public void i(int i, List<h_2> list) {

    }
}
