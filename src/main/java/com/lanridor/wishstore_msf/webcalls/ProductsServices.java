/*
 * Wraps remote store, category, product, mall and reward operations in static methods. Each method
 * builds a ksoap2 SOAP 1.1 request, sends it to one of two service URLs from WebserviceUtils, and
 * turns the JSON text in the SOAP response into app model objects. Every method follows the same
 * order: name the operation, add typed PropertyInfo parameters, wrap them in a .NET-style
 * envelope, call the transport, then parse. No state is shared between calls, because each call
 * creates its own request, envelope and transport. Network and parsing failures are caught and
 * logged, so callers get an empty or partly filled list, null, or a default string instead of an
 * exception, except when an id string is parsed to an int before the try block.
 */
package com.lanridor.wishstore_msf.webcalls;

import android.text.TextUtils;
import android.util.Log;

import com.lanridor.wishstore_msf.obj.MainCategoriesData;
import com.lanridor.wishstore_msf.obj.MainCategoriesDataNew;
import com.lanridor.wishstore_msf.obj.MallsStoreCategoriesData;
import com.lanridor.wishstore_msf.obj.MyPoints;
import com.lanridor.wishstore_msf.obj.ProductColorObject;
import com.lanridor.wishstore_msf.obj.ProductObject;
import com.lanridor.wishstore_msf.obj.ProductSizeObject;
import com.lanridor.wishstore_msf.obj.ProductsData;
import com.lanridor.wishstore_msf.obj.Reward;
import com.lanridor.wishstore_msf.obj.StoreData;
import com.lanridor.wishstore_msf.obj.SubCategoryMallsStore;
import com.lanridor.wishstore_msf.obj.SubCategoryProduct;
import com.lanridor.wishstore_msf.utils.WebserviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Holds only static methods and no fields, so the methods can be called in any order and from any
 * thread without coordination.
 */
public class ProductsServices  {


    /**
     * Fetches every store with no request parameters and maps each element of the returned JSON
     * array to a StoreData with thirteen string fields. A failure at any point ends parsing, and
     * the stores already added are returned; if the call itself fails the list is empty.
     */
    public static List<StoreData> getAllStores() {
        List<StoreData> storeList = new ArrayList<>();
        //initializing
        String SOAP_ACTION = "http://tempuri.org/" + WebserviceUtils.GetAllStore;
        String METHOD_NAME = WebserviceUtils.GetAllStore;
        String NAMESPACE = "http://tempuri.org/";
        String URL = WebserviceUtils.serviceUrl;

        SoapObject requestCategory = new SoapObject(NAMESPACE, METHOD_NAME);
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Makes ksoap2 write the request in the form .NET web services expect; every method in
        // this class sets it the same way.
        soapEnvelope.dotNet = true;
        // The envelope carries the request object as its body, so every parameter must be added to
        // the SoapObject before this call takes effect on the wire.
        soapEnvelope.setOutputSoapObject(requestCategory);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        // Debug mode keeps the raw request and response text on the transport, which helps when
        // inspecting what the server actually returned.
        androidHttpTransport.debug = true;

        try {
            // Blocks until the HTTP exchange completes or fails; any IO or SOAP fault is thrown
            // here and caught below.
            androidHttpTransport.call(SOAP_ACTION, soapEnvelope);
            // getResponse yields the single result value of the SOAP body, and its text is
            // expected to be a JSON array serialized by the server.
            String soapResponseString = soapEnvelope.getResponse().toString();
            Log.e("  GetAllStores ", "" + soapResponseString);
            // If the response text is a JSON object or plain text rather than an array, this
            // throws and the method returns the still-empty list.
            JSONArray storesArray = new JSONArray(soapResponseString);
            int totalCount = storesArray.length();
            Log.e("count GetAllStores ", "" + totalCount);
            for (int index = 0; index < totalCount; index++) {
                StoreData storeData = new StoreData();
                JSONObject storeObject = storesArray.getJSONObject(index);
                // getString throws when a key is absent. For example, if the third of five stores
                // lacks "Mobile2", the first two stores are returned and the rest are skipped.
                storeData.StoreId = storeObject.getString("StoreId");
                storeData.StoreNumber = storeObject.getString("StoreNumber");
                storeData.StoreName = storeObject.getString("StoreName");
                storeData.LatLong = storeObject.getString("LatLong");
                storeData.Mobile1 = storeObject.getString("Mobile1");
                storeData.Mobile2 = storeObject.getString("Mobile2");
                storeData.Phone = storeObject.getString("Phone");
                storeData.Address1 = storeObject.getString("Address1");
                storeData.Address2 = storeObject.getString("Address2");
                storeData.City = storeObject.getString("City");
                storeData.State = storeObject.getString("State");
                storeData.Zip = storeObject.getString("Zip");
                storeData.StoreImage = storeObject.getString("StoreImage");
                storeList.add(storeData);
            }
        } catch (Exception e) {
            // Only the exception text is logged; the caller cannot tell a failure from a server
            // that has no stores.
            Log.e("Error GetAllStores", "" + e.toString());
        }
        return storeList;
    }


