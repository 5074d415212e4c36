// Part of the stand-in for the shop's web service (stubs/server), which can't be had here; test code only.
package shopserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static shopserver.Shapes.json;
import static shopserver.Shapes.s;
import static shopserver.Shapes.str;

/**
 * Web methods of the cart and payment area: delivery charges (free when the amount reaches the
 * data's DeliveryFreeAbove, else DeliveryCharge), the customer-verified check, placing an order
 * from the cart, the Instamojo payment status, and each customer's delivery addresses (by mobile).
 * Orders are kept with every field that MyOrders and the order details answer.
 */
public final class CartMethods {

    private CartMethods() {
    }

    public static void register(Map<String, ShopServer.Handler> m) {
        m.put("CalculateDeliveryCharges", CartMethods::deliveryCharges);
        m.put("CheckCustomerisVerified", CartMethods::customerVerified);
        m.put("AddOrder", CartMethods::addOrder);
        m.put("AddInstamojoResponse", CartMethods::instamojoResponse);
        m.put("GetAddressByUser", CartMethods::addresses);
        m.put("AddUpdateAddress", CartMethods::saveAddress);
        m.put("DeleteAddress", CartMethods::deleteAddress);
    }

    /**
     * OrderString "ProductId,amount$ProductId,amount": "0" when the amounts add up to
     * DeliveryFreeAbove or more, else DeliveryCharge in whole rupees; "-1" for an empty or
     * unreadable string.
     */
    static String deliveryCharges(Map<String, String> p, ShopData d) {
        double amount = 0;
        try {
            for (String line : str(p, "OrderString").split("\\$")) {
                amount += Double.parseDouble(line.split(",")[1].trim());
            }
        } catch (RuntimeException unreadable) {
            return "-1";
        }
        return String.valueOf(Math.round(charge(d, amount)));
    }

    private static double charge(ShopData d, double amount) {
        return amount >= d.DeliveryFreeAbove ? 0 : d.DeliveryCharge;
    }

