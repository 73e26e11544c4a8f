package com.seltalin.saluto;

import android.app.Application;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Looper;

import com.evernote.android.job.JobManager;
import com.seltalin.saluto.data.MyDataBase;
import com.seltalin.saluto.data.models.DbModelContact;
import com.seltalin.saluto.data.models.DbModelDay;
import com.seltalin.saluto.net.Api;
import com.seltalin.saluto.system.AppNotification;
import com.seltalin.saluto.utils.AppConfig;
import com.seltalin.saluto.view.FragmentHome;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: every test starts on a fresh phone, so the app's singletons, which keep the
 * context of the test before, are dropped first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Application app;

    @Before
    public void freshApp() throws Exception {
        // MainApp.onCreate opens the database in an AsyncTask: let it end before the reset
        CountDownLatch setupDone = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(setupDone::countDown);
        assertTrue(setupDone.await(20, TimeUnit.SECONDS));
        clearStatic(MyDataBase.class, "sInstance");
        clearStatic(Api.class, "instance");
        clearStatic(AppNotification.class, "mInstance");
        clearStatic(AppConfig.class, "mInstance");
        setStatic(FragmentHome.class, "mCalendar", new DateTime());
        setStatic(MainActivity.class, "mBackPressed", false);
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * android-job's JobManager is a static singleton as well, made by MainApp.onCreate on the app of
     * the first test and kept with that app's context and job store: dropped after each test, so
     * the next test's MainApp.onCreate makes a fresh one and registers MyJobCreator on it.
     */
    @After
    public void dropJobManager() throws Exception {
        Field f = JobManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        Object jm = f.get(null);
        if (jm != null) {
            java.lang.reflect.Method destroy = JobManager.class.getDeclaredMethod("destroy");
            destroy.setAccessible(true);
            destroy.invoke(jm);
        }
    }

    /** Some tests fix Joda's clock to a date. */
    @After
    public void systemClock() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    private static void clearStatic(Class<?> aCls, String aField) throws Exception {
        setStatic(aCls, aField, null);
    }

    private static void setStatic(Class<?> aCls, String aField, Object aValue) throws Exception {
        Field f = aCls.getDeclaredField(aField);
        f.setAccessible(true);
        f.set(null, aValue);
    }

    protected MyDataBase db() {
        return MyDataBase.getInstance(app);
    }

    /** The number the query gives, e.g. a count of rows. */
    protected long num(String aSql) {
        return DatabaseUtils.longForQuery(db().getReadableDatabase(), aSql, null);
    }

    /** Stores a day through the app's own call; a null date leaves it unset. */
    protected void addDay(String aType, String aName, DateTime aDate, boolean aImportant, boolean aHidden) {
        DbModelDay d = new DbModelDay();
        d.mDayType = aType;
        d.mDayName = aName;
        if (aDate != null) {
            d.mDayDateDay = aDate.getDayOfMonth();
            d.mDayDateMonth = aDate.getMonthOfYear();
        }
        d.mImportantFlag = aImportant;
        d.mHideFlag = aHidden;
        db().addDay(d);
    }

    /** Stores a contact through the app's own call; a null birthday leaves it unset. */
    protected void addContact(String aName, String aPhone, DateTime aBirthday, boolean aClose, boolean aHidden) {
        DbModelContact c = new DbModelContact();
        c.mContactName = aName;
        c.mContactPhone1 = aPhone;
        if (aBirthday != null) {
            c.mContactBirthDateDay = aBirthday.getDayOfMonth();
            c.mContactBirthDateMonth = aBirthday.getMonthOfYear();
        }
        c.mContactCloseRelation = aClose;
        c.mHideFlag = aHidden;
        db().addContact(c);
    }

    /** MainActivity as the launcher opens it after the intro was seen. */
    protected ActivityController<MainActivity> startMain() {
        AppConfig.setSetting(app, "appintro", "1");
        ActivityController<MainActivity> rc = Robolectric.buildActivity(MainActivity.class).setup();
        idle(1);
        return rc;
    }

    /** Runs the main looper for that many seconds of the phone's clock. */
    protected static void idle(int aSeconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(aSeconds));
    }
}
