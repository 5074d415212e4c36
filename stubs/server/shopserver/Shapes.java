// Part of the stand-in for the shop's web service (stubs/server), which can't be had here; test code only.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Helpers the handlers share: reading request parameters, writing JSON, and the rows that several
 * web methods answer with the keys the app's webcalls read (stores, products).
 */
public final class Shapes {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Shapes() {
    }

    /** The parameter's text, "" when absent or nil. */
    public static String str(Map<String, String> params, String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    /** JSON text of maps, lists, strings and numbers. */
    public static String json(Object value) {
        return GSON.toJson(value);
    }

    /** Null as "". */
    public static String s(String v) {
        return v == null ? "" : v;
    }

    /** Whether text contains the search string, ignoring case; an empty search matches nothing. */
    public static boolean matches(String text, String search) {
        String q = search == null ? "" : search.trim().toLowerCase(Locale.ROOT);
        return !q.isEmpty() && text != null && text.toLowerCase(Locale.ROOT).contains(q);
    }

    /** A customer id as sent by the app; guests send "0", "", "-1" or nothing. */
    public static boolean isGuest(ShopData data, String customerId) {
        return data.customerById(customerId) == null;
    }

    /**
     * A store row: StoreId, StoreNumber, StoreName, LatLong, Mobile1, Mobile2, Phone, Address1,
     * Address2, City, State, Zip, StoreImage, StoreTypeColor, StoretypeId, StoreTypeName.
     */
    public static Map<String, Object> storeRow(ShopData data, ShopData.Store st) {
        ShopData.StoreType type = data.storeType(st.StoretypeId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("StoreId", s(st.StoreId));
        m.put("StoreNumber", s(st.StoreNumber));
        m.put("StoreName", s(st.StoreName));
        m.put("LatLong", s(st.LatLong));
        m.put("Mobile1", s(st.Mobile1));
        m.put("Mobile2", s(st.Mobile2));
        m.put("Phone", s(st.Phone));
        m.put("Address1", s(st.Address1));
        m.put("Address2", s(st.Address2));
        m.put("City", s(st.City));
        m.put("State", s(st.State));
        m.put("Zip", s(st.Zip));
        m.put("StoreImage", ShopData.url(st.StoreImage));
        m.put("StoreTypeColor", type == null ? "#000000" : s(type.StoreTypeColor));
        m.put("StoretypeId", s(st.StoretypeId));
        m.put("StoreTypeName", type == null ? "" : s(type.StoreTypes));
        return m;
    }

    /** The store row plus FavouriteId: the customer's favourite id for it, "0" when none or a guest. */
    public static Map<String, Object> storeRow(ShopData data, ShopData.Store st, String customerId) {
        Map<String, Object> m = storeRow(data, st);
        ShopData.FavouriteStore f = isGuest(data, customerId) ? null
                : data.favouriteStore(customerId.trim(), st.StoreId);
        m.put("FavouriteId", f == null ? "0" : f.FavouriteId);
        return m;
    }

    /**
     * A product row: ProductId, ProductName, UnitPrice, UnitQuantity, Unit, Size, QualityType,
     * ProductThumb, MinQty, isNew, CustomerId, Fav ("true"/"false" for the customer's favourites),
     * OldUnitPrice, StoreId, CategoryId, StoreName.
     */
    public static Map<String, Object> productRow(ShopData data, ShopData.Product p, String customerId) {
        ShopData.Customer c = data.customerById(customerId);
        boolean fav = false;
        if (c != null) {
            for (ShopData.FavouriteProduct f : data.favouriteProducts) {
                if (f.Mobile.equals(c.Mobile) && f.ProductId.equals(p.ProductId)) fav = true;
            }
        }
        ShopData.Store st = data.store(p.StoreId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ProductId", s(p.ProductId));
        m.put("ProductName", s(p.ProductName));
        m.put("UnitPrice", s(p.UnitPrice));
        m.put("UnitQuantity", s(p.UnitQuantity));
        m.put("Unit", s(p.Unit));
        m.put("Size", s(p.Size));
        m.put("QualityType", s(p.QualityType));
        m.put("ProductThumb", ShopData.url(p.ProductThumb));
        m.put("MinQty", s(p.MinQty));
        m.put("isNew", s(p.isNew));
        m.put("CustomerId", c == null ? "0" : String.valueOf(c.CustomerId));
        m.put("Fav", String.valueOf(fav));
        m.put("OldUnitPrice", s(p.OldUnitPrice));
        m.put("StoreId", s(p.StoreId));
        m.put("CategoryId", s(p.CategoryId));
        m.put("StoreName", st == null ? "" : s(st.StoreName));
        return m;
    }

    /** Whether a store is of one of the requested types; "", "0", "null" or nil asks for every type. */
    public static boolean ofType(ShopData.Store st, String typeIds) {
        String t = typeIds == null ? "" : typeIds.trim();
        if (t.isEmpty() || t.equals("0") || t.equals("null")) return true;
        for (String id : t.split(",")) {
            if (id.trim().equals(st.StoretypeId)) return true;
        }
        return false;
    }
}