    /**
     * Fetches the top-level categories of one store, passing the id as an int, and maps each JSON
     * element to a MainCategoriesData with five string fields.
     */
    public static List<MainCategoriesData> getAllMainCategories(int storeID) {

        List<MainCategoriesData> categoryList = new ArrayList<MainCategoriesData>();

        System.out.println("storeID: " + storeID);
        //initializing
        String SOAP_ACTION = "http://tempuri.org/" + WebserviceUtils.GetParentCategories;
        String METHOD_NAME = WebserviceUtils.GetParentCategories;
        String NAMESPACE = "http://tempuri.org/";
        String URL = WebserviceUtils.serviceUrl;

        SoapObject requestCategory = new SoapObject(NAMESPACE, METHOD_NAME);

        // Each parameter is named and typed explicitly so the envelope serializes StoreId as an
        // integer element in the request.
        PropertyInfo storeIdProperty = new PropertyInfo();
        storeIdProperty.setName("StoreId");
        storeIdProperty.setValue(storeID);
        storeIdProperty.setType(Integer.class);
        requestCategory.addProperty(storeIdProperty);

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(requestCategory);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        androidHttpTransport.debug = true;

        try {
            androidHttpTransport.call(SOAP_ACTION, soapEnvelope);
            String soapResponseString = soapEnvelope.getResponse().toString();

            // The response is parsed as a JSON array of category objects; the same five keys are
            // read from each object.
            JSONArray jsonArray = new JSONArray(soapResponseString);
            int totalCount = jsonArray.length();
            for (int index = 0; index < totalCount; index++) {
                MainCategoriesData category = new MainCategoriesData();
                JSONObject categoryObject = jsonArray.getJSONObject(index);
                category.CategoryId = categoryObject.getString("CategoryId");
                category.ParentId = categoryObject.getString("ParentId");
                category.CategoryName = categoryObject.getString("CategoryName");
                category.CategoryImage = categoryObject.getString("CategoryImage");
                category.CategoryDesc = categoryObject.getString("CategoryDesc");
                categoryList.add(category);
            }
        } catch (Exception e) {
        }
        // Any exception, including a missing key, ends parsing without a log entry, and the
        // categories collected up to that point are returned.
        return categoryList;
    }


    /**
     * Fetches one page of short product records for a store and category through the "New"
     * short-list operation. storeID and categoryId must be decimal integer strings, and count is
     * forwarded unchanged.
     */
    public static List<ProductsData> getProductsByCategory(String storeID, String categoryId, int count) {

        System.out.println("GetProductShortListByStoreCategory " + count + " storeId " + storeID + " CategoryId " + categoryId);

        List<ProductsData> productList = new ArrayList<ProductsData>();
        String SOAP_ACTION = "http://tempuri.org/" + WebserviceUtils.GetProductShortListByStoreCategoryNew;
        String METHOD_NAME = WebserviceUtils.GetProductShortListByStoreCategoryNew;
        String NAMESPACE = "http://tempuri.org/";
        String URL = WebserviceUtils.serviceUrl;

        SoapObject requestCategory = new SoapObject(NAMESPACE, METHOD_NAME);

        PropertyInfo storeIdProperty = new PropertyInfo();
        storeIdProperty.setName("StoreId");
        // Integer.parseInt runs outside the try block, so a non-numeric or empty storeID throws
        // NumberFormatException to the caller instead of producing an empty list.
        storeIdProperty.setValue(Integer.parseInt(storeID));
        storeIdProperty.setType(Integer.class);
        requestCategory.addProperty(storeIdProperty);


        PropertyInfo categoryIdProperty = new PropertyInfo();
        categoryIdProperty.setName("CategoryId");
        // The same applies to categoryId: "12" becomes 12, while "12a" throws before any network
        // call is made.
        categoryIdProperty.setValue(Integer.parseInt(categoryId));
        categoryIdProperty.setType(Integer.class);
        requestCategory.addProperty(categoryIdProperty);


        // Count comes from the caller; Value is always sent as 1. Both are typed as integers.
        PropertyInfo passValue = new PropertyInfo();
        passValue.setName("Count");
        passValue.setValue(count);
        passValue.setType(Integer.class);
        requestCategory.addProperty(passValue);

        PropertyInfo passValue1 = new PropertyInfo();
        passValue1.setName("Value");
        passValue1.setValue(1);
        passValue1.setType(Integer.class);
        requestCategory.addProperty(passValue1);

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(requestCategory);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        androidHttpTransport.debug = true;

        try {
            androidHttpTransport.call(SOAP_ACTION, soapEnvelope);
            String soapResponseString = soapEnvelope.getResponse().toString();
            Log.e("response", "" + soapResponseString);
            System.out.println("response of subproducts" + soapResponseString);
            // Each array element becomes a ProductsData; fourteen keys are read and each must be
            // present, or parsing stops with the products gathered so far.
            JSONArray jsonArray = new JSONArray(soapResponseString);
            int totalCount = jsonArray.length();
            for (int index = 0; index < totalCount; index++) {
                ProductsData product = new ProductsData();
                JSONObject productObject = jsonArray.getJSONObject(index);
                product.ProductId = productObject.getString("ProductId");
                product.ProductName = productObject.getString("ProductName");
                product.UnitPrice = productObject.getString("UnitPrice");
                product.UnitQuantity = productObject.getString("UnitQuantity");
                product.Unit = productObject.getString("Unit");
                product.Size = productObject.getString("Size");
                product.QualityType = productObject.getString("QualityType");
                product.ProductThumb = productObject.getString("ProductThumb");
                product.MinQty = productObject.getString("MinQty");
                product.isNew = productObject.getString("isNew");
                product.CustomerId = productObject.getString("CustomerId");
                // The server key "Fav" is stored in the isFavoriates field, unlike the other
                // fields, which keep the server key's name.
                product.isFavoriates = productObject.getString("Fav");
                product.OldUnitPrice = productObject.getString("OldUnitPrice");
                product.StoreId = productObject.getString("StoreId");
                productList.add(product);
            }
        } catch (Exception e) {
            Log.e("GetProductShortList", "" + e.toString());
        }
        return productList;
    }


