/*
 * Tests the screens that depend on the server. Each test starts a ClassServer on the server_url
 * setting with stubs/classes.txt and stops it afterwards. Helpers open ListClassActivity for a
 * stored book id, collect every RecyclerView in its pager, read row texts and tap rows with
 * synthetic touch events. The tests then check which activity each tap starts and with which
 * extras, plus the offline, empty and failing-request paths.
 */
package com.bralavel.karnabooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralavel.karnabooks.fragment.LinkOpenFragment;
import com.bralavel.karnabooks.utill.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import stubs.ClassServer;

@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private ClassServer server;

    @Before
    public void startServer() throws Exception {
        // Paths.get is relative to the working directory, so the tests must run where
        // stubs/classes.txt is reachable.
        server = new ClassServer(app.getString(R.string.server_url), Paths.get("stubs/classes.txt"));
    }

    @After
    public void stopServer() {
        // Stopped after every test so the next test can start its own server at the same address.
        server.stop();
    }

    private ActivityController<ListClassActivity> openClasses(String bookId, String limit) {
        // The class screen uses the book stored in Prefs, so the id is written before the activity
        // is built. The "bid" asserted later must equal it.
        new Prefs(app).addBookId(bookId);
        Intent intent = new Intent(app, ListClassActivity.class)
                .putExtra("title", "Book " + bookId).putExtra("limit", limit).putExtra("type", "sub");
        // setup() drives the activity through create, start, resume and visible, so the pager and
        // its fragments are in place when it returns.
        return Robolectric.buildActivity(ListClassActivity.class, intent).setup();
    }

    private static List<RecyclerView> lists(ListClassActivity activity) {
        List<RecyclerView> lists = new ArrayList<>();
        collect(activity.findViewById(R.id.pager), lists);
        return lists;
    }

    /**
     * Depth-first walk. A RecyclerView is collected without looking inside it, and other non-group
     * views are skipped.
     */
    private static void collect(View view, List<RecyclerView> lists) {
        if (view instanceof RecyclerView) {
            lists.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), lists);
        }
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Each row is cast to TextView, so classrow's root must be the text view. Only rows
        // currently laid out are read.
        for (int i = 0; i < list.getChildCount(); i++) names.add(((TextView) list.getChildAt(i)).getText().toString());
        return names;
    }

    private static void tap(View view, View child) {
        // Aims at the row's centre. The child's getX and getY are relative to the list, which is
        // where the events are dispatched.
        float x = child.getX() + child.getWidth() / 2f, y = child.getY() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and then an up 50 ms later at the same point, far shorter than the long-press
        // timeout, so the detector sees a single tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void bookTileStoresItsIdAndOpensItsClassesAndTheAdTileOpensTheStore() throws Exception {
        MainActivity activity = TestApp.launch();
        // ivDKGoel must store book id 387 and open ListClassActivity with limit "3" and type
        // "sub".
        activity.findViewById(R.id.ivDKGoel).performClick();
        // Peeks rather than gets, so the wait does not consume the intent checked next.
        TestApp.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent classes = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListClassActivity.class.getName(), classes.getComponent().getClassName());
        assertEquals("Old NCERT Books", classes.getStringExtra("title"));
        assertEquals("3", classes.getStringExtra("limit"));
        assertEquals("sub", classes.getStringExtra("type"));
        assertEquals("387", new Prefs(app).getBookId());

        // The ad tile must open a store page for a different package.
        activity.findViewById(R.id.imgAds1).performClick();
        TestApp.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(Uri.parse("market://details?id=com.devloperhub.gkandcurrentaffair"),
                shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void limitThreeBookListsItsLangZeroAndLangThreeClassesAndATapOpensSubjects() throws Exception {
        // Book 18091 with limit "3" gives two pages, Hindi first.
        ListClassActivity activity = openClasses("18091", "3").get();
        assertEquals("Book 18091", activity.getTitle().toString());
        TestApp.waitFor(() -> {
            List<RecyclerView> lists = lists(activity);
            // Both lists must be filled. ViewPager keeps the neighbouring page, so the Urdu list
            // is in the view tree without swiping.
            return lists.size() == 2 && lists.get(0).getChildCount() > 0 && lists.get(1).getChildCount() > 0;
        });
        List<RecyclerView> lists = lists(activity);
        // List order follows getItem: the Hindi list first, then the Urdu one.
        assertEquals(List.of("Class 6", "Class 7", "Class 8"), names(lists.get(0)));
        assertEquals(List.of("Class 6 Urdu", "Class 7 Urdu"), names(lists.get(1)));

        // Taps the second Hindi row, Class 7. Its id 602 must arrive as cid, together with type,
        // the stored book id as bid, and its name as title.
        tap(lists.get(0), lists.get(0).getChildAt(1));
        Intent subjects = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListSubjectActivity.class.getName(), subjects.getComponent().getClassName());
        assertEquals("602", subjects.getStringExtra("cid"));
        assertEquals("sub", subjects.getStringExtra("type"));
        assertEquals("18091", subjects.getStringExtra("bid"));
        assertEquals("Class 7", subjects.getStringExtra("title"));
        // Building the subject screen from that intent checks that the title extra becomes the
        // screen title.
        assertEquals("Class 7", Robolectric.buildActivity(ListSubjectActivity.class, subjects).setup().get().getTitle().toString());
    }

    @Test
    public void otherBooksRouteEachClassByItsContentFlagInBothLanguages() throws Exception {
        // Book 2264 must give two Hindi classes and one Urdu class. The wait counts rows on each
        // page.
        ListClassActivity activity = openClasses("2264", "3").get();
        TestApp.waitFor(() -> lists(activity).size() == 2 && lists(activity).get(0).getChildCount() == 2
                && lists(activity).get(1).getChildCount() == 1);
        List<RecyclerView> lists = lists(activity);
        // The first Hindi class (id 201) must open subjects.
        tap(lists.get(0), lists.get(0).getChildAt(0));
        Intent subjects = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListSubjectActivity.class.getName(), subjects.getComponent().getClassName());
        assertEquals("201", subjects.getStringExtra("cid"));
        assertEquals("2264", subjects.getStringExtra("bid"));

        // The second Hindi class (id 202) must skip subjects and open chapters, with its id passed
        // as sid and its name shown as the title.
        tap(lists.get(0), lists.get(0).getChildAt(1));
        Intent chapters = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListChapterActivity.class.getName(), chapters.getComponent().getClassName());
        assertEquals("202", chapters.getStringExtra("sid"));
        assertEquals("Class 5", Robolectric.buildActivity(ListChapterActivity.class, chapters).setup().get().getTitle().toString());

        // The Urdu class must open chapters too, with id 231.
        tap(lists.get(1), lists.get(1).getChildAt(0));
        chapters = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListChapterActivity.class.getName(), chapters.getComponent().getClassName());
        assertEquals("231", chapters.getStringExtra("sid"));
    }

    @Test
    public void bookWithoutClassesLeavesTheListEmptyAndAFailedRequestAsksForInternet() throws Exception {
        // Book 2374 has no classes. Once the latest dialog is no longer showing, the first list
        // must still have no adapter.
        ListClassActivity empty = openClasses("2374", "1").get();
        TestApp.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(lists(empty).get(0).getAdapter());

        // With the server stopped, the request fails and the screen must ask for internet with a
        // toast.
        server.stop();
        openClasses("2275", "1");
        TestApp.waitFor(() -> "Turn on internet".equals(ShadowToast.getTextOfLatestToast()));

        // Leaving before a slow failing request returns must not crash the app.
        URI url = URI.create(app.getString(R.string.server_url));
        // A second HTTP server on the same host and port. It answers every path with status 500
        // after a 300 ms delay.
        HttpServer slow = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        slow.createContext("/", exchange -> {
            try {
                // The delay gives time to destroy the activity while the request is still pending.
                Thread.sleep(300);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // A length of -1 sends the headers with no response body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        slow.start();
        ActivityController<ListClassActivity> left = openClasses("2275", "3");
        // Waits until both pages exist, so both fragments have started their work before the
        // screen goes away.
        TestApp.waitFor(() -> lists(left.get()).size() == 2);
        // Tears the screen down while the slow requests are still unanswered.
        left.pause().stop().destroy();
        // About one second of idling (50 × 20 ms) lets the 500 answers return and their callbacks
        // run after destruction. The test passes if nothing throws.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // stop(0) shuts down at once without waiting for open exchanges.
        slow.stop(0);
    }

    @Test
    public void linkScreenLoadsItsLinkWhenTheServerAnswersAndSaysWhenOffline() throws Exception {
        MainActivity activity = TestApp.launch();
        // A link on the test server's own address, so the page can actually load.
        String link = app.getString(R.string.server_url) + "page";
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, LinkOpenFragment.newInstance(link)).commitNow();
        WebView web = activity.findViewById(R.id.webAdvertise);
        // Loading may start after the transaction, so the test waits for any loaded URL before
        // comparing it.
        TestApp.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(link, shadowOf(web).getLastLoadedUrl());

        // Removing the network after the first load makes the next fragment take the offline path.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, LinkOpenFragment.newInstance("link")).commitNow();
        TestApp.waitFor(() -> "No internet connection...".equals(ShadowToast.getTextOfLatestToast()));
    }
}
