package com.lanridor.wishstore_msf.utils;

/**
 * The shop's web service: its address and one constant per web method. The host is this machine;
 * the port comes from the setting "wishstore.port".
 */
public class WebserviceUtils {

    public static final String serverUrl = "http://127.0.0.1:" + System.getProperty("wishstore.port", "8095");
    public static final String serviceUrl = serverUrl + "/WebService.asmx";
    public static final String serviceUrl_new = serverUrl + "/WebServiceNew.asmx";

    /**
     * Each value is sent as the SOAP method name and appended to the SOAP action. The string must
     * therefore stay exactly as the server spells it. The Java constant may be renamed, but its
     * value may not change.
     */
    public static final String APIGetCategoriesByStoreId = "APIGetCategoriesByStoreId";
    public static final String AddFeedback = "AddFeedback";
    public static final String AddInstamojoResponse = "AddInstamojoResponse";
    public static final String AddOrder = "AddOrder";
    public static final String AddRemoveFavourite = "AddRemoveFavourite";
    public static final String AddRewardDetails = "AddRewardDetails";
    public static final String AddUpdateFavouriteStores = "AddUpdateFavouriteStores";
    public static final String CalculateDeliveryCharges = "CalculateDeliveryCharges";
    public static final String CancelOrder = "CancelOrder";
    public static final String CheckCustomerisVerified = "CheckCustomerisVerified";
    public static final String CustomerLogin = "CustomerLogin";
    public static final String CustomerRegistration = "CustomerRegistration";
    public static final String GetAllActivity = "GetAllActivity";
    public static final String GetAllBanner = "GetAllBanner";
    public static final String GetAllCityAreas = "GetAllCityAreas";
    public static final String GetAllEventsActivity = "GetAllEventsActivity";
    public static final String GetAllEventss = "GetAllEventss";
    public static final String GetAllFavouriteStores = "GetAllFavouriteStores";
    public static final String GetAllMatungaHunt = "GetAllMatungaHunt";
    public static final String GetAllMatungaHuntCategory = "GetAllMatungaHuntCategory";
    public static final String GetAllRatingByUserId = "GetAllRatingByUserId";
    public static final String GetAllRatingDetailsWithOrder = "GetAllRatingDetailsWithOrder";
    public static final String GetAllStore = "GetAllStore";
    public static final String GetAppVersionSupermarket = "GetAppVersionSupermarket";
    public static final String GetBrandStoresByMallId = "GetBrandStoresByMallId";
    public static final String GetMalls = "GetMalls";
    public static final String GetOfferProductShortList = "GetOfferProductShortList";
    public static final String GetOrderDetailByOrderId = "GetOrderDetailByOrderId";
    public static final String GetParentCategories = "GetParentCategories";
    public static final String GetProdctDetailsById = "GetProdctDetailsById";
    public static final String GetProdctDetailsByIdNews = "GetProdctDetailsByIdNews";
    public static final String GetProductShortListByStoreCategory = "GetProductShortListByStoreCategory";
    public static final String GetProductShortListByStoreCategoryNew = "GetProductShortListByStoreCategoryNew";
    public static final String GetStoreByStoreID = "GetStoreByStoreID";
    public static final String GetStoreByStoreTypesNews = "GetStoreByStoreTypesNews";
    public static final String GetStoreTypes = "GetStoreTypes";
    public static final String GetTermsCondition = "GetTermsCondition";
    public static final String Login = "Login";
    public static final String MyFavourites = "MyFavourites";
    public static final String MyOrders = "MyOrders";
    public static final String RegisterCustomer = "RegisterCustomer";
    public static final String RemoveFavouriteStores = "RemoveFavouriteStores";
    public static final String SearchMallName = "SearchMallName";
    public static final String SearchProductBySearchString = "SearchProductBySearchString";
    public static final String SearchProductBySearchStringAndStoreId = "SearchProductBySearchStringAndStoreId";
    public static final String SearchProductsByStore = "SearchProductsByStore";
    public static final String SearchStoreByProductName = "SearchStoreByProductName";
    public static final String SearchStoresByStoreOrProductNew = "SearchStoresByStoreOrProductNew";
    public static final String UpdateAvtarByMobile = "UpdateAvtarByMobile";
    public static final String VerifyMobile = "VerifyMobile";
    /**
     * These three are the methods that AddressServices calls to list, save and delete a customer's
     * delivery addresses.
     */
    public static final String GetAddressByUser = "GetAddressByUser";
    public static final String AddUpdateAddress = "AddUpdateAddress";
    public static final String DeleteAddress = "DeleteAddress";
}