    /**
     * Matches getProductsByCategory in parameters, parsing and failure handling, but calls the
     * older GetProductShortListByStoreCategory operation, so the two can return different results
     * for the same arguments.
     */
    public static List<ProductsData> getScrollProductsByCategory(String storeID, String categoryId, int count) {

        System.out.println("GetProductShortListByStoreCategory" + count);

        List<ProductsData> productList = new ArrayList<ProductsData>();
        String SOAP_ACTION = "http://tempuri.org/" + WebserviceUtils.GetProductShortListByStoreCategory;
        String METHOD_NAME = WebserviceUtils.GetProductShortListByStoreCategory;
        String NAMESPACE = "http://tempuri.org/";
        String URL = WebserviceUtils.serviceUrl;

        SoapObject requestCategory = new SoapObject(NAMESPACE, METHOD_NAME);

        PropertyInfo storeIdProperty = new PropertyInfo();
        storeIdProperty.setName("StoreId");
        // As above, the id strings are parsed outside the try block, so invalid ids surface as
        // NumberFormatException to the caller.
        storeIdProperty.setValue(Integer.parseInt(storeID));
        storeIdProperty.setType(Integer.class);
        requestCategory.addProperty(storeIdProperty);


        PropertyInfo categoryIdProperty = new PropertyInfo();
        categoryIdProperty.setName("CategoryId");
        categoryIdProperty.setValue(Integer.parseInt(categoryId));
        categoryIdProperty.setType(Integer.class);
        requestCategory.addProperty(categoryIdProperty);


        PropertyInfo passValue = new PropertyInfo();
        passValue.setName("Count");
        passValue.setValue(count);
        passValue.setType(Integer.class);
        requestCategory.addProperty(passValue);

        PropertyInfo passValue1 = new PropertyInfo();
        passValue1.setName("Value");
        passValue1.setValue(1);
        passValue1.setType(Integer.class);
        requestCategory.addProperty(passValue1);

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(requestCategory);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        androidHttpTransport.debug = true;

        try {
            androidHttpTransport.call(SOAP_ACTION, soapEnvelope);
            String soapResponseString = soapEnvelope.getResponse().toString();
            Log.e("response", "" + soapResponseString);
            System.out.println("response of subproducts" + soapResponseString);
            // The parsing is identical to the other short-list methods, so a change to the product
            // keys must be made in all three places.
            JSONArray jsonArray = new JSONArray(soapResponseString);
            int totalCount = jsonArray.length();
            for (int index = 0; index < totalCount; index++) {
                ProductsData product = new ProductsData();
                JSONObject productObject = jsonArray.getJSONObject(index);
                product.ProductId = productObject.getString("ProductId");
                product.ProductName = productObject.getString("ProductName");
                product.UnitPrice = productObject.getString("UnitPrice");
                product.UnitQuantity = productObject.getString("UnitQuantity");
                product.Unit = productObject.getString("Unit");
                product.Size = productObject.getString("Size");
                product.QualityType = productObject.getString("QualityType");
                product.ProductThumb = productObject.getString("ProductThumb");
                product.MinQty = productObject.getString("MinQty");
                product.isNew = productObject.getString("isNew");
                product.CustomerId = productObject.getString("CustomerId");
                product.isFavoriates = productObject.getString("Fav");
                product.OldUnitPrice = productObject.getString("OldUnitPrice");
                product.StoreId = productObject.getString("StoreId");
                productList.add(product);
            }
        } catch (Exception e) {
            Log.e(" GetProductShortList", "" + e.toString());
        }
        return productList;

    }


    /**
     * Searches a store's products by keyword and returns them in the same ProductsData shape as
     * the category short lists.
     */
    public static List<ProductsData> SearchProductsByKeyword(String storeID, String keyword) {

        List<ProductsData> productList = new ArrayList<ProductsData>();
        String SOAP_ACTION = "http://tempuri.org/" + WebserviceUtils.SearchProductsByStore;
        String METHOD_NAME = WebserviceUtils.SearchProductsByStore;
        String NAMESPACE = "http://tempuri.org/";
        String URL = WebserviceUtils.serviceUrl;

        SoapObject requestCategory = new SoapObject(NAMESPACE, METHOD_NAME);

        // count is always 1 and value always 3000; unlike the category methods, the names are
        // lower case, and the server matches them as sent.
        PropertyInfo va = new PropertyInfo();
        va.setName("count");
        va.setValue(1);
        va.setType(Integer.class);
        requestCategory.addProperty(va);

        PropertyInfo val = new PropertyInfo();
        val.setName("value");
        val.setValue(3000);
        val.setType(Integer.class);
        requestCategory.addProperty(val);

        // The keyword is sent as given, so an empty or null keyword goes to the server unchanged.
        PropertyInfo searchKeyword = new PropertyInfo();
        searchKeyword.setName("SearchKeyword");
        searchKeyword.setValue(keyword);
        searchKeyword.setType(String.class);
        requestCategory.addProperty(searchKeyword);


        // StoreId is sent as a string here rather than parsed, so a non-numeric id does not throw
        // locally and is left to the server.
        PropertyInfo storeID_ = new PropertyInfo();
        storeID_.setName("StoreId");
        storeID_.setValue(storeID);
        storeID_.setType(String.class);
        requestCategory.addProperty(storeID_);


        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(requestCategory);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        androidHttpTransport.debug = true;

        try {
            androidHttpTransport.call(SOAP_ACTION, soapEnvelope);
            String soapResponseString = soapEnvelope.getResponse().toString();
            Log.e("response", "" + soapResponseString);
            // Parsing follows the short-list format, and a parse failure returns the products read
            // before it.
            JSONArray jsonArray = new JSONArray(soapResponseString);
            int totalCount = jsonArray.length();
            for (int index = 0; index < totalCount; index++) {
                ProductsData product = new ProductsData();
                JSONObject productObject = jsonArray.getJSONObject(index);
                product.ProductId = productObject.getString("ProductId");
                product.ProductName = productObject.getString("ProductName");
                product.UnitPrice = productObject.getString("UnitPrice");
                product.UnitQuantity = productObject.getString("UnitQuantity");
                product.Unit = productObject.getString("Unit");
                product.Size = productObject.getString("Size");
                product.QualityType = productObject.getString("QualityType");
                product.ProductThumb = productObject.getString("ProductThumb");
                product.MinQty = productObject.getString("MinQty");
                product.isNew = productObject.getString("isNew");
                product.CustomerId = productObject.getString("CustomerId");
                product.isFavoriates = productObject.getString("Fav");
                product.OldUnitPrice = productObject.getString("OldUnitPrice");
                product.StoreId = productObject.getString("StoreId");
                productList.add(product);
            }
        } catch (Exception e) {
            Log.e("GetProductShortList", "" + e.toString());
        }
        return productList;
    }


