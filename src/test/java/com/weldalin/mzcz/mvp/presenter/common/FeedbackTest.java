/*
 * Runs FeedbackPresenterImpl against a LocalBackend, using a ContextWrapper view that records each
 * feedback callback into results, and then checks the request the backend received. tearDown runs
 * Screens.settle before it shuts the backend down.
 */
package com.weldalin.mzcz.mvp.presenter.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;

import com.weldalin.mzcz.backend.LocalBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Feedback from the settings goes to the backend's feedback endpoint with the contact and text.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private LocalBackend backend;
    private final List<String> results = new ArrayList<>();

    private class FeedbackScreen extends ContextWrapper implements FeedbackContract.FeedbackView {
        FeedbackScreen() { super(RuntimeEnvironment.getApplication()); }
        /**
         * String.valueOf turns a null error into the text "null", which the test reads as success.
         */
        @Override public void feedback(String error) { results.add(String.valueOf(error)); }
        @Override public void init(Object data, Throwable error) { }
    }

    @Before
    public void setUp() throws Exception {
        backend = LocalBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        com.weldalin.mzcz.Screens.settle();
        backend.shutdown();
    }

    // feedback from the settings hub reaches the server.
    @Test
    public void feedbackReachesTheServer() throws Exception {
        FeedbackPresenterImpl presenter = new FeedbackPresenterImpl();
        presenter.attachView(new FeedbackScreen());

        presenter.submitFeedback("qq 12345", "保存后章节标题不见了");
        // The feedback result arrives asynchronously, so the test waits until the view callback
        // has recorded something.
        com.weldalin.mzcz.Screens.await(() -> !(results.isEmpty()));
        assertEquals("null", results.get(0));
        // The broad prefix catches any feedback request, so the assertion below can pin the save
        // path and show the whole request if it fails.
        String request = backend.requests("POST /feedback/").get(0);
        assertTrue(request, request.startsWith("POST /feedback/save") && request.contains("qq 12345")
                && request.contains("保存后章节标题不见了"));
    }
}
