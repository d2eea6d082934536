/*
 * Tests the booking flow through the UI: the form on page 1, the bookings list and its dialog on
 * page 2, and the local Database of saved bookings. send fills fields in FIELDS order and taps
 * send. book waits for a new alert dialog as the sign that the service answered. Answers arrive
 * from real background threads, so any check that depends on one waits through await.
 */
package com.quaretia.restoraunt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quaretia.restoraunt.utils.Database;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import mk.threep.appointment.minimaxi.R;

public class AppointmentsTest extends AppTestCase {

    /**
     * Indexes 0 to 3 are name, phone, email and notes, the order in which send fills its values.
     */
    private static final int[] FIELDS = {R.id.edit_fragment_reservations_name, R.id.edit_fragment_reservations_phone,
            R.id.edit_fragment_reservations_email, R.id.edit_fragment_reservations_notes};

    private static EditText field(View form, int index) {
        return (EditText) form.findViewById(FIELDS[index]);
    }

    /** Fills name, phone, email and notes on the make-an-appointment page and sends them. */
    private static View send(Main main, String... values) {
        View form = showPage(main, 1);
        for (int i = 0; i < values.length; i++)
            field(form, i).setText(values[i]);
        form.findViewById(R.id.btn_fragment_reservations_send).performClick();
        return form;
    }

    private static void book(Main main, String name, String notes) throws InterruptedException {
        // The dialog already shown is kept, so the wait ends only when a different one appears.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // The phone is fixed, and the email is the lower-cased name at a test domain; the prefill
        // check later expects both values.
        send(main, name, "070111222", name.toLowerCase() + "@mail.example", notes);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
    }

    private static int savedBookings(Main main) {
        return new Database(main).getLatestEntries().size();
    }

    @Test
    public void validFormIsBookedSavedAndPrefillsTheNextForm() throws Exception {
        Main main = startMain();
        book(main, "Ana", "Haircut");
        // In the only saved entry, index 1 is the name and index 6 the notes, the same columns the
        // list adapter reads.
        String[] saved = new Database(main).getLatestEntries().get(0);
        assertEquals("Ana", saved[1]);
        assertEquals("Haircut", saved[6]);
        View form = page(main);
        assertEquals("", field(form, 3).getText().toString());

        // Confirming the answer dialog sends the pager back to page 0.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        await(() -> pager.getCurrentItem() == 0);

        View next = showPage(startMain(), 1);
        assertEquals("Ana", field(next, 0).getText().toString());
        assertEquals("070111222", field(next, 1).getText().toString());
        assertEquals("ana@mail.example", field(next, 2).getText().toString());
    }

    @Test
    public void incompleteOrMalformedFormShowsAnErrorAndSendsNothing() {
        Main main = startMain();
        String[][] forms = {{"", "1", "a@mail.example"}, {"Ana", "", "a@mail.example"}, {"Ana", "1", ""},
                {"Ana", "1", "ana@"}};
        String[] errors = {"Name is required", "Phone is required", "Email is required",
                "Email is not a valid email address"};
        for (int i = 0; i < forms.length; i++) {
            View form = send(main, forms[i]);
            // The first three forms each leave out the field at their own index. The fourth has a
            // malformed email, which also errs on field 2, hence min(i, 2).
            int wrong = Math.min(i, 2);
            assertEquals(errors[i], field(form, wrong).getError().toString());
            // Clearing the error keeps rounds 3 and 4, which both check field 2, from passing on a
            // stale message.
            field(form, wrong).setError(null);
            // Sending disables the button until the answer comes.
            assertTrue(form.findViewById(R.id.btn_fragment_reservations_send).isEnabled());
        }
    }

    @Test
    public void refusedBookingShowsTheToastAndSavesNothing() throws Exception {
        Main main = startMain();
        // A name of one space gets past the form's checks, but the service refuses it, so the
        // refusal shows as a toast.
        send(main, " ", "070111222", "blank@mail.example", "");
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(main.getString(R.string.toast_invalid_booking), ShadowToast.getTextOfLatestToast());
        assertEquals(0, savedBookings(main));
    }

    private static void cancelFirstListed(ListView list) {
        // Tapping row 0 opens that booking's dialog, whose negative button cancels the booking.
        list.performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    @Test
    public void bookingsAreListedNewestFirstAndCancelled() throws Exception {
        Main main = startMain();
        View empty = showPage(main, 2).findViewById(R.id.txt_no_appointments);
        assertEquals(View.VISIBLE, empty.getVisibility());
        book(main, "Ana", "Haircut");
        book(main, "Bo", "Colour");

        ListView list = (ListView) showPage(main, 2).findViewById(R.id.list_fragment_bookings);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.GONE, empty.getVisibility());
        // Row 0 holds the later of the two bookings, which shows the list is newest first.
        list.performItemClick(null, 0, 0);
        String details = ((TextView) ShadowAlertDialog.getLatestAlertDialog()
                .findViewById(R.id.txt_dialog_reservation_details)).getText().toString();
        assertTrue(details, details.contains("Name: Bo") && details.contains("Notes: Colour"));

        // Each round cancels the top row and waits for one toast more than before. After the last
        // round the adapter is removed and the empty message returns.
        for (int left = 1; left >= 0; left--) {
            cancelFirstListed(list);
            int toasts = ShadowToast.shownToastCount();
            await(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals(main.getString(R.string.dialog_successful_canceling), ShadowToast.getTextOfLatestToast());
            assertEquals(left, savedBookings(main));
        }
        assertNull(list.getAdapter());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void refusedCancelShowsTheToastAndKeepsTheBooking() throws Exception {
        Main main = startMain();
        // Saved here only, so the service knows no such booking.
        new Database(main).insertInto("Cy", "070111222", "cy@mail.example", "", "", "", "");
        cancelFirstListed((ListView) showPage(main, 2).findViewById(R.id.list_fragment_bookings));
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(main.getString(R.string.toast_invalid_canceling), ShadowToast.getTextOfLatestToast());
        assertEquals(1, savedBookings(main));
    }

    @Test
    public void answersThatComeAfterTheScreenIsGoneStillReachTheSavedBookings() throws Exception {
        ActivityController<Main> screen = Robolectric.buildActivity(Main.class).setup();
        Main main = screen.get();
        book(main, "Ana", "Haircut");
        // From here, AsyncTasks queue on a paused executor, so the second booking and the cancel
        // are both pending when the activity is torn down.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        send(main, "Bo", "070111222", "bo@mail.example", "Colour");
        cancelFirstListed((ListView) showPage(main, 2).findViewById(R.id.list_fragment_bookings));
        shadowOf(Looper.getMainLooper()).idle();
        screen.pause().stop().destroy();
        // The queued tasks run after destroy: the first booking is cancelled and the second is
        // saved, leaving one entry.
        background.runAll();
        await(() -> savedBookings(main) == 1);
        assertEquals("Bo", new Database(main).getLatestEntries().get(0)[1]);
    }
}
