/*
 * Robolectric tests that drive the parents' corner of MeActivity, the feedback screen, the
 * eye-shield countdown, the sleep alarms and the parental gate dialog, plus direct checks of the
 * countdown and ban-interval helpers. Every activity is built through start(), which calls
 * TestSupport.server() first and records the controller so tearDown can stop the application's
 * alarm and destroy each screen. The helpers click a view and then idle the main looper so that
 * posted work has run before anything is asserted. The latest dialog, alert and toast are read
 * from Robolectric shadows, and the countdown object is read from the application's mAlarmTimer
 * field by reflection. Settings pass between screens through PreUtils keys, which the tests both
 * seed and check.
 */
package com.evtetor.lite;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.evtetor.lite.ui.activity.*;
import com.evtetor.lite.widget.*;
import com.mappkit.flowapp.utils.PreUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.*;

import static org.junit.Assert.*;
import static com.evtetor.lite.TestSupport.waitFor;
import static com.evtetor.lite.widget.TimeUtil.String2Time;
import static com.mappkit.flowapp.utils.TimeUtils.isIntervalDate;
import static org.robolectric.Shadows.shadowOf;

/** Parents' corner, feedback, eye shield countdown, sleep alarms, parental gate. */
@RunWith(RobolectricTestRunner.class)
public class ParentsCornerJobsTest {
    /**
     * Controllers of every activity built by start(), kept so tearDown can destroy them after each
     * test.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    /**
     * Runs after every test, including failed ones, so no alarm or activity from one test reaches
     * the next.
     */
    @After
    public void tearDown() {
        LApplication.getInstance().stopAlarm(); // ends its Timer thread
        for (ActivityController<?> c : started) {
            c.destroy();
        }
    }

