/*
 * Tests the account flows by driving the real screens under Robolectric against ShopServer, which
 * AppTestBase starts before and stops after each test. Each test begins at a screen, follows the
 * intent it starts with waitStarted or nextStarted, and starts the next screen from that intent,
 * so the chain follows the app's own navigation. The tests then check both what the screens show
 * and what ShopServer.data() holds. The login state is read back through SharedPreferenceManager
 * with prefs and pref. Licence photos go through cropperResult and end up in the server's FTP
 * folder. One test stops the server to check the user-facing failure messages.
 */
package com.lanridor.wishstore_msf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lanridor.wishstore_msf.activities.ApplyLicenseActivity;
import com.lanridor.wishstore_msf.activities.CustomerRegistrationActivity;
import com.lanridor.wishstore_msf.activities.LoginActivity;
import com.lanridor.wishstore_msf.activities.LoginVerification;
import com.lanridor.wishstore_msf.activities.MainDashboardActivity;
import com.lanridor.wishstore_msf.activities.TermsAndConditionActivity;
import com.lanridor.wishstore_msf.data.SharedPreferenceManager;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import shopserver.ShopData;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Accounts: login with OTP, registration, licence upload, terms, licence steps, logout, SMS relay. */
public class AccountsTest extends AppTestBase {

    /** The user has allowed what LoginActivity and CustomerRegistrationActivity ask for. */
    @Before
    public void grantPermissions() {
        // The grants go on the application's shadow before any screen starts, so the screens'
        // permission checks see these four as already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void loginWithRegisteredMobileOpensVerificationWithItsOtp() {
        Intent verify = login("9876543210");
        assertStarted(LoginVerification.class, verify);
        // The OTP reaches the verification screen as an intent extra, so it must equal the code
        // that the server stored for that mobile.
        assertEquals(ShopServer.data().customerByMobile("9876543210").OTP, verify.getStringExtra("OTP"));
        // Login writes UserId, Name and Mobile before the code is verified. Joining the three with
        // spaces checks all of them in one assertion against customer 1 of the data file.
        assertEquals("1 Ravi Kulkarni 9876543210", pref("UserId") + " " + pref("Name") + " " + pref("Mobile"));
    }

    @Test
    public void resendThenRightOtpOpensDashboardLoggedIn() {
        LoginVerification verify = start(LoginVerification.class, login("9876543210"));
        String firstOtp = ShopServer.data().customerByMobile("9876543210").OTP;
        // Resend makes the server issue a new OTP and restarts LoginVerification. The code must
        // differ from the first one, or the check below could pass with a stale code.
        verify.findViewById(R.id.txtresend).performClick();
        assertStarted(LoginVerification.class, waitStarted(verify));
        String otp = ShopServer.data().customerByMobile("9876543210").OTP;
        assertFalse(otp.equals(firstOtp));

        ((EditText) verify.findViewById(R.id.edtverifyCode)).setText(otp);
        // Done with the newest code leads to the dashboard. Its drawer header then names the
        // customer and the login item is hidden.
        verify.findViewById(R.id.btnDone).performClick();
        MainDashboardActivity dashboard = start(MainDashboardActivity.class, waitStarted(verify));
        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        assertEquals("Ravi Kulkarni", text(nav.getHeaderView(0), R.id.txtWelcomeName));
        assertEquals("9876543210", text(nav.getHeaderView(0), R.id.txtWelcomeMobile));
        assertFalse(nav.getMenu().findItem(R.id.navigation_item_login).isVisible());
    }

