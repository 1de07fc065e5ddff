package com.weldalin.mzcz.login;

import static com.weldalin.mzcz.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;

import com.weldalin.mzcz.backend.LocalBackend;
import com.weldalin.mzcz.data.bean.dto.RegisterInfoDto;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Registering, resetting a password and binding a phone all start with an SMS code from the
 * backend stand-in; the code type picks the endpoint.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthCodeTest {
    private LocalBackend backend;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = LocalBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        com.weldalin.mzcz.Screens.settle();
        backend.shutdown();
    }

    /** The request runs on an IO thread and its result comes back on the main looper. */

    /** A screen is a Context, which the presenter asks for the network state. */
    private class CodeView extends ContextWrapper implements VerifyCodeContract.VerifyCodeView {
        CodeView() { super(RuntimeEnvironment.getApplication()); }
        @Override public void sendCode(String error) { results.add("send:" + error); }
        @Override public void verifyCode(String phone, String code, String error) { results.add("verify:" + phone + "/" + code + "/" + error); }
        @Override public void init(Object data, Throwable error) { }
    }

    private class RegisterView extends ContextWrapper implements RegisterContract.RegisterView {
        RegisterView() { super(RuntimeEnvironment.getApplication()); }
        @Override public void sendCode(String error) { }
        @Override public void register(String phone, RegisterInfoDto info, String error) { results.add(phone + "/" + (info != null) + "/" + error); }
        @Override public void init(Object data, Throwable error) { }
    }

    /** The code and registration requests; a background request left over from an earlier test may reach the same backend. */
    private java.util.List<String> userRequests() {
        return backend.requests().stream().filter(r -> r.contains("VerificationCode") || r.contains(" /user/register")).collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void codeTypePicksTheEndpointAndAnUnknownTypeIsRefused() throws Exception {
        VerifyCodePresenterImpl presenter = new VerifyCodePresenterImpl();
        presenter.attachView(new CodeView());

        presenter.sendCode("login", "86-13800000000");
        assertEquals("send:验证码类型错误", results.get(0));
        assertTrue(userRequests().isEmpty());

        presenter.sendCode("forget", "86-13800000000");
        presenter.sendCode("bind", "86-13900000000");
        await(() -> userRequests().size() == 2);
        // The two requests run at once, so they may arrive in either order.
        assertTrue(userRequests().stream().anyMatch(r -> r.startsWith("GET /user/getForgetPwdVerificationCode/86-13800000000")));
        assertTrue(userRequests().stream().anyMatch(r -> r.contains("86-13900000000")));

        presenter.verifyCode("forget", "13800000000", "1234");
        await(() -> results.contains("verify:13800000000/1234/null"));
        assertTrue(userRequests().get(2).startsWith("GET /user/checkVerificationCode/forget/13800000000/1234"));
    }

    // a send the server refuses is reported as that failure only, not first as sent.
    @Test
    public void aRefusedSendIsReportedOnlyAsAFailure() throws Exception {
        backend.answer("GET /user/getForgetPwdVerificationCode/86-13800000000", "{\"code\":500,\"info\":\"发送过于频繁\",\"data\":null}");
        VerifyCodePresenterImpl presenter = new VerifyCodePresenterImpl();
        presenter.attachView(new CodeView());
        presenter.sendCode("forget", "86-13800000000");
        await(() -> !results.isEmpty());
        assertEquals("[send:发送过于频繁]", results.toString());
    }

    @Test
    public void registrationSendsTheCodeAndHandsBackThePhone() throws Exception {
        RegisterPresenterImpl presenter = new RegisterPresenterImpl();
        presenter.attachView(new RegisterView());

        presenter.register("13800000000", "password1", "1234", "");
        await(() -> !results.isEmpty());
        assertEquals("13800000000/true/null", results.get(0));
        String request = userRequests().get(0);
        assertTrue(request, request.startsWith("POST /user/register") && request.contains("\"code\":\"1234\"")
                && request.contains("\"mobile\":\"13800000000\""));
    }
}
