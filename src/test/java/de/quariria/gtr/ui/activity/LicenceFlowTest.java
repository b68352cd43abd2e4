/*
 * Exercises what follows the licence check in MainActivity: the trial dialog with its account
 * chooser, the trial server's answer, the promo-code dialog, and the premium gate on the catalog
 * key and the graph and statistics sections. The helpers chooseAccount, redeem, closeTrialDialog
 * and closeErrorDialog each answer one screen and then idle the main looper, so a test reads as
 * the user's steps in order. Where a request has to fail first, closeErrorDialog and the promo
 * test poll for up to 30 seconds, idling and sleeping, until the expected dialog or toast shows.
 */
package de.quariria.gtr.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import de.quariria.gtr.R;
import de.quariria.gtr.util.helper.PremiumHelper;
import de.quariria.gtr.util.helper.SuperTrialHelper;
import de.quariria.gtr.util.helper.TrialHelper;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.CalcToken;

/**
 * Job 35 behind the licence check (the check itself: MainActivityStartTest). No account, no token
 * and no answer of the licence server can be had, so the trial and promo paths end in the code's
 * own error messages; premium, which gates the catalog key and sections 1/2, is set by the test.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenceFlowTest {

    private MainActivity activity;

    @Before
    public void buildMainActivity() {
        // Plain setup without startApp; each test reaches the content, if at all, through its own
        // flow.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    @Test
    public void trialWithoutTokenShowsTheErrorDialogAndClosingItEndsTheApp() throws InterruptedException {
        // What a passed check with a licence required calls: the account is chosen first.
        MainActivity.showTrialDialog(activity);
        // Answering the account chooser leads on to the trial request, which fails into the error
        // dialog.
        chooseAccount();
        closeErrorDialog();
    }

    @Test
    public void trialWithoutAnswerShowsTheErrorDialog() throws InterruptedException {
        // A token the licence server never answers: the request fails.
        TrialHelper.getInstance(activity).sendToken("token");
        // closeErrorDialog polls, because the failure is reported only after the request has run
        // off the main thread.
        closeErrorDialog();
    }

    @Test
    public void runningTrialOpensTheAppOnLaterAndAnExpiredOneEndsIt() {
        // The server's answer, as the request hands it to its response listener.
        TrialHelper.getInstance(activity).onResponse("{\"valid\":false,\"daysLeft\":0}");
        // valid false with 0 days left gives the expired dialog; its negative button ends the
        // activity before any content loads, so the input view is absent.
        closeTrialDialog(R.string.premium_expire_dialog_title);
        assertTrue(activity.isFinishing());
        assertNull(activity.findViewById(R.id.expression));

        // A fresh activity is needed, since the first is finishing.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // valid true with 5 days left gives the running-trial dialog; closing it opens the app
        // with the input shown.
        TrialHelper.getInstance(activity).onResponse("{\"valid\":true,\"daysLeft\":5}");
        closeTrialDialog(R.string.premium_dialog_title);
        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(R.id.expression).isShown());
    }

    @Test
    public void promoRedeemWithEmptyCodeAndWithRefusedRequest() throws InterruptedException {
        SuperTrialHelper.startPromo(activity); // no account yet: the chooser, then the trial path
        chooseAccount();
        closeErrorDialog();

        // The next start knows the account: the promo dialog asks for the code.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Cleared so that the check below sees only toasts from the empty-code attempt.
        ShadowToast.reset();
        SuperTrialHelper.startPromo(activity);
        redeem("");
        assertNull(ShadowToast.getLatestToast()); // an empty code sends nothing
        // An empty code does not fall back to the trial error dialog either.
        assertFalse(errorDialogShows());

        // The promo dialog is opened again, this time for a code that is sent.
        SuperTrialHelper.startPromo(activity);
        redeem("CODE");
        // The refused request reports by toast only after work off the main thread, so the loop
        // idles and sleeps for up to 30 seconds until the toast shows.
        long end = System.currentTimeMillis() + 30_000;
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        assertEquals(activity.getString(R.string.error_no_connection), ShadowToast.getTextOfLatestToast());
        // The promo error goes back to the trial path, which again ends in the error dialog.
        closeErrorDialog();
    }

    @Test
    public void catalogKeyAndSectionsOneAndTwoNeedPremium() {
        MainActivity.startApp(activity);
        idle();
        View bar = activity.getActionBar().getCustomView();
        RadioButton calculator = (RadioButton) bar.findViewById(R.id.action_bar_radio_cas_simple);
        RadioButton graph = (RadioButton) bar.findViewById(R.id.action_bar_radio_cas_integration);
        RadioButton statistics = (RadioButton) bar.findViewById(R.id.action_bar_radio_cas_solving);
        String refused = "This function needs the full version of GTR.";

        // Without premium, the catalog key starts no activity and only shows the refusal.
        pressCatalog();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        // For each section button, the toast is reset first so the assertion sees this click's
        // refusal, and the calculator must stay checked.
        for (RadioButton section : new RadioButton[] { graph, statistics }) {
            ShadowToast.reset();
            section.performClick();
            idle();
            assertTrue(calculator.isChecked());
            assertEquals(refused, ShadowToast.getTextOfLatestToast());
        }
        // The calculator's expression container stays visible after both refusals.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.expression_container).getVisibility());

        // With a promo valid for one more day (86,400,000 ms), the same presses go through.
        PremiumHelper.setPromo(activity, true, new Date(System.currentTimeMillis() + 86_400_000L));
        pressCatalog();
        // The catalog is now started for a result.
        assertEquals(CatalogActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        graph.performClick();
        idle();
        assertTrue(graph.isChecked());
        // Once allowed, Graph shows its own container.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.graph_container).getVisibility());
        statistics.performClick();
        idle();
        assertTrue(statistics.isChecked());
    }

    @Test
    public void withoutAccountTheFullVersionDialogOffersTheProductPage() {
        MainActivity.showTrialDialog(activity);
        // Cancels the account chooser with no data, as when the user backs out of it.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Without an account, the full-version dialog offers a neutral Product page button.
        assertEquals("Product page", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        assertNull(activity.findViewById(R.id.expression)); // a cancelled account choice loads no content
    }

    /** Closes the trial dialog with its negative button ("Later" while the trial runs). */
    private void closeTrialDialog(int title) {
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title tells the expired dialog from the running one, so a wrong dialog fails here
        // rather than at the button.
        assertEquals(activity.getString(title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
    }

    private void chooseAccount() {
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 1000 marks the account chooser; the result carries the chosen name under
        // KEY_ACCOUNT_NAME, as AccountManager's chooser returns it.
        assertEquals(1000, chooser.requestCode);
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "user@example.com"));
        idle();
    }

    private void redeem(String code) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message and the neutral Check trial button confirm this is the promo dialog before
        // the code is typed into its EditText view.
        assertEquals(activity.getString(R.string.premium_message, activity.getString(R.string.app_name)),
                shadowOf(dialog).getMessage().toString());
        assertEquals("Check trial", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        ((EditText) shadowOf(dialog).getView()).setText(code);
        // The positive button sends the typed code.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Waits for the error dialog of the trial path, closes it and sees the activity end. */
    private void closeErrorDialog() throws InterruptedException {
        // A 30-second deadline; if the dialog never shows, the checks below fail instead of the
        // loop hanging.
        long end = System.currentTimeMillis() + 30_000;
        while (!errorDialogShows() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("The trial could not be checked.", shadowOf(dialog).getMessage().toString());
        // The error dialog alone does not end the activity; its positive button does, and no
        // content has been loaded.
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertNull(activity.findViewById(R.id.expression));
    }

    private boolean errorDialogShows() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // instanceof also rejects a null latest dialog, and the title check tells the trial error
        // dialog apart from other alert dialogs.
        return dialog instanceof AlertDialog && dialog.isShowing()
                && activity.getString(R.string.premium_error_title).equals(shadowOf((AlertDialog) dialog).getTitle().toString());
    }

    private void pressCatalog() {
        // Taps the catalog key with the same press, key and release sequence that a real tap
        // sends.
        int code = CalcToken.CATALOG.code;
        activity.keyboardController.onPress(code);
        activity.keyboardController.onKey(code, new int[] { code });
        activity.keyboardController.onRelease(code);
        idle();
    }

    /**
     * Runs what is due on the paused main looper; the polling loops call it between sleeps so that
     * posted results get handled.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
