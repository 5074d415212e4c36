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
 * Web methods of the store profile and searches: one store, its offer products, product searches
 * (across stores or in one store; names match case-insensitively), and malls with their brand
 * stores.
 */
public final class ProfileMethods {

    private ProfileMethods() {
    }

    public static void register(Map<String, ShopServer.Handler> m) {
        m.put("GetStoreByStoreID", ProfileMethods::storeById);
        m.put("GetOfferProductShortList", ProfileMethods::offerProducts);
        m.put("SearchStoreByProductName", ProfileMethods::storesByProductName);
        m.put("SearchProductBySearchString", ProfileMethods::searchProducts);
        m.put("SearchProductBySearchStringAndStoreId", ProfileMethods::searchProductsInStore);
        m.put("GetMalls", ProfileMethods::malls);
        m.put("SearchMallName", ProfileMethods::searchMalls);
        m.put("GetBrandStoresByMallId", ProfileMethods::brandStores);
    }

    /** StoreID: an array holding that store, or an empty array. */
    static String storeById(Map<String, String> p, ShopData d) {
        List<Map<String, Object>> out = new ArrayList<>();
        ShopData.Store st = d.store(str(p, "StoreID"));
        if (st != null) out.add(Shapes.storeRow(d, st));
        return json(out);
    }

    /**
     * StoreId: {ImagePath (the store's offer banner, or "NA"), ProductList: [{ProductName,
     * ProductThumb, UnitPrice, ProductId, CategoryId}]}, ids as numbers.
     */
    static String offerProducts(Map<String, String> p, ShopData d) {
        String storeId = str(p, "StoreId").trim();
        String image = "NA";
        List<Map<String, Object>> list = new ArrayList<>();
        for (ShopData.Offer o : d.offers) {
            if (!o.StoreId.equals(storeId)) continue;
            if (o.ImagePath != null && !o.ImagePath.equals("NA")) image = ShopData.url(o.ImagePath);
            if (o.ProductIds == null) continue;
            for (String id : o.ProductIds) {
                ShopData.Product pr = d.product(id);
                if (pr == null || !pr.StoreId.equals(storeId)) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("ProductName", s(pr.ProductName));
                m.put("ProductThumb", ShopData.url(pr.ProductThumb));
                m.put("UnitPrice", s(pr.UnitPrice));
                m.put("ProductId", Integer.parseInt(pr.ProductId));
                m.put("CategoryId", Integer.parseInt(pr.CategoryId));
                list.add(m);
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("ImagePath", image);
        out.put("ProductList", list);
        return json(out);
    }

    /**
     * SearchString, storeTypeId: one row per store of the type and product of it whose name holds
     * the text: the store's fields plus CategoryId, UnitPrice, ProductName and ProductId.
     */
    static String storesByProductName(Map<String, String> p, ShopData d) {
        String q = str(p, "SearchString");
        List<Map<String, Object>> out = new ArrayList<>();
        for (ShopData.Store st : d.stores) {
            if (!Shapes.ofType(st, p.get("storeTypeId"))) continue;
            for (ShopData.Product pr : d.products) {
                if (!pr.StoreId.equals(st.StoreId) || !pr.listed() || !Shapes.matches(pr.ProductName, q)) continue;
                Map<String, Object> m = Shapes.storeRow(d, st);
                m.put("CategoryId", s(pr.CategoryId));
                m.put("UnitPrice", s(pr.UnitPrice));
                m.put("ProductName", s(pr.ProductName));
                m.put("ProductId", s(pr.ProductId));
                out.add(m);
            }
        }
        return json(out);
    }

    /** SearchString, CustomerId, storeTypeId: the products whose name holds the text, in the stores of the type. */
    static String searchProducts(Map<String, String> p, ShopData d) {
        String q = str(p, "SearchString");
        List<Map<String, Object>> out = new ArrayList<>();
        for (ShopData.Product pr : d.products) {
            ShopData.Store st = d.store(pr.StoreId);
            if (st != null && pr.listed() && Shapes.ofType(st, p.get("storeTypeId")) && Shapes.matches(pr.ProductName, q)) {
                out.add(Shapes.productRow(d, pr, str(p, "CustomerId")));
            }
        }
        return json(out);
    }

    /** SearchString, CustomerId, StoreId: the store's products whose name holds the text. */
    static String searchProductsInStore(Map<String, String> p, ShopData d) {
        String q = str(p, "SearchString");
        String storeId = str(p, "StoreId").trim();
        List<Map<String, Object>> out = new ArrayList<>();
        for (ShopData.Product pr : d.products) {
            if (pr.StoreId.equals(storeId) && pr.listed() && Shapes.matches(pr.ProductName, q)) {
                out.add(Shapes.productRow(d, pr, str(p, "CustomerId")));
            }
        }
        return json(out);
    }

    /** Array of {Id, Image, Name, URL, LatLong, Location}. */
    static String malls(Map<String, String> p, ShopData d) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (ShopData.Mall m : d.malls) out.add(mallRow(m));
        return json(out);
    }

    /** SearchString: the malls whose name holds the text. */
    static String searchMalls(Map<String, String> p, ShopData d) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (ShopData.Mall m : d.malls) {
            if (Shapes.matches(m.Name, str(p, "SearchString"))) out.add(mallRow(m));
        }
        return json(out);
    }

    /** mallId: per brand category of the mall, {MallId, CategoryName, listStores: [{StoreId, StoreName, StoreImage}]}. */
    static String brandStores(Map<String, String> p, ShopData d) {
        List<Map<String, Object>> out = new ArrayList<>();
        ShopData.Mall mall = d.mall(str(p, "mallId"));
        if (mall != null && mall.BrandCategories != null) {
            for (ShopData.BrandCategory bc : mall.BrandCategories) {
                List<Map<String, Object>> stores = new ArrayList<>();
                if (bc.StoreIds != null) {
                    for (String id : bc.StoreIds) {
                        ShopData.Store st = d.store(id);
                        if (st == null) continue;
                        Map<String, Object> row = new LinkedHashMap<>();
                        row.put("StoreId", s(st.StoreId));
                        row.put("StoreName", s(st.StoreName));
                        row.put("StoreImage", ShopData.url(st.StoreImage));
                        stores.add(row);
                    }
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("MallId", String.valueOf(mall.Id));
                m.put("CategoryName", s(bc.CategoryName));
                m.put("listStores", stores);
                out.add(m);
            }
        }
        return json(out);
    }

    private static Map<String, Object> mallRow(ShopData.Mall mall) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Id", mall.Id);
        m.put("Image", ShopData.url(mall.Image));
        m.put("Name", s(mall.Name));
        m.put("URL", s(mall.URL));
        m.put("LatLong", s(mall.LatLong));
        m.put("Location", s(mall.Location));
        return m;
    }
}
