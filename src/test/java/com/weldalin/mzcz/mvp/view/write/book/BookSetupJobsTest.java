/*
 * Robolectric tests for a book's setup screen (category, cover and when save is enabled) and for
 * the home screen's pop-up banner and function introduction. Each test registers canned
 * LocalBackend answers before it opens the screen that fetches them. setUp gives every test a user
 * of its own and the book "山河记". Screens started for a result are rebuilt from the recorded
 * intent, driven, and their result handed back with answer(). The helpers are reply for the
 * server's envelope, picture for a small PNG on disk, and textView for finding a shown label.
 */
package com.weldalin.mzcz.mvp.view.write.book;

import static com.weldalin.mzcz.Screens.await;
import static com.weldalin.mzcz.Screens.click;
import static com.weldalin.mzcz.Screens.idle;
import static com.weldalin.mzcz.Screens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.Screens;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.backend.LocalBackend;
import com.weldalin.mzcz.backup.BookDao;
import com.weldalin.mzcz.data.bean.po.Book;
import com.weldalin.mzcz.data.bean.po.SelfInfo;
import com.weldalin.mzcz.mvp.model.biz.IntroduceSync;
import com.weldalin.mzcz.mvp.view.common.ImageCropActivity;
import com.weldalin.mzcz.mvp.view.homepage.FunctionIntroduceActivity;
import com.weldalin.mzcz.mvp.view.homepage.MainActivity;
import com.weldalin.mzcz.mvp.view.write.book.category.BookCategoryActivity;
import com.weldalin.mzcz.storage.MMKVHelper;
import com.weldalin.mzcz.widget.dialog.BannerDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

/** A book's cover and category, and the home screen's pop-up banner and function introduction. */
@RunWith(RobolectricTestRunner.class)
public class BookSetupJobsTest {
    private LocalBackend backend;
    private Book book;

    @Before
    public void setUp() throws Exception {
        backend = LocalBackend.start();
        // A logged-in user as the login leaves one; the database outlives a test, so each gets a uuid of its own.
        SelfInfo self = new SelfInfo();
        // nanoTime gives each test a uuid of its own, so rows left in the database by earlier
        // tests are not picked up.
        self.uuid = "setup-" + System.nanoTime();
        self.nickname = "青禾";
        self.userType = 0;
        self.token = "token";
        self.save();
        MMKVHelper.put("self_uuid", self.uuid);
        SessionManager.loadSelf();
        // The book is created after the session is loaded, for the user just saved.
        book = BookDao.getInstance().createBook("山河记");
    }

    @After
    public void tearDown() throws Exception {
        Screens.settle();
        backend.shutdown();
        // The session is loaded again after the backend stops, so later tests start from what is
        // stored.
        SessionManager.loadSelf();
    }

    private static String reply(String data) {
        // The envelope the client reads: reply("[]") gives {"code":200,"info":"ok","data":[]}.
        return "{\"code\":200,\"info\":\"ok\",\"data\":" + data + "}";
    }

    /** A 1x1 PNG picture on this device. */
    private static File picture() throws Exception {
        // Always the same cache file, so each call overwrites the picture written before.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        Files.write(file.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
        return file;
    }

