// Part of the stand-in for the shop's web service (stubs/server), which can't be had here; test code only.
package shopserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static shopserver.Shapes.json;
import static shopserver.Shapes.s;
import static shopserver.Shapes.str;

/**
 * Web methods of a customer's orders, feedback and favourite products: the orders by mobile, an
 * order's lines, cancelling an order, storing feedback, and the favourite products kept per mobile.
 */
public final class OrderMethods {

    private OrderMethods() {
    }

    public static void register(Map<String, ShopServer.Handler> m) {
        m.put("MyOrders", OrderMethods::myOrders);
        m.put("GetOrderDetailByOrderId", OrderMethods::orderDetail);
        m.put("CancelOrder", OrderMethods::cancelOrder);
        m.put("AddFeedback", OrderMethods::addFeedback);
        m.put("MyFavourites", OrderMethods::myFavourites);
        m.put("AddRemoveFavourite", OrderMethods::addRemoveFavourite);
    }

    /**
     * Mobile: the orders placed from that mobile, each {OrderId, CustomerId, OrderNumber, isPaid
     * (boolean), OrderAmount, DeliveryCharges, OrderGrossTotal, OrderDate, OrderStatus,
     * OrderTrackingNumber, isCanceled, isDelevered, isCompleted, CancelDate, PaymentId, PaymentType,
     * ShippingAddress, InvoicePath, StoreMobile, QRCodePath}.
     */
    static String myOrders(Map<String, String> p, ShopData d) {
        String mobile = str(p, "Mobile").trim();
        List<Map<String, Object>> out = new ArrayList<>();
        for (ShopData.Order o : d.orders) {
            if (mobile.isEmpty() || !mobile.equals(o.Mobile)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("OrderId", s(o.OrderId));
            m.put("CustomerId", s(o.CustomerId));
            m.put("OrderNumber", s(o.OrderNumber));
            m.put("isPaid", o.isPaid);
            m.put("OrderAmount", s(o.OrderAmount));
            m.put("DeliveryCharges", s(o.DeliveryCharges));
            m.put("OrderGrossTotal", s(o.OrderGrossTotal));
            m.put("OrderDate", s(o.OrderDate));
            m.put("OrderStatus", s(o.OrderStatus));
            m.put("OrderTrackingNumber", s(o.OrderTrackingNumber));
            m.put("isCanceled", flag(o.isCanceled));
            m.put("isDelevered", flag(o.isDelevered));
            m.put("isCompleted", flag(o.isCompleted));
            m.put("CancelDate", s(o.CancelDate));
            m.put("PaymentId", s(o.PaymentId));
            m.put("PaymentType", s(o.PaymentType));
            m.put("ShippingAddress", s(o.ShippingAddress));
            m.put("InvoicePath", ShopData.url(o.InvoicePath));
            m.put("StoreMobile", s(o.StoreMobile));
            m.put("QRCodePath", ShopData.url(o.QRCodePath));
            out.add(m);
        }
        return json(out);
    }

    /**
     * OrderId: the order's lines, each {OrderId, OrderDetailId, ProductId, DetailName, Price, Tax,
     * Total, Quantity, PriceWithTax, PriceTotal, TaxTotal, GrossTotal, ProductImage, QRCodePath (the
     * order's)}; an empty array for an unknown order.
     */
    static String orderDetail(Map<String, String> p, ShopData d) {
        List<Map<String, Object>> out = new ArrayList<>();
        ShopData.Order o = d.order(str(p, "OrderId").trim());
        if (o != null) {
            for (ShopData.OrderLine l : o.lines) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("OrderId", s(o.OrderId));
                m.put("OrderDetailId", s(l.OrderDetailId));
                m.put("ProductId", s(l.ProductId));
                m.put("DetailName", s(l.DetailName));
                m.put("Price", s(l.Price));
                m.put("Tax", s(l.Tax));
                m.put("Total", s(l.Total));
                m.put("Quantity", s(l.Quantity));
                m.put("PriceWithTax", s(l.PriceWithTax));
                m.put("PriceTotal", s(l.PriceTotal));
                m.put("TaxTotal", s(l.TaxTotal));
                m.put("GrossTotal", s(l.GrossTotal));
                m.put("ProductImage", ShopData.url(l.ProductImage));
                m.put("QRCodePath", ShopData.url(o.QRCodePath));
                out.add(m);
            }
        }
        return json(out);
    }

    /**
     * OrderId: marks an open order cancelled (with today's CancelDate) and answers the quoted
     * "true"; an unknown, cancelled, delivered or completed order answers the quoted "false".
     */
    static String cancelOrder(Map<String, String> p, ShopData d) {
        ShopData.Order o = d.order(str(p, "OrderId").trim());
        if (o == null || flag(o.isCanceled).equals("true") || flag(o.isDelevered).equals("true")
                || flag(o.isCompleted).equals("true")) {
            return json("false");
        }
        o.isCanceled = "true";
        o.CancelDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        return json("true");
    }

    /** OrderNo, FeedbackText, Rating, custName, Mobile, Email: stores the feedback, "1"; "0" for an empty text. */
    static String addFeedback(Map<String, String> p, ShopData d) {
        if (str(p, "FeedbackText").trim().isEmpty()) return "0";
        ShopData.Feedback f = new ShopData.Feedback();
        f.OrderNo = str(p, "OrderNo");
        f.FeedbackText = str(p, "FeedbackText");
        f.Rating = str(p, "Rating");
        f.custName = str(p, "custName");
        f.Mobile = str(p, "Mobile");
        f.Email = str(p, "Email");
        d.feedbacks.add(f);
        return "1";
    }

    /** Mobile: the product rows of that mobile's favourites (Fav "true"). */
    static String myFavourites(Map<String, String> p, ShopData d) {
        String mobile = str(p, "Mobile").trim();
        ShopData.Customer c = d.customerByMobile(mobile);
        List<Map<String, Object>> out = new ArrayList<>();
        for (ShopData.FavouriteProduct f : d.favouriteProducts) {
            ShopData.Product pr = d.product(f.ProductId);
            if (c != null && f.Mobile.equals(mobile) && pr != null) {
                out.add(Shapes.productRow(d, pr, String.valueOf(c.CustomerId)));
            }
        }
        return json(out);
    }

    /**
     * Mobile, ProductId: removes the product from that mobile's favourites ("REMOVED") or adds it
     * ("ADDED"), answered quoted; an unknown mobile or product answers a quoted message.
     */
    static String addRemoveFavourite(Map<String, String> p, ShopData d) {
        String mobile = str(p, "Mobile").trim();
        String productId = str(p, "ProductId").trim();
        if (d.customerByMobile(mobile) == null) return json("Mobile number is not registered.");
        if (d.product(productId) == null) return json("Product not found.");
        for (Iterator<ShopData.FavouriteProduct> it = d.favouriteProducts.iterator(); it.hasNext(); ) {
            ShopData.FavouriteProduct f = it.next();
            if (f.Mobile.equals(mobile) && f.ProductId.equals(productId)) {
                it.remove();
                return json("REMOVED");
            }
        }
        ShopData.FavouriteProduct f = new ShopData.FavouriteProduct();
        f.Mobile = mobile;
        f.ProductId = productId;
        d.favouriteProducts.add(f);
        return json("ADDED");
    }

    /** An order flag as the app compares it: "true" or "false". */
    private static String flag(String v) {
        return "true".equalsIgnoreCase(s(v).trim()) ? "true" : "false";
    }
}
