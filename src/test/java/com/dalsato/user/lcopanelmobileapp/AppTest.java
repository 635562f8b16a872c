package com.dalsato.user.lcopanelmobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalsato.user.lcopanelmobileapp.Activity.Dashboard;
import com.dalsato.user.lcopanelmobileapp.Activity.MainActivity;
import com.dalsato.user.lcopanelmobileapp.Activity.NewConnectionDetailsActivity;
import com.dalsato.user.lcopanelmobileapp.Activity.SplashScreen;
import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.Class.Login;
import com.dalsato.user.lcopanelmobileapp.Class.clsCAS;
import com.google.firebase.provider.FirebaseInitProvider;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import lcoserver.LcoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Starts the replacement service for each test and drives the app as its user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected LcoServer server;

    @Before
    public void startService() {
        server = LcoServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        Global.loginObj = new Login(); // a new process of the app
        // as on a phone, the public folders (Downloads) lie in external storage, which FileProvider serves
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // FileProvider keeps the folders of the first test that used it; each test has its own
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        Global.casObj = new clsCAS();
        // Android installs the manifest's providers at start; Robolectric leaves that to its host
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.dalsato.user.lcopanelmobileapp.firebaseinitprovider");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
    }

    @After
    public void stopService() { // the app's background work ends with its test, not in the next one
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        server.stop();
    }

    /** Lets background work and the main looper run until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        fail("timed out");
    }

    /** Waits for the app to start an activity and returns the intent it started it with. */
    protected static Intent started() {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Brings up the activity the app started next, as a controller. */
    protected static <T extends Activity> ActivityController<T> start(Class<T> type) {
        Intent intent = started();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Waits for the activity the app starts next, brings it up and lets it load, as its user does. */
    protected static <T extends Activity> T next(Class<T> type) {
        T a = start(type).get();
        waitUntil(AppTest::loaded);
        return a;
    }

    /** The activity comes to the front again, as when the screen started from it closes. */
    protected static void resume(Activity a) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        ReflectionHelpers.callInstanceMethod(a, "onPostResume");
    }

    /** The launcher activity, then the login screen after the splash's delay. */
    protected static MainActivity launch(Intent intent) {
        Robolectric.buildActivity(SplashScreen.class, intent).setup();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        return next(MainActivity.class);
    }

    protected static MainActivity submitLogin(MainActivity m, String op, String user, String password) {
        type(m, R.id.ETBOpid, op);
        type(m, R.id.ETBUserId, user);
        type(m, R.id.ETBPassword, password);
        m.findViewById(R.id.BTNLogin).performClick();
        return m;
    }

    /** Logs in through the login screen as a new user and returns the Dashboard it opens. */
    protected static Dashboard login(String op, String user, String password) {
        submitLogin(launch(null), op, user, password);
        Dashboard d = next(Dashboard.class);
        waitUntil(() -> d.getSupportFragmentManager().findFragmentById(R.id.frame) != null && loaded());
        return d;
    }

    /** No progress dialog is up: as on the phone, the user taps on only then. */
    protected static boolean loaded() {
        return ShadowDialog.getShownDialogs().stream()
                .noneMatch(x -> x.isShowing() && x instanceof SweetAlertDialog && ((SweetAlertDialog) x).getAlertType() == SweetAlertDialog.PROGRESS_TYPE);
    }

    protected static Dashboard login() {
        return login("LCO001", "admin", "admin123");
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        TextView v = root.findViewById(id);
        assertNotNull(v);
        return v.getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }
    /** Finds the subscriber by smart card on the CAS section and brings up the subscriber screen. */
    protected static NewConnectionDetailsActivity subscriber(Dashboard d, String smartCard) {
        d.findViewById(R.id.FABCAS).performClick();
        waitUntil(() -> d.findViewById(R.id.LBLLcoBalance) != null && !text(d, R.id.LBLLcoBalance).isEmpty());
        type(d, R.id.ETBSearchSub, smartCard);
        d.findViewById(R.id.BTNSearch).performClick();
        return next(NewConnectionDetailsActivity.class);
    }

    /** Taps the action tile with that title on the subscriber screen, scrolling the tiles to it. */
    protected static void tapTile(Activity a, String title) {
        RecyclerView tiles = a.findViewById(R.id.recycler_view_vertical);
        for (int i = 0; i < 20 && !click(tiles, title); i++) tiles.scrollBy(0, 200);
    }

    private static boolean click(View v, String title) {
        if (v.getId() == R.id.lin_cas_item && v.isShown() && text(v, R.id.tv_cas_item).equals(title)) return v.performClick();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (click(((ViewGroup) v).getChildAt(i), title)) return true;
        return false;
    }
}