    @Test
    public void registerChecksFieldsPicksDateUploadsLicenceAndOpensOtp() throws IOException {
        CustomerRegistrationActivity reg = start(CustomerRegistrationActivity.class, null);
        // Each Signup tap with a field still empty shows that field's toast, so the fields are
        // filled in the order the screen checks them: name, mobile, email, then the terms box.
        assertSignupToast(reg, "Please enter full name.");
        ((EditText) reg.findViewById(R.id.edtName)).setText("Neha Rao");
        assertSignupToast(reg, "Please enter mobile number.");
        ((EditText) reg.findViewById(R.id.edtphone)).setText("9000011111");
        assertSignupToast(reg, "Please enter email id.");
        ((EditText) reg.findViewById(R.id.edtEmail)).setText("neha@example.com");
        assertSignupToast(reg, "Please agree our terms and conditions.");
        ((EditText) reg.findViewById(R.id.edtLicenceNo)).setText("MH-LIC-7788");

        reg.findViewById(R.id.txtValideDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's minimum date must not lie in the past. The minute of slack covers the time
        // between opening the picker and this check.
        assertTrue(picker.getDatePicker().getMinDate() > System.currentTimeMillis() - 60000);
        // updateDate takes a zero-based month, so month 0 appears as 01 in the yyyy-MM-dd text
        // checked below.
        picker.updateDate(2030, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // waitUntil with a constant true still idles the main looper once, letting the picker's
        // callback write the field.
        waitUntil(() -> true);
        assertEquals("2030-01-15", text(reg.getWindow().getDecorView(), R.id.txtValideDate));

        // The photo is uploaded as soon as the cropper's result arrives, before Signup, so the
        // server already holds the file when pickLicence returns.
        reg.findViewById(R.id.imgLicencePhoto).performClick();
        File uploaded = pickLicence(reg);
        assertTrue(uploaded.getName().matches("Licence_\\d+\\.jpg"));

        ((CheckBox) reg.findViewById(R.id.chkBox)).setChecked(true);
        reg.findViewById(R.id.btnSignup).performClick();
        Intent verify = waitStarted(reg);
        // Signup stores the customer on the server. The saved LicensePhoto is the uploaded file's
        // name, not a path.
        ShopData.Customer neha = ShopServer.data().customerByMobile("9000011111");
        assertEquals("Neha Rao", neha.Name);
        assertEquals("2030-01-15", neha.LicenseValidDate);
        assertEquals("MH-LIC-7788", neha.LiquorLicenseNo);
        assertEquals(uploaded.getName(), neha.LicensePhoto);
        assertStarted(LoginVerification.class, verify);
        assertEquals(neha.OTP, verify.getStringExtra("OTP"));
    }

    @Test
    public void termsFromLoginAndRegistrationShowHeadingsAndTexts() {
        LoginActivity login = start(LoginActivity.class, null);
        login.findViewById(R.id.txtTerms).performClick();
        // Only the intent from the login link is used to open the terms screen. The link on the
        // registration screen is checked only for its target.
        Intent terms = nextStarted(login);
        CustomerRegistrationActivity reg = start(CustomerRegistrationActivity.class, null);
        reg.findViewById(R.id.txtTermsAndConditions).performClick();
        assertStarted(TermsAndConditionActivity.class, nextStarted(reg));

        TermsAndConditionActivity screen = start(TermsAndConditionActivity.class, terms);
        // Heading and description must appear on adjacent lines of screenText, either as two text
        // views or as one text view holding a line break.
        for (ShopData.Terms t : ShopServer.data().terms) {
            waitForText(screen, t.Heading + "\n" + t.Description);
        }
    }

    @Test
    public void uploadLicenceFromDashboardTileReachesServer() throws IOException {
        // loginAs writes the preferences directly, skipping the OTP step, so the dashboard starts
        // as customer 2.
        loginAs(2, "Priya Shah", "9123456780");
        MainDashboardActivity dashboard = start(MainDashboardActivity.class, null);
        dashboard.findViewById(R.id.lytUpload).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
        File uploaded = pickLicence(dashboard);
        // The success toast follows the worker thread's upload, so the server's LicensePhoto is
        // read only after the toast appears.
        waitUntil(() -> "Document uploaded successfully.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(uploaded.getName(), ShopServer.data().customerByMobile("9123456780").LicensePhoto);
    }

    @Test
    public void stepsTileShowsStepsAndApplyOpensBrowser() {
        // No login is stored; the steps and apply tiles are expected to work without one.
        MainDashboardActivity dashboard = start(MainDashboardActivity.class, null);
        dashboard.findViewById(R.id.lytSteps).performClick();
        Intent stepsScreen = nextStarted(dashboard);
        assertStarted(ApplyLicenseActivity.class, stepsScreen);
        ApplyLicenseActivity steps = start(ApplyLicenseActivity.class, stepsScreen);
        assertTrue(screenText(steps).contains("Apply") && screenText(steps).contains("Upload"));

        dashboard.findViewById(R.id.lytApply).performClick();
        // The apply tile opens an ACTION_VIEW browser intent on a fixed web address rather than a
        // screen of the app.
        Intent browser = nextStarted(dashboard);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://aaplesarkar.mahaonline.gov.in/", browser.getDataString());
    }

    @Test
    public void logoutClearsLoginAndOpensLogin() {
        loginAs(1, "Ravi Kulkarni", "9876543210");
        MainDashboardActivity dashboard = start(MainDashboardActivity.class, null);
        drawer(dashboard, R.id.navigation_item_logout);
        assertStarted(LoginActivity.class, nextStarted(dashboard));
        assertTrue(dashboard.isFinishing());
        // All three string keys must read back empty; joining them makes any leftover value fail
        // the check.
        assertEquals("", pref("UserId") + pref("Name") + pref("Mobile"));
        SharedPreferenceManager prefs = prefs();
        assertFalse(prefs.getBoolean("isLogging"));
        assertEquals(-1, prefs.getInt("CustomerId"));
    }

    @Test
    public void incomingSmsFillsTheCodeAndVerifyLogsIn() {
        LoginVerification verify = start(LoginVerification.class, login("9876543210"));
        String otp = ShopServer.data().customerByMobile("9876543210").OTP;
        // The broadcast carries one PDU under "pdus". The app's receiver must pull the code out of
        // the text and put it into the verification field.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{smsPdu("9876543210", "Your WishStore code is " + otp)}));
        waitUntil(() -> otp.equals(text(verify.getWindow().getDecorView(), R.id.edtverifyCode)));
        verify.findViewById(R.id.btnDone).performClick();
        assertStarted(MainDashboardActivity.class, waitStarted(verify));
        assertTrue(prefs().getBoolean("isLogging"));
    }

    @Test
    public void loginRefusesShortAndUnknownMobilesAndWrongOtp() {
        LoginActivity login = start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.edtMobNumber)).setText("98765");
        // Five digits fail a local length check with no server call, so the toast can be read
        // immediately.
        login.findViewById(R.id.btnSignup).performClick();
        assertEquals("Please enter 10 digit mobile number.", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.edtMobNumber)).setText("9000000000");
        login.findViewById(R.id.btnSignup).performClick();
        // An unknown ten-digit number is refused only after the server answers, hence the wait. No
        // screen is started.
        waitUntil(() -> "Please enter registered mobile number.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted(login));

        LoginVerification verify = start(LoginVerification.class, login("9123456780"));
        String otp = ShopServer.data().customerByMobile("9123456780").OTP;
        ((EditText) verify.findViewById(R.id.edtverifyCode)).setText(otp.equals("0000") ? "1111" : "0000");
        verify.findViewById(R.id.btnDone).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("It seems you have entered an incorrect"));
        assertNull(nextStarted(verify));

        // Logging in again has the server issue a new code, so the code read before it must now be
        // refused. Resetting the toasts lets the count prove exactly one new refusal.
        login("9123456780");
        ShadowToast.reset();
        ((EditText) verify.findViewById(R.id.edtverifyCode)).setText(otp);
        verify.findViewById(R.id.btnDone).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() == 1);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("It seems you have entered an incorrect"));
        assertNull(nextStarted(verify));
        assertFalse(prefs().getBoolean("isLogging"));
    }

    @Test
    public void withoutTheServerLoginSignupAndLicenceUploadsTellTheUser() throws IOException {
        // With the server down, each network action must end in its own toast and not in a new
        // screen.
        ShopServer.stop();
        LoginActivity login = start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.edtMobNumber)).setText("9876543210");
        login.findViewById(R.id.btnSignup).performClick();
        waitUntil(() -> "Something went wrong. Please try again.".equals(ShadowToast.getTextOfLatestToast()));

        CustomerRegistrationActivity reg = start(CustomerRegistrationActivity.class, null);
        reg.findViewById(R.id.imgLicencePhoto).performClick();
        // Registration's upload fails once the cropper's result arrives, before the form is
        // submitted.
        Intent crop = nextStarted(reg);
        shadowOf(reg).receiveResult(crop, Activity.RESULT_OK, cropperResult(crop));
        waitUntil(() -> "Licence photo upload failed. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) reg.findViewById(R.id.edtName)).setText("Neha Rao");
        ((EditText) reg.findViewById(R.id.edtphone)).setText("9000011111");
        ((EditText) reg.findViewById(R.id.edtEmail)).setText("neha@example.com");
        ((CheckBox) reg.findViewById(R.id.chkBox)).setChecked(true);
        reg.findViewById(R.id.btnSignup).performClick();
        waitUntil(() -> "Error in signup".equals(ShadowToast.getTextOfLatestToast()));
        // After a restart the same signup succeeds. No photo was uploaded, so the server records
        // "NA" as the LicensePhoto.
        ShopServer.start();
        reg.findViewById(R.id.btnSignup).performClick();
        waitStarted(reg);
        assertEquals("NA", ShopServer.data().customerByMobile("9000011111").LicensePhoto);
        ShopServer.stop();

        loginAs(2, "Priya Shah", "9123456780");
        MainDashboardActivity dashboard = start(MainDashboardActivity.class, null);
        dashboard.findViewById(R.id.lytUpload).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
        crop = nextStarted(dashboard);
        shadowOf(dashboard).receiveResult(crop, Activity.RESULT_OK, cropperResult(crop));
        waitUntil(() -> "Document upload failed. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        // The failure must not leave the latest dialog on screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void registeringAKnownMobileUpdatesThatCustomer() {
        // Counting first proves that a known mobile updates the existing record instead of adding
        // a second one.
        int customers = ShopServer.data().customers.size();
        CustomerRegistrationActivity reg = start(CustomerRegistrationActivity.class, null);
        ((EditText) reg.findViewById(R.id.edtName)).setText("Priya S. Shah");
        ((EditText) reg.findViewById(R.id.edtphone)).setText("9123456780");
        ((EditText) reg.findViewById(R.id.edtEmail)).setText("priya@example.com");
        ((CheckBox) reg.findViewById(R.id.chkBox)).setChecked(true);
        reg.findViewById(R.id.btnSignup).performClick();
        Intent verify = waitStarted(reg);
        ShopData.Customer priya = ShopServer.data().customerByMobile("9123456780");
        assertEquals(customers, ShopServer.data().customers.size());
        assertEquals("Priya S. Shah", priya.Name);
        assertEquals(priya.OTP, verify.getStringExtra("OTP"));
        // The stored UserId is the existing customer's id, taken from the server's record.
        assertEquals(String.valueOf(priya.CustomerId), pref("UserId"));
        assertEquals("Priya S. Shah", pref("Name"));
    }

    /** Logs in from LoginActivity and returns the intent of the OTP screen it opens. */
    private static Intent login(String mobile) {
        LoginActivity login = start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.edtMobNumber)).setText(mobile);
        login.findViewById(R.id.btnSignup).performClick();
        // Returns once the login screen has started its next screen; the callers then check that
        // it is LoginVerification.
        return waitStarted(login);
    }

    private static void assertSignupToast(Activity reg, String toast) {
        // The toast is read right after the click without waiting, so this fits only checks made
        // before any network call.
        reg.findViewById(R.id.btnSignup).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Answers the screen's cropper request with a small picture; returns the file the FTP host got. */
    private static File pickLicence(Activity screen) throws IOException {
        Intent crop = nextStarted(screen);
        // The screen's most recent start must be the cropper. nextStarted also removes it from the
        // started list.
        assertStarted(CropImageActivity.class, crop);
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, cropperResult(crop));
        File dir = ShopServer.ftpFile("/Img/LiquorLicense");
        // Waits for exactly one file in the folder. A second file would keep the wait from ending
        // until waitUntil's timeout fails the test.
        waitUntil(() -> dir.listFiles().length == 1 && dir.listFiles()[0].length() > 2);
        byte[] jpeg = Files.readAllBytes(dir.listFiles()[0].toPath());
        // The first two bytes are the JPEG start marker, so the PNG that cropperResult writes has
        // been re-encoded as JPEG before upload.
        assertTrue((jpeg[0] & 0xff) == 0xff && (jpeg[1] & 0xff) == 0xd8);
        return dir.listFiles()[0];
    }

    /** A GSM SMS-DELIVER PDU from a 10-digit number with a UCS-2 text. */
    private static byte[] smsPdu(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // A zero length octet means the PDU carries no service-centre address.
        pdu.write(0);
        pdu.write(0x04);
        // The sender length counts digits, not octets: 10 for a ten-digit number.
        pdu.write(from.length());
        pdu.write(0x81);
        for (int i = 0; i < from.length(); i += 2) {
            // Two digits are packed per byte, the first in the low nibble: "98" becomes 9 | 8 << 4
            // = 0x89. from must have an even length, or charAt(i + 1) throws.
            pdu.write((from.charAt(i) - '0') | (from.charAt(i + 1) - '0') << 4);
        }
        pdu.write(0);
        // The data coding octet 0x08 declares UCS-2, which matches the UTF-16BE body written
        // below.
        pdu.write(0x08);
        // Seven octets of service-centre timestamp, written as they stand.
        byte[] time = {0x52, 0x10, 0x10, 0x21, 0, 0, 0};
        pdu.write(time, 0, time.length);
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        // The user data length is in octets, two per character, so a 30-character text gives 60.
        // write keeps only the low 8 bits, so the body must stay under 256 octets.
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        return pdu.toByteArray();
    }

    private static SharedPreferenceManager prefs() {
        // Each call makes a new manager, and connectDB runs before any read, as loginAs does
        // before writing.
        SharedPreferenceManager prefs = new SharedPreferenceManager(RuntimeEnvironment.getApplication());
        prefs.connectDB();
        return prefs;
    }

    private static String pref(String key) {
        // Reads through a fresh manager, so every call sees the value stored most recently.
        return prefs().getString(key);
    }
}
