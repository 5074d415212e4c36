// Part of the stand-in for the shop's web service (stubs/server), which can't be had here; test code only.
package shopserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static shopserver.Shapes.json;
import static shopserver.Shapes.s;
import static shopserver.Shapes.str;

/**
 * Web methods of the accounts area: login with OTP, registration, avatar, terms, banners, app
 * version. The login answers have the shape of the app's LoginParser: StatusCode (200 when done),
 * StatusMessage, OTP and objCustomer {CustomerId, Name, Mobile, EmailAddress}.
 */
public final class AccountMethods {

    private AccountMethods() {
    }

    public static void register(Map<String, ShopServer.Handler> m) {
        m.put("CustomerLogin", AccountMethods::customerLogin);
        m.put("Login", AccountMethods::login);
        m.put("VerifyMobile", AccountMethods::verifyMobile);
        m.put("RegisterCustomer", AccountMethods::registerCustomer);
        m.put("CustomerRegistration", AccountMethods::customerRegistration);
        m.put("UpdateAvtarByMobile", AccountMethods::updateAvatar);
        m.put("GetTermsCondition", AccountMethods::terms);
        m.put("GetAllBanner", AccountMethods::banners);
        m.put("GetAppVersionSupermarket", AccountMethods::appVersion);
    }

    /** MobileNo: a registered mobile gets a fresh OTP and its customer; another gets 404. */
    static String customerLogin(Map<String, String> p, ShopData d) {
        return sendOtp(d, str(p, "MobileNo").trim(), null);
    }

    /** Name, Mobile, DeviceId: as CustomerLogin, keeping the device id. */
    static String login(Map<String, String> p, ShopData d) {
        return sendOtp(d, str(p, "Mobile").trim(), str(p, "DeviceId"));
    }

    private static String sendOtp(ShopData d, String mobile, String deviceId) {
        if (mobile.isEmpty()) return loginAnswer(400, "Please enter mobile number.", null);
        ShopData.Customer c = d.customerByMobile(mobile);
        if (c == null) return loginAnswer(404, "Mobile number " + mobile + " is not registered.", null);
        if (deviceId != null && !deviceId.isEmpty()) c.DeviceId = deviceId;
        c.OTP = ShopServer.newOtp(c.OTP);
        return loginAnswer(200, "Verification code sent to " + mobile + ".", c);
    }

    /** Mobile, VerificationCode: 200 when it is the customer's last OTP (only the data file verifies a licence). */
    static String verifyMobile(Map<String, String> p, ShopData d) {
        ShopData.Customer c = d.customerByMobile(str(p, "Mobile"));
        if (c == null) return status(404, "Mobile number is not registered.");
        String code = str(p, "VerificationCode").trim();
        if (code.isEmpty() || !code.equals(c.OTP)) return status(401, "Invalid verification code.");
        return status(200, "Mobile number verified.");
    }

    /** name, mobile, email, FCMToken: adds or updates the customer; answers it with a fresh OTP. */
    static String registerCustomer(Map<String, String> p, ShopData d) {
        String mobile = str(p, "mobile").trim();
        String error = checkRegistration(d, str(p, "name"), mobile);
        if (error != null) return loginAnswer(400, error, null);
        boolean known = d.customerByMobile(mobile) != null;
        ShopData.Customer c = save(d, str(p, "name"), mobile, str(p, "email"));
        if (given(str(p, "FCMToken"))) c.FCMToken = str(p, "FCMToken");
        c.OTP = ShopServer.newOtp(c.OTP);
        return loginAnswer(200, known ? "Customer details updated." : "Customer registered.", c);
    }

    /**
     * FullName, MobileNo, EmailAddress, DevicedId, LiquorLicenseNo, LicenseValidDate, Type,
     * LicensePhoto: adds a customer or updates a known mobile's details (fields sent as "NA" or
     * empty are left as they are; the licence photo named is kept with the customer); answers the
     * customer with a fresh OTP.
     */
    static String customerRegistration(Map<String, String> p, ShopData d) {
        String mobile = str(p, "MobileNo").trim();
        String error = checkRegistration(d, str(p, "FullName"), mobile);
        if (error != null) return loginAnswer(400, error, null);
        boolean known = d.customerByMobile(mobile) != null;
        ShopData.Customer c = save(d, str(p, "FullName"), mobile, str(p, "EmailAddress"));
        if (given(str(p, "DevicedId"))) c.DeviceId = str(p, "DevicedId");
        if (given(str(p, "LiquorLicenseNo"))) c.LiquorLicenseNo = str(p, "LiquorLicenseNo");
        if (given(str(p, "LicenseValidDate"))) c.LicenseValidDate = str(p, "LicenseValidDate");
        if (given(str(p, "Type"))) c.Type = str(p, "Type");
        if (given(str(p, "LicensePhoto"))) c.LicensePhoto = str(p, "LicensePhoto");
        c.OTP = ShopServer.newOtp(c.OTP);
        return loginAnswer(200, known ? "Customer details updated." : "Customer registered.", c);
    }

