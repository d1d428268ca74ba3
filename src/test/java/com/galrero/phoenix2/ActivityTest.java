/*
 * Launches Phoenix2Activity through Start.launch and checks its window setup, orientation rule and
 * sign-in link handling. It also covers the text-entry dialogs, outgoing intents, haptics and
 * device queries. Results are compared against calls(), strings of the form name(id, values). The
 * latest AlertDialog and its LinearLayout view give access to the entry fields and, for the
 * community prompt, the message text.
 */
package com.galrero.phoenix2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.view.HapticFeedbackConstants;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import launch.Start;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.TimeZone;

public class ActivityTest extends GameTestBase {
    /**
     * A sign-in link carrying both id and token; the link test shows the activity sends nothing
     * when either one is missing or empty.
     */
    private static final String LINK = "phoenix2://login?id=player7&token=t0k3n";

    /**
     * The default time zone is process-wide and deviceQueries changes it, so the value seen at
     * construction is put back after each test.
     */
    private final TimeZone timeZone = TimeZone.getDefault();

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(timeZone);
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * The dialog's custom view: child 0 is the first text field, and child 1 is the second field
     * or a message text.
     */
    private static LinearLayout dialogLayout(AlertDialog dialog) {
        return (LinearLayout) shadowOf(dialog).getView();
    }

    private static EditText field(AlertDialog dialog, int index) {
        return (EditText) dialogLayout(dialog).getChildAt(index);
    }

    private static void click(AlertDialog dialog, int button) {
        // idle runs queued main-looper work before the test reads calls().
        dialog.getButton(button).performClick();
        idle();
    }

    private static String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    @Test
    public void launchSwitchesThemeLaysOutTheWindowAndShowsTheSurface() {
        final Phoenix2Activity activity = Start.launch(null);

        // getThemeResId is not public, so it is called by reflection; the running theme must be
        // the fullscreen style.
        assertEquals(R.style.Application_Fullscreen, (int) ReflectionHelpers.callInstanceMethod(activity, "getThemeResId"));
        final WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS, attributes.layoutInDisplayCutoutMode);
        assertTrue((attributes.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // Zero fit-insets types leave the window laid out under the system bars. The status bar is
        // expected hidden, brought back by a swipe.
        assertEquals(0, attributes.getFitInsetsTypes());
        final WindowInsetsController bars = activity.getWindow().getInsetsController();
        assertEquals(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE, bars.getSystemBarsBehavior());
        assertFalse(activity.getWindow().getDecorView().getRootWindowInsets().isVisible(WindowInsets.Type.statusBars()));
        final ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof SurfaceView);
        assertTrue(content.getChildAt(0).isShown());
    }

    @Test
    public void orientationIsPortraitUnlessBothSidesAreLarge() {
        final Phoenix2Activity activity = Start.launch(null);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        final Configuration tablet = new Configuration(activity.getResources().getConfiguration());
        // At 800 by 1280 dp both sides are large enough to lift the portrait lock. With the height
        // cut to 500, portrait returns, so one small side is enough to lock it.
        tablet.screenWidthDp = 800;
        tablet.screenHeightDp = 1280;
        activity.onConfigurationChanged(tablet);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_USER, activity.getRequestedOrientation());

