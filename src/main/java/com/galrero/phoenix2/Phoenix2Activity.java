/*
 * Bridges a native game engine to Android services: billing, rewarded ads, haptics, dialogs,
 * sharing, links, in-app review, window setup and device queries. Native code calls the public
 * methods from any thread, and each one posts its work to the UI thread with runOnUiThread. Most
 * requests carry an opaque listener_address that the result is handed back with, through one of
 * the native callback methods. Passwordless login data read from launch intents is held in fields
 * until setNativeHandle supplies a nonzero handle, and is then forwarded once.
 */
package com.galrero.phoenix2;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.b0_2;
import androidx.activity.c0_2;
import androidx.activity.p_2;
import androidx.annotation.NonNull;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.d1_2;
import androidx.core.view.e1_2;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.ads.yv0;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.androidgamesdk.GameActivity;

import i4.d_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class Phoenix2Activity extends GameActivity {
    private static final String LOG_TAG = "Phoenix2Activity";

    /**
     * Thermal statuses from SEVERE upward count as throttled; NONE, LIGHT and MODERATE do not.
     */
    private static final List<Integer> THROTTLED_STATUSES = Arrays.asList(
        PowerManager.THERMAL_STATUS_SEVERE,
        PowerManager.THERMAL_STATUS_CRITICAL,
        PowerManager.THERMAL_STATUS_EMERGENCY,
        PowerManager.THERMAL_STATUS_SHUTDOWN
    );

    static {
        // Runs at class initialisation, before any instance exists, so every native method
        // declared below can be resolved against this library before it is called.
        System.loadLibrary("phoenix2-android");
    }

    private final BillingSupport billing_support = new BillingSupport();
    private final AdSupport ad_support = new AdSupport();
    /**
     * Zero means the native side has not registered yet; passwordless logins are queued until it
     * changes.
     */
    private long nativeHandle = 0;
    /**
     * Pending passwordless login id and token; both are set together and cleared together once
     * forwarded.
     */
    private String passwordlessLoginId;
    private String passwordlessLoginToken;

    /**
     * The listener address is not read on the Java side; it is only passed back to whichever
     * purchase callback reports the outcome.
     */
    public void purchaseItemAsync(String product_id, long listener_address) {
        runOnUiThread(() -> purchaseItemNow(product_id, listener_address));
    }

    /**
     * The handle is applied on the UI thread, the same thread that handles intents, so the pending
     * login fields are only touched from one thread.
     */
    public void setNativeHandle(long nativeHandle) {
        runOnUiThread(() -> applyNativeHandle(nativeHandle));
    }

    private void applyNativeHandle(long nativeHandle) {
        this.nativeHandle = nativeHandle;
        forwardPasswordlessLoginIfPending();
    }

    public void enableRewardedAds() {
        runOnUiThread(this::initRewardedAds);
    }

    public void watchAd(long listener_address) {
        runOnUiThread(() -> watchAdNow(listener_address));
    }

    public void triggerAbilityToggleFeedback() {
        runOnUiThread(this::hapticAbilityToggle);
    }

    public void triggerAbilityActivationFeedback() {
        runOnUiThread(this::hapticAbilityActivation);
    }

    public void triggerCannotActivateAbilityFeedback() {
        runOnUiThread(this::hapticCannotActivate);
    }

    /**
     * Reports back through openURISuccess or openURIUnavailable with the same listener address.
     */
    public void openURI(String url, long listener_address) {
        runOnUiThread(() -> openUriNow(url, listener_address));
    }

    /**
     * Answered through requestPlayerNameFinished once the user submits a non-empty name.
     */
    public void requestPlayerName(String initial_player_name, long listener_address) {
        runOnUiThread(() -> showPlayerNameDialog(initial_player_name, listener_address));
    }

    /**
     * Also answered through requestPlayerNameFinished, so native code gets a community name
     * through the player name callback.
     */
    public void requestCommunityName(String community_name_info, String community_name_title, String community_name_ok_button, long listener_address) {
        runOnUiThread(() -> showCommunityNameDialog(community_name_info, community_name_title, community_name_ok_button, listener_address));
    }

    public void shareMessage(String message, long listener_address) {
        runOnUiThread(() -> shareMessageNow(message, listener_address));
    }

    public void requestUsername(long listener_address) {
        runOnUiThread(() -> showUsernameDialog(listener_address));
    }

    /**
     * requestType 1 shows the sign-in title; any other value shows the register title.
     */
    public void requestUsernameAndPassword(int requestType, long listener_address) {
        runOnUiThread(() -> showUsernameAndPasswordDialog(requestType, listener_address));
    }

    /**
     * callback from the perspective of the native platform
     *
     * @param product_id product id of purchased item
     */
    private native void purchaseItemSuccess(long listener_address, String product_id, String receipt, String transactionId);

    private native void purchaseItemError(long listener_address, String product_id, String error_message);

    private native void purchaseItemCancelled(long listener_address, String product_id);

    /**
     * callback from the perspective of the native platform
     *
     * @param listener_address native listener address
     */
    private native void requestPlayerNameFinished(long listener_address, String player_name);

    private native void requestUsernameFinished(long listener_address, String username);

    private native void requestUsernamePasswordFinished(long listener_address, String username, String password);

    private native void passwordLessLogin(long listener_address, String username, String password);

    private native void openURISuccess(long listener_address);

    private native void openURIUnavailable(long listener_address);

    private native void shareMessageFinished(long listener_address);

    public String getOperatingSystem() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    public int getVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String[] getPendingPurchases() {
        return billing_support.getPendingPurchases();
    }

    public String getLocalizedPrice(String product_id) {
        return this.billing_support.getLocalizedPrice(product_id);
    }

    public boolean isWideColorSupported() {
        DisplayManager displayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        Display display = displayManager.getDisplay(Display.DEFAULT_DISPLAY);
        if (display != null) {
            return display.isWideColorGamut();
        }
        return false;
    }

    public boolean isLowPowerModeEnabled() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        return pm.isPowerSaveMode();
    }

    public boolean isThermallyThrottled() {
        final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        final int status = pm.getCurrentThermalStatus();
        return THROTTLED_STATUSES.contains(status);
    }

    public String getTimeZoneName() {
        return TimeZone.getDefault().getID();
    }

    /**
     * Whole hours only, from the raw offset, which leaves out daylight saving. Integer division
     * truncates toward zero: a raw offset of -12600000 ms (-3:30) gives -3, and +5:30 gives 5.
     */
    public int getTimeZoneOffset() {
        return TimeZone.getDefault().getRawOffset() / (1000 * 60 * 60);
    }

    /**
     * Smallest width and height, in dp, that unlocks free rotation.
     */
    private static final int LARGE_SCREEN_MINIMUM_DIMENSION_DP = 600;

    private void updateRequestedOrientation(Configuration configuration) {
        int requestedOrientation;
        int screenWidthDp = configuration.screenWidthDp;
        int screenHeightDp = configuration.screenHeightDp;

        // Both dimensions must reach 600dp. A 411x891dp phone stays portrait because its width is
        // 411; an 800x1280dp tablet gets FULL_USER.
        if (screenWidthDp >= LARGE_SCREEN_MINIMUM_DIMENSION_DP
            && screenHeightDp >= LARGE_SCREEN_MINIMUM_DIMENSION_DP) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_USER;
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }

        // Only sets the orientation when it differs, so repeated configuration changes do not
        // re-request an unchanged value.
        if (getRequestedOrientation() != requestedOrientation) {
            setRequestedOrientation(requestedOrientation);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateRequestedOrientation(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Handle the splash screen transition.
        final var splashScreen = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
            ? new x.c_2(this)
            : new r1.f_2(27, this);
        splashScreen.q();
        // The orientation request and the edge-to-edge window settings are applied before
        // super.onCreate, so they are in place before the base class builds its content.
        updateRequestedOrientation(getResources().getConfiguration());
        setupEdgeToEdgeWindow();

        super.onCreate(savedInstanceState);
        // Also called from onResume, so the system bar setting is applied again each time the
        // activity returns to the foreground.
        hideSystemUI();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Billing is started here, resumed in onResume and ended in onDestroy before the base
        // class is torn down.
        billing_support.start(this);

        // Covers the case where the activity is launched by a login link; later links arriving
        // while it runs come through onNewIntent.
        final Intent startIntent = getIntent();
        if (startIntent != null) {
            handlePasswordlessLogin(startIntent);
        }
    }

    @Override
    public void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);
        handlePasswordlessLogin(intent);
    }

    @Override
    public void onDestroy() {
        billing_support.end();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        billing_support.resume();
        hideSystemUI();
    }

    /**
     * Forwards only when the native handle and both values are present; clearing them afterwards
     * means each pending login is delivered once.
     */
    private void forwardPasswordlessLoginIfPending() {
        if (nativeHandle == 0 || passwordlessLoginId == null || passwordlessLoginToken == null) {
            return;
        }

        passwordLessLogin(nativeHandle, passwordlessLoginId, passwordlessLoginToken);
        passwordlessLoginId = null;
        passwordlessLoginToken = null;
    }

    /**
     * Exceptions thrown synchronously by purchaseItem are reported as an error with the
     * exception's localized message; later outcomes arrive through the listener.
     */
    private void purchaseItemNow(String product_id, long listener_address) {
        try {
            billing_support.purchaseItem(this, product_id,
                (resultType, purchase, errorMessage) -> handlePurchaseResult(listener_address, product_id, resultType, purchase, errorMessage));
        } catch (Exception e) {
            purchaseItemError(listener_address, product_id, e.getLocalizedMessage());
        }
    }

    private void handlePurchaseResult(long listener_address, String product_id,
            BillingSupport.PurchaseItemListener.ResultType resultType, Purchase purchase, String errorMessage) {
        switch (resultType) {
            case SUCCESS:
                // The purchase token is sent as the receipt and the order id as the transaction
                // id.
                purchaseItemSuccess(listener_address, product_id, purchase.getPurchaseToken(), purchase.getOrderId());
                return;
            case ERROR:
                purchaseItemError(listener_address, product_id, errorMessage);
                return;
            case CANCELLED:
                purchaseItemCancelled(listener_address, product_id);
                return;
            default:
                return;
        }
    }

    private void initRewardedAds() {
        ad_support.initialize(this);
    }

    private void watchAdNow(long listener_address) {
        ad_support.showAd(listener_address);
    }

    /**
     * Picks one of two controller types by SDK level, R and above or below, and passes it the mask
     * for all system bars.
     */
    private void hideSystemUI() {
        final var window = getWindow();
        final var decorView = window.getDecorView();
        final var wic = new g1.i_2(decorView);
        final u3.a_2 controller;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            controller = new e1_2(window, wic);
        } else {
            controller = new d1_2(window, wic);
        }
        controller.l();
        controller.e(WindowInsetsCompat.Type.systemBars());
    }

    private void hapticAbilityToggle() {
        performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK);
    }

    private void hapticAbilityActivation() {
        performHapticFeedback(HapticFeedbackConstants.CONFIRM);
    }

    private void hapticCannotActivate() {
        performHapticFeedback(HapticFeedbackConstants.REJECT);
    }

    /**
     * Haptics go through the game surface view; if it does not exist yet, the request is dropped
     * silently.
     */
    private void performHapticFeedback(int hapticFeedbackType) {
        if (mSurfaceView != null) {
            mSurfaceView.performHapticFeedback(hapticFeedbackType);
        }
    }

    private void openUriNow(String urlString, long listener_address) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
        try {
            startActivity(browserIntent);
            // Success is reported as soon as startActivity returns without throwing, not when the
            // page has loaded.
            openURISuccess(listener_address);
        } catch (ActivityNotFoundException ex) {
            // no supported browser on the user's phone
            openURIUnavailable(listener_address);
        }
    }

    /**
     * The dialog cannot be cancelled, so the only way out is a non-empty name accepted by
     * submitPlayerName.
     */
    private void showPlayerNameDialog(String initial_player_name, long native_address) {
        final var layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(50, 20, 50, 20);

        final EditText input = new EditText(this);
        input.setSingleLine(true);
        input.setHint(R.string.enter_name_placeholder);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
        input.setAutofillHints("name");
        // A prefilled name puts the cursor at its end; an empty one leaves the field blank so the
        // hint shows.
        if (!initial_player_name.isEmpty()) {
            input.setText(initial_player_name);
            input.setSelection(initial_player_name.length());
        }
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        layout.addView(input);

        final var alertDialog = new AlertDialog.Builder(this)
            .setTitle(R.string.enter_name_title)
            .setView(layout)
            .setPositiveButton(getResources().getString(R.string.button_ok), null)
            .setCancelable(false)
            .create();
        // Asks for the soft keyboard to open with the dialog, and the show listener moves focus
        // into the text field.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.setOnShowListener(di -> input.requestFocus());
        // The positive button only exists once the dialog has been shown, so the lookup that
        // replaces its click listener must follow show().
        alertDialog.show();

        // Shared by the keyboard Done action and the OK button, so both paths validate the same
        // way.
        final Runnable submitTask = () -> submitPlayerName(input, this, alertDialog, native_address);
        input.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submitTask.run();
                return true;
            }
            return false;
        });

        // done here so we can run a validation function
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> submitTask.run());
    }

    /**
     * This dialog is cancellable, so back or an outside tap also dismisses it. The dismiss
     * listener then reports the trimmed text, which may be empty, exactly as OK does.
     */
    private void showCommunityNameDialog(String communityNameInfo, String title, String ok_button, long native_address) {
        final var layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(30, 10, 30, 10);

        final EditText input = new EditText(this);
        input.setHint(R.string.enter_name_placeholder);
        input.setSingleLine(true);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
        input.setAutofillHints("name");
        layout.addView(input);
        final var infoTV = new TextView(this);
        infoTV.setText(communityNameInfo);
        infoTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        infoTV.setPadding(5, 0, 5, 0);
        infoTV.setMaxLines(3);
        layout.addView(infoTV);

        final var alertDialog = new AlertDialog.Builder(this)
            .setTitle(title)
            .setView(layout)
            .setPositiveButton(ok_button, (dialog, which) -> dialog.dismiss())
            .setOnDismissListener(
                dialog -> requestPlayerNameFinished(
                    native_address,
                    input.getText().toString().trim()
                )
            ).create();
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.setOnShowListener(dialog -> input.requestFocus());
        alertDialog.show();
    }

    /**
     * Trims before checking, so "   " becomes "" and fails. On failure the field shows an error
     * using the title string and the dialog stays open; on success the dialog is dismissed before
     * native code receives the name.
     */
    private void submitPlayerName(EditText input, Context context, AlertDialog alertDialog, long native_address) {
        final String name = input.getText().toString().trim();
        if (name.isEmpty()) {
            input.setError(context.getResources().getString(R.string.enter_name_title));
            return;
        }

        alertDialog.dismiss();
        requestPlayerNameFinished(native_address, name);
    }

    /**
     * Cancellation is reported as a null username, which native code can tell apart from an empty
     * string submitted with OK.
     */
    private void cancelUsernameRequest(long native_address, DialogInterface dialog, int which) {
        dialog.cancel();
        requestUsernameFinished(native_address, null);
    }

    private void showUsernameDialog(long native_address) {
        final var layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        final var usernameInput = new EditText(this);
        usernameInput.setHint(R.string.firi_account_username_placeholder);
        usernameInput.setSingleLine(true);
        usernameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        usernameInput.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
        usernameInput.setAutofillHints("username");
        usernameInput.setId(View.generateViewId());
        layout.addView(usernameInput);

        // OK reports the trimmed username, possibly empty. Cancel reports null. The dialog cannot
        // be dismissed any other way.
        final var alertDialog = new AlertDialog.Builder(this)
            .setTitle(R.string.firi_account_sign_in_title)
            .setView(layout)
            .setPositiveButton(R.string.button_ok, (dialog, which) -> {
                dialog.dismiss();
                requestUsernameFinished(
                    native_address,
                    usernameInput.getText().toString().trim()
                );
            })
            .setNegativeButton(R.string.button_cancel,
                (dialog, which) -> cancelUsernameRequest(native_address, dialog, which))
            .setCancelable(false)
            .create();
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.setOnShowListener(dialog -> usernameInput.requestFocus());
        alertDialog.show();
    }

    /**
     * Both values are null on cancel, so native code can tell cancel apart from submitting empty
     * fields.
     */
    private void cancelUsernamePasswordRequest(long native_address, DialogInterface dialog, int which) {
        dialog.cancel();
        requestUsernamePasswordFinished(native_address, null, null);
    }

    private void showUsernameAndPasswordDialog(int requestType, long native_address) {
        final var layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        final var usernameInput = new EditText(this);
        usernameInput.setHint(R.string.firi_account_username_placeholder);
        usernameInput.setSingleLine(true);
        usernameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        usernameInput.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
        usernameInput.setAutofillHints("username");
        usernameInput.setId(View.generateViewId());
        layout.addView(usernameInput);

        final var passwordInput = new EditText(this);
        passwordInput.setHint(R.string.firi_account_password_placeholder);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
        passwordInput.setAutofillHints("password");
        passwordInput.setId(View.generateViewId());
        layout.addView(passwordInput);

        final String title;
        if (requestType == 1) {
            title = getResources().getString(R.string.firi_account_sign_in_title);
        } else {
            title = getResources().getString(R.string.firi_account_register_account_title);
        }
        final var alertDialog = new AlertDialog.Builder(this)
            .setTitle(title)
            .setView(layout)
            .setPositiveButton(R.string.button_ok, (dialog, which) -> {
                dialog.dismiss();
                // The username is trimmed but the password is passed exactly as typed, so leading
                // or trailing spaces stay part of it.
                requestUsernamePasswordFinished(
                    native_address,
                    usernameInput.getText().toString().trim(),
                    passwordInput.getText().toString()
                );
            })
            .setNegativeButton(R.string.button_cancel,
                (dialog, which) -> cancelUsernamePasswordRequest(native_address, dialog, which))
            .setCancelable(false)
            .create();
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.setOnShowListener(dialog -> usernameInput.requestFocus());
        alertDialog.show();
    }

    private void shareMessageNow(String message, long native_address) {
        final var sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        sendIntent.setType("text/plain");

        // The chooser is created with no title.
        final var shareIntent = Intent.createChooser(sendIntent, null);
        startActivity(shareIntent);
        // Reported right after the chooser is launched, not after the user picks a target or
        // completes the share.
        shareMessageFinished(native_address);
    }

    /**
     * Needs the intent's data URI to carry non-empty id and token query parameters; otherwise the
     * intent is ignored.
     */
    private void handlePasswordlessLogin(Intent intent) {
        final Uri data = intent.getData();
        if (data == null) {
            return;
        }

        final String id = data.getQueryParameter("id");
        final String token = data.getQueryParameter("token");

        if (id == null || id.isEmpty() || token == null || token.isEmpty()) {
            return;
        }

        // A second link that arrives before the handle is set overwrites the pending pair, so only
        // the latest one is forwarded.
        if (nativeHandle != 0) {
            passwordLessLogin(nativeHandle, id, token);
        } else {
            // this will be used later once the nativeHandle becomes available
            passwordlessLoginId = id;
            passwordlessLoginToken = token;
        }
    }

    public void openPlayStore() {
        runOnUiThread(this::openPlayStoreNow);
    }

    public void askForReview() {
        runOnUiThread(this::runAskForReview);
    }

    private void runAskForReview() {
        // TODO: this might not be the best practice (using context all the time)
        Context context = this;
        // Prefers the application context and falls back to the activity when it is null.
        Context appContext = this.getApplicationContext();
        if (appContext != null) {
            context = appContext;
        }

        final var manager = new yv0(new i4.h_2(context));
        final i4.h_2 reviewService = (i4.h_2) manager.i;
        i4.h_2.c.f("requestInAppReview (%s)", new Object[]{reviewService.b});
        final j4.h_2 connection = reviewService.a;
        final f4.l_2 request;
        // With no connection, no request is posted; the request is instead given a Status that
        // carries error code -1 and a formatted message.
        if (connection == null) {
            if (Log.isLoggable("PlayCore", Log.ERROR)) {
                Log.e("PlayCore", androidx.emoji2.text.q_2.h(i4.h_2.c.h,
                    "Play Store app is either not installed or not the official version", new Object[0]));
            }
            final Integer errorCode = -1;
            final HashMap<Integer, String> errorMessages = k4.a_2.a;
            // The message is "Review Error(-1): " followed by the mapped text and a reference
            // suffix when the map holds -1, or nothing more when it does not.
            final String errorMessage = String.format(Locale.getDefault(), "Review Error(%d): %s", errorCode,
                !errorMessages.containsKey(errorCode) ? ""
                    : errorMessages.get(errorCode)
                    + " (https://developer.android.com/reference/com/google/android/play/core/review/model/ReviewErrorCode.html#"
                    + k4.a_2.b.get(errorCode) + ")");
            request = new f4.l_2();
            request.e(new i4.a_2(new Status(errorCode, errorMessage, null, null)));
        } else {
            // The same source object serves as both arguments. The work is posted to the
            // connection's handler, and the source's task becomes the request that the listener
            // below is attached to.
            final f4.f_2 requestSource = new f4.f_2();
            final i4.f_2 requestCallback = new i4.f_2(reviewService, requestSource, requestSource);
            connection.a().post(new j4.f_2(connection, requestSource, requestSource, requestCallback));
            request = requestSource.a;
        }
        request.d((f4.e_2 task) -> handleReviewResult(manager, task));
    }

    /**
     * Handles only the outcome of fetching review info; the result of the review flow itself is
     * ignored.
     */
    private void handleReviewResult(yv0 reviewManager, f4.e_2 task) {
        if (task.c()) {
            // We got the ReviewInfo object
            final d_2 reviewInfo = (d_2) task.b();
            final f4.l_2 flow;
            // When this flag is set, no activity is launched and a flow task is created and
            // completed with null right away.
            if (reviewInfo.i) {
                flow = new f4.l_2();
                flow.f(null);
            } else {
                // The wrapper activity receives the confirmation intent, the current system UI
                // visibility flags, and a result receiver bound to the manager's handler that
                // reports into flowSource.
                final Intent reviewIntent = new Intent(this, PlayCoreDialogWrapperActivity.class);
                reviewIntent.putExtra("confirmation_intent", reviewInfo.h);
                reviewIntent.putExtra("window_flags", getWindow().getDecorView().getWindowSystemUiVisibility());
                final f4.f_2 flowSource = new f4.f_2();
                reviewIntent.putExtra("result_receiver", new i4.e_2((Handler) reviewManager.j, flowSource));
                startActivity(reviewIntent);
                flow = flowSource.a;
            }
            flow.d((f4.e_2 voidTask) -> {
                // The flow has finished; the app continues regardless of the result.
            });
        } else {
            // There was some problem, log the error.
            Log.e(LOG_TAG, task.a().getMessage());
        }
    }

    /**
     * Tries a market: URI first and falls back to the web page for the same package when no app
     * can handle it.
     */
    private void openPlayStoreNow() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    public void quitApplication() {
        runOnUiThread(this::closeApp);
    }

    /**
     * Sends the user to the home screen in a new task; the activity is not finished, only moved to
     * the background.
     */
    private void closeApp() {
        final Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }

    public void showFatalErrorAlert(String message) {
        runOnUiThread(() -> showFatalErrorDialog(message));
    }

    /**
     * The resource text and the caller's message are separated by a blank line. The dialog cannot
     * be cancelled, so Exit, which finishes the activity and removes its task, is the only way
     * out.
     */
    void showFatalErrorDialog(String message) {
        final String fullMessage = getResources().getString(R.string.fatal_error_message) + "\n\n" + message;
        new AlertDialog.Builder(this)
            .setTitle(R.string.alert_title_error)
            .setMessage(fullMessage)
            .setPositiveButton("Exit", (dialog, which) -> finishAndRemoveTask())
            .setCancelable(false)
            .create()
            .show();
    }

    /**
     * Called from onCreate before super.onCreate.
     */
    private void setupEdgeToEdgeWindow() {
        // Lay the content out edge to edge behind the system bars.
        final b0_2 detectDarkMode = b0_2.i;
        final var statusBarStyle = new c0_2(0, 0, detectDarkMode);
        // The status bar style is built from two zero values and the navigation bar style from the
        // p_2 pair; both share the same dark-mode detector.
        final var navigationBarStyle = new c0_2(p_2.a, p_2.b, detectDarkMode);
        final View decorView = getWindow().getDecorView();
        final Resources resources = decorView.getResources();
        // Both flags come from the same detector and the same resources, so they always have the
        // same value.
        final boolean statusBarIsDark = (Boolean) detectDarkMode.g(resources);
        final boolean navigationBarIsDark = (Boolean) detectDarkMode.g(resources);
        new androidx.activity.q_2().a(
            statusBarStyle,
            navigationBarStyle,
            getWindow(),
            decorView,
            statusBarIsDark,
            navigationBarIsDark
        );

        // Let the content extend into the display cutout area.
        final Window window = getWindow();
        // The cutout mode is changed only from SDK level R up; older devices keep their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
            a0.b_2.m(lp);
            // Changes to the attributes object only reach the window once they are written back
            // here.
            window.setAttributes(lp);
        }
    }
}
