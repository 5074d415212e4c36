// Part of the stand-in for the shop's web service (stubs/server), which can't be had here; test code only.
package shopserver;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The shop's data as the server stand-in keeps it in memory: read with Gson from
 * stubs/server/shop-data.json, changed by the web methods that change things. Field names are the
 * keys the app's webcalls read, so rows map onto answers one to one. Ids are strings holding
 * numbers, except CustomerId and the mall Id, which the app reads as ints. Image fields hold a path
 * on this server ("/img/...") that {@link #url} turns into a full address, or "NA".
 */
public class ShopData {

    /** Path of the data file, relative to the project root (Maven's working directory). */
    public static final String FILE = "stubs/server/shop-data.json";

    /** Answer of GetAppVersionSupermarket. */
    public String AppVersion;
    /** Products per page of the paged category lists (the request's "Count" is the page number). */
    public int ProductPageSize;
    /** Delivery is free when the order's amount reaches this; otherwise it costs DeliveryCharge. */
    public double DeliveryFreeAbove;
    public double DeliveryCharge;
    /** A bill or an order earns one point per this many rupees. */
    public double RupeesPerPoint;

    public List<City> cities;
    public List<CityArea> cityAreas;
    public List<Customer> customers;
    public List<Address> addresses;
    public List<StoreType> storeTypes;
    public List<Store> stores;
    /** Parent categories have ParentId "0"; sub-categories name their parent. */
    public List<Category> categories;
    /**
     * Products of a store's category. Products sharing a GroupId are the size/colour rows of one
     * product, each row its own ProductId; lists show only the row whose ProductId is the GroupId
     * (see {@link Product#listed}).
     */
    public List<Product> products;
    public List<Offer> offers;
    public List<FavouriteStore> favouriteStores;
    public List<FavouriteProduct> favouriteProducts;
    public List<Order> orders;
    public List<Feedback> feedbacks;
    public List<Event> events;
    public List<EventImage> eventImages;
    public List<FestivalActivity> festivalActivities;
    public List<HuntCategory> huntCategories;
    public List<HuntOffer> huntOffers;
    public List<Terms> terms;
    public List<Banner> banners;
    public List<Mall> malls;

    public static class City {
        public String CityId, CityName;
    }

    public static class CityArea {
        public String CityAreaId, CityAreaName, CityId, AreaName;
    }

    public static class Customer {
        public int CustomerId;
        public String Name, Mobile, EmailAddress;
        /** Last OTP handed out (4 digits); empty before the first login. */
        public String OTP;
        public boolean Verified;
        public String DeviceId, FCMToken;
        public String LiquorLicenseNo, LicenseValidDate, Type;
        /** File name of the licence photo uploaded to the FTP host, or "NA". */
        public String LicensePhoto;
        /** Avatar index 0-5. */
        public String AvtarId;
        /** Points history: one row per order or bill. */
        public List<PointsEntry> Points;
    }

    public static class PointsEntry {
        public String OrderNumber, TransactionAmount, EarnedPoint, StoreId, BillImage;
    }

    public static class Address {
        public String AddressId, CustomerId, Mobile, Name, Address1, Address2, City, State, ZIP, AddressType;
    }

    public static class StoreType {
        public String StoreTypeId, StoreTypes, StoreTypeColor, StoreTypeImage;
    }

    public static class Store {
        public String StoreId, StoreNumber, StoreName, StoretypeId, Area, LatLong;
        public String Mobile1, Mobile2, Phone, Address1, Address2, City, State, Zip, StoreImage;
    }

    public static class Category {
        public String CategoryId, ParentId, StoreId, CategoryName, CategoryImage, CategoryDesc;
    }

    public static class Product {
        public String ProductId, GroupId, StoreId, CategoryId, ProductName, ProductSKU, BrandName;
        public String ProductShortDesc, ProductDesc, ProductTags, UnitPrice, OldUnitPrice, UnitQuantity;
        public String Unit, Size, ColorCode, QualityType, ProductImage, ProductThumb, MinQty, isAvailable, isNew;

        /** Whether lists show this row: it has no group, or it is its group's first row. */
        public boolean listed() {
            return GroupId == null || GroupId.isEmpty() || GroupId.equals(ProductId);
        }
    }

    public static class Offer {
        public String StoreId;
        /** Offer banner path, or "NA" for none. */
        public String ImagePath;
        public List<String> ProductIds;
    }

    public static class FavouriteStore {
        public String FavouriteId, CustomerId, StoreId;
    }

    public static class FavouriteProduct {
        public String Mobile, ProductId;
    }

    public static class Order {
        public String OrderId, CustomerId, Mobile, AddressId, OrderNumber;
        public boolean isPaid;
        public String OrderAmount, DeliveryCharges, OrderGrossTotal, OrderDate, ExpectedDeliveryDate;
        public String OrderStatus, OrderTrackingNumber, isCanceled, isDelevered, isCompleted, CancelDate;
        public String PaymentId, PaymentType, PaymentParams, ShippingAddress, InvoicePath, StoreMobile, QRCodePath;
        public List<OrderLine> lines;

        /** Marks the order paid, or its payment failed. */
        void paid(boolean ok) {
            isPaid = ok;
            OrderStatus = ok ? "Order Placed And Paid" : "Order Placed And Payment Failed";
        }
    }

    public static class OrderLine {
        public String OrderDetailId, ProductId, StoreId, DetailName, Price, Tax, Total, Quantity;
        public String PriceWithTax, PriceTotal, TaxTotal, GrossTotal, ProductImage;
    }

    public static class Feedback {
        public String OrderNo, FeedbackText, Rating, custName, Mobile, Email;
    }

    public static class Event {
        public String EventsActivityId, EventsActivityName, EventsActivityImage;
    }

    public static class EventImage {
        public String EventsImage, EventsImageName;
    }

    public static class FestivalActivity {
        public String ActivityId, ActivityName;
    }

    public static class HuntCategory {
        public String OfferCategoryId, OfferCategoryName, ShopImage, OfferCategoriesImg;
    }

    public static class HuntOffer {
        public String ShopId, ShopName, ShopImage, OfferImage, OfferCategoryId;
        /** The area's AreaName, e.g. "Matunga". */
        public String CityArea;
    }

    public static class Terms {
        public String TermsId, Heading, Description;
    }

    public static class Banner {
        public String BannerId, BannerImage, BannerImageName, StoreId;
    }

    public static class Mall {
        public int Id;
        public String Name, Image, URL, LatLong, Location;
        public List<BrandCategory> BrandCategories;
    }

    public static class BrandCategory {
        public String CategoryName;
        public List<String> StoreIds;
    }

    /** Reads the data file afresh. */
    public static ShopData load() {
        try (Reader in = new InputStreamReader(new FileInputStream(new File(FILE)), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, ShopData.class);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + new File(FILE).getAbsolutePath(), e);
        }
    }

    /** Full address of an image path on this server; "NA", empty and full URLs pass unchanged. */
    public static String url(String path) {
        if (path == null) return "";
        return path.startsWith("/") ? ShopServer.baseUrl() + path : path;
    }

    public Customer customerByMobile(String mobile) {
        if (mobile == null) return null;
        String m = mobile.trim();
        for (Customer c : customers) {
            if (m.equals(c.Mobile)) return c;
        }
        return null;
    }

    /** The customer whose id the text holds, or null (guests send "0", "" or "-1"). */
    public Customer customerById(String id) {
        if (id == null) return null;
        for (Customer c : customers) {
            if (String.valueOf(c.CustomerId).equals(id.trim())) return c;
        }
        return null;
    }

    public int nextCustomerId() {
        int max = 0;
        for (Customer c : customers) max = Math.max(max, c.CustomerId);
        return max + 1;
    }

    public StoreType storeType(String id) {
        for (StoreType t : storeTypes) {
            if (t.StoreTypeId.equals(id)) return t;
        }
        return null;
    }

    public Store store(String id) {
        if (id == null) return null;
        for (Store s : stores) {
            if (s.StoreId.equals(id.trim())) return s;
        }
        return null;
    }

    public Category category(String id) {
        for (Category c : categories) {
            if (c.CategoryId.equals(id)) return c;
        }
        return null;
    }

    public Product product(String id) {
        if (id == null) return null;
        for (Product p : products) {
            if (p.ProductId.equals(id.trim())) return p;
        }
        return null;
    }

    public Mall mall(String id) {
        for (Mall m : malls) {
            if (String.valueOf(m.Id).equals(id == null ? null : id.trim())) return m;
        }
        return null;
    }

    public Order order(String orderId) {
        for (Order o : orders) {
            if (o.OrderId.equals(orderId)) return o;
        }
        return null;
    }

    /** The favourite row of this customer for this store, or null. */
    public FavouriteStore favouriteStore(String customerId, String storeId) {
        for (FavouriteStore f : favouriteStores) {
            if (f.CustomerId.equals(customerId) && f.StoreId.equals(storeId)) return f;
        }
        return null;
    }

    /** One more than the largest numeric id among the given ones. */
    public static String nextId(List<String> ids) {
        long max = 0;
        for (String id : ids) {
            try {
                max = Math.max(max, Long.parseLong(id));
            } catch (NumberFormatException ignored) {
                // not a numeric id
            }
        }
        return String.valueOf(max + 1);
    }
}
