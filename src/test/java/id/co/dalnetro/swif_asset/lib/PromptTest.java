/*
 * Drives the dialog helpers in lib on a live MainActivity. PromptPassword has to start the target
 * activity after the right password and do nothing after a blank or wrong one. PromptLoading has
 * to reveal its cancel button after twelve seconds of looper time. DatePickerFragment has to read
 * its starting date from an EditText's dd/MM/yyyy text, fall back to today on empty text, and
 * write back the picked date.
 */
package id.co.dalnetro.swif_asset.lib;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import id.co.dalnetro.swif_asset.AppTest;
import id.co.dalnetro.swif_asset.MainActivity;
import id.co.dalnetro.swif_asset.R;
import id.co.dalnetro.swif_asset.check.Detail;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class PromptTest extends AppTest {

    /**
     * Shows a prompt that targets Detail, types the password and clicks unlock, then returns the
     * prompt so the caller can check its state.
     */
    private static PromptPassword unlock(MainActivity activity, String password) {
        PromptPassword prompt = new PromptPassword(activity, Detail.class);
        prompt.show();
        ((EditText) prompt.findViewById(R.id.txtPWD)).setText(password);
        prompt.findViewById(R.id.btnUnlock).performClick();
        return prompt;
    }

    @Test
    public void passwordOpensTheActivityOnlyWhenRight() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // A blank password keeps the dialog open with its input layout visible.
        PromptPassword empty = unlock(activity, " ");
        shadowOf(getMainLooper()).idle();
        assertTrue(empty.isShowing());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.layoutPrompt).getVisibility());

        // A wrong password shows the message prompt, closes the dialog and starts nothing.
        PromptPassword wrong = unlock(activity, "salah");
        assertEquals("Kata Sandi Salah.", prompt());
        assertFalse(wrong.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The dialog closes after a delay, so the test waits before checking that the started
        // intent targets Detail.
        PromptPassword right = unlock(activity, "swif2026");
        waitFor(() -> !right.isShowing());
        assertEquals(Detail.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loadingOffersCancelAfterTwelveSeconds() {
        PromptLoading loading = new PromptLoading(Robolectric.setupActivity(MainActivity.class));
        loading.show();
        View cancel = loading.findViewById(R.id.btnCancel);
        // At 11900 ms the cancel button is still gone, and 100 ms more reaches 12000 ms, when it
        // must appear. Clicking it then closes the dialog.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(11900));
        assertEquals(View.GONE, cancel.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        assertFalse(loading.isShowing());
    }

    private static DatePicker pick(MainActivity activity, EditText field) {
        // The null tag is accepted, and idling the looper commits the fragment transaction so the
        // dialog exists before it is read.
        new DatePickerFragment(field).show(activity.getSupportFragmentManager(), null);
        shadowOf(getMainLooper()).idle();
        return ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
    }

    @Test
    public void datePickerOpensOnTheFieldsDateAndWritesThePickedOne() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        EditText field = new EditText(activity);
        // "05/03/2024" has to open at year 2024, month 2 (zero-based, so March) and day 5, which
        // means day comes first. Picking month 0 and day 9 writes "09/01/2025", with two-digit
        // padding and the month moved back to one-based.
        field.setText("05/03/2024");
        DatePicker picker = pick(activity, field);
        assertEquals(2024, picker.getYear());
        assertEquals(2, picker.getMonth());
        assertEquals(5, picker.getDayOfMonth());
        picker.updateDate(2025, 0, 9);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("09/01/2025", field.getText().toString());

        // Empty text has to open the picker on today's year, month and day.
        field.setText("");
        Calendar today = Calendar.getInstance();
        picker = pick(activity, field);
        assertEquals(today.get(Calendar.YEAR), picker.getYear());
        assertEquals(today.get(Calendar.MONTH), picker.getMonth());
        assertEquals(today.get(Calendar.DAY_OF_MONTH), picker.getDayOfMonth());
    }
}
