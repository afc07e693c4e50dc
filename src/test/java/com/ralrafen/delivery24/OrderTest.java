/*
 * Follows an order from ConfirmActivity to OrdersActivity and ChatActivity, along with the
 * date-time picker and the address search. confirmAt sets the geocoder answer, launches
 * confirmation and waits until the delivery text is filled. order types a description and presses
 * done. pick drives the picker dialog while pinning ConfirmActivity's static hour and min to
 * 10:30, so today's time checks do not depend on the clock. Tests that list orders first log in a
 * customer with their own number, so earlier orders do not show up.
 */
package com.ralrafen.delivery24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ralrafen.delivery24.supports.Utilis;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The order confirmation, the delivery address change, the orders and the chat. */
public class OrderTest extends AppTestBase {

    /**
     * Keys and values alternate, as launch takes its extras; Latitude and Longitude are the
     * delivery point, while the Res keys and Name describe the place itself.
     */
    static final Object[] PLACE = {"Latitude", 24.6960, "Longitude", 46.6840, "Type", "cafe",
            "ResLatitude", 24.6950, "ResLongitude", 46.6850, "ResAddress", "Olaya Street Riyadh", "Name", "Olaya Coffee House"};

    static ConfirmActivity confirmAt(String deliveryAddress, Object... extras) {
        // The geocoder answer is set before launch so it is in place when the activity resolves
        // the delivery point.
        geocoderAnswers(address(deliveryAddress, 24.6960, 46.6840));
        ConfirmActivity confirm = launch(ConfirmActivity.class, extras);
        // Without this wait the assertions could run before the resolved address reaches the
        // screen.
        waitFor(() -> text(confirm, R.id.tv_delivery).length() > 0);
        return confirm;
    }

    static void order(ConfirmActivity confirm, String description) {
        type(confirm, R.id.et_desc, description);
        click(confirm, R.id.btn_done);
    }

    @Test
    public void confirmedOrderIsPostedAndListedInTheOrders() {
        loginCustomer("966500000201");
        ConfirmActivity confirm = confirmAt("12 Olaya Street, Riyadh", PLACE);
        // The default date and time is today in dd/MM/yyyy, then " and " and a time, so only the
        // date prefix is compared.
        String today = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(Calendar.getInstance().getTime());
        assertTrue(text(confirm, R.id.tv_datetime).startsWith(today + " and "));
        order(confirm, "Two flat whites");
        started(OrdersActivity.class);
        order(confirmAt("Kingdom Centre, Riyadh", PLACE), "A box of dates");
        started(OrdersActivity.class);

        OrdersActivity orders = launch(OrdersActivity.class);
        // Both orders posted above must be listed, in the order they were placed, as the checks on
        // positions 0 and 1 show.
        RecyclerView list = listOf(orders, 2);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("cafe", ((TextView) first.findViewById(R.id.tv_type)).getText());
        assertEquals("Olaya Street Riyadh", ((TextView) first.findViewById(R.id.tv_pickloc)).getText());
        assertEquals("12 Olaya Street, Riyadh", ((TextView) first.findViewById(R.id.tv_droploc)).getText());
        assertEquals("Order placed", ((TextView) first.findViewById(R.id.tv_status)).getText());
        assertTrue(((TextView) first.findViewById(R.id.tv_datetime)).getText().toString().startsWith(today + " and "));
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Kingdom Centre, Riyadh", ((TextView) second.findViewById(R.id.tv_droploc)).getText());

        // Chat is opened from the second row; the started Intent is replayed into buildActivity so
        // the chat screen gets exactly those extras.
        second.findViewById(R.id.btn_chat).performClick();
        Intent chat = started(ChatActivity.class);
        ChatActivity chatScreen = org.robolectric.Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        assertTrue(text(chatScreen, R.id.tv_bookID).matches("Order ID \\d+"));
        // Back from chat returns to the orders, and back from the orders to MainActivity.
        chatScreen.onBackPressed();
        started(OrdersActivity.class);
        orders.onBackPressed();
        started(MainActivity.class);
    }