    /** CustomerID: {StatusCode 200, StatusMessage} for a verified customer, 401 for another, 404 unknown. */
    static String customerVerified(Map<String, String> p, ShopData d) {
        ShopData.Customer c = d.customerById(str(p, "CustomerID"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("StatusCode", c == null ? 404 : c.Verified ? 200 : 401);
        m.put("StatusMessage", c == null ? "Customer not found." : c.Verified ? "Customer is verified." : "Verification pending.");
        return json(m);
    }

    /**
     * Mobile, OrderDetailString "StoreId,ProductId,Quantity$...", AddressId, ExpectedDeliveryDate,
     * PaymentParams "mode#FALSE" (the mode is the order's PaymentId: 1 cash on delivery, 2 PayU,
     * 3 Instamojo): creates the unpaid order at the server's prices with the delivery charge rule;
     * answers its OrderId, or "-1" when the customer, the address (one of the customer's) or a
     * product is unknown.
     */
    static String addOrder(Map<String, String> p, ShopData d) {
        ShopData.Customer c = d.customerByMobile(str(p, "Mobile"));
        ShopData.Address a = address(d, str(p, "AddressId"));
        if (c == null || a == null || !a.Mobile.equals(c.Mobile)) return "-1";
        List<String> orderIds = new ArrayList<>();
        List<String> lineIds = new ArrayList<>();
        for (ShopData.Order o : d.orders) {
            orderIds.add(o.OrderId);
            for (ShopData.OrderLine l : o.lines) lineIds.add(l.OrderDetailId);
        }
        ShopData.Order o = new ShopData.Order();
        o.OrderId = ShopData.nextId(orderIds);
        o.lines = new ArrayList<>();
        double amount = 0;
        for (String item : str(p, "OrderDetailString").split("\\$")) {
            String[] f = item.split(",");
            ShopData.Product pr = f.length == 3 ? d.product(f[1]) : null;
            if (pr == null) return "-1";
            int qty = Integer.parseInt(f[2].trim());
            double price = Double.parseDouble(pr.UnitPrice);
            ShopData.OrderLine l = new ShopData.OrderLine();
            l.OrderDetailId = ShopData.nextId(lineIds);
            lineIds.add(l.OrderDetailId);
            l.ProductId = pr.ProductId;
            l.StoreId = pr.StoreId;
            l.DetailName = pr.ProductName;
            l.Price = money(price);
            l.PriceWithTax = l.Price;
            l.Tax = money(0);
            l.TaxTotal = l.Tax;
            l.Quantity = String.valueOf(qty);
            l.Total = money(price * qty);
            l.PriceTotal = l.Total;
            l.GrossTotal = l.Total;
            l.ProductImage = pr.ProductThumb;
            o.lines.add(l);
            amount += price * qty;
        }
        ShopData.Store store = d.store(o.lines.get(0).StoreId);
        o.CustomerId = String.valueOf(c.CustomerId);
        o.Mobile = c.Mobile;
        o.AddressId = a.AddressId;
        o.OrderNumber = "WS" + (1000 + Long.parseLong(o.OrderId));
        o.isPaid = false;
        o.OrderAmount = money(amount);
        o.DeliveryCharges = money(charge(d, amount));
        o.OrderGrossTotal = money(amount + charge(d, amount));
        o.OrderDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
        o.ExpectedDeliveryDate = str(p, "ExpectedDeliveryDate");
        o.OrderStatus = "Order Placed";
        o.OrderTrackingNumber = "TRK" + (1000 + Long.parseLong(o.OrderId));
        o.isCanceled = "false";
        o.isDelevered = "false";
        o.isCompleted = "false";
        o.CancelDate = "";
        o.PaymentParams = str(p, "PaymentParams");
        o.PaymentId = o.PaymentParams.split("#")[0];
        o.PaymentType = o.PaymentId.equals("1") ? "Cash on delivery" : "Online";
        o.ShippingAddress = a.Address1 + ", " + a.Address2 + ", " + a.City + ", " + a.State + " " + a.ZIP;
        o.InvoicePath = "";
        o.StoreMobile = store == null ? "" : s(store.Mobile1);
        o.QRCodePath = "/img/qr/" + o.OrderNumber + ".png";
        d.orders.add(o);
        return o.OrderId;
    }

    /**
     * OrderId, Amount, MobileNo, InstaResponse, Reason, status ("Success" or "Failure"), isonline:
     * marks the order paid or its payment failed; "1", or "-1" for an unknown order.
     */
    static String instamojoResponse(Map<String, String> p, ShopData d) {
        ShopData.Order o = d.order(str(p, "OrderId").trim());
        if (o == null) return "-1";
        o.paid("Success".equals(str(p, "status")));
        return "1";
    }

    /** Mobile: the customer's addresses {AddressId, CustomerId, AddressType, Name, Address1, Address2, City, State, ZIP, Mobile}. */
    static String addresses(Map<String, String> p, ShopData d) {
        String mobile = str(p, "Mobile").trim();
        List<Map<String, Object>> out = new ArrayList<>();
        for (ShopData.Address a : d.addresses) {
            if (!a.Mobile.equals(mobile)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("AddressId", s(a.AddressId));
            m.put("CustomerId", s(a.CustomerId));
            m.put("AddressType", s(a.AddressType));
            m.put("Name", s(a.Name));
            m.put("Address1", s(a.Address1));
            m.put("Address2", s(a.Address2));
            m.put("City", s(a.City));
            m.put("State", s(a.State));
            m.put("ZIP", s(a.ZIP));
            m.put("Mobile", s(a.Mobile));
            out.add(m);
        }
        return json(out);
    }

    /**
     * AddressId (0 adds), Mobile, AddressType, Name, Address1, Address2, City, State, ZIP: "1" when
     * saved; "0" for an unknown customer or an address that is not the customer's.
     */
    static String saveAddress(Map<String, String> p, ShopData d) {
        ShopData.Customer c = d.customerByMobile(str(p, "Mobile"));
        if (c == null) return "0";
        ShopData.Address a;
        if (str(p, "AddressId").trim().equals("0")) {
            a = new ShopData.Address();
            List<String> ids = new ArrayList<>();
            for (ShopData.Address x : d.addresses) ids.add(x.AddressId);
            a.AddressId = ShopData.nextId(ids);
            a.CustomerId = String.valueOf(c.CustomerId);
            a.Mobile = c.Mobile;
            d.addresses.add(a);
        } else {
            a = address(d, str(p, "AddressId"));
            if (a == null || !a.Mobile.equals(c.Mobile)) return "0";
        }
        a.AddressType = str(p, "AddressType");
        a.Name = str(p, "Name");
        a.Address1 = str(p, "Address1");
        a.Address2 = str(p, "Address2");
        a.City = str(p, "City");
        a.State = str(p, "State");
        a.ZIP = str(p, "ZIP");
        return "1";
    }

    /** AddressId: "1" when deleted, "0" when there is no such address. */
    static String deleteAddress(Map<String, String> p, ShopData d) {
        ShopData.Address a = address(d, str(p, "AddressId"));
        if (a == null) return "0";
        d.addresses.remove(a);
        return "1";
    }

    private static ShopData.Address address(ShopData d, String id) {
        for (ShopData.Address a : d.addresses) {
            if (a.AddressId.equals(id.trim())) return a;
        }
        return null;
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }
}
