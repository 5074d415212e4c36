// Part of the stand-in for the shop's web service (stubs/server), which can't be had here; test code only.
package shopserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static shopserver.Shapes.json;
import static shopserver.Shapes.s;
import static shopserver.Shapes.str;

/**
 * Web methods of the stores area: store types, city areas, stores by area and type, store search,
 * and each customer's favourite stores. Store lists for a customer carry that customer's
 * FavouriteId ("0" when the store is not a favourite).
 */
public final class StoreMethods {

    private StoreMethods() {
    }

    public static void register(Map<String, ShopServer.Handler> m) {
        m.put("GetStoreTypes", StoreMethods::storeTypes);
        m.put("GetAllCityAreas", StoreMethods::cityAreas);
        m.put("GetStoreByStoreTypesNews", StoreMethods::storesByType);
        m.put("SearchStoresByStoreOrProductNew", StoreMethods::searchStores);
        m.put("GetAllStore", StoreMethods::allStores);
        m.put("GetAllFavouriteStores", StoreMethods::favouriteStores);
        m.put("AddUpdateFavouriteStores", StoreMethods::addFavourite);
        m.put("RemoveFavouriteStores", StoreMethods::removeFavourite);
    }

    /** Array of {StoreTypeId, StoreTypes, StoreTypeColor, StoreTypeImage}. */
    static String storeTypes(Map<String, String> p, ShopData d) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (ShopData.StoreType t : d.storeTypes) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("StoreTypeId", s(t.StoreTypeId));
            m.put("StoreTypes", s(t.StoreTypes));
            m.put("StoreTypeColor", s(t.StoreTypeColor));
            m.put("StoreTypeImage", ShopData.url(t.StoreTypeImage));
            out.add(m);
        }
        return json(out);
    }

    /** Area ("" for all, else a part of the name): array of {CityAreaId, CityAreaName, CityId, AreaName}. */
    static String cityAreas(Map<String, String> p, ShopData d) {
        String q = str(p, "Area").trim();
        List<Map<String, Object>> out = new ArrayList<>();
        for (ShopData.CityArea a : d.cityAreas) {
            if (!q.isEmpty() && !Shapes.matches(a.AreaName, q) && !Shapes.matches(a.CityAreaName, q)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("CityAreaId", s(a.CityAreaId));
            m.put("CityAreaName", s(a.CityAreaName));
            m.put("CityId", s(a.CityId));
            m.put("AreaName", s(a.AreaName));
            out.add(m);
        }
        return json(out);
    }

    /**
     * Area (a city name such as "Mumbai" for the whole city, or an area name), StoreTypes (type ids
     * joined with ",", "" for all), CustomerId: the stores there of those types.
     */
    static String storesByType(Map<String, String> p, ShopData d) {
        String area = str(p, "Area");
        String types = p.get("StoreTypes");
        String customerId = str(p, "CustomerId");
        List<Map<String, Object>> out = new ArrayList<>();
        for (ShopData.Store st : d.stores) {
            if (inArea(d, st, area) && Shapes.ofType(st, types)) out.add(Shapes.storeRow(d, st, customerId));
        }
        return json(out);
    }

    /**
     * SearchString, CustomerId, storeTypeId: stores of the type whose name holds the text, or that
     * sell a product whose name holds it (case-insensitive).
     */
    static String searchStores(Map<String, String> p, ShopData d) {
        String q = str(p, "SearchString");
        String customerId = str(p, "CustomerId");
        List<Map<String, Object>> out = new ArrayList<>();
        for (ShopData.Store st : d.stores) {
            if (!Shapes.ofType(st, p.get("storeTypeId"))) continue;
            boolean hit = Shapes.matches(st.StoreName, q);
            for (ShopData.Product pr : d.products) {
                if (!hit && pr.StoreId.equals(st.StoreId) && Shapes.matches(pr.ProductName, q)) hit = true;
            }
            if (hit) out.add(Shapes.storeRow(d, st, customerId));
        }
        return json(out);
    }

    /** Every store. */
    static String allStores(Map<String, String> p, ShopData d) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (ShopData.Store st : d.stores) out.add(Shapes.storeRow(d, st));
        return json(out);
    }

    /** CustomerId: the customer's favourite stores, each with its FavouriteId. */
    static String favouriteStores(Map<String, String> p, ShopData d) {
        ShopData.Customer c = d.customerById(str(p, "CustomerId"));
        List<Map<String, Object>> out = new ArrayList<>();
        if (c != null) {
            String id = String.valueOf(c.CustomerId);
            for (ShopData.FavouriteStore f : d.favouriteStores) {
                ShopData.Store st = d.store(f.StoreId);
                if (f.CustomerId.equals(id) && st != null) out.add(Shapes.storeRow(d, st, id));
            }
        }
        return json(out);
    }

    /** StoreId, CustomerId: {Status, FavouriteId}; a store already liked keeps its FavouriteId. */
    static String addFavourite(Map<String, String> p, ShopData d) {
        ShopData.Customer c = d.customerById(str(p, "CustomerId"));
        ShopData.Store st = d.store(str(p, "StoreId"));
        Map<String, Object> m = new LinkedHashMap<>();
        if (c == null || st == null) {
            m.put("Status", false);
            m.put("FavouriteId", "0");
            return json(m);
        }
        String customerId = String.valueOf(c.CustomerId);
        ShopData.FavouriteStore f = d.favouriteStore(customerId, st.StoreId);
        if (f == null) {
            List<String> ids = new ArrayList<>();
            for (ShopData.FavouriteStore x : d.favouriteStores) ids.add(x.FavouriteId);
            f = new ShopData.FavouriteStore();
            f.FavouriteId = ShopData.nextId(ids);
            f.CustomerId = customerId;
            f.StoreId = st.StoreId;
            d.favouriteStores.add(f);
        }
        m.put("Status", true);
        m.put("FavouriteId", f.FavouriteId);
        return json(m);
    }

    /** FavouriteId, StoreId, CustomerId: removes the customer's favourite; {Status} tells whether one was removed. */
    static String removeFavourite(Map<String, String> p, ShopData d) {
        ShopData.Customer c = d.customerById(str(p, "CustomerId"));
        boolean removed = false;
        if (c != null) {
            String customerId = String.valueOf(c.CustomerId);
            String favId = str(p, "FavouriteId").trim();
            String storeId = str(p, "StoreId").trim();
            for (Iterator<ShopData.FavouriteStore> it = d.favouriteStores.iterator(); it.hasNext(); ) {
                ShopData.FavouriteStore f = it.next();
                if (f.CustomerId.equals(customerId) && (f.FavouriteId.equals(favId) || f.StoreId.equals(storeId))) {
                    it.remove();
                    removed = true;
                }
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Status", removed);
        return json(m);
    }

    /**
     * Whether the store lies in the area: "" or a city's name takes the whole city; an area's
     * AreaName or CityAreaName takes that area's stores.
     */
    static boolean inArea(ShopData d, ShopData.Store st, String area) {
        String a = area == null ? "" : area.trim();
        if (a.isEmpty()) return true;
        for (ShopData.City c : d.cities) {
            if (a.equalsIgnoreCase(c.CityName)) return a.equalsIgnoreCase(st.City);
        }
        for (ShopData.CityArea ca : d.cityAreas) {
            if (a.equalsIgnoreCase(ca.AreaName) || a.equalsIgnoreCase(ca.CityAreaName)) {
                return ca.AreaName.equalsIgnoreCase(st.Area);
            }
        }
        return a.equalsIgnoreCase(st.Area);
    }
}
