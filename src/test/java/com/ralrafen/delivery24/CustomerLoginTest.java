/*
 * Covers the customer's phone login. LoginActivity checks the number, sends a four-digit code by
 * SMS and opens OTPActivity with the full number in the MobileNo extra. OTPActivity compares the
 * typed code with the one kept in preferences under OTP_CODE and then posts the login. Tests plant
 * that preference themselves to know the right code. One test points Constants.BASE_URL at a
 * closed port to force a network failure.
 */
package com.ralrafen.delivery24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.SmsManager;

import com.ralrafen.delivery24.dataBase.DBHelper;
import com.ralrafen.delivery24.supports.Constants;
import com.ralrafen.delivery24.supports.Utilis;

import org.junit.Test;

import java.net.ServerSocket;

/** The customer's number entry, the code check and the login. */
public class CustomerLoginTest extends AppTestBase {

    @Test
    public void validNumberGetsCodeBySmsAndOpensCodeCheck() {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_mob, "0501234567");
        click(login, R.id.btn_login);

        Intent otp = started(OTPActivity.class);
        // The local number 0501234567 becomes 966501234567: the leading 0 is dropped and 966 put
        // in front; the SMS destination adds a plus sign to the same digits.
        assertEquals("966501234567", otp.getStringExtra("MobileNo"));
        Utilis.LoadPreferences(app);
        // The code is read back from preferences, not from the SMS, and the SMS text must end with
        // it, which ties the sent code to the stored one.
        assertTrue(Utilis.OTP_Loadpref.matches("\\d{4}"));
        String sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
        assertEquals("+966501234567", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertTrue(sms.endsWith(Utilis.OTP_Loadpref));
    }

    @Test
    public void invalidNumbersAreRefusedBeforeAnySms() {
        // Clearing the shadow's last message first means the final null check shows that none of
        // these attempts sent an SMS.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        for (String number : new String[]{"", "01234", "0123456789012", "abcdefg"}) {
            LoginActivity login = launch(LoginActivity.class);
            type(login, R.id.et_mob, number);
            click(login, R.id.btn_login);
            assertSnackbar(login.getString(R.string.pleaseenterphonenumber), login);
        }
        assertNull(peekStarted());
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }

    @Test
    public void rightCodeLogsCustomerInStoresRowAndOpensHome() {
        String id = loginCustomer("966500000101");
        // The row is looked up by the id loginCustomer returned, through the same static database
        // handle the app wrote to.
        android.database.Cursor row = DBHelper.delivery24.rawQuery("select mobnum from Login_Credentials where uniqueID = ?", new String[]{id});
        row.moveToFirst();
        assertEquals("966500000101", row.getString(0));
        assertEquals("CUSTOMER", app.str_userType);
        assertEquals(id, app.str_userId);
    }

    @Test
    public void wrongCodeIsRefused() {
        // Planting 4321 and typing 1234 makes the local comparison fail, so nothing is posted and
        // the invalid-code message appears.
        Utilis.SavePreferences("OTP_CODE", "4321", app);
        OTPActivity otp = launch(OTPActivity.class, "MobileNo", "966500000102");
        type(otp, R.id.et_code, "1234");
        click(otp, R.id.btn_enter);
        assertSnackbar(otp.getString(R.string.invalidotp), otp);
        assertNull(peekStarted());
    }

    @Test
    public void serverMessageAndNetworkFailureAreShown() throws Exception {
        Utilis.SavePreferences("OTP_CODE", "4321", app);
        // An empty MobileNo with the right code passes the local check and reaches the server,
        // whose literal message is then shown.
        OTPActivity otp = launch(OTPActivity.class, "MobileNo", "");
        type(otp, R.id.et_code, "4321");
        click(otp, R.id.btn_enter);
        assertSnackbar("Please enter your mobile number", otp);

        // Port 0 makes the socket take a free port; the try block closes it before the request, so
        // connecting there is refused just as with no network. BASE_URL stays changed for the rest
        // of this test.
        try (ServerSocket closed = new ServerSocket(0)) {
            Constants.BASE_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/Delivery24/customer/";
        }
        otp = launch(OTPActivity.class, "MobileNo", "966500000103");
        type(otp, R.id.et_code, "4321");
        click(otp, R.id.btn_enter);
        assertSnackbar(otp.getString(R.string.nointernet), otp);
        assertNull(peekStarted());
    }
}
