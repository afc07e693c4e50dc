/*
 * Walks the customer side from MainActivity through CategoryActivity and ResultActivity to
 * MapsActivity and ConfirmActivity, checking the extras each screen passes on. LAT and LNG serve
 * as the device location given to the location shadow and as the position put in extras. The
 * places list comes from the service answer, which some tests replace through serviceAnswers. row
 * reads one text from a list row and returns "hidden" when that view is not visible, so a single
 * assertion covers both text and visibility.
 */
package com.ralrafen.delivery24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralrafen.delivery24.supports.Utilis;

import org.junit.Test;

/** The customer's home, the categories, the nearby places and the place screen. */
public class PlacesTest extends AppTestBase {

    static final double LAT = 24.6960, LNG = 46.6840;

    @Test
    public void homeOpensCategoriesAtDeviceLocationAndOrders() {
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.lay_category);
        // Without a known location the category button shows the no-location message and opens
        // nothing.
        assertSnackbar(main.getString(R.string.nolocation), main);
        assertNull(peekStarted());

        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(LAT);
        here.setLongitude(LNG);
        // The last known network location is set before relaunching, so the new MainActivity finds
        // it and passes it on as the category coordinates.
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        main = launch(MainActivity.class);
        click(main, R.id.lay_category);
        Intent categories = started(CategoryActivity.class);
        assertEquals(LAT, categories.getDoubleExtra("Latitude", 0), 0);
        assertEquals(LNG, categories.getDoubleExtra("Longitude", 0), 0);

