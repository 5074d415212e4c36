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
 * Web methods of the catalogue: a store's categories with their sub-categories, a category's
 * products page by page, the keyword search inside a store, and a product's details with its
 * size and colour variants (the rows of its GroupId).
 */
public final class CatalogueMethods {

    private CatalogueMethods() {
    }

    public static void register(Map<String, ShopServer.Handler> m) {
        m.put("GetParentCategories", CatalogueMethods::parentCategories);
        m.put("APIGetCategoriesByStoreId", CatalogueMethods::categoriesWithSubs);
        m.put("GetProductShortListByStoreCategoryNew", CatalogueMethods::productPage);
        m.put("GetProductShortListByStoreCategory", CatalogueMethods::productPage);
        m.put("SearchProductsByStore", CatalogueMethods::searchInStore);
        m.put("GetProdctDetailsById", CatalogueMethods::details);
        m.put("GetProdctDetailsByIdNews", CatalogueMethods::detailsWithVariants);
    }

    /** StoreId: the store's parent categories (ParentId "0"). */
    static String parentCategories(Map<String, String> p, ShopData d) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (ShopData.Category c : children(d, str(p, "StoreId").trim(), "0")) out.add(categoryRow(c));
        return json(out);
    }

    /** StoreId: each parent category with its sub-categories under "list" and their number as listCount. */
    static String categoriesWithSubs(Map<String, String> p, ShopData d) {
        String storeId = str(p, "StoreId").trim();
        List<Map<String, Object>> out = new ArrayList<>();
        for (ShopData.Category c : children(d, storeId, "0")) {
            List<Map<String, Object>> subs = new ArrayList<>();
            for (ShopData.Category sub : children(d, storeId, c.CategoryId)) subs.add(categoryRow(sub));
            Map<String, Object> m = categoryRow(c);
            m.put("list", subs);
            m.put("listCount", subs.size());
            out.add(m);
        }
        return json(out);
    }

    /**
     * StoreId, CategoryId, Count (page number from 1): that page, ProductPageSize long, of the
     * listed products of the category and of its sub-categories.
     */
    static String productPage(Map<String, String> p, ShopData d) {
        String storeId = str(p, "StoreId").trim();
        String categoryId = str(p, "CategoryId").trim();
        List<ShopData.Product> all = new ArrayList<>();
        for (ShopData.Product pr : d.products) {
            ShopData.Category c = d.category(pr.CategoryId);
            boolean inCategory = pr.CategoryId.equals(categoryId) || (c != null && categoryId.equals(c.ParentId));
            if (pr.listed() && pr.StoreId.equals(storeId) && inCategory) all.add(pr);
        }
        return json(page(d, all, Integer.parseInt(str(p, "Count").trim()), d.ProductPageSize));
    }

    /** count (page number), value (page size), SearchKeyword, StoreId: the store's listed products whose name holds the keyword. */
    static String searchInStore(Map<String, String> p, ShopData d) {
        String storeId = str(p, "StoreId").trim();
        List<ShopData.Product> hits = new ArrayList<>();
        for (ShopData.Product pr : d.products) {
            if (pr.listed() && pr.StoreId.equals(storeId) && Shapes.matches(pr.ProductName, str(p, "SearchKeyword"))) hits.add(pr);
        }
        return json(page(d, hits, Integer.parseInt(str(p, "count").trim()), Integer.parseInt(str(p, "value").trim())));
    }

    /** ProductId: the product's details. */
    static String details(Map<String, String> p, ShopData d) {
        return json(detailRow(d, product(d, p)));
    }

    /**
     * ProductId (ProductName, StoreId, CategoryId are sent too): the product's details, plus its
     * group's rows in data order as "data" (size rows, each with its own ProductId) and as
     * "dataColorCode" (one colour row for each size row, in the same order).
     */
    static String detailsWithVariants(Map<String, String> p, ShopData d) {
        ShopData.Product pr = product(d, p);
        List<Map<String, Object>> sizes = new ArrayList<>();
        List<Map<String, Object>> colours = new ArrayList<>();
        boolean anySize = false;
        boolean anyColour = false;
        for (ShopData.Product v : d.products) {
            boolean sameGroup = v == pr || (!s(pr.GroupId).isEmpty() && pr.GroupId.equals(v.GroupId));
            if (!sameGroup) continue;
            Map<String, Object> size = new LinkedHashMap<>();
            size.put("Unit", s(v.Unit));
            size.put("UnitPrice", s(v.UnitPrice));
            size.put("ProductId", s(v.ProductId));
            size.put("OldPrice", s(v.OldUnitPrice));
            size.put("Size", s(v.Size));
            size.put("ColorCode", s(v.ColorCode));
            sizes.add(size);
            Map<String, Object> colour = new LinkedHashMap<>();
            colour.put("ColorCodeName", s(v.ColorCode));
            colours.add(colour);
            anySize |= !s(v.Size).isEmpty();
            anyColour |= !s(v.ColorCode).isEmpty();
        }
        Map<String, Object> m = detailRow(d, pr);
        m.put("isSizeAvailable", anySize);
        m.put("data", sizes);
        m.put("isColorCodeAvailable", anyColour);
        m.put("dataColorCode", colours);
        return json(m);
    }

    private static ShopData.Product product(ShopData d, Map<String, String> p) {
        ShopData.Product pr = d.product(str(p, "ProductId"));
        if (pr == null) throw new IllegalArgumentException("No product " + str(p, "ProductId"));
        return pr;
    }

    /** The store's categories whose ParentId is the given one, in data order. */
    private static List<ShopData.Category> children(ShopData d, String storeId, String parentId) {
        List<ShopData.Category> out = new ArrayList<>();
        for (ShopData.Category c : d.categories) {
            if (c.StoreId.equals(storeId) && c.ParentId.equals(parentId)) out.add(c);
        }
        return out;
    }

    /** CategoryId, ParentId, CategoryName, CategoryImage, CategoryDesc, StoreId. */
    private static Map<String, Object> categoryRow(ShopData.Category c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("CategoryId", s(c.CategoryId));
        m.put("ParentId", s(c.ParentId));
        m.put("CategoryName", s(c.CategoryName));
        m.put("CategoryImage", ShopData.url(c.CategoryImage));
        m.put("CategoryDesc", s(c.CategoryDesc));
        m.put("StoreId", s(c.StoreId));
        return m;
    }

    /** Product rows of page number {@code page} (from 1) of the given size; empty past the end. */
    private static List<Map<String, Object>> page(ShopData d, List<ShopData.Product> all, int page, int size) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = Math.max(0, (page - 1) * size); i < all.size() && i < page * size; i++) {
            out.add(Shapes.productRow(d, all.get(i), ""));
        }
        return out;
    }

    /** The product's details with the keys the app reads. */
    private static Map<String, Object> detailRow(ShopData d, ShopData.Product pr) {
        ShopData.Store st = d.store(pr.StoreId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ProductId", s(pr.ProductId));
        m.put("ProductName", s(pr.ProductName));
        m.put("ProductSKU", s(pr.ProductSKU));
        m.put("BrandName", s(pr.BrandName));
        m.put("ProductShortDesc", s(pr.ProductShortDesc));
        m.put("ProductDesc", s(pr.ProductDesc));
        m.put("ProductTags", s(pr.ProductTags));
        m.put("UnitPrice", s(pr.UnitPrice));
        m.put("OldUnitPrice", s(pr.OldUnitPrice));
        m.put("UnitQuantity", s(pr.UnitQuantity));
        m.put("Unit", s(pr.Unit));
        m.put("Size", s(pr.Size));
        m.put("ColorCode", s(pr.ColorCode));
        m.put("QualityType", s(pr.QualityType));
        m.put("ProductImage", ShopData.url(pr.ProductImage));
        m.put("ProductThumb", ShopData.url(pr.ProductThumb));
        m.put("MinQty", s(pr.MinQty));
        m.put("isAvailable", s(pr.isAvailable));
        m.put("isNew", s(pr.isNew));
        m.put("StoreId", s(pr.StoreId));
        m.put("StoreName", st == null ? "" : s(st.StoreName));
        return m;
    }
}