    private static String checkRegistration(ShopData d, String name, String mobile) {
        if (mobile.isEmpty()) return "Mobile number is required.";
        if (d.customerByMobile(mobile) == null && name.trim().isEmpty()) return "Full name is required.";
        return null;
    }

    /** The known customer with the given details applied, or a new one. */
    private static ShopData.Customer save(ShopData d, String name, String mobile, String email) {
        ShopData.Customer c = d.customerByMobile(mobile);
        if (c == null) {
            c = new ShopData.Customer();
            c.CustomerId = d.nextCustomerId();
            c.Mobile = mobile;
            c.Name = name.trim();
            c.EmailAddress = email.trim();
            c.OTP = "";
            c.LiquorLicenseNo = "NA";
            c.LicenseValidDate = "";
            c.Type = "NA";
            c.LicensePhoto = "NA";
            c.AvtarId = "0";
            c.Points = new ArrayList<>();
            d.customers.add(c);
        } else {
            if (!name.trim().isEmpty()) c.Name = name.trim();
            if (!email.trim().isEmpty()) c.EmailAddress = email.trim();
        }
        return c;
    }

    private static boolean given(String v) {
        return !v.trim().isEmpty() && !v.trim().equalsIgnoreCase("NA");
    }

    /** Mobile, AvtarId (0-5): sets the customer's avatar. */
    static String updateAvatar(Map<String, String> p, ShopData d) {
        ShopData.Customer c = d.customerByMobile(str(p, "Mobile"));
        if (c == null) return status(404, "Mobile number is not registered.");
        String id = str(p, "AvtarId").trim();
        if (!id.matches("[0-5]")) return status(400, "Avatar id must be 0 to 5.");
        c.AvtarId = id;
        return status(200, "Avatar updated.");
    }

    /** Array of {TermsId, Heading, Description}. */
    static String terms(Map<String, String> p, ShopData d) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (ShopData.Terms t : d.terms) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("TermsId", s(t.TermsId));
            m.put("Heading", s(t.Heading));
            m.put("Description", s(t.Description));
            out.add(m);
        }
        return json(out);
    }

    /** Array of {BannerId, BannerImage, BannerImageName, StoreId, StoreName}. */
    static String banners(Map<String, String> p, ShopData d) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (ShopData.Banner b : d.banners) {
            ShopData.Store st = d.store(b.StoreId);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("BannerId", s(b.BannerId));
            m.put("BannerImage", ShopData.url(b.BannerImage));
            m.put("BannerImageName", s(b.BannerImageName));
            m.put("StoreId", s(b.StoreId));
            m.put("StoreName", st == null ? "" : s(st.StoreName));
            out.add(m);
        }
        return json(out);
    }

    /** CustomerId, FCMId: keeps a known customer's FCM id; answers the current app version name. */
    static String appVersion(Map<String, String> p, ShopData d) {
        ShopData.Customer c = d.customerById(str(p, "CustomerId"));
        if (c != null && given(str(p, "FCMId"))) c.FCMToken = str(p, "FCMId");
        return s(d.AppVersion);
    }

    private static String loginAnswer(int code, String message, ShopData.Customer c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("StatusCode", code);
        m.put("StatusMessage", message);
        m.put("OTP", c == null ? "" : c.OTP);
        if (c != null) {
            Map<String, Object> cust = new LinkedHashMap<>();
            cust.put("CustomerId", c.CustomerId);
            cust.put("Name", s(c.Name));
            cust.put("Mobile", s(c.Mobile));
            cust.put("EmailAddress", s(c.EmailAddress));
            m.put("objCustomer", cust);
        }
        return json(m);
    }

    private static String status(int code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("StatusCode", code);
        m.put("StatusMessage", message);
        return json(m);
    }
}