    /**
     * Fetches the full details of one product and returns null if the network call or reading the
     * response fails before the object is created.
     */
    public static ProductObject getProductByProductID(String productID) {

        ProductObject productObject = null;
        String SOAP_ACTION = "http://tempuri.org/" + WebserviceUtils.GetProdctDetailsById;
        String METHOD_NAME = WebserviceUtils.GetProdctDetailsById;
        String NAMESPACE = "http://tempuri.org/";
        String URL = WebserviceUtils.serviceUrl;

        SoapObject requestCategory = new SoapObject(NAMESPACE, METHOD_NAME);

        PropertyInfo productIdProperty = new PropertyInfo();
        productIdProperty.setName("ProductId");
        // productID must be a decimal integer string; it is parsed outside the try block, so bad
        // input throws NumberFormatException to the caller.
        productIdProperty.setValue(Integer.parseInt(productID));
        productIdProperty.setType(Integer.class);
        requestCategory.addProperty(productIdProperty);

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(requestCategory);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        androidHttpTransport.debug = true;

        try {
            androidHttpTransport.call(SOAP_ACTION, soapEnvelope);
            String soapResponseString = soapEnvelope.getResponse().toString();
            Log.e(" GetProductShortList ", "" + soapResponseString);
            // The object is created before parsing, so a missing key later returns a partly filled
            // ProductObject instead of null. Callers therefore cannot use a non-null result as
            // proof that every field was set.
            productObject = new ProductObject();

            // This operation returns a single JSON object, not an array.
            JSONObject jsonObject = new JSONObject(soapResponseString);
            productObject.ProductId = jsonObject.getString("ProductId");
            productObject.ProductName = jsonObject.getString("ProductName");
            productObject.ProductSKU = jsonObject.getString("ProductSKU");
            productObject.BrandName = jsonObject.getString("BrandName");
            productObject.ProductShortDesc = jsonObject.getString("ProductShortDesc");
            productObject.ProductDesc = jsonObject.getString("ProductDesc");
            productObject.ProductTags = jsonObject.getString("ProductTags");
            productObject.UnitPrice = jsonObject.getString("UnitPrice");
            productObject.OldUnitPrice = jsonObject.getString("OldUnitPrice");
            productObject.UnitQuantity = jsonObject.getString("UnitQuantity");
            productObject.Unit = jsonObject.getString("Unit");
            productObject.Size = jsonObject.getString("Size");
            productObject.ColorCode = jsonObject.getString("ColorCode");
            productObject.QualityType = jsonObject.getString("QualityType");
            productObject.ProductImage = jsonObject.getString("ProductImage");
            productObject.ProductThumb = jsonObject.getString("ProductThumb");
            productObject.MinQty = jsonObject.getString("MinQty");
            productObject.isAvailable = jsonObject.getString("isAvailable");
            productObject.isNew = jsonObject.getString("isNew");
            productObject.StoreId = jsonObject.getString("StoreId");
            productObject.StoreName = jsonObject.getString("StoreName");

        } catch (Exception e) {
            Log.e(" GetProductShortList", "" + e.toString());
        }
        return productObject;
    }