    @Test
    public void orderWithoutLoggedInCustomerGetsTheServerMessage() {
        // No customer is logged in, so the order post gets the server's literal message and no
        // screen opens.
        ConfirmActivity confirm = confirmAt("12 Olaya Street, Riyadh", PLACE);
        order(confirm, "Two flat whites");
        assertSnackbar("Please log in again", confirm);
        assertNull(peekStarted());
    }

    @Test
    public void errorPageInsteadOfConfirmationEndsTheWaitWithAMessage() throws Exception {
        ConfirmActivity confirm = confirmAt("12 Olaya Street, Riyadh", PLACE);
        // The error page is set only after the screen is ready, so it hits the order post; the
        // shared Utilis.mProgressDialog must then be hidden.
        serviceAnswers(ERROR_PAGE);
        order(confirm, "Two flat whites");
        assertSnackbar(confirm.getString(R.string.nointernet), confirm);
        assertFalse(Utilis.mProgressDialog.isShowing());
        assertNull(peekStarted());
    }

    @Test
    public void noOrdersShowsThePanel() {
        loginCustomer("966500000202");
        OrdersActivity orders = launch(OrdersActivity.class);
        // A fresh customer has no orders, so the empty panel is shown and the list is gone.
        assertSnackbar("You have no orders yet", orders);
        assertEquals(View.VISIBLE, orders.findViewById(R.id.lay_noorder).getVisibility());
        assertEquals(View.GONE, orders.findViewById(R.id.recyclerView).getVisibility());
    }

    @Test
    public void backFromConfirmationReturnsToThePlace() {
        ConfirmActivity confirm = confirmAt("12 Olaya Street, Riyadh", PLACE);
        // Back hands the place extras back to MapsActivity, so the place screen can be rebuilt
        // with the same name and position.
        confirm.onBackPressed();
        Intent maps = started(MapsActivity.class);
        assertEquals("Olaya Coffee House", maps.getStringExtra("Name"));
        assertEquals(24.6950, maps.getDoubleExtra("ResLatitude", 0), 0);
    }