    private BookSetupActivity openSetup() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookSetupActivity.class)
                .putExtra(BookSetupActivity.BOOK_ID, book.bookId);
        BookSetupActivity setup = Robolectric.buildActivity(BookSetupActivity.class, intent).setup().get();
        // The book's name on screen marks the book as loaded; tests act only after that.
        await(() -> shows("山河记"));
        return setup;
    }

    /** The shown text view under root with exactly this text, or null. */
    private static View textView(View root, String text) {
        // Only a shown TextView with exactly this text matches; the search is depth-first and
        // returns the first match in child order.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) return root;
        // A view that is not a ViewGroup ends the loop at once, so leaves return null unless they
        // matched above.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = textView(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Hands the result the screen finished with back to the one that started it. */
    private static void answer(Activity from, IntentForResult request, Activity screen) {
        // Passes the finished screen's result code and intent to the starter under the original
        // request, then runs the posted work.
        shadowOf(from).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle(0);
    }

    // a category picked from the server's list is saved on the book.
    @Test
    public void categoryFromServer() throws Exception {
        // One male category, id 7 named "玄幻", answered before the setup screen opens and asks for
        // the list.
        backend.answer("GET /bookType/getBookTypeList", reply("{\"maleTypeList\":[{\"id\":7,\"name\":\"玄幻\",\"type\":0}],"
                + "\"femaleTypeList\":[],\"customTypeList\":[]}"));
        BookSetupActivity setup = openSetup();
        click(setup.findViewById(R.id.category));
        // Clicking the category row started the picker for a result; the test builds that screen
        // from the same intent.
        IntentForResult picking = shadowOf(setup).getNextStartedActivityForResult();
        BookCategoryActivity categories = Robolectric.buildActivity(BookCategoryActivity.class, picking.intent).setup().get();
        RecyclerView male = categories.findViewById(R.id.maleRV);
        await(() -> male.getChildCount() == 1);
        Screens.tap(male.getChildAt(0));
        click(categories.findViewById(R.id.titleRight));
        answer(setup, picking, categories);
        assertTrue(shows("玄幻"));
        // The title-bar button saves; the book row then gets the category's id and name.
        click(setup.findViewById(R.id.titleRight));
        await(() -> BookDao.getInstance().findByBookId(book.bookId).typeId == 7);
        assertEquals("玄幻", BookDao.getInstance().findByBookId(book.bookId).typeName);
    }

    // an intro over its 500 characters keeps save off when a category is then picked or the name edited.
    @Test
    public void overlongIntroKeepsSaveOff() throws Exception {
        backend.answer("GET /bookType/getBookTypeList", reply("{\"maleTypeList\":[{\"id\":7,\"name\":\"玄幻\",\"type\":0}],"
                + "\"femaleTypeList\":[],\"customTypeList\":[]}"));
        BookSetupActivity setup = openSetup();
        View save = setup.findViewById(R.id.titleRight);
        StringBuilder intro = new StringBuilder();
        // 101 repeats of a 5-character sentence make 505 characters, over the 500 allowed.
        for (int i = 0; i < 101; i++) intro.append("一个故事。");
        ((TextView) setup.findViewById(R.id.intro)).setText(intro);
        assertEquals(false, save.isEnabled());
        click(setup.findViewById(R.id.category));
        IntentForResult picking = shadowOf(setup).getNextStartedActivityForResult();
        BookCategoryActivity categories = Robolectric.buildActivity(BookCategoryActivity.class, picking.intent).setup().get();
        RecyclerView male = categories.findViewById(R.id.maleRV);
        await(() -> male.getChildCount() == 1);
        Screens.tap(male.getChildAt(0));
        click(categories.findViewById(R.id.titleRight));
        answer(setup, picking, categories);
        assertTrue(shows("玄幻"));
        // Picking a category must not turn save back on while the intro is still too long.
        assertEquals(false, save.isEnabled());
        ((TextView) setup.findViewById(R.id.bookName)).setText("山河新记");
        // Neither may editing the name.
        assertEquals(false, save.isEnabled());
    }

    // a cover picked from the gallery and cropped on the crop screen is uploaded, and the server's address is saved on the book.
    @Test
    public void coverUploaded() throws Exception {
        // The cover lives on the backend's own address, and the upload reply hands it back as the
        // saved cover.
        String url = backend.url() + "covers/7.jpg";
        backend.answer("POST /imageResource/uploadImg", reply("{\"imageUrl\":\"" + url + "\"}"));
        BookSetupActivity setup = openSetup();
        // A cover with no height could not be tapped, so its layout is checked first.
        assertTrue(setup.findViewById(R.id.cover).getHeight() > 0); // there to tap
        click(setup.findViewById(R.id.cover));
        IntentForResult covering = shadowOf(setup).getNextStartedActivityForResult();
        BookCoverActivity cover = Robolectric.buildActivity(BookCoverActivity.class, covering.intent).setup().get();
        click(cover.findViewById(R.id.titleRight));
        // The title-bar button opens a dialog under the tag "BaseDialog"; its change button opens
        // the gallery.
        click(cover.getSupportFragmentManager().findFragmentByTag("BaseDialog").requireView().findViewById(R.id.change));
        IntentForResult gallery = shadowOf(cover).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        File picture = picture();
        // The gallery answers with the picture's file Uri.
        shadowOf(cover).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle(0);
        IntentForResult crop = shadowOf(cover).getNextStartedActivityForResult();
        assertEquals(ImageCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        ImageCropActivity cropping = Robolectric.buildActivity(ImageCropActivity.class, crop.intent).setup().get();
        // The crop screen's ok is pressed only once its picture has loaded.
        await(() -> ((ImageView) cropping.findViewById(R.id.cropView)).getDrawable() != null);
        click(cropping.findViewById(R.id.ok));
        await(cropping::isFinishing);
        // The crop result goes back to the cover screen, which uploads and then finishes.
        shadowOf(cover).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropping).getResultIntent());
        await(cover::isFinishing);
        assertTrue(backend.requests().stream().anyMatch(r -> r.startsWith("POST /imageResource/uploadImg")));
        answer(setup, covering, cover);
        click(setup.findViewById(R.id.titleRight));
        // Saving the setup screen stores the server's address on the book.
        await(() -> url.equals(BookDao.getInstance().findByBookId(book.bookId).cover));
    }

    // the home pop-up banner from the server shows on the main screen; once closed it stays away for the day.
    @Test
    public void homePopupBanner() throws Exception {
        // The banner's picture is a local file path, and its position type marks it as the home
        // pop-up.
        backend.answer("GET /banner/getBannerList", reply("[{\"id\":\"b1\",\"title\":\"冬日征文\",\"imgUrl\":\""
                + picture().getPath() + "\",\"positionType\":\"POPUP_HOME\"}]"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog is found by the fragment tag "SP_POPUP_HOME_SHOW_TIME".
        await(() -> main.getSupportFragmentManager().findFragmentByTag("SP_POPUP_HOME_SHOW_TIME") instanceof BannerDialog);
        BannerDialog dialog = (BannerDialog) main.getSupportFragmentManager().findFragmentByTag("SP_POPUP_HOME_SHOW_TIME");
        click(dialog.requireView().findViewById(R.id.cancel));
        await(() -> main.getSupportFragmentManager().findFragmentByTag("SP_POPUP_HOME_SHOW_TIME") == null);

        // The banners are shown again after closing; 50 rounds of idle(10) and a 10 ms sleep give
        // a picture time to load before the check that no dialog came back.
        main.showBanners(null);
        for (int i = 0; i < 50; i++) { // the time a shown banner's picture takes to load
            idle(10);
            Thread.sleep(10);
        }
        assertNull(main.getSupportFragmentManager().findFragmentByTag("SP_POPUP_HOME_SHOW_TIME"));
    }

    // the home screen offers the function introduction from the server and opens it with the server's texts.
    // (FunctionIntroduceActivity itself cannot open here: its button colours are hidden strings, parseColor("") throws.)
    @Test
    public void functionIntroduction() throws Exception {
        // The introduction's texts; functionImages is empty.
        backend.answer("GET /agreement/bookSyncAgmAndFunction", reply("{\"syncTitle\":\"同步\",\"syncInfo\":\"作品会同步到云端\","
                + "\"syncAgree\":\"同意同步\",\"functionAgree\":\"同意功能说明\",\"functionImages\":\"\"}"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> shows("新功能介绍"));
        // Taps the shown "查看" label anywhere in the main window.
        click(textView(main.getWindow().getDecorView(), "查看"));
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(FunctionIntroduceActivity.class.getName(), started.getComponent().getClassName());
        // The started screen gets the server's texts as an IntroduceSync extra.
        assertEquals("作品会同步到云端", ((IntroduceSync) started.getSerializableExtra("IntroduceSync")).syncInfo);
    }
}