    /**
     * Fetches full product details plus optional size and colour variants. The product is
     * identified by id, name, store and category, and storeID and categoryID must be integer
     * strings.
     */
    public static ProductObject getProductByProductIDNew(String productID, String name, String storeID, String categoryID) {
        // Logs the request arguments to standard output before the call.
        System.out.println("productId_1: " + productID + ",CategoryId: " + categoryID + ",productName: " + name + ",StoreId: " + storeID + "categoryId : " + categoryID);
        ProductObject productObject = null;
        String SOAP_ACTION = "http://tempuri.org/" + WebserviceUtils.GetProdctDetailsByIdNews;
        String METHOD_NAME = WebserviceUtils.GetProdctDetailsByIdNews;
        String NAMESPACE = "http://tempuri.org/";
        String URL = WebserviceUtils.serviceUrl;

        SoapObject requestCategory = new SoapObject(NAMESPACE, METHOD_NAME);

        PropertyInfo productIdProperty = new PropertyInfo();
        productIdProperty.setName("ProductId");
        productIdProperty.setValue(productID);
        productIdProperty.setType(Integer.class);
        requestCategory.addProperty(productIdProperty);

        PropertyInfo productNameProperty = new PropertyInfo();
        productNameProperty.setName("ProductName");
        productNameProperty.setValue(name);
        productNameProperty.setType(String.class);
        requestCategory.addProperty(productNameProperty);

        PropertyInfo storeIdProperty = new PropertyInfo();
        storeIdProperty.setName("StoreId");
        // storeID and categoryID are parsed outside the try block, so invalid values throw
        // NumberFormatException to the caller before any request is sent.
        storeIdProperty.setValue(Integer.parseInt(storeID));
        storeIdProperty.setType(Integer.class);
        requestCategory.addProperty(storeIdProperty);

        PropertyInfo categoryIdProperty = new PropertyInfo();
        categoryIdProperty.setName("CategoryId");
        categoryIdProperty.setValue(Integer.parseInt(categoryID));
        categoryIdProperty.setType(Integer.class);
        requestCategory.addProperty(categoryIdProperty);

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(requestCategory);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        androidHttpTransport.debug = true;

        try {
            androidHttpTransport.call(SOAP_ACTION, soapEnvelope);
            String soapResponseString = soapEnvelope.getResponse().toString();
            Log.d("  productGrouping ", "" + soapResponseString);
            System.out.println("ProductDetail: " + soapResponseString);


            // As in getProductByProductID, a failure after this line returns the object with only
            // the fields read so far; a failure before it returns null.
            productObject = new ProductObject();

            JSONObject jsonObject = new JSONObject(soapResponseString);
            productObject.ProductId = jsonObject.getString("ProductId");
            productObject.ProductName = jsonObject.getString("ProductName");
            productObject.ProductSKU = jsonObject.getString("ProductSKU");
            productObject.BrandName = jsonObject.getString("BrandName");
            productObject.ProductShortDesc = jsonObject.getString("ProductShortDesc");
            productObject.ProductDesc = jsonObject.getString("ProductDesc");
            productObject.ProductTags = jsonObject.getString("ProductTags");
            productObject.UnitPrice = jsonObject.getString("UnitPrice");
            productObject.OldUnitPrice = jsonObject.getString("OldUnitPrice");
            productObject.UnitQuantity = jsonObject.getString("UnitQuantity");
            productObject.Unit = jsonObject.getString("Unit");
            productObject.Size = jsonObject.getString("Size");
            productObject.ColorCode = jsonObject.getString("ColorCode");
            productObject.QualityType = jsonObject.getString("QualityType");
            productObject.ProductImage = jsonObject.getString("ProductImage");
            productObject.ProductThumb = jsonObject.getString("ProductThumb");
            productObject.MinQty = jsonObject.getString("MinQty");
            productObject.isAvailable = jsonObject.getString("isAvailable");
            productObject.isNew = jsonObject.getString("isNew");
            productObject.StoreId = jsonObject.getString("StoreId");
            productObject.StoreName = jsonObject.getString("StoreName");

            // getBoolean accepts a JSON boolean or the strings "true"/"false"; any other value
            // throws and ends parsing, leaving sizeList and colorList unset.
            productObject.isSizeAvailable = jsonObject.getBoolean("isSizeAvailable");
            // The "data" array is read only when the flag is true. If the flag is false, sizeList
            // is not assigned by this method.
            if (productObject.isSizeAvailable) {

                JSONArray jsondataArray = jsonObject.getJSONArray("data");
                ArrayList<ProductSizeObject> productSizeList = new ArrayList<>();
                // An empty "data" array is logged and still assigned as an empty list, so callers
                // can rely on a non-null sizeList whenever isSizeAvailable is true and parsing
                // succeeded.
                if (jsondataArray.length() != 0) {
                    for (int jsonSize = 0; jsonSize < jsondataArray.length(); jsonSize++) {
                        JSONObject jsonObj = jsondataArray.getJSONObject(jsonSize);
                        ProductSizeObject object = new ProductSizeObject();
                        // Each size entry carries its own price, old price, product id and colour
                        // code, so choosing a size can change the displayed price and product.
                        object.Unit = jsonObj.getString("Unit");
                        object.UnitPrice = jsonObj.getString("UnitPrice");
                        object.ProductId = jsonObj.getString("ProductId");
                        object.OldPrice = jsonObj.getString("OldPrice");
                        object.Size = jsonObj.getString("Size");
                        object.ColorCode = jsonObj.getString("ColorCode");
                        productSizeList.add(object);
                    }
                } else {
                    Log.e("", "getProductByProductID: ListQty is Empty");
                }

                productObject.sizeList = productSizeList;
            }

            // Colour variants follow the same pattern as sizes, using the "isColorCodeAvailable"
            // flag and the "dataColorCode" array.
            productObject.isColorCodeAvailable = jsonObject.getBoolean("isColorCodeAvailable");
            if (productObject.isColorCodeAvailable) {

                JSONArray jsondataArray1 = jsonObject.getJSONArray("dataColorCode");
                ArrayList<ProductColorObject> productColorList = new ArrayList<>();

                if (jsondataArray1.length() != 0) {
                    for (int jsonColor = 0; jsonColor < jsondataArray1.length(); jsonColor++) {
                        JSONObject jsonObj = jsondataArray1.getJSONObject(jsonColor);
                        ProductColorObject obj = new ProductColorObject();
                        // Only the colour name is read from each colour entry.
                        obj.ColorCodeName = jsonObj.getString("ColorCodeName");
                        productColorList.add(obj);
                    }
                } else {
                    Log.e("", "getProductByProductID: ListQty is Empty");
                }
                // Assigned even when empty, so a true flag with an empty array still gives a
                // non-null colorList.
                productObject.colorList = productColorList;
            }


        } catch (Exception e) {
            Log.e(" GetProductShortList", "" + e.toString());
        }
        return productObject;
    }

