// Part of the stand-in for the shop's web service (stubs/server), which can't be had here; test code only.
package shopserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static shopserver.Shapes.json;
import static shopserver.Shapes.s;
import static shopserver.Shapes.str;

/**
 * Web methods of points and events: each customer's points rows, the leaderboard, bills that earn
 * points (one per RupeesPerPoint rupees), the events with their slider images and festival
 * activities, and the offers hunt (categories, and shops' offers by category and area).
 */
public final class PointsMethods {

    private PointsMethods() {
    }

    public static void register(Map<String, ShopServer.Handler> m) {
        m.put("GetAllRatingByUserId", PointsMethods::pointsOfUser);
        m.put("GetAllRatingDetailsWithOrder", PointsMethods::leaderboard);
        m.put("AddRewardDetails", PointsMethods::addBill);
        m.put("GetAllEventsActivity", PointsMethods::events);
        m.put("GetAllActivity", PointsMethods::activities);
        m.put("GetAllEventss", PointsMethods::eventImages);
        m.put("GetAllMatungaHuntCategory", PointsMethods::huntCategories);
        m.put("GetAllMatungaHunt", PointsMethods::huntOffers);
    }

    /** USerId: the customer's points rows {OrderNumber, TransactionAmount, EarnedPoint}, oldest first. */
    static String pointsOfUser(Map<String, String> p, ShopData d) {
        ShopData.Customer c = d.customerById(str(p, "USerId"));
        List<Map<String, Object>> out = new ArrayList<>();
        if (c != null) {
            for (ShopData.PointsEntry e : c.Points) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("OrderNumber", s(e.OrderNumber));
                m.put("TransactionAmount", s(e.TransactionAmount));
                m.put("EarnedPoint", s(e.EarnedPoint));
                out.add(m);
            }
        }
        return json(out);
    }

    /**
     * The customers with points, most points first: {UserName, EarnedPoint (their rows added up),
     * AvtarId (0-5; "0" when unset or out of range)}.
     */
    static String leaderboard(Map<String, String> p, ShopData d) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<Integer> totals = new ArrayList<>();
        for (ShopData.Customer c : d.customers) {
            if (c.Points.isEmpty()) continue;
            int total = 0;
            for (ShopData.PointsEntry e : c.Points) total += Integer.parseInt(e.EarnedPoint.trim());
            int at = 0;
            while (at < totals.size() && totals.get(at) >= total) at++;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("UserName", s(c.Name));
            m.put("EarnedPoint", String.valueOf(total));
            m.put("AvtarId", avatar(c.AvtarId));
            out.add(at, m);
            totals.add(at, total);
        }
        return json(out);
    }

    private static String avatar(String id) {
        try {
            int i = Integer.parseInt(s(id).trim());
            return i >= 0 && i <= 5 ? String.valueOf(i) : "0";
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    /**
     * StoreId, UserId, BillImage (the uploaded file's name), UserAmount: adds a points row named
     * after the store, worth the amount divided by RupeesPerPoint (rounded down), and answers
     * the points earned; "-1" for an unknown customer or store or an amount that is not positive.
     */
    static String addBill(Map<String, String> p, ShopData d) {
        ShopData.Customer c = d.customerById(str(p, "UserId"));
        ShopData.Store st = d.store(str(p, "StoreId"));
        double amount;
        try {
            amount = Double.parseDouble(str(p, "UserAmount").trim());
        } catch (NumberFormatException e) {
            return "-1";
        }
        if (c == null || st == null || !(amount > 0)) return "-1";
        ShopData.PointsEntry e = new ShopData.PointsEntry();
        e.OrderNumber = st.StoreName;
        e.TransactionAmount = String.format(Locale.ROOT, "%.2f", amount);
        e.EarnedPoint = String.valueOf((int) Math.floor(amount / d.RupeesPerPoint));
        e.StoreId = st.StoreId;
        e.BillImage = str(p, "BillImage");
        c.Points.add(e);
        return e.EarnedPoint;
    }

    /** The events: {EventsActivityId, EventsActivityName, EventsActivityImage}. */
    static String events(Map<String, String> p, ShopData d) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (ShopData.Event e : d.events) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("EventsActivityId", s(e.EventsActivityId));
            m.put("EventsActivityName", s(e.EventsActivityName));
            m.put("EventsActivityImage", ShopData.url(e.EventsActivityImage));
            out.add(m);
        }
        return json(out);
    }

    /** The festival's participating stores: {ActivityId, ActivityName}. */
    static String activities(Map<String, String> p, ShopData d) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (ShopData.FestivalActivity a : d.festivalActivities) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("ActivityId", s(a.ActivityId));
            m.put("ActivityName", s(a.ActivityName));
            out.add(m);
        }
        return json(out);
    }

    /** The event slider images: {EventsImage, EventsImageName}. */
    static String eventImages(Map<String, String> p, ShopData d) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (ShopData.EventImage i : d.eventImages) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("EventsImage", ShopData.url(i.EventsImage));
            m.put("EventsImageName", s(i.EventsImageName));
            out.add(m);
        }
        return json(out);
    }

    /** The hunt categories: {OfferCategoryId, ShopImage, OfferCategoryName, OfferCategoriesImg}. */
    static String huntCategories(Map<String, String> p, ShopData d) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (ShopData.HuntCategory h : d.huntCategories) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("OfferCategoryId", s(h.OfferCategoryId));
            m.put("ShopImage", ShopData.url(h.ShopImage));
            m.put("OfferCategoryName", s(h.OfferCategoryName));
            m.put("OfferCategoriesImg", ShopData.url(h.OfferCategoriesImg));
            out.add(m);
        }
        return json(out);
    }

    /**
     * CityArea ("Matunga , " and the picked area; its last part counts: a city's name means all
     * its areas), OfferCategoryId: the category's shop offers there, {ShopId, ShopImage, ShopName,
     * OfferImage}.
     */
    static String huntOffers(Map<String, String> p, ShopData d) {
        String[] parts = str(p, "CityArea").split(",");
        String area = parts.length == 0 ? "" : parts[parts.length - 1].trim();
        String cityId = null;
        for (ShopData.City c : d.cities) {
            if (area.equalsIgnoreCase(c.CityName)) cityId = c.CityId;
        }
        String categoryId = str(p, "OfferCategoryId").trim();
        List<Map<String, Object>> out = new ArrayList<>();
        for (ShopData.HuntOffer h : d.huntOffers) {
            if (!h.OfferCategoryId.equals(categoryId)) continue;
            if (cityId == null ? !area.equalsIgnoreCase(h.CityArea) : !inCity(d, h.CityArea, cityId)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("ShopId", s(h.ShopId));
            m.put("ShopImage", ShopData.url(h.ShopImage));
            m.put("ShopName", s(h.ShopName));
            m.put("OfferImage", ShopData.url(h.OfferImage));
            out.add(m);
        }
        return json(out);
    }

    private static boolean inCity(ShopData d, String areaName, String cityId) {
        for (ShopData.CityArea a : d.cityAreas) {
            if (a.AreaName.equalsIgnoreCase(areaName)) return a.CityId.equals(cityId);
        }
        return false;
    }
}
