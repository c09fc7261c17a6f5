/*
 * Robolectric tests of the start-up and lock flow. They cover the splash's three-second timer to
 * the guide and then the main screen, and permission request 890 creating ClockVault/.Photos,
 * .Videos and .Files. They also cover the lock screen gun_FirstActivity with its passcode in
 * "Vault" preferences as time_pass, the question and answer pair, the forgot-passcode reset, and
 * gun_AW_DigitalClock1's carry. next() asserts that the caller finished and started a given class,
 * then builds that screen from the intent, so tests chain real screens. The clock tests stop the
 * clock's task and set its hours, minutes and seconds fields by reflection, so each update()
 * advances one second from a known time.
 */
package com.dravanix.clockvault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

/** Splash, guide, main screen, lock screen, security question, and the clock's carry. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLockTest {

    /**
     * The results arrays below line up with this order; the third entry, CAMERA, is the one
     * denied.
     */
    private static final String[] PERMS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    @Test
    public void splashReachesGuideAfterThreeSecondsAndGuideOpensMain() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Uptime is read before setup because setup advances it.
        long created = SystemClock.uptimeMillis();
        Activity splash = start(launcher);
        assertTrue(splash instanceof gun_vault_Splace);
        // setup() itself lets a few ms pass; count the 3 s from onCreate.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 2999 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // One more millisecond reaches exactly 3000 ms after onCreate, so the hand-off must be due
        // at 3 s and no later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Activity guide = next(splash, gun_vaultGuideActivity.class);

        click(guide, R.id.btn_next);
        next(guide, gun_vault_MainActivity.class);
    }

    @Test
    public void mainScreenWithPermissionsGrantedCreatesVaultAndStartOpensLock() {
        // Granted before the screen is built, so the vault folders are created during setup
        // without any request answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        Activity main = start(new Intent(RuntimeEnvironment.getApplication(), gun_vault_MainActivity.class));
        assertVault(true);

        click(main, R.id.btn_start);
        // peek leaves the intent queued for next() to consume.
        Intent started = shadowOf(main).peekNextStartedActivity();
        assertTrue(started.getBooleanExtra("setpass", false));
        next(main, gun_FirstActivity.class);
    }

    @Test
    public void mainScreenFollowsTheSystemAnswer() {
        gun_vault_MainActivity main = (gun_vault_MainActivity) start(
                new Intent(RuntimeEnvironment.getApplication(), gun_vault_MainActivity.class));
        // With nothing granted, the screen asks for all three permissions under code 890.
        assertEquals(890, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals(3, shadowOf(main).getLastRequestedPermission().requestedPermissions.length);
        assertVault(false);

        // One permission refused, then a cancelled request (empty answer): onFailed each time.
        int g = PackageManager.PERMISSION_GRANTED;
        // One of three denied counts as failure, and so does the empty answer of a cancelled
        // request.
        main.onRequestPermissionsResult(890, PERMS, new int[]{g, g, PackageManager.PERMISSION_DENIED});
        main.onRequestPermissionsResult(890, new String[0], new int[0]);
        assertVault(false);
        int failed = 0;
        // Failures are counted from log lines tagged Clockvault_MainActivity that start with
        // onFailed; two answers must give two.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Clockvault_MainActivity")) {
            if (item.msg.startsWith("onFailed")) failed++;
        }
        assertEquals(2, failed);

        // An answer to another request code is not ours; then all granted creates the vault.
        main.onRequestPermissionsResult(1, PERMS, new int[]{g, g, g});
        assertVault(false);
        main.onRequestPermissionsResult(890, PERMS, new int[]{g, g, g});
        assertVault(true);
    }

    @Test
    public void firstRunSetsPasscodeThenQuestionThenOpensVault() {
        Activity lock = startLock();
        // An empty field is refused and nothing is stored.
        click(lock, R.id.btn_ok);
        assertStays(lock, "Please enter passcode");
        assertNull(vault().getString("time_pass", null));

        // Spaces around the passcode are trimmed: " 1234 " is stored as "1234".
        type(lock, R.id.et_pass, " 1234 ");
        click(lock, R.id.btn_ok);
        assertEquals("1234", vault().getString("time_pass", null));
        Activity question = next(lock, gun_vault_Security_question.class);
        // A first-time question screen shows the entry form and hides the reset form.
        assertEquals(View.VISIBLE, question.findViewById(R.id.relative_enter).getVisibility());
        assertEquals(View.GONE, question.findViewById(R.id.relative_password_reset).getVisibility());

        type(question, R.id.et_question, "Pet");
        click(question, R.id.btn_save);
        // A question without an answer is refused.
        assertStays(question, "Please enter input first");
        assertNull(vault().getString("question", null));

        type(question, R.id.et_answer, "Rex");
        click(question, R.id.btn_save);
        assertEquals("Pet", vault().getString("question", null));
        assertEquals("Rex", vault().getString("answer", null));
        next(question, gun_vault_Vault_Category.class);
    }

    @Test
    public void storedPasscodeOpensVaultOnlyOnceAQuestionIsSetAndOthersAreRefused() {
        vault().edit().putString("time_pass", "1234").commit();
        Activity lock = startLock();
        type(lock, R.id.et_pass, "9999");
        click(lock, R.id.btn_ok);
        assertStays(lock, "Wrong passcode");
        type(lock, R.id.et_pass, "");
        click(lock, R.id.btn_ok);
        assertStays(lock, "Please enter passcode");
        assertEquals("1234", vault().getString("time_pass", null));

        // No question stored: Forgot? has nothing to check, and the right passcode sets one first.
        click(lock, R.id.tv_forgot);
        assertStays(lock, "No security question is set");
        type(lock, R.id.et_pass, "1234");
        click(lock, R.id.btn_ok);
        // The right passcode still leads to the question screen first while no question exists.
        Activity question = next(lock, gun_vault_Security_question.class);
        assertEquals(View.VISIBLE, question.findViewById(R.id.relative_enter).getVisibility());

        // Once a question and answer are stored, the right passcode goes straight to the
        // categories.
        vault().edit().putString("question", "pet").putString("answer", "rex").commit();
        Activity lock2 = startLock();
        type(lock2, R.id.et_pass, "1234");
        click(lock2, R.id.btn_ok);
        next(lock2, gun_vault_Vault_Category.class);
    }

    @Test
    public void forgotResetsPasscodeThroughSecurityQuestion() {
        vault().edit().putString("time_pass", "1234").putString("question", "pet")
                .putString("answer", "rex").commit();
        Activity lock = startLock();
        click(lock, R.id.tv_forgot);
        // Forgot? marks the question screen with is_change, which selects the reset form.
        assertTrue(shadowOf(lock).peekNextStartedActivity().getBooleanExtra("is_change", false));
        Activity reset = next(lock, gun_vault_Security_question.class);
        assertEquals(View.VISIBLE, reset.findViewById(R.id.relative_password_reset).getVisibility());
        assertEquals(View.GONE, reset.findViewById(R.id.relative_enter).getVisibility());

        type(reset, R.id.et_question1, "pet");
        click(reset, R.id.btn_submit);
        assertStays(reset, "Please enter input first");
        type(reset, R.id.et_answer1, "cat");
        click(reset, R.id.btn_submit);
        assertStays(reset, "Question answer not matched");
        assertEquals("1234", vault().getString("time_pass", null));

        // " Pet " and "REX" match the stored "pet" and "rex", so the check trims and ignores case.
        type(reset, R.id.et_question1, " Pet ");
        type(reset, R.id.et_answer1, "REX");
        click(reset, R.id.btn_submit);
        // The passcode is removed outright, and the lock screen opens in setpass mode to take a
        // new one.
        assertFalse(vault().contains("time_pass"));
        assertTrue(shadowOf(reset).peekNextStartedActivity().getBooleanExtra("setpass", false));
        Activity lock2 = next(reset, gun_FirstActivity.class);

        // A new passcode goes straight to the vault: the question is already stored.
        type(lock2, R.id.et_pass, "5678");
        click(lock2, R.id.btn_ok);
        assertEquals("5678", vault().getString("time_pass", null));
        next(lock2, gun_vault_Vault_Category.class);
    }

    @Test
    public void clockCarriesOverMidnightIn24HourMode() throws Exception {
        // The 24-hour flag is read from the "speaking" preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("speaking", Context.MODE_PRIVATE).edit()
                .putBoolean("is_24_format", true).commit();
        gun_AW_DigitalClock1 clock = clockOnLockScreen();
        setTime(clock, 23, 59, 59);
        clock.update();
        // 23:59:59 plus one second carries every field: seconds and minutes to 00, and hour 24 to
        // 00.
        assertEquals("00:00:00", clock.getText().toString());
        setTime(clock, 13, 59, 59);
        clock.update();
        assertEquals("14:00:00", clock.getText().toString());
    }

    @Test
    public void clockShowsAmPmIn12HourMode() throws Exception {
        gun_AW_DigitalClock1 clock = clockOnLockScreen();
        setTime(clock, 10, 15, 30);
        clock.update();
        String text = clock.getText().toString();
        // 10:15:30 becomes 10:15:31 followed by two spaces and a suffix. The suffix depends on the
        // current time, so either value is accepted.
        assertTrue(text, text.matches("10:15:31  (AM|PM)"));

        // The hour after 12 is 1, and going from 11 to 12 flips the suffix.
        clock.am_pm_str = "PM";
        setTime(clock, 12, 59, 59);
        clock.update();
        // 12:59:59 PM goes to 01:00:00 PM: the hour after 12 is 1 and the suffix holds.
        assertEquals("01:00:00  PM", clock.getText().toString());
        clock.am_pm_str = "AM";
        setTime(clock, 11, 59, 59);
        clock.update();
        // 11:59:59 AM goes to 12:00:00 PM.
        assertEquals("12:00:00  PM", clock.getText().toString());
        setTime(clock, 11, 59, 59);
        clock.update();
        // am_pm_str now holds PM from the previous update, so the same step flips it back to AM.
        assertEquals("12:00:00  AM", clock.getText().toString());
    }

    @Test
    public void clockStopsTickingWhenLockScreenIsDestroyed() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), gun_FirstActivity.class);
        ActivityController<gun_FirstActivity> lock = Robolectric.buildActivity(gun_FirstActivity.class, i).setup();
        gun_AW_DigitalClock1 clock = (gun_AW_DigitalClock1) lock.get().findViewById(R.id.digital_clock);
        // Destroying the lock screen must stop the clock's ticking.
        lock.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        String shown = clock.getText().toString();
        // A wall-clock pause longer than one tick, then an idle to run anything posted meanwhile;
        // the text must be unchanged.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, clock.getText().toString());
    }

    // ---- helpers ----

    private static Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The caller finished and started {@code type}; starts that real screen from its intent. */
    private static Activity next(Activity from, Class<? extends Activity> type) {
        // getNextStartedActivity consumes the intent, so a second call on the same activity sees
        // the next start or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertTrue(from.isFinishing());
        return start(intent);
    }

    private static Activity startLock() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), gun_FirstActivity.class);
        i.putExtra("setpass", true);
        return start(i);
    }

    private static void click(Activity activity, int id) {
        // performClick returns false when the view has no click listener, so an unwired button
        // fails here.
        assertTrue(activity.findViewById(id).performClick());
        // The idle runs work the click posted, such as toasts and activity starts, before the
        // caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void assertStays(Activity activity, String toast) {
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Consumes the queue too, so the same activity has to have started nothing since its last
        // check.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static SharedPreferences vault() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Vault", Context.MODE_PRIVATE);
    }

    private static void assertVault(boolean exists) {
        File root = new File(Environment.getExternalStorageDirectory(), "ClockVault");
        for (String sub : new String[]{".Photos", ".Videos", ".Files"}) {
            // The folder name is the assertion message, so a failure shows which folder was wrong.
            assertEquals(sub, exists, new File(root, sub).isDirectory());
        }
    }

    /** The lock screen's own clock, its timer stopped so only the test's update() calls move it. */
    private static gun_AW_DigitalClock1 clockOnLockScreen() {
        gun_AW_DigitalClock1 clock = (gun_AW_DigitalClock1) startLock().findViewById(R.id.digital_clock);
        // Cancelling the periodic task leaves update() calls as the only thing that moves the
        // displayed time.
        clock.clockTask.cancel();
        return clock;
    }

    private static void setTime(gun_AW_DigitalClock1 clock, int h, int m, int s) throws Exception {
        String[] names = {"hours", "minutes", "seconds"};
        int[] values = {h, m, s};
        for (int i = 0; i < 3; i++) {
            // getDeclaredField reaches the clock's own fields even if they are private;
            // setAccessible allows the write.
            Field f = gun_AW_DigitalClock1.class.getDeclaredField(names[i]);
            f.setAccessible(true);
            f.setInt(clock, values[i]);
        }
    }
}