    /**
     * Fetches the categories of a store from the newer service URL, each with its nested
     * subcategories. A top-level category is returned only when its server-reported listCount is
     * non-zero.
     */
    public static List<MainCategoriesDataNew> getMainCategoriesByStoreId(String storeID) {
        List<MainCategoriesDataNew> categoryVoListNew = new ArrayList<>();
        JSONArray jsonArray;
        String SOAP_ACTION = "http://tempuri.org/" + WebserviceUtils.APIGetCategoriesByStoreId;
        String METHOD_NAME = WebserviceUtils.APIGetCategoriesByStoreId;
        String NAMESPACE = "http://tempuri.org/";
        // This method and the ones after it use serviceUrl_new, while the methods above use
        // serviceUrl.
        String URL = WebserviceUtils.serviceUrl_new;

        SoapObject requestCategoryApi = new SoapObject(NAMESPACE, METHOD_NAME);
        PropertyInfo storeIdProperty = new PropertyInfo();
        storeIdProperty.setName("StoreId");
        // The store id is sent as a string, so no local parsing can fail here.
        storeIdProperty.setValue(storeID);
        storeIdProperty.setType(String.class);
        requestCategoryApi.addProperty(storeIdProperty);
        SoapSerializationEnvelope soapEnvelopeApi = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelopeApi.dotNet = true;
        soapEnvelopeApi.setOutputSoapObject(requestCategoryApi);
        HttpTransportSE androidHttpTransportApi = new HttpTransportSE(URL);
        androidHttpTransportApi.debug = true;
        try {
            androidHttpTransportApi.call(SOAP_ACTION, soapEnvelopeApi);
            String soapResponseString = soapEnvelopeApi.getResponse().toString();
            Log.e("APIGetCategories ", "" + soapResponseString);

            // The response text is checked before parsing; a parse failure is handled by the inner
            // catch, so it is logged as a JSON error rather than a call error.
            if (soapResponseString != null) {
                try {
                    // The array length is read on each loop pass, and each element holds a
                    // category with a nested "list" array and a "listCount" number.
                    jsonArray = new JSONArray(soapResponseString);
                    System.out.println("jsonArray Size = " + jsonArray.length());
                    for (int index = 0; index < jsonArray.length(); index++) {

                        MainCategoriesDataNew objMainCategories = new MainCategoriesDataNew();
                        JSONObject jsonobject = jsonArray.getJSONObject(index);
                        objMainCategories.CategoryId = jsonobject.getString("CategoryId");
                        objMainCategories.ParentId = jsonobject.getString("ParentId");
                        objMainCategories.CategoryName = jsonobject.getString("CategoryName");
                        objMainCategories.CategoryImage = jsonobject.getString("CategoryImage");
                        objMainCategories.CategoryDesc = jsonobject.getString("CategoryDesc");
                        objMainCategories.storeId=jsonobject.getString("StoreId");

                        /*************** Sub Product conversion >>> STRT ***************/
                        JSONArray sub_jsonArray = jsonobject.getJSONArray("list");
                        // listCount comes from the server and is not compared with the length of
                        // the "list" array; the filter below uses only this number.
                        int listCount=jsonobject.getInt("listCount");
                        List<SubCategoryProduct> subCategoryList = new ArrayList<>();

                        // Subcategories are parsed with the same six keys as their parent,
                        // including StoreId.
                        for (int j = 0; j < sub_jsonArray.length(); j++) {
                            JSONObject sub_jsonobject = sub_jsonArray.getJSONObject(j);
                            SubCategoryProduct object = new SubCategoryProduct();
                            object.CategoryId = sub_jsonobject.getString("CategoryId");
                            object.ParentId = sub_jsonobject.getString("ParentId");
                            object.CategoryName = sub_jsonobject.getString("CategoryName");
                            object.CategoryImage = sub_jsonobject.getString("CategoryImage");
                            object.CategoryDesc = sub_jsonobject.getString("CategoryDesc");
                            object.storeId=sub_jsonobject.getString("StoreId");

                            subCategoryList.add(object);
                            // The shared list is assigned inside the loop, so after the loop it
                            // holds every subcategory. When "list" is empty this line never runs,
                            // and subCategoryList is not assigned by this method.
                            objMainCategories.subCategoryList = subCategoryList;
                        }

                        /*************** Sub Product conversion <<< END ***************/

                        /** check sub Count **/
                        if(listCount!=0)
                        {
                            // For example, a category with listCount 0 is dropped even if its
                            // "list" array has entries, while one with listCount 3 is kept.
                            categoryVoListNew.add(objMainCategories);
                        }


                    }
                } catch (JSONException e) {
                    // A missing key ends parsing of the whole array; the categories accepted
                    // before the failing one are returned.
                    Log.e("Category", "Json parsing error: " + e.getMessage());
                }
            } else {
                Log.e("Category", "Couldn't get json from server.");
            }

        } catch (Exception e) {
            // Network and SOAP failures reach this outer catch and return whatever was collected,
            // which is empty if the call failed.
            Log.e("GetParentCategories", "" + e.toString());
        }
        return categoryVoListNew;
    }

