/*
 * Drives the courier login screen under Robolectric and checks what follows each attempt. logIn
 * launches CourierActivity, types the number and password and clicks login. Each test then checks
 * the progress dialog, the started activity, the stored courier id and the user fields on app, or
 * the snackbar text. The ids and messages asserted are those of the service answer in place, which
 * one test replaces with ERROR_PAGE.
 */
package com.ralrafen.delivery24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralrafen.delivery24.courier.HomeActivity;
import com.ralrafen.delivery24.dataBase.DBHelper;
import com.ralrafen.delivery24.supports.ProgressDialog;
import com.ralrafen.delivery24.supports.Utilis;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The courier's login and home. */
public class CourierTest extends AppTestBase {

    /**
     * Returns the activity even when login fails, so callers can read its snackbar; it neither
     * waits nor asserts anything itself.
     */
    static CourierActivity logIn(String number, String password) {
        CourierActivity courier = launch(CourierActivity.class);
        type(courier, R.id.et_mob, number);
        type(courier, R.id.et_password, password);
        click(courier, R.id.btn_login);
        return courier;
    }

    @Test
    public void courierLogsInStoresRowAndOpensHome() {
        logIn("0501234567", "courier1");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog is asserted showing before HomeActivity is confirmed and hidden only after,
        // so the order of these lines checks that the wait ends once the answer arrives.
        started(HomeActivity.class);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("C101", storedId(DBHelper.Courier));
        assertEquals("COURIER", app.str_userType);
        assertEquals("C101", app.str_userId);
    }

    @Test
    public void numberAndPasswordAreCheckedBeforePosting() {
        // Empty, five digits, thirteen digits and letters each get the phone-number message; every
        // one is paired with a valid password, so only the number can trigger it.
        for (String number : new String[]{"", "01234", "0123456789012", "abcdefg"}) {
            CourierActivity courier = logIn(number, "courier1");
            assertSnackbar(courier.getString(R.string.pleaseenterphonenumber), courier);
        }
        // With a valid number, an empty password gets its own message; the null from peekStarted
        // covers all five attempts, so none of them opened a screen.
        CourierActivity courier = logIn("0501234567", "");
        assertSnackbar(courier.getString(R.string.pleaseenterpassword), courier);
        assertNull(peekStarted());
    }

    @Test
    public void unknownNumberAndWrongPasswordGetTheServerMessages() {
        // These are literal texts, not string resources, so they come from the server's answer
        // rather than the app.
        assertSnackbar("This mobile number is not registered", logIn("0509999999", "courier1"));
        assertSnackbar("Wrong password", logIn("0501234567", "courier2"));
        assertNull(peekStarted());
    }

    @Test
    public void errorPageInsteadOfAnswerEndsTheWaitWithAMessage() throws Exception {
        // With an error page in place of an answer, the app must show the no-internet string and
        // hide its dialog, otherwise the screen would stay blocked.
        serviceAnswers(ERROR_PAGE);
        CourierActivity courier = logIn("0501234567", "courier1");
        assertSnackbar(courier.getString(R.string.nointernet), courier);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(peekStarted());
    }

    @Test
    public void backReturnsToSideChoice() {
        launch(CourierActivity.class).onBackPressed();
        started(AppActivity.class);
    }

    @Test
    public void courierHomeHandsStoredCourierToApplication() {
        DBHelper db = new DBHelper(app);
        // CreateTable(2) makes the courier table so a row can be inserted directly, letting
        // HomeActivity find a stored courier without any login; C102 differs from the login test's
        // C101, so these assertions can only pass from this row.
        db.CreateTable(2);
        db.delivery24.execSQL("INSERT INTO Courier_Login_Credentials (status, mobnum, uniqueID) VALUES ('1', '966512345678', 'C102')");
        launch(HomeActivity.class);
        assertEquals("C102", Utilis.str_cid);
        assertEquals("COURIER", app.str_userType);
        assertEquals("C102", app.str_userId);
    }
}