        tablet.screenHeightDp = 500;
        activity.onConfigurationChanged(tablet);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void largeScreenGetsFreeRotationAtLaunch() {
        // Setting the qualifiers before launch makes the same rule apply at start-up, not only on
        // a configuration change.
        RuntimeEnvironment.setQualifiers("w800dp-h1280dp");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_USER, Start.launch(null).getRequestedOrientation());
    }

    @Test
    public void signInLinkWaitsForTheHandleAndIsSentOnce() {
        final Phoenix2Activity activity = Start.launch(LINK);
        // The activity was launched with a link but has no handle yet, so nothing has been sent.
        assertTrue(calls().isEmpty());

        activity.setNativeHandle(7);
        // The link waiting since launch goes out once with handle 7; registering handle 8 does not
        // send it again.
        activity.setNativeHandle(8);
        assertEquals(List.of("passwordLessLogin(7, player7, t0k3n)"), calls());

        // Once a handle is set, a new link is sent right away with the current handle, 8.
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("phoenix2://login?id=other&token=x2")));
        assertEquals("passwordLessLogin(8, other, x2)", calls().get(1));
    }

    @Test
    public void linkWithoutIdOrTokenIsIgnored() {
        final Phoenix2Activity activity = Start.launch("phoenix2://login?id=player7");
        // Neither the first link, which lacks a token, nor this one, with an empty id, leads to a
        // call, so setting the handle sends nothing.
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("phoenix2://login?id=&token=t")));
        activity.setNativeHandle(7);
        assertTrue(calls().isEmpty());
    }

    @Test
    public void playerNameIsRequiredAndSentTrimmed() {
        final Phoenix2Activity activity = Start.launch(null);
        activity.requestPlayerName("Ace", 3);
        final AlertDialog dialog = dialog();
        final EditText name = field(dialog, 0);
        assertEquals("Ace", name.getText().toString());
        assertEquals(activity.getString(R.string.enter_name_title), title(dialog));

        // A blank name fails the check: the dialog stays open and the field's error shows the
        // title text.
        name.setText("   ");
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.enter_name_title), name.getError().toString());

        name.setText("  Nova  ");
        // The keyboard's done action submits like OK, and the name is sent trimmed to Nova with
        // request id 3.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("requestPlayerNameFinished(3, Nova)"), calls());
    }

    @Test
    public void communityNameIsSentHoweverTheDialogCloses() {
        final Phoenix2Activity activity = Start.launch(null);
        activity.requestCommunityName("Pick a name for your community", "Community", "Create", 4);
        final AlertDialog dialog = dialog();
        assertEquals("Community", title(dialog));
        assertEquals("Create", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Pick a name for your community", ((TextView) dialogLayout(dialog).getChildAt(1)).getText().toString());

        field(dialog, 0).setText(" Wings ");
        // Cancelling still sends the trimmed text, through the same requestPlayerNameFinished
        // callback as the player-name dialog.
        dialog.cancel();
        idle();
        assertEquals(List.of("requestPlayerNameFinished(4, Wings)"), calls());
    }

    @Test
    public void usernameIsSentOnOkAndNullOnCancel() {
        final Phoenix2Activity activity = Start.launch(null);
        activity.requestUsername(5);
        field(dialog(), 0).setText(" ace@example.com ");
        click(dialog(), AlertDialog.BUTTON_POSITIVE);

        activity.requestUsername(6);
        // The negative button reports null in place of a name.
        click(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(List.of("requestUsernameFinished(5, ace@example.com)", "requestUsernameFinished(6, null)"), calls());
    }

    @Test
    public void usernameAndPasswordDialogTitlesAndResults() {
        final Phoenix2Activity activity = Start.launch(null);
        activity.requestUsernameAndPassword(1, 5);
        AlertDialog dialog = dialog();
        assertEquals(activity.getString(R.string.firi_account_sign_in_title), title(dialog));
        field(dialog, 0).setText(" ace ");
        // Only the username is trimmed. The password keeps its spaces, which is why the expected
        // string has two spaces after the comma.
        field(dialog, 1).setText(" secret ");
        click(dialog, AlertDialog.BUTTON_POSITIVE);

        // The first argument picks the title: 1 gives the sign-in title and 2 the register-account
        // title.
        activity.requestUsernameAndPassword(2, 6);
        dialog = dialog();
        assertEquals(activity.getString(R.string.firi_account_register_account_title), title(dialog));
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(List.of("requestUsernamePasswordFinished(5, ace,  secret )",
            "requestUsernamePasswordFinished(6, null, null)"), calls());
    }

    @Test
    public void openUriStartsTheViewOrReportsItUnavailable() {
        final Phoenix2Activity activity = Start.launch(null);
        activity.openURI("https://example.com/news", 9);
        assertEquals(Uri.parse("https://example.com/news"), shadowOf(activity).getNextStartedActivity().getData());

        // checkActivities(true) makes starting an intent that nothing resolves throw, which the
        // second call must report as unavailable instead of success.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.openURI("https://example.com/news", 10);
        assertEquals(List.of("openURISuccess(9)", "openURIUnavailable(10)"), calls());
    }

    @Test
    public void shareMessageStartsAPlainTextChooser() {
        final Phoenix2Activity activity = Start.launch(null);
        activity.shareMessage("Join my wing!", 11);
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Join my wing!", send.getStringExtra(Intent.EXTRA_TEXT));
        // The share is reported finished as soon as the chooser is started.
        assertEquals(List.of("shareMessageFinished(11)"), calls());
    }

    @Test
    public void playStoreFallsBackToTheWebPage() {
        final Phoenix2Activity activity = Start.launch(null);
        activity.openPlayStore();
        // The market link is tried first.
        assertEquals("market://details?id=com.galrero.phoenix2", shadowOf(activity).getNextStartedActivity().getDataString());

        final String web = "https://play.google.com/store/apps/details?id=com.galrero.phoenix2";
        final ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web address gets a resolving activity, so with checking on, the market link
        // fails and the web page is started instead.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.openPlayStore();
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void quitStartsTheHomeScreen() {
        final Phoenix2Activity activity = Start.launch(null);
        activity.quitApplication();
        final Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // Quitting only sends the user to the home screen; the activity is not finished.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void fatalErrorDialogExitsTheTask() {
        final Phoenix2Activity activity = Start.launch(null);
        activity.showFatalErrorAlert("out of memory");
        AlertDialog dialog = dialog();
        assertEquals(activity.getString(R.string.alert_title_error), title(dialog));
        // The message is the fatal-error text, a blank line, then the reason passed in.
        assertEquals(activity.getString(R.string.fatal_error_message) + "\n\nout of memory", shadowOf(dialog).getMessage().toString());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        // The OK button finishes the activity.
        assertTrue(activity.isFinishing());

        // SharedRunnable kind 1, with the activity as target, shows the same dialog for the given
        // reason.
        new SharedRunnable(activity, 1, "disk full").run();
        assertTrue(shadowOf(dialog()).getMessage().toString().endsWith("disk full"));
    }

    @Test
    public void hapticsRunOnTheSurfaceView() {
        final Phoenix2Activity activity = Start.launch(null);
        final ViewGroup content = activity.findViewById(android.R.id.content);
        // Each feedback call performs its constant on the SurfaceView: toggle is CONTEXT_CLICK,
        // activation is CONFIRM and a refused activation is REJECT.
        activity.triggerAbilityToggleFeedback();
        assertEquals(HapticFeedbackConstants.CONTEXT_CLICK, shadowOf(content.getChildAt(0)).lastHapticFeedbackPerformed());
        activity.triggerAbilityActivationFeedback();
        assertEquals(HapticFeedbackConstants.CONFIRM, shadowOf(content.getChildAt(0)).lastHapticFeedbackPerformed());
        activity.triggerCannotActivateAbilityFeedback();
        assertEquals(HapticFeedbackConstants.REJECT, shadowOf(content.getChildAt(0)).lastHapticFeedbackPerformed());
    }

    @Test
    public void deviceQueries() {
        final Phoenix2Activity activity = Start.launch(null);
        assertEquals("Android " + Build.VERSION.RELEASE, activity.getOperatingSystem());
        assertEquals("8.5", activity.getVersionName());
        assertEquals(124, activity.getVersionCode());
        assertEquals(Build.MODEL, activity.getDeviceModel());
        // Wide colour is expected to be off on the default test display.
        assertFalse(activity.isWideColorSupported());

        final PowerManager power = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        assertFalse(activity.isLowPowerModeEnabled());
        shadowOf(power).setIsPowerSaveMode(true);
        assertTrue(activity.isLowPowerModeEnabled());
        shadowOf(power).setCurrentThermalStatus(PowerManager.THERMAL_STATUS_MODERATE);
        // MODERATE does not count as throttled but SEVERE does, so the threshold lies between the
        // two.
        assertFalse(activity.isThermallyThrottled());
        shadowOf(power).setCurrentThermalStatus(PowerManager.THERMAL_STATUS_SEVERE);
        assertTrue(activity.isThermallyThrottled());

        TimeZone.setDefault(TimeZone.getTimeZone("America/St_Johns"));
        assertEquals("America/St_Johns", activity.getTimeZoneName());
        // The offset is in whole hours with the half hour dropped toward zero: St Johns at -3:30
        // gives -3 and Kolkata at +5:30 gives 5.
        assertEquals(-3, activity.getTimeZoneOffset());
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        assertEquals(5, activity.getTimeZoneOffset());
    }
}