    /**
     * Fetches a mall's grouping of brand stores, mapping each group and its stores onto the
     * generic category fields of MallsStoreCategoriesData and SubCategoryMallsStore.
     */
    public static List<MallsStoreCategoriesData> getAllMallsStroeCategories(String mallsId) {
        List<MallsStoreCategoriesData> storeList = new ArrayList<MallsStoreCategoriesData>();
        JSONArray jsonArray;
        String SOAP_ACTION = "http://tempuri.org/" + WebserviceUtils.GetBrandStoresByMallId;
        String METHOD_NAME = WebserviceUtils.GetBrandStoresByMallId;
        String NAMESPACE = "http://tempuri.org/";
        String URL = WebserviceUtils.serviceUrl_new;

        SoapObject requestCategoryApi = new SoapObject(NAMESPACE, METHOD_NAME);
        PropertyInfo mallIdProperty = new PropertyInfo();
        mallIdProperty.setName("mallId");
        // The mall id is sent under the parameter name "mallId" as a string.
        mallIdProperty.setValue(mallsId);
        mallIdProperty.setType(String.class);
        requestCategoryApi.addProperty(mallIdProperty);
        SoapSerializationEnvelope soapEnvelopeApi = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelopeApi.dotNet = true;
        soapEnvelopeApi.setOutputSoapObject(requestCategoryApi);
        HttpTransportSE androidHttpTransportApi = new HttpTransportSE(URL);
        androidHttpTransportApi.debug = true;
        try {
            androidHttpTransportApi.call(SOAP_ACTION, soapEnvelopeApi);
            String soapResponseString = soapEnvelopeApi.getResponse().toString();
            Log.e(" GetMalls ", "" + soapResponseString);

            if (soapResponseString != null) {
                try {
                    jsonArray = new JSONArray(soapResponseString);
                    System.out.println("jsonArray Size = " + jsonArray.length());
                    for (int index = 0; index < jsonArray.length(); index++) {
                        MallsStoreCategoriesData objMainCategories = new MallsStoreCategoriesData();
                        JSONObject jsonobject = jsonArray.getJSONObject(index);
                        // The group's CategoryId holds the server's MallId value, not a category
                        // id.
                        objMainCategories.CategoryId = jsonobject.getString("MallId");
                        objMainCategories.CategoryName = jsonobject.getString("CategoryName");

                        /*************** Sub Product conversion >>> STRT ***************/
                        JSONArray sub_jsonArray = jsonobject.getJSONArray("listStores");
                        // Unlike getMainCategoriesByStoreId, every group is kept, and each gets a
                        // non-null store list, empty or not.
                        List<SubCategoryMallsStore> subCategoryList;

                        if (sub_jsonArray.length() != 0) {
                            subCategoryList = new ArrayList<>();
                            for (int j = 0; j < sub_jsonArray.length(); j++) {
                                JSONObject sub_jsonobject = sub_jsonArray.getJSONObject(j);
                                SubCategoryMallsStore object = new SubCategoryMallsStore();
                                // Store fields are mapped onto the category-named fields: StoreId
                                // to CategoryId, StoreName to CategoryName, and StoreImage to
                                // CategoryImage.
                                object.CategoryId = sub_jsonobject.getString("StoreId");
                                object.CategoryName = sub_jsonobject.getString("StoreName");
                                object.CategoryImage = sub_jsonobject.getString("StoreImage");
                                subCategoryList.add(object);
                            }
                            objMainCategories.subCategoryList = subCategoryList;

                        } else {
                            // An empty "listStores" array still produces an empty list, so the
                            // group appears with no stores instead of being skipped.
                            subCategoryList = new ArrayList<>();
                            objMainCategories.subCategoryList = subCategoryList;
                            Log.e("", "getAllMainCategories: Sub product empty");
                        }


                        /*************** Sub Product conversion <<< END ***************/
                        storeList.add(objMainCategories);


                    }
                } catch (JSONException e) {
                    // A missing key stops parsing; groups already added are returned.
                    Log.e("GetMalls", "Json parsing error: " + e.getMessage());
                }
            } else {
                Log.e("GetMalls", "Couldn't get json from server.");
            }

        } catch (Exception e) {
            Log.e(" GetParentCategories", "" + e.toString());
        }
        return storeList;
    }


    /**
     * Fetches the reward leaderboard with no parameters and maps each entry's user name, earned
     * points and avatar id into a Reward.
     */
    public static ArrayList<Reward> getRewardServices() {
        ArrayList<Reward> listRerwards = new ArrayList<>();

        String SOAP_ACTION = "http://tempuri.org/" + WebserviceUtils.GetAllRatingDetailsWithOrder;
        String METHOD_NAME = WebserviceUtils.GetAllRatingDetailsWithOrder;
        String NAMESPACE = "http://tempuri.org/";
        // Uses the newer service URL like the other reward methods.
        String URL = WebserviceUtils.serviceUrl_new;

        SoapObject requestCategory = new SoapObject(NAMESPACE, METHOD_NAME);

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(requestCategory);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        androidHttpTransport.debug = true;

        try {
            androidHttpTransport.call(SOAP_ACTION, soapEnvelope);
            String soapResponseString = soapEnvelope.getResponse().toString();
            Log.e("response", "" + soapResponseString);

            JSONArray jsonArray = new JSONArray(soapResponseString);
            int totalCount = jsonArray.length();
            for (int index = 0; index < totalCount; index++) {
                Reward reward = new Reward();
                JSONObject productObject = jsonArray.getJSONObject(index);
                // The Reward fields take values from keys with different names: UserName becomes
                // rewardName, EarnedPoint becomes rewardPoints, and AvtarId becomes rewardAvatar.
                reward.rewardName = productObject.getString("UserName");
                reward.rewardPoints = productObject.getString("EarnedPoint");
                reward.rewardAvatar = productObject.getString("AvtarId");
                listRerwards.add(reward);
            }
        } catch (Exception e) {
            Log.e(" GetRewardtList", "" + e.toString());
        }
        // On any failure the rewards parsed so far are returned, and the exception text is logged.
        return listRerwards;

    }