        main = launch(MainActivity.class);
        click(main, R.id.lay_orders);
        started(OrdersActivity.class);
    }

    @Test
    public void categoriesListHeadingsAndEntriesAndAnEntryOpensPlaces() {
        CategoryActivity categories = launch(CategoryActivity.class, "Latitude", LAT, "Longitude", LNG);
        RecyclerView list = categories.findViewById(R.id.recyclerView);
        // The 38 items mix headings and entries: position 0 is a heading read from tv_main,
        // position 3 an entry read from tv_sub.
        assertEquals(38, list.getAdapter().getItemCount());
        assertEquals("Food & drink", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_main)).getText());
        View coffee = list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_sub);
        assertEquals("Coffee", ((TextView) coffee).getText());
        // Clicking an entry passes its label as Type along with the same coordinates.
        coffee.performClick();
        Intent places = started(ResultActivity.class);
        assertEquals("Coffee", places.getStringExtra("Type"));
        assertEquals(LAT, places.getDoubleExtra("Latitude", 0), 0);
        assertEquals(LNG, places.getDoubleExtra("Longitude", 0), 0);

        categories.onBackPressed();
        started(MainActivity.class);
        categories = launch(CategoryActivity.class, "Latitude", LAT, "Longitude", LNG);
        android.support.v7.widget.Toolbar toolbar = categories.findViewById(R.id.toolbar);
        // The toolbar's navigation button has no id, so it is found as the ImageButton child; it
        // leads to MainActivity just as the back key does.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) toolbar.getChildAt(i).performClick();
        }
        started(MainActivity.class);
    }

    static String row(RecyclerView list, int position, int id) {
        TextView view = list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "hidden";
    }

    @Test
    public void nearbyPlacesAreListedNearestFirstWithTheirDetails() {
        geocoderAnswers(address("Olaya Street, Riyadh", LAT, LNG));
        ResultActivity result = launch(ResultActivity.class, "Latitude", LAT, "Longitude", LNG, "Type", "Coffee");
        // The header address arrives after launch, so the test waits for it before comparing the
        // text with its "Explore " prefix.
        waitFor(() -> text(result, R.id.tv_address).length() > 0);
        assertEquals("Explore Olaya Street, Riyadh", text(result, R.id.tv_address));

        // Three places are expected, nearest first: the one at 0.15 km leads, and its distance is
        // shown as given with a KM suffix.
        RecyclerView list = listOf(result, 3);
        assertEquals("Olaya Coffee House", row(list, 0, R.id.tv_hotelName));
        assertEquals("Olaya Street Riyadh", row(list, 0, R.id.tv_vicinity));
        assertEquals("Rating 4.5", row(list, 0, R.id.tv_rating));
        assertEquals("Opened", row(list, 0, R.id.tv_open));
        assertEquals("Distance 0.15 KM", row(list, 0, R.id.tv_distance));
        assertEquals("Tahlia Cafe", row(list, 1, R.id.tv_hotelName));
        assertEquals("Desert Beans", row(list, 2, R.id.tv_hotelName));
    }

    @Test
    public void ratingAndOpenBadgeFollowTheAnswer() {
        ResultActivity result = launch(ResultActivity.class, "Latitude", LAT, "Longitude", LNG, "Type", "Coffee");
        RecyclerView list = listOf(result, 3);
        TextView open = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_open);
        // An open place gets a green ColorDrawable badge and a closed one red; a place with no
        // rating or hours hides both views instead of showing them empty.
        assertEquals(Color.parseColor("#00ff00"), ((ColorDrawable) open.getBackground()).getColor());
        assertEquals("Closed", row(list, 1, R.id.tv_open));
        TextView closed = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_open);
        assertEquals(Color.parseColor("#ff0000"), ((ColorDrawable) closed.getBackground()).getColor());
        assertEquals("hidden", row(list, 2, R.id.tv_rating));
        assertEquals("hidden", row(list, 2, R.id.tv_open));
    }

    @Test
    public void placeWithoutOptionalDetailsIsListedAndItsReusedRowShowsThemAgain() throws Exception {
        // The second place lacks rating, photo, opening_hours and distance; only name, vicinity
        // and geometry are given.
        serviceAnswers("{\"errorCode\":\"0\",\"Message\":\"Places near you\",\"result\":["
                + "{\"name\":\"Olaya Coffee House\",\"vicinity\":\"Olaya Street Riyadh\",\"rating\":\"4.5\",\"photo\":\"p1\","
                + "\"opening_hours\":{\"open_now\":true},\"distance\":\"0.15\",\"geometry\":{\"location\":{\"lat\":\"24.695\",\"lng\":\"46.685\"}}},"
                + "{\"name\":\"Desert Beans\",\"vicinity\":\"King Fahd Road Riyadh\",\"geometry\":{\"location\":{\"lat\":\"24.74\",\"lng\":\"46.65\"}}}]}");
        ResultActivity result = launch(ResultActivity.class, "Latitude", LAT, "Longitude", LNG, "Type", "Coffee");
        RecyclerView list = listOf(result, 2);
        RecyclerView.ViewHolder reused = list.findViewHolderForAdapterPosition(1);
        int[] details = {R.id.imageView, R.id.tv_rating, R.id.tv_open, R.id.tv_distance};
        // For that place all four detail views start out GONE.
        for (int id : details) assertEquals(View.GONE, reused.itemView.findViewById(id).getVisibility());

        ((RecyclerView.Adapter) list.getAdapter()).onBindViewHolder(reused, 0);
        for (int id : details) assertEquals(View.VISIBLE, reused.itemView.findViewById(id).getVisibility());
        assertEquals("Rating 4.5", ((TextView) reused.itemView.findViewById(R.id.tv_rating)).getText());
    }

    @Test
    public void errorPageInsteadOfPlacesEndsTheWaitWithAMessage() throws Exception {
        // An error page instead of places gives the no-internet message and must hide the shared
        // progress dialog.
        serviceAnswers(ERROR_PAGE);
        ResultActivity result = launch(ResultActivity.class, "Latitude", LAT, "Longitude", LNG, "Type", "Coffee");
        assertSnackbar(result.getString(R.string.nointernet), result);
        assertFalse(Utilis.mProgressDialog.isShowing());
    }

    @Test
    public void labelIsMappedToTheServiceTypeAndAnUnknownLabelGetsTheServerMessage() {
        // An empty geocoder answer leaves the header blank; this test does not wait for it.
        geocoderAnswers();
        // The label Groceries is sent as the service type supermarket, which shows in the Type
        // handed to MapsActivity; Bakeries gets the server's no-places message.
        ResultActivity result = launch(ResultActivity.class, "Latitude", LAT, "Longitude", LNG, "Type", "Groceries");
        RecyclerView list = listOf(result, 1);
        assertEquals("Olaya Fresh Market", row(list, 0, R.id.tv_hotelName));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_nearme).performClick();
        assertEquals("supermarket", started(MapsActivity.class).getStringExtra("Type"));

        result = launch(ResultActivity.class, "Latitude", LAT, "Longitude", LNG, "Type", "Bakeries");
        assertSnackbar("No places found near you", result);
    }

    @Test
    public void placeRowLeadsToPlaceScreenAndOnToConfirmation() {
        ResultActivity result = launch(ResultActivity.class, "Latitude", LAT, "Longitude", LNG, "Type", "Coffee");
        // The second row is opened so that its own position and address, not the first row's, must
        // reach the place screen.
        listOf(result, 3).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_nearme).performClick();
        Intent place = started(MapsActivity.class);
        assertEquals(24.7000, place.getDoubleExtra("ResLatitude", 0), 0);
        assertEquals("Tahlia Street Riyadh", place.getStringExtra("ResAddress"));

        // Replaying the started Intent builds the place screen with exactly those extras.
        MapsActivity maps = org.robolectric.Robolectric.buildActivity(MapsActivity.class, place).setup().get();
        assertEquals("Tahlia Cafe", text(maps, R.id.tv_name));
        assertEquals("Tahlia Street Riyadh", text(maps, R.id.tv_resaddress));
        click(maps, R.id.btn_confirm);
        Intent confirm = started(ConfirmActivity.class);
        for (String key : new String[]{"Latitude", "Longitude", "ResLatitude", "ResLongitude"}) {
            // The two defaults differ, 0 and 1, so a key missing from either intent fails instead
            // of matching defaults.
            assertEquals(key, place.getDoubleExtra(key, 0), confirm.getDoubleExtra(key, 1), 0);
        }
        for (String key : new String[]{"Type", "ResAddress", "Name"}) {
            assertEquals(key, place.getStringExtra(key), confirm.getStringExtra(key));
        }
        // Equal strings would also pass if both were null, so Name is checked separately for real
        // content.
        assertTrue(confirm.getStringExtra("Name").length() > 0);
    }
}
