/*
 * Runs the app end to end under Robolectric against a local HTTP server that serves a folder of
 * wallpaper files. The server is started once for the class and set as the JVM's HTTP proxy, so
 * the app's image requests reach it unchanged. Each test builds activities, clicks their views,
 * and reads started intents, toasts, dialogs, permission requests and content-resolver writes
 * through shadows. Image loads finish on the main looper, so the helpers sleep and advance that
 * looper in small steps until a condition holds. Glide is torn down after every test so that no
 * load carries into the next one.
 */
package com.lanritra.HDWallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import imagehost.ImageHost;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The app's jobs, from its launcher on, with its wallpapers served by the image host's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WallpapersTest {

    /**
     * Shared by all tests: startImageHost creates it, stopImageHost stops it, and its address
     * supplies the proxy properties.
     */
    private static HttpServer host;

    @BeforeClass
    public static void startImageHost() throws Exception {
        // Port 0 takes a free loopback port, and each request's path is looked up as a file under
        // this folder, which is resolved from the working directory.
        host = ImageHost.start(0, new File("stubs/wallpapers"));
        // These properties route the JVM's plain-http URL connections through the local server
        // whatever host the URL names; https connections do not use them.
        System.setProperty("http.proxyHost", host.getAddress().getHostString());
        System.setProperty("http.proxyPort", String.valueOf(host.getAddress().getPort()));
    }

    @AfterClass
    public static void stopImageHost() {
        // Cleared before stopping, so later code in the same JVM does not send requests to a
        // closed port.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        // A delay of 0 stops the server at once, without waiting for open exchanges to finish.
        host.stop(0);
    }

    @After
    public void tearDownGlide() {
        // Glide keeps a process-wide instance; tearing it down gives each test a fresh one.
        Glide.tearDown();
    }

    /** Lets the main looper's clock run: Glide, AsyncTask and the drawer's slide answer there. */
    private static void idle(int millis) throws InterruptedException {
        // The real sleep lets background work such as the download move forward. idleFor then runs
        // the main-looper tasks that work has posted, plus any that come due within the advanced
        // time.
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 500 times at 20 ms each, about 10 s of real time, and stops as soon as the
        // condition holds.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle(20);
        }
        // Checks once more after the loop, so a timeout fails here instead of letting the test go
        // on with a false condition.
        assertTrue(condition.getAsBoolean());
    }

    /** The drawer slides shut in computeScroll, which drawing would call. */
    private static void settle(DrawerLayout drawer) throws InterruptedException {
        // 20 rounds of 20 ms give about 400 ms for the close animation. Each round advances the
        // drawer's scroller by hand, since no drawing pass calls computeScroll.
        for (int i = 0; i < 20; i++) {
            idle(20);
            drawer.computeScroll();
        }
    }

    /** Fails unless the written JPEG shows the wallpaper at stubs/wallpapers/path (its loss allowed). */
    private static void assertShows(String path, ByteArrayOutputStream image) {
        Bitmap shown = BitmapFactory.decodeByteArray(image.toByteArray(), 0, image.size());
        // Compares the source file's top-left pixel with the centre of the written image, so the
        // check only holds for a wallpaper that is evenly coloured across those points.
        int expected = BitmapFactory.decodeFile("stubs/wallpapers/" + path).getPixel(0, 0);
        int actual = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        // Shifts 0, 8 and 16 pick blue, green and red from the ARGB int, and alpha is skipped.
        // Each channel may differ by up to 8 to allow for JPEG loss: an expected 200 passes for
        // any actual value from 192 to 208.
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(expected >> shift & 0xFF, actual >> shift & 0xFF, 8);
        }
    }

    private static CategoriesActivity launch() {
        // setup() takes the activity through create, start and resume and makes it visible, so
        // views are laid out and any permission request made at launch has already been recorded.
        return Robolectric.buildActivity(CategoriesActivity.class).setup().get();
    }

    private static Intent viewerIntent(String type, String label) {
        // Carries the same two extras RecyclerHolder puts on a tap, so tests can open the viewer
        // without going through a grid.
        return new Intent(RuntimeEnvironment.getApplication(), ViewPagerActivity.class)
                .putExtra("type", type).putExtra("id2", label);
    }

    private static ViewPagerActivity openViewer(String type, String label) {
        return Robolectric.buildActivity(ViewPagerActivity.class, viewerIntent(type, label)).setup().get();
    }

    /** Opens the FAB menu and taps Save (fab1) or Share (fab2). */
    private static void tap(ViewPagerActivity activity, int button) {
        // The menu is opened first; as fabShowsAndHidesSaveAndShare checks, the mini buttons are
        // only clickable while it is open.
        activity.findViewById(R.id.fab).performClick();
        activity.findViewById(button).performClick();
    }

    private static Intent nextStarted(Activity activity) {
        // Robolectric's getNextStartedActivity removes the intent it returns, so each call yields
        // the next one, and null once none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** What MediaStore.Images.Media.insertImage writes for the first image it inserts. */
    private static ByteArrayOutputStream firstMediaStoreImage(Activity activity) {
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        // The shadow resolver stores nothing itself; a stream registered for the URI of the first
        // insert captures the bytes insertImage writes there.
        shadowOf(activity.getContentResolver()).registerOutputStream(firstMediaStoreUri(), image);
        return image;
    }

    private static Uri firstMediaStoreUri() {
        // The shadow resolver numbers inserts from 1, so the first inserted image gets id 1.
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
    }

    private static void grantStorage() {
        // Granted on the application, so an activity built afterwards sees the permission; callers
        // do this before opening the viewer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void launcherShowsToolbarCardsBannerAndAsksForStorage() {
        CategoriesActivity activity = launch();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar is installed as the support action bar, so both report the same title.
        assertEquals(toolbar.getTitle(), activity.getSupportActionBar().getTitle());
        assertEquals("Open navigation drawer", toolbar.getNavigationContentDescription());
        ViewGroup cards = (ViewGroup) activity.findViewById(R.id.cNature).getParent();
        // All 21 category cards are siblings of cNature, and each card's first child is its label.
        assertEquals(21, cards.getChildCount());
        assertEquals("Nature", ((TextView) ((CardView) cards.getChildAt(0)).getChildAt(0)).getText());
        for (int i = 0; i < cards.getChildCount(); i++) {
            assertNotEquals("", ((TextView) ((CardView) cards.getChildAt(i)).getChildAt(0)).getText());
        }
        assertTrue(((ViewGroup) activity.findViewById(R.id.banner_container)).getChildAt(0) instanceof AdView);
        // The storage request made at launch uses code 1, the same code that
        // withoutStoragePermissionSaveAndShareOnlyAsk expects from Save and Share.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void everyCardOpensAGridAndViewerOfItsCategory() {
        CategoriesActivity activity = launch();
        ViewGroup cards = (ViewGroup) activity.findViewById(R.id.cNature).getParent();
        for (int i = 0; i < cards.getChildCount(); i++) {
            // Each click starts a GridActivity, and nextStarted consumes that intent, so the next
            // card is checked against its own intent.
            cards.getChildAt(i).performClick();
            Intent intent = nextStarted(activity);
            assertEquals(GridActivity.class.getName(), intent.getComponent().getClassName());
            GridActivity grid = Robolectric.buildActivity(GridActivity.class, intent).setup().get();
            RecyclerView recycler = grid.findViewById(R.id.recycler_view);
            assertTrue(recycler.getAdapter() instanceof RecyclerAdapter);
            // Every category yields two items, in the grid here and in the viewer's pager below.
            assertEquals(2, recycler.getAdapter().getItemCount());
            ViewPagerActivity viewer = Robolectric.buildActivity(ViewPagerActivity.class,
                    viewerIntent(intent.getStringExtra("type"), "Image#1")).setup().get();
            assertEquals(2, ((ViewPager) viewer.findViewById(R.id.view_pager)).getAdapter().getCount());
        }
    }

    @Test
    public void gridCellsShowTheirWallpapersAndOpenTheViewer() throws Exception {
        CategoriesActivity activity = launch();
        activity.findViewById(R.id.cFlower).performClick();
        GridActivity grid = Robolectric.buildActivity(GridActivity.class, nextStarted(activity)).setup().get();
        RecyclerView recycler = grid.findViewById(R.id.recycler_view);
        // Child 1 is the second cell, and its label Image#1 shows that labels count from 0.
        View cell = recycler.getChildAt(1);
        assertEquals("Image#1", ((TextView) cell.findViewById(R.id.text)).getText().toString());
        waitFor(() -> cell.findViewById(R.id.progress).getVisibility() == View.GONE);
        // Glide's load succeeded: a failed one leaves no drawable (the legacy canvas draws no pixels to compare).
        assertTrue(((ImageView) cell.findViewById(R.id.image2)).getDrawable() instanceof BitmapDrawable);
        cell.performClick();
        Intent viewer = nextStarted(grid);
        assertEquals(ViewPagerActivity.class.getName(), viewer.getComponent().getClassName());
        // The category key sent on is the lower-case "flower" that the card put in the grid's
        // intent.
        assertEquals("flower", viewer.getStringExtra("type"));
        assertEquals("Image#1", viewer.getStringExtra("id2"));
    }

    @Test
    public void viewerOpensAtTheChosenWallpaperWithAds() throws Exception {
        ViewPagerActivity activity = openViewer("autumn", "Image#1");
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Label Image#1 opens the pager at index 1.
        assertEquals(1, pager.getCurrentItem());
        View page = pager.getChildAt(1);
        waitFor(() -> page.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertTrue(((ImageView) page.findViewById(R.id.item_image)).getDrawable() instanceof BitmapDrawable);
        assertTrue(((ViewGroup) activity.findViewById(R.id.banner_container3)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void fabShowsAndHidesSaveAndShare() {
        ViewPagerActivity activity = openViewer("nature", "Image#0");
        View fab = activity.findViewById(R.id.fab);
        // Each FAB click toggles the menu. The first shows the labels and makes the mini buttons
        // clickable; the second hides the labels as INVISIBLE, not GONE, and makes the buttons
        // unclickable.
        fab.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textview_save).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textview_share).getVisibility());
        assertTrue(activity.findViewById(R.id.fab1).isClickable());
        fab.performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.textview_save).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.textview_share).getVisibility());
        assertFalse(activity.findViewById(R.id.fab2).isClickable());
    }

    @Test
    public void saveInsertsTheCurrentWallpaperIntoMediaStore() throws Exception {
        grantStorage();
        ViewPagerActivity activity = openViewer("love", "Image#1");
        ByteArrayOutputStream saved = firstMediaStoreImage(activity);
        tap(activity, R.id.fab1);
        // The toast appears only after the wallpaper has been fetched and inserted, so the test
        // polls for it.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Image is saved successfully.", ShadowToast.getTextOfLatestToast());
        // Label Image#1 of "love" maps to file love/2.png, because labels count from 0 and file
        // names from 1, as macro's Image#0 and 1.png below also show.
        assertShows("love/2.png", saved);
    }

    @Test
    public void shareSendsTheCurrentWallpaperThroughAChooser() throws Exception {
        grantStorage();
        ViewPagerActivity activity = openViewer("macro", "Image#0");
        ByteArrayOutputStream shared = firstMediaStoreImage(activity);
        tap(activity, R.id.fab2);
        // A dialog shows while the image is fetched, and the next wait relies on it being
        // dismissed before the chooser starts.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The stream shared is the MediaStore URI of the inserted copy, so Share inserts the image
        // just as Save does.
        assertEquals(firstMediaStoreUri(), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertShows("macro/1.png", shared);
    }

    @Test
    public void saveAndShareSaySoWhenTheWallpaperCannotBeLoaded() throws Exception {
        grantStorage();
        ViewPagerActivity activity = openViewer("texture", "Image#0");
        // The server's port is kept so the finally block can restore it; otherwise later tests
        // would send requests to a dead port.
        String hostPort = System.getProperty("http.proxyPort");
        // Binding port 0 and closing the socket again yields a loopback port with nothing
        // listening, so connections through it are refused and the fetch fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            tap(activity, R.id.fab1);
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Image could not be saved.", ShadowToast.getTextOfLatestToast());
            activity.findViewById(R.id.fab2).performClick();
            // Share's dialog closes when the fetch fails, and its failure toast replaces Save's.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals("Image could not be shared.", ShadowToast.getTextOfLatestToast());
            // The failed share starts no activity at all.
            assertNull(nextStarted(activity));
        } finally {
            System.setProperty("http.proxyPort", hostPort);
        }
    }

    @Test
    public void withoutStoragePermissionSaveAndShareOnlyAsk() throws Exception {
        ViewPagerActivity activity = openViewer("food", "Image#0");
        tap(activity, R.id.fab1);
        ShadowActivity.PermissionsRequest saveRequest = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, saveRequest.requestCode);
        activity.findViewById(R.id.fab2).performClick();
        // assertNotSame shows that Share made a request of its own instead of leaving Save's
        // request as the latest.
        assertNotSame(saveRequest, shadowOf(activity).getLastRequestedPermission());
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Gives any work that was wrongly started 500 ms to show itself before the checks that it
        // is absent.
        idle(500);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
        // Drains every started intent and checks that none of them is a chooser.
        for (Intent started; (started = nextStarted(activity)) != null; ) {
            assertNotEquals(Intent.ACTION_CHOOSER, started.getAction());
        }
    }

    @Test
    public void drawerItemsNavigateAndCloseTheDrawerAndBackClosesItFirst() throws Exception {
        CategoriesActivity activity = launch();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // performItemAction runs the NavigationView's item listener the same way a tap on the item
        // would.
        MenuBuilder menu = (MenuBuilder) ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        Intent[] started = new Intent[3];
        for (int i = 0; i < 3; i++) {
            // false opens the drawer without animation, so it is open at once.
            drawer.openDrawer(GravityCompat.START, false);
            menu.performItemAction(menu.getItem(i), 0);
            // Closing is animated, so settle runs the animation to its end before the drawer's
            // state is checked.
            settle(drawer);
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            started[i] = nextStarted(activity);
        }
        // Item 0 starts CategoriesActivity again, item 1 starts a chooser wrapping a SEND of the
        // app's store link, and item 2 views an https page.
        assertEquals(CategoriesActivity.class.getName(), started[0].getComponent().getClassName());
        Intent shareApp = started[1].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shareApp.getAction());
        assertTrue(shareApp.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.lanritra.HDWallpapers"));
        assertEquals(Intent.ACTION_VIEW, started[2].getAction());
        assertEquals("https", started[2].getData().getScheme());

        drawer.openDrawer(GravityCompat.START, false);
        // Back with the drawer open only closes the drawer, and the activity does not finish.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
        // Item 3 finishes the activity.
        menu.performItemAction(menu.getItem(3), 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moreAppsOpensTheStoreOrFallsBackToTheWebPage() {
        CategoriesActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        // Robolectric resolves any intent by default, so the market: link starts.
        assertEquals("market", nextStarted(activity).getData().getScheme());

        // With no store app, starting the market: page fails; only a browser answers.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // This resolve entry is the only one registered, so once activities are checked only an
        // intent matching this web URL can start.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        // The fallback must use this exact URL to match the registered browser.
        assertEquals(web.getData(), nextStarted(activity).getData());
    }
}