    @Test
    public void parentsControlRowsSwitchesAndLinks() throws Exception {
        // parents() has already clicked me_parents_control, so the rows checked below are on
        // screen.
        MeActivity me = parents();
        assertEquals("已关闭", text(me, R.id.tv_sleep_alarm_name));
        // Written directly to preferences after the label was read; the label is only expected to
        // change once the alarm screen returns, and one open alarm out of two is enough for the
        // second label.
        PreUtils.putString("sp_key_sleep_alarm", "[{'alarmTime':'21:00','isOpen':false},{'isOpen':true}]");
        assertEquals(SleepAlarmActivity.class.getName(), returnFrom(me, R.id.rl_me_alarm));
        assertEquals("已开启", text(me, R.id.tv_sleep_alarm_name));
        // One click has to set both the stored switch and the application's in-memory
        // isOpenEyeShield flag.
        click(me, R.id.iv_eyeshield_switch);
        assertTrue(PreUtils.getBoolean("sp_key_eye_shield_switch", false) && LApplication.getInstance().isOpenEyeShield);
        click(me, R.id.switch_no_wifi_play);
        assertTrue(PreUtils.getBoolean("sp_key_no_wifi_play_video_switch", false));
        assertEquals(EyeShieldActivity.class.getName(), returnFrom(me, R.id.rl_me_eyeshield));
        click(me, R.id.iv_share);
        // The share tap starts a chooser, and the send intent sits inside it under EXTRA_INTENT.
        Intent share = shadowOf(me).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("app.example/kid/dist/page/down.html"));
        click(me, R.id.iv_version);
        // The version check answers asynchronously, so waitFor polls until the latest toast holds
        // the expected text.
        waitFor(() -> "已是最新版本".equals(toast()));
        // Lowering the installed versionName makes the next check find a newer version and show
        // the dialog instead of the toast.
        shadowOf(me.getPackageManager()).getInternalMutablePackageInfo(me.getPackageName()).versionName = "0.9.0";
        // The negative button runs first and must start nothing, because the intent read after the
        // loop has to be the VIEW started by the positive button.
        for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            click(me, R.id.iv_version); // an older install: the dialog names the new version
            // alert() returns the latest alert on each call, so every pass waits for the newly
            // shown dialog rather than the one just dismissed.
            waitFor(() -> alert() != null && alert().isShowing());
            assertEquals("发现新版本 1.0.0", shadowOf(alert()).getMessage().toString());
            alert().getButton(button).performClick();
            idle();
            assertFalse(alert().isShowing());
        }
        Intent update = shadowOf(me).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals("http://media.example/app/kid_lite-1.0.0.apk", update.getDataString());
        click(me, R.id.iv_evaluate);
        assertNull(shadowOf(me).getNextStartedActivity()); // no market app
        // Registering a resolver for this market intent lets the second tap find an app to handle
        // it.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + me.getPackageName()));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        shadowOf(me.getPackageManager()).addResolveInfoForIntent(market, store);
        click(me, R.id.iv_evaluate);
        assertEquals(market.getData(), shadowOf(me).getNextStartedActivity().getData());
        click(me, R.id.iv_feedback);
        assertEquals(FeedBackActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedbackChecksSendsAndCloses() throws Exception {
        // Sending is refused with a toast while the content is empty, and then while the contact
        // is empty.
        FeedBackActivity fb = start(FeedBackActivity.class);
        click(fb, R.id.tv_send);
        assertEquals("请输入建议反馈", toast());
        ((TextView) fb.findViewById(R.id.edt_feedback_content)).setText("多一些儿歌");
        click(fb, R.id.tv_send);
        assertEquals("请输入联系方式", toast());
        ((TextView) fb.findViewById(R.id.edt_feedback_contact)).setText("13800000000");
        // With both fields filled, the send button's background must come from the confirm
        // selector.
        assertEquals(R.drawable.btn_confirm_selector, shadowOf(fb.findViewById(R.id.tv_send).getBackground()).getCreatedFromResId());
        click(fb, R.id.tv_send);
        // The send completes asynchronously; the screen finishes and then the success toast is
        // read.
        waitFor(fb::isFinishing);
        assertEquals("提交成功", toast());
    }

    @Test
    public void eyeShieldStoresCountdownAndBanHours() throws Exception {
        EyeShieldActivity eye = start(EyeShieldActivity.class);
        // Defaults with nothing stored: a 30-minute countdown and ban hours from 22:00 to 7:00.
        assertEquals("30分钟 22:00 7:00", text(eye, R.id.tv_add_time) + " " + text(eye, R.id.tv_bantime_first)
                + " " + text(eye, R.id.tv_bantime_second));
        click(eye, R.id.ll_add_time);
        // Item 0 of the duration list is stored as its label text, not as a number.
        shadowOf(alert()).clickOnItem(0);
        assertEquals("15分钟", PreUtils.getString("sp_key_alarm_time_count_dowm", ""));
        assertNull(timer()); // switch off: no countdown
        // The switch is turned on only in preferences, yet the next selection must start a
        // countdown.
        PreUtils.putBoolean("sp_key_eye_shield_switch", true);
        click(eye, R.id.ll_add_time);
        shadowOf(alert()).clickOnItem(3);
        assertEquals("1小时", text(eye, R.id.tv_add_time));
        // repeatCount holds seconds: one hour is 60 * 60 = 3600.
        assertEquals(3600, (int) ReflectionHelpers.getField(timer(), "repeatCount"));
        click(eye, R.id.tv_bantime_first);
        // The picked times are stored zero-padded as HH:mm, so 6:45 is saved as 06:45.
        pickTime(21, 30);
        click(eye, R.id.tv_bantime_second);
        pickTime(6, 45);
        assertEquals("21:30 06:45", PreUtils.getString("sp_key_ban_time_first", "") + " "
                + PreUtils.getString("sp_key_ban_time_second", ""));
    }

    @Test
    public void eyeShieldTimeoutLocksUntilTheParentAnswers() throws Exception {
        // Turning the switch on starts a 30-minute countdown in mAlarmTimer.
        click(parents(), R.id.iv_eyeshield_switch);
        Object timer = timer();
        ReflectionHelpers.setField(timer, "count", 1799); // the last second of 30 minutes
        // The countdown ticks on its own thread, so the test polls until the lock dialog is the
        // latest dialog.
        waitFor(() -> dialog() instanceof SleepAlarmDialog);
        Dialog lock = dialog();
        // The lock cannot be cancelled, so back cannot dismiss it.
        assertFalse(shadowOf(lock).isCancelable());
        // Clearing the lock opens the parental gate as the latest dialog; cancelling that gate
        // must bring the lock back.
        lock.findViewById(R.id.tv_clear_lock).performClick();
        dialog().findViewById(R.id.iv_cancel).performClick();
        idle();
        assertTrue(dialog() instanceof SleepAlarmDialog); // the gate given up: locked again
        lock = dialog();
        lock.findViewById(R.id.tv_clear_lock).performClick();
        Dialog gate = dialog();
        // A correct product closes both dialogs and replaces the timer with a new one.
        answer(gate, product(gate));
        assertFalse(gate.isShowing() || lock.isShowing());
        assertNotSame(timer, timer());
        assertEquals(0, (int) ReflectionHelpers.getField(timer(), "count")); // a fresh countdown
    }

    @Test
    public void sleepAlarmsRingOnlyWhileSavedOn() throws Exception {
        SleepAlarmActivity alarms = start(SleepAlarmActivity.class);
        // With no alarms saved the list stays hidden.
        assertFalse(alarms.findViewById(R.id.rv_sleep_alarm).isShown());
        click(alarms, R.id.tv_add_alarm);
        pickTime(21, 5);
        click(alarms, R.id.tv_add_alarm);
        pickTime(6, 40);
        // The alarm added first stays in row 0.
        assertEquals("21:05", ((TextView) row(alarms, 0, R.id.tv_alarm_time)).getText().toString());
        ShadowAlarmManager am = shadowOf(alarms.getSystemService(AlarmManager.class));
        List<ShadowAlarmManager.ScheduledAlarm> set = am.getScheduledAlarms();
        SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
        // Compared as sets because the order of the scheduled alarms is not asserted; times are
        // formatted in the default time zone.
        assertEquals(new HashSet<>(Arrays.asList("21:05", "06:40")), new HashSet<>(Arrays.asList(
                hhmm.format(set.get(0).triggerAtTime), hhmm.format(set.get(1).triggerAtTime))));
        // Switching row 0 off and deleting row 1 must cancel both scheduled alarms.
        row(alarms, 0, R.id.iv_switch).performClick();
        row(alarms, 1, R.id.ll_delete).performClick();
        assertTrue(am.getScheduledAlarms().isEmpty()); // switched off, deleted: cancelled
        // Finishing the screen saves the list: only the remaining alarm, switched off.
        alarms.finish();
        assertEquals("[{\"alarmTime\":\"21:05\",\"isOpen\":false}]", PreUtils.getString("sp_key_sleep_alarm", ""));
        // The PendingIntents captured before cancellation are still sent directly, so the
        // receiving side has to check the saved state itself.
        for (ShadowAlarmManager.ScheduledAlarm alarm : set) {
            alarm.operation.send(); // switched off, deleted: no lock
        }
        idle();
        assertFalse(dialog() instanceof SleepAlarmDialog);

        SleepAlarmActivity again = start(SleepAlarmActivity.class);
        // Reloaded from preferences, the saved alarm shows as off.
        assertFalse(row(again, 0, R.id.iv_switch).isSelected());
        row(again, 0, R.id.iv_switch).performClick(); // on again: set again
        again.finish();
        // Switching the alarm on again schedules it anew; firing that alarm must show the lock
        // dialog.
        am.fireAlarm(am.peekNextScheduledAlarm());
        idle();
        assertTrue(dialog() instanceof SleepAlarmDialog);
        SleepAlarmActivity last = start(SleepAlarmActivity.class);
        row(last, 0, R.id.ll_delete).performClick();
        // Deleting the last alarm hides the list again.
        assertFalse(last.findViewById(R.id.rv_sleep_alarm).isShown());
    }

    @Test
    public void parentalGateOneAndTwoDigitsAndWrongKey() throws Exception {
        start(EyeShieldActivity.class);
        // Held in an array so the callback lambda can increment it.
        final int[] allowed = {0};
        boolean[] answered = new boolean[3]; // by answer length
        int rounds;
        // Loops until a one-digit and a two-digit product have both been answered; the factors are
        // not chosen by the test, so the number of rounds varies.
        for (rounds = 0; !(answered[1] && answered[2]); rounds++) {
            // The callback increments allowed; the last assertion expects it to run once per
            // correctly answered gate.
            LApplication.getInstance().showParetalControlDialog(1, () -> allowed[0]++); // time-interval mode
            Dialog gate = dialog();
            String result = product(gate);
            // The wrong key is tried only on the first two-digit product; for example 42 is keyed
            // as 43, and 49 as 40 because of the modulo.
            if (result.length() == 2 && !answered[2]) {
                // right first digit, wrong second: a new question
                answer(gate, result.charAt(0) + String.valueOf((result.charAt(1) - '0' + 1) % 10));
                // After a wrong answer the result field is cleared and the dialog stays up with
                // new factors, so the product is read again.
                assertEquals("", text(gate, R.id.tv_result));
                assertTrue(gate.isShowing());
                result = product(gate);
            }
            answer(gate, result);
            assertFalse(gate.isShowing());
            // Marks the length just answered; only lengths 1 and 2 are tracked.
            answered[result.length()] = true;
        }
        // Wrong answers never fire the callback, so its count equals the number of rounds.
        assertEquals(rounds, allowed[0]);
    }

    @Test
    public void countdownUnitsAndBanIntervals() {
        // String2Time returns seconds: 30 minutes give 1800 and 2 hours give 7200, while the third
        // unit contributes 0.
        assertEquals(1800 + 7200 + 0, String2Time("30分钟") + String2Time("2小时") + String2Time("30秒钟"));
        // An interval from 22:00 to 7:00 crosses midnight and contains both 23:30 and 06:59.
        assertTrue(isIntervalDate("23:30", "22:00", "7:00") && isIntervalDate("06:59", "22:00", "7:00"));
        // The end is excluded: 07:00 lies outside, as does midday.
        assertFalse(isIntervalDate("07:00", "22:00", "7:00") || isIntervalDate("12:00", "22:00", "7:00"));
        // For a same-day interval the start is included and the end excluded, and a single-digit
        // hour such as 9:00 is accepted.
        assertTrue(isIntervalDate("09:00", "9:00", "17:00") && !isIntervalDate("17:00", "9:00", "17:00")
                && !isIntervalDate("08:59", "9:00", "17:00"));
    }

    /**
     * Opens the parents' corner and reveals its controls by clicking me_parents_control.
     */
    private MeActivity parents() {
        MeActivity me = start(MeActivity.class);
        click(me, R.id.me_parents_control);
        return me;
    }

    private <T extends Activity> T start(Class<T> cls) {
        // Called before each activity is built, so every screen starts with it in place.
        TestSupport.server();
        // setup() carries the activity through create, start and resume until it is visible.
        ActivityController<T> c = Robolectric.buildActivity(cls).setup();
        started.add(c);
        return c.get();
    }

    /** Opens the row's screen and comes back; answers the screen's class name. */
    private static String returnFrom(MeActivity me, int row) {
        click(me, row);
        Intent next = shadowOf(me).getNextStartedActivity();
        // Delivering a cancelled result runs the screen's result handling as if the user had come
        // back.
        shadowOf(me).receiveResult(next, Activity.RESULT_CANCELED, null);
        return next.getComponent().getClassName();
    }

    private static Object timer() {
        // Reads the private field by reflection; it is null when no countdown has been started.
        return ReflectionHelpers.getField(LApplication.getInstance(), "mAlarmTimer");
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static AlertDialog alert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void idle() {
        // Runs every task already due on the main looper without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static String text(Object owner, int id) {
        // The owner must be an Activity or a Dialog; any other type fails the cast.
        View v = owner instanceof Activity ? ((Activity) owner).findViewById(id) : ((Dialog) owner).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static View row(Activity a, int position, int id) {
        // getChildAt counts attached child views, not adapter positions, so this only matches
        // while every row is on screen.
        return ((RecyclerView) a.findViewById(R.id.rv_sleep_alarm)).getChildAt(position).findViewById(id);
    }

    private static void pickTime(int hour, int minute) {
        // Expects the TimePicker to be the first child of the alert's custom view.
        TimePicker picker = (TimePicker) ((ViewGroup) shadowOf(alert()).getView()).getChildAt(0);
        picker.setHour(hour);
        picker.setMinute(minute);
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String product(Dialog gate) {
        // Reads both factors shown on the gate; for example 6 and 7 give "42".
        return String.valueOf(Integer.parseInt(text(gate, R.id.tv_factor_one)) * Integer.parseInt(text(gate, R.id.tv_factor_two)));
    }

    /** Keys the digits in on the gate's keypad (1..9, then 0). */
    private static void answer(Dialog gate, String digits) {
        RecyclerView keypad = gate.findViewById(R.id.rv_select_result);
        // Laying out the keypad creates its view holders, which findViewHolderForAdapterPosition
        // needs.
        keypad.layout(0, 0, 1000, 1000);
        for (char d : digits.toCharArray()) {
            // Maps digits to keys: '1' to '9' go to positions 0 to 8 and '0' goes to 9, so "40"
            // taps positions 3 then 9.
            keypad.findViewHolderForAdapterPosition(d == '0' ? 9 : d - '1').itemView.performClick();
            idle();
        }
    }
}