    /**
     * Fetches one user's point history and keeps only entries with a non-empty order number.
     */
    public static ArrayList<MyPoints> getPointsServices(String userId) {
        ArrayList<MyPoints> listPoints = new ArrayList<>();

        String SOAP_ACTION = "http://tempuri.org/" + WebserviceUtils.GetAllRatingByUserId;
        String METHOD_NAME = WebserviceUtils.GetAllRatingByUserId;
        String NAMESPACE = "http://tempuri.org/";
        String URL = WebserviceUtils.serviceUrl_new;

        SoapObject requestCategory = new SoapObject(NAMESPACE, METHOD_NAME);

        PropertyInfo userIdProperty = new PropertyInfo();
        // The parameter name is sent exactly as "USerId", and the server matches it as written.
        userIdProperty.setName("USerId");
        userIdProperty.setValue(userId);
        userIdProperty.setType(String.class);
        requestCategory.addProperty(userIdProperty);

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(requestCategory);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        androidHttpTransport.debug = true;

        try {
            androidHttpTransport.call(SOAP_ACTION, soapEnvelope);
            String soapResponseString = soapEnvelope.getResponse().toString();
            Log.e("response", "" + soapResponseString);

            JSONArray jsonArray = new JSONArray(soapResponseString);
            int totalCount = jsonArray.length();
            for (int index = 0; index < totalCount; index++) {
                MyPoints obj = new MyPoints();
                JSONObject productObject = jsonArray.getJSONObject(index);
                // OrderNumber fills the field named for an order id or store name,
                // TransactionAmount the order total, and EarnedPoint the reward.
                obj.pointsOrderIdOrStoreName = productObject.getString("OrderNumber");
                obj.pointsOrderTotal = productObject.getString("TransactionAmount");
                obj.pointsOrderReward = productObject.getString("EarnedPoint");

                // TextUtils.isEmpty is true for null or "", so an entry with OrderNumber "" is
                // skipped, while "A1" is kept along with its amount and points.
                if (!TextUtils.isEmpty(obj.pointsOrderIdOrStoreName)) {
                    listPoints.add(obj);
                }

            }
        } catch (Exception e) {
            Log.e(" GetPointsServices", "" + e.toString());
        }

        // The list contains only entries that passed the filter; a parse failure returns those
        // accepted before it.
        return listPoints;
    }


    /**
     * Submits a bill for reward points, sending the store, user, bill image reference and amount
     * as strings, and returns the server's raw response text.
     */
    public static String submitBill(String storeId, String userId, String billUrl, String transAmt) {

        // "-1" is returned when the call or reading its response fails; otherwise the server's
        // response string replaces it.
        String result = "-1";
        String SOAP_ACTION = "http://tempuri.org/" + WebserviceUtils.AddRewardDetails;
        String METHOD_NAME = WebserviceUtils.AddRewardDetails;
        String NAMESPACE = "http://tempuri.org/";
        String URL = WebserviceUtils.serviceUrl_new;

        SoapObject requestCategory = new SoapObject(NAMESPACE, METHOD_NAME);
        PropertyInfo storeIdProperty = new PropertyInfo();
        storeIdProperty.setName("StoreId");
        storeIdProperty.setValue(storeId);
        storeIdProperty.setType(String.class);
        requestCategory.addProperty(storeIdProperty);

        PropertyInfo userIdProperty = new PropertyInfo();
        userIdProperty.setName("UserId");
        userIdProperty.setValue(userId);
        userIdProperty.setType(String.class);
        requestCategory.addProperty(userIdProperty);

        PropertyInfo billUrlProperty = new PropertyInfo();
        // The bill URL is sent under the name "BillImage" and the amount under "UserAmount"; the
        // server matches these names.
        billUrlProperty.setName("BillImage");
        billUrlProperty.setValue(billUrl);
        billUrlProperty.setType(String.class);
        requestCategory.addProperty(billUrlProperty);

        PropertyInfo transactionAmountProperty = new PropertyInfo();
        transactionAmountProperty.setName("UserAmount");
        transactionAmountProperty.setValue(transAmt);
        transactionAmountProperty.setType(String.class);
        requestCategory.addProperty(transactionAmountProperty);


        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(requestCategory);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        androidHttpTransport.debug = true;
        // Logs the request object before sending, which prints the parameter names and values.
        Log.d("Tag", "" + requestCategory);
        try {
            androidHttpTransport.call(SOAP_ACTION, soapEnvelope);
            // The response is returned as plain text without parsing, so its meaning is left to
            // the caller.
            result = soapEnvelope.getResponse().toString();
            Log.e(" Registration ", "" + result);

        } catch (Exception e) {

        }

        // Exceptions are swallowed without logging, so "-1" is the only sign of failure, and it
        // cannot be told apart from a server that itself answers "-1".
        return result;
    }
}