    /** Picks the given day offset and time in the picker as if now were 10:30 today; returns the dialog. */
    static Dialog pick(ConfirmActivity confirm, int daysAhead, int hour, int minute) {
        click(confirm, R.id.img_datetime);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Set after the click and before OK, so the pinned 10:30 is what the dialog compares
        // against when OK is pressed.
        ConfirmActivity.hour = 10;
        ConfirmActivity.min = 30;
        // With an offset of 0 the date picker is left on today.
        if (daysAhead > 0) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, daysAhead);
            ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        }
        TimePicker time = dialog.findViewById(R.id.timePicker);
        // The time picker takes 24-hour values here; the screen shows them in 12-hour form.
        time.setCurrentHour(hour);
        time.setCurrentMinute(minute);
        dialog.findViewById(R.id.btn_ok).performClick();
        return dialog;
    }

    @Test
    public void todayTakesOnlyAFutureTimeAndTimeIsShownIn12Hours() {
        ConfirmActivity confirm = confirmAt("12 Olaya Street, Riyadh", PLACE);
        // With now pinned at 10:30, the times 10:30, 10:29 and 9:45 are all refused, so a time
        // today must be strictly later. The refused dialog stays open with the message in its own
        // layout and is dismissed before the next pick.
        for (int[] past : new int[][]{{10, 30}, {10, 29}, {9, 45}}) {
            Dialog dialog = pick(confirm, 0, past[0], past[1]);
            assertSnackbar(confirm.getString(R.string.enterfuturetime), dialog.findViewById(R.id.lay_alertmain));
            assertTrue(dialog.isShowing());
            dialog.dismiss();
        }
        // 10:31 is the first accepted minute; 15:05 shows as 3:05 PM, 0:07 tomorrow as 12:07 AM
        // and 12:00 tomorrow as 12:00 PM, covering both 12-hour edges.
        assertFalse(pick(confirm, 0, 10, 31).isShowing());
        assertTrue(text(confirm, R.id.tv_datetime).endsWith(" and 10:31 AM"));
        assertFalse(pick(confirm, 0, 15, 5).isShowing());
        assertTrue(text(confirm, R.id.tv_datetime).endsWith(" and 3:05 PM"));
        assertFalse(pick(confirm, 1, 0, 7).isShowing());
        assertTrue(text(confirm, R.id.tv_datetime).endsWith(" and 12:07 AM"));
        assertFalse(pick(confirm, 1, 12, 0).isShowing());
        assertTrue(text(confirm, R.id.tv_datetime).endsWith(" and 12:00 PM"));
    }

    @Test
    public void cancelledPickerKeepsTheChosenDateAndTimeForTheOrder() {
        loginCustomer("966500000203");
        ConfirmActivity confirm = confirmAt("12 Olaya Street, Riyadh", PLACE);
        assertFalse(pick(confirm, 1, 12, 0).isShowing());
        String chosen = text(confirm, R.id.tv_datetime);
        // The first cancel comes with nothing changed, the second after a refused 9:45 pick;
        // neither may alter the text chosen before.
        click(confirm, R.id.img_datetime);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        Dialog rejected = pick(confirm, 0, 9, 45);
        assertTrue(rejected.isShowing());
        rejected.findViewById(R.id.btn_cancel).performClick();
        assertEquals(chosen, text(confirm, R.id.tv_datetime));

        order(confirm, "Two flat whites");
        started(OrdersActivity.class);
        RecyclerView list = listOf(launch(OrdersActivity.class), 1);
        // The posted order keeps the picked date and time exactly as the confirmation screen
        // showed it.
        assertEquals(chosen, ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_datetime)).getText());
    }

    @Test
    public void typedAddressBecomesTheNewDeliveryPoint() {
        ConfirmActivity confirm = confirmAt("12 Olaya Street, Riyadh", PLACE);
        click(confirm, R.id.img_pen);
        Intent select = started(SelectGoogleAddress.class);
        SelectGoogleAddress search = org.robolectric.Robolectric.buildActivity(SelectGoogleAddress.class, select).setup().get();

        // An empty address is refused before any lookup.
        type(search, R.id.et_address, "");
        click(search, R.id.btn_search);
        assertSnackbar(search.getString(R.string.enteraddress), search);

        // An empty geocoder answer means the lookup finds nothing, giving the no-address message
        // and opening no screen.
        geocoderAnswers();
        type(search, R.id.et_address, "Kingdom Centre");
        click(search, R.id.btn_search);
        assertSnackbar(search.getString(R.string.noaddress), search);
        assertNull(peekStarted());

        // With a result, the search reopens ConfirmActivity with the new coordinates, carries over
        // the place's name, address and position, and finishes itself.
        geocoderAnswers(address("Kingdom Centre, King Fahd Road, Riyadh", 24.7113, 46.6744));
        click(search, R.id.btn_search);
        Intent back = started(ConfirmActivity.class);
        assertEquals(24.7113, back.getDoubleExtra("Latitude", 0), 0);
        assertEquals(46.6744, back.getDoubleExtra("Longitude", 0), 0);
        assertEquals("Olaya Coffee House", back.getStringExtra("Name"));
        assertEquals("Olaya Street Riyadh", back.getStringExtra("ResAddress"));
        assertEquals(24.6950, back.getDoubleExtra("ResLatitude", 0), 0);
        assertTrue(search.isFinishing());

        // The moved confirmation resolves its point again; the geocoder answer still holds the new
        // address, so that is what it shows.
        ConfirmActivity moved = org.robolectric.Robolectric.buildActivity(ConfirmActivity.class, back).setup().get();
        waitFor(() -> text(moved, R.id.tv_delivery).length() > 0);
        assertEquals("Kingdom Centre, King Fahd Road, Riyadh", text(moved, R.id.tv_delivery));
    }
}
