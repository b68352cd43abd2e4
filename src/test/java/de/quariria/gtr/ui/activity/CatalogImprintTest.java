/*
 * Drives MainActivity past startup into the catalog and imprint screens. The catalog key is
 * pressed through the keyboard controller, and the started CatalogActivity is built from the very
 * intent MainActivity sent. A search row is then clicked, and its result is handed back with
 * receiveResult so that MainActivity inserts the chosen template. The imprint test follows the
 * action bar's button to ImprintActivity and back. Each step ends in idle, so that work posted to
 * the main looper has run before the next assertion.
 */
package de.quariria.gtr.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import de.quariria.gtr.R;
import de.quariria.gtr.util.helper.PremiumHelper;
import de.quariria.gtr.view.template.ExpressionView;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;

import unnamed.CalcToken;

/**
 * Jobs 7 and 34 from the running MainActivity: the catalog (premium, set by the test; its refusal
 * without premium is in LicenceFlowTest) and the imprint. The started activities are driven
 * themselves and their result is fed back as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogImprintTest {

    private MainActivity activity;

    @Before
    public void startBehindTheLicenceCheck() {
        // Touch mode, as after a user's taps, in which the history list leaves the focus in the
        // input row.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivity.startApp(activity);
        idle();
    }

    @Test
    public void catalogSearchAndTapInsertsTheGcdTemplate() {
        // Premium comes through a promo ending 86,400,000 ms (one day) from now; the catalog key
        // refuses without it.
        PremiumHelper.setPromo(activity, true, new Date(System.currentTimeMillis() + 86_400_000L));
        int code = CalcToken.CATALOG.code;
        // onPress, onKey and onRelease, in this order, are what a tap on the key sends to the
        // controller.
        activity.keyboardController.onPress(code);
        activity.keyboardController.onKey(code, new int[] { code });
        activity.keyboardController.onRelease(code);
        idle();
        // The catalog must be started for a result, with request code 1.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);

        // Built from the sent intent, so that whatever MainActivity put into it reaches the
        // catalog.
        CatalogActivity catalog = Robolectric.buildActivity(CatalogActivity.class, started.intent).setup().get();
        ((EditText) catalog.findViewById(R.id.catalog_search)).setText("gcd");
        ListView list = (ListView) catalog.findViewById(R.id.catalog_list);
        int gcd = -1;
        // After the search, every remaining row must contain gcd in any case; the row that reads
        // exactly GCD is remembered.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertTrue(list.getAdapter().getItem(i).toString().toLowerCase().contains("gcd"));
            if (list.getAdapter().getItem(i).toString().equalsIgnoreCase("GCD")) gcd = i;
        }
        assertTrue(gcd >= 0); // the row shows the input alias of key_info, "gcd"
        // getView with a null convertView makes a fresh row; position and id are both the row's
        // index.
        list.performItemClick(list.getAdapter().getView(gcd, null, list), gcd, gcd);
        assertTrue(catalog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(catalog).getResultCode());

        // Hands the catalog's result code and intent back to MainActivity, as Android does when
        // the catalog finishes.
        shadowOf(activity).receiveResult(started.intent, shadowOf(catalog).getResultCode(),
                shadowOf(catalog).getResultIntent());
        idle();
        ExpressionView input = (ExpressionView) activity.findViewById(R.id.expression);
        // The template is inserted with its first placeholder selected: in GCD[$,$] the first $
        // sits at index 4, so the selection runs from 4 to 5.
        assertEquals("GCD[$,$]", input.getText().toString());
        assertEquals(4, input.getSelectionStart());
        assertEquals(5, input.getSelectionEnd());
    }

    @Test
    public void imprintButtonOpensTheImprintAndBackReturns() {
        activity.getActionBar().getCustomView().findViewById(R.id.action_bar_imprint_button).performClick();
        // The imprint is started plainly, not for a result.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImprintActivity.class.getName(), started.getComponent().getClassName());

        ImprintActivity imprint = Robolectric.buildActivity(ImprintActivity.class, started).setup().get();
        String text = ((TextView) imprint.findViewById(R.id.imprint_text)).getText().toString();
        assertTrue(text, text.startsWith(imprint.getString(R.string.app_name)));
        // Back closes only the imprint; MainActivity stays.
        imprint.onBackPressed();
        assertTrue(imprint.isFinishing());
        assertFalse(activity.isFinishing());
    }

    /**
     * Runs everything due on Robolectric's paused main looper, such as posted callbacks and the
     * effects of dialog clicks.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
