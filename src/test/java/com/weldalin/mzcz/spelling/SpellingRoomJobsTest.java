/*
 * Drives three spelling presenters against a local backend that is started fresh for each test.
 * One Screen object acts as the view for all three presenters. Each view callback appends a pair
 * of payload and error or message to the shared results list. A test makes one presenter call,
 * waits in awaitResults for the expected number of pairs, then checks both the pairs and the
 * request lines the backend recorded.
 */
package com.weldalin.mzcz.spelling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;

import com.weldalin.mzcz.backend.LocalBackend;
import com.weldalin.mzcz.data.bean.dto.SpellingRoomDto;
import com.weldalin.mzcz.data.bean.dto.spelling.CreateRoomParams;
import com.weldalin.mzcz.data.bean.dto.spelling.SpellingFindRoomRecordDto;
import com.weldalin.mzcz.spelling.presenter.CreateRoomContract;
import com.weldalin.mzcz.spelling.presenter.CreateRoomPresenterImpl;
import com.weldalin.mzcz.spelling.presenter.FindRoomRecordContract;
import com.weldalin.mzcz.spelling.presenter.FindRoomRecordPresenterImpl;
import com.weldalin.mzcz.spelling.room2.SpellingPKContract;
import com.weldalin.mzcz.spelling.room2.SpellingPKPresenterImpl;
import com.weldalin.mzcz.data.bean.vo.SpellingPKVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Spelling jobs through their presenters and the backend stand-in: creating a room and the
 * history of past rounds and the teams to challenge in a PK activity.
 */
@RunWith(RobolectricTestRunner.class)
public class SpellingRoomJobsTest {
    /**
     * Started anew in setUp for each test; the assertions read the request lines it recorded,
     * which carry the method, the path and the sent values.
     */
    private LocalBackend backend;
    /**
     * Shared by all three view callbacks, one {payload, error} pair per callback in arrival order,
     * so index 0 is the first callback. JUnit makes a new test instance per method, so each test
     * starts with an empty list.
     */
    private final List<Object[]> results = new ArrayList<>();

    /**
     * One view for all three contracts; extending ContextWrapper over the Robolectric application
     * lets it also serve as a Context.
     */
    private class Screen extends ContextWrapper implements CreateRoomContract.CreateRoomView, FindRoomRecordContract.FindRoomRecordView, SpellingPKContract.PKView {
        Screen() { super(RuntimeEnvironment.getApplication()); }
        @Override public void onRoomCreated(SpellingRoomDto room, String error) { results.add(new Object[]{room, error}); }
        @Override public void findRoomRecordResult(List<SpellingFindRoomRecordDto> records, String error) { results.add(new Object[]{records, error}); }
        @Override public void showSpellingPkList(List<SpellingPKVo> data, String message) { results.add(new Object[]{data, message}); }
        /**
         * Left empty because no test here checks the match status.
         */
        @Override public void showSpellingPKWeakness(int matchStatus) { }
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

    /**
     * Waits until at least count pairs have arrived, then asserts exactly count, so an extra
     * callback that is already present fails the test; e.g. awaitResults(2) fails if a third pair
     * has arrived.
     */
    private void awaitResults(int count) throws InterruptedException {
        com.weldalin.mzcz.Screens.await(() -> results.size() >= count);
        assertEquals(count, results.size());
    }

    @Test
    public void createRoomSendsTheSettingsAndHandsBackTheRoom() throws Exception {
        // The game type is an int and the other settings are strings; 3000 and 1234 are distinct
        // enough to be found in the recorded request below.
        CreateRoomParams params = new CreateRoomParams();
        params.setGameType(1);
        params.setCondition("2");
        params.setConditionParameter("3000");
        params.setMaxPlayer("6");
        params.setRoomPassword("1234");
        CreateRoomPresenterImpl presenter = new CreateRoomPresenterImpl();
        presenter.attachView(new Screen());

        presenter.createRoom(params);

        awaitResults(1);
        assertNotNull(results.get(0)[0]);
        // Success is a non-null room paired with a null error.
        assertNull(results.get(0)[1]);
        // The first request under /user/room/ must be the createRoomV2 call and must carry both
        // the condition parameter and the password.
        String request = backend.requests("POST /user/room/").get(0);
        assertTrue(request, request.startsWith("POST /user/room/createRoomV2") && request.contains("3000") && request.contains("1234"));
    }

    @Test
    public void historyStopsAskingTheServerAfterAShortPage() throws Exception {
        FindRoomRecordPresenterImpl presenter = new FindRoomRecordPresenterImpl();
        presenter.attachView(new Screen());

        presenter.loadRoomRecords(1, "2");
        awaitResults(1);
        assertNull(results.get(0)[1]);
        List<String> asked = backend.requests("GET /user/room/");
        // Exactly one request, so page 1 always goes to the server.
        assertEquals(1, asked.size());
        assertTrue(asked.get(0), asked.get(0).startsWith("GET /user/room/findRoomRecordV2"));

        // The first page was short (empty), so page 2 is answered locally with an empty list.
        presenter.loadRoomRecords(2, "2");
        awaitResults(2);
        assertTrue(((List<?>) results.get(1)[0]).isEmpty());
        // The count is still one, which proves page 2 never reached the backend.
        assertEquals(1, backend.requests("GET /user/room/").size());
    }

    @Test
    public void pkTeamsAreLoadedForTheActivity() throws Exception {
        SpellingPKPresenterImpl presenter = new SpellingPKPresenterImpl();
        presenter.attachView(new Screen());

        // 42L is chosen so that it can be found in the recorded /combatTeam/ request.
        presenter.loadPkList(42L);

        awaitResults(1);
        assertNull(results.get(0)[1]);
        // The team list is empty and the message is null, and this counts as success.
        assertTrue(((List<?>) results.get(0)[0]).isEmpty());
        String asked = backend.requests("GET /combatTeam/").get(0);
        assertTrue(asked, asked.contains("42"));
    }
}
