/*
 * Wraps SOAP web service calls for favourite products, favourite stores, the app version and
 * banner images. Each static method builds a request in the tempuri.org namespace, adds named
 * parameters, sends it in a SOAP 1.1 envelope with .NET encoding and reads the reply text. The
 * product and version calls go to WebserviceUtils.serviceUrl, while the store and banner calls go
 * to WebserviceUtils.serviceUrl_new, so the two groups can point at different endpoints. Methods
 * that return strings give back the reply or -1 on failure. Methods that return lists parse a JSON
 * array and keep only what was read before any error.
 */
package com.lanridor.wishstore_msf.webcalls;

import android.util.Log;

import com.lanridor.wishstore_msf.obj.ImageSliderObject;
import com.lanridor.wishstore_msf.obj.ProductsData;
import com.lanridor.wishstore_msf.utils.WebserviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Has no instance state; every method is static and independent of the others.
 */
public class WishListServices {
	/**
	 * @Purpose: to add and remove favorites product
	 * @Param:   mobile and product Id
	 * @Return:  string
	 */
	public static String AddRemoveFavoutites(String mobile, String productId) {
		// The reply text is passed back unchanged, and the string -1 stands for any exception
		// during the exchange.
		String SOAP_ACTION = "http://tempuri.org/"
				+ WebserviceUtils.AddRemoveFavourite;
		String METHOD_NAME = WebserviceUtils.AddRemoveFavourite;
		String URL =  WebserviceUtils.serviceUrl;
		String resTxt = "-1";
		SoapObject request = new SoapObject("http://tempuri.org/",
				METHOD_NAME);
		PropertyInfo propertyInfo = new PropertyInfo();
		propertyInfo.setName("Mobile");
		propertyInfo.setValue(mobile);
		propertyInfo.setType(String.class);
		request.addProperty(propertyInfo);
		PropertyInfo propertyInfo1 = new PropertyInfo();
		propertyInfo1.setName("ProductId");
		// productId is parsed before the try block, so a non-numeric id such as "abc" throws
		// NumberFormatException to the caller rather than returning -1. An id of "42" is sent as
		// the integer 42.
		propertyInfo1.setValue(Integer.parseInt(productId));
		propertyInfo1.setType(Integer.class);
		request.addProperty(propertyInfo1);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttp = new HttpTransportSE(URL);
		androidHttp.debug = true;
		try {
			androidHttp.call(SOAP_ACTION, envelope);
			resTxt = envelope.getResponse().toString();
			Log.e(" getting resp of Login ", String.valueOf(resTxt));
		} catch (Exception E) {
			return "-1";
		}
		return resTxt;
	}
	/**
     * @Purpose: to get fav list
     * @Param:   mobile
     * @Return:  List<ProductsData>
     */

	public static List<ProductsData> getFavouriteProducts(String mobile) {
		// Returns an empty list if the call fails or the reply is not a JSON array, and a partial
		// list if an entry lacks one of the keys read below.
		List<ProductsData> lst = new ArrayList<ProductsData>();

		JSONObject jsonResponse;
		String SOAP_ACTION = "http://tempuri.org/"
				+ WebserviceUtils.MyFavourites;
		String METHOD_NAME = WebserviceUtils.MyFavourites;
		String URL = WebserviceUtils.serviceUrl;
		String resTxt = null;

		SoapObject request = new SoapObject("http://tempuri.org/",
				METHOD_NAME);

		PropertyInfo propertyInfo = new PropertyInfo();
		propertyInfo.setName("Mobile");
		propertyInfo.setValue(mobile);
		propertyInfo.setType(String.class);
		request.addProperty(propertyInfo);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttp = new HttpTransportSE(URL);
		androidHttp.debug = true;
		try {
			androidHttp.call(SOAP_ACTION, envelope);
			resTxt = envelope.getResponse().toString();
			JSONArray jArray = new JSONArray(resTxt);
			int len = jArray.length();
			for (int i = 0; i < len; i++) {
				ProductsData obj = new ProductsData();
				jsonResponse = jArray.getJSONObject(i);
				obj.ProductId = jsonResponse.getString("ProductId");
				obj.ProductName = jsonResponse.getString("ProductName");
				obj.UnitPrice = jsonResponse.getString("UnitPrice");
				obj.UnitQuantity = jsonResponse.getString("UnitQuantity");
				obj.Unit = jsonResponse.getString("Unit");
				obj.Size = jsonResponse.getString("Size");
				obj.QualityType = jsonResponse.getString("QualityType");
				obj.ProductThumb = jsonResponse.getString("ProductThumb");
				obj.MinQty = jsonResponse.getString("MinQty");
				obj.isNew = jsonResponse.getString("isNew");
				obj.CustomerId = jsonResponse.getString("CustomerId");
				// The reply key Fav is stored in isFavoriates. All fields are kept as strings,
				// prices and quantities included.
				obj.isFavoriates = jsonResponse.getString("Fav");
				obj.OldUnitPrice = jsonResponse.getString("OldUnitPrice");
				lst.add(obj);

			}
		} catch (Exception E) {
			Log.e("Error in  MyFav", E.toString());
		}

		return lst;
	}




	/**
	 * @Purpose: to get app version name
	 * @Param:  FCM id and customer id
	 * @Return:  versionName
	 */

	public static String getAppVersionName(String fcmId, String customerId) {

		// Sends CustomerId first and FCMId second, the reverse of the argument order. Whatever
		// reply text comes back is returned, and -1 means the call failed.
		String SOAP_ACTION = "http://tempuri.org/"
				+ WebserviceUtils.GetAppVersionSupermarket;
		String METHOD_NAME = WebserviceUtils.GetAppVersionSupermarket;
		String URL =  WebserviceUtils.serviceUrl;
		String resTxt = "-1";
		SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);

		PropertyInfo propertyInfo = new PropertyInfo();
		propertyInfo.setName("CustomerId");
		propertyInfo.setValue(customerId);
		propertyInfo.setType(String.class);
		request.addProperty(propertyInfo);

		PropertyInfo propertyInfo1 = new PropertyInfo();
		propertyInfo1.setName("FCMId");
		propertyInfo1.setValue(fcmId);
		propertyInfo1.setType(String.class);
		request.addProperty(propertyInfo1);


		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttp = new HttpTransportSE(URL);
		androidHttp.debug = true;
		try {
			androidHttp.call(SOAP_ACTION, envelope);
			resTxt = envelope.getResponse().toString();
			Log.e(" getting resp of Login ", String.valueOf(resTxt));
			System.out.println("resp of app version :"+resTxt);
		} catch (Exception E) {
			System.out.println(" version error "+E.getMessage());
			return "-1";
		}
		return resTxt;
	}


	/**
	 * @Purpose: to add Store To Favourite
	 * @Param:  store id and customer id
	 * @Return:  string
	 */

	public static String addStoreToFavourite(String storeId, String customerId) {

		String SOAP_ACTION = "http://tempuri.org/" + WebserviceUtils.AddUpdateFavouriteStores;
		String METHOD_NAME = WebserviceUtils.AddUpdateFavouriteStores;
		// This method and the next two use serviceUrl_new rather than serviceUrl.
		String URL = WebserviceUtils.serviceUrl_new;
		// The ids stay strings and are not parsed, so no NumberFormatException can arise before
		// the call. Any exception during the exchange returns -1.
		String resTxt = "-1";
		SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);

		PropertyInfo propertyInfo = new PropertyInfo();
		propertyInfo.setName("StoreId");
		propertyInfo.setValue(storeId);
		propertyInfo.setType(String.class);
		request.addProperty(propertyInfo);

		PropertyInfo propertyInfo1 = new PropertyInfo();
		propertyInfo1.setName("CustomerId");
		propertyInfo1.setValue(customerId);
		propertyInfo1.setType(String.class);
		request.addProperty(propertyInfo1);


		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttp = new HttpTransportSE(URL);
		androidHttp.debug = true;
		try {
			androidHttp.call(SOAP_ACTION, envelope);
			resTxt = envelope.getResponse().toString();
			System.out.println("addStoreToFavourite :"+resTxt);
		} catch (Exception E) {
			System.out.println(" addStoreToFavourite"+E.getMessage());
			return "-1";
		}
		return resTxt;
	}

	/**
	 * @Purpose: to remove Store From Favourite
	 * @Param:  favourite id, store id and customer id
	 * @Return:  string
	 */

	public static String removeStoreFromFavourite(String favouriteId, String storeId, String customerId) {
		// Needs three ids, the favourite record id plus the store and customer ids, each sent as a
		// string. Returns the reply text, or -1 on any exception.
		System.out.println("addStoreToFavourite :"+favouriteId+"StoreId"+storeId+"UserId"+customerId);
		String SOAP_ACTION = "http://tempuri.org/" + WebserviceUtils.RemoveFavouriteStores;
		String METHOD_NAME = WebserviceUtils.RemoveFavouriteStores;
		String URL = WebserviceUtils.serviceUrl_new;
		String resTxt = "-1";
		SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);

		PropertyInfo propertyInfo = new PropertyInfo();
		propertyInfo.setName("FavouriteId");
		propertyInfo.setValue(favouriteId);
		propertyInfo.setType(String.class);
		request.addProperty(propertyInfo);

		PropertyInfo propertyInfo1 = new PropertyInfo();
		propertyInfo1.setName("StoreId");
		propertyInfo1.setValue(storeId);
		propertyInfo1.setType(String.class);
		request.addProperty(propertyInfo1);

		PropertyInfo propertyInfo2 = new PropertyInfo();
		propertyInfo2.setName("CustomerId");
		propertyInfo2.setValue(customerId);
		propertyInfo2.setType(String.class);
		request.addProperty(propertyInfo2);


		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttp = new HttpTransportSE(URL);
		androidHttp.debug = true;
		try {
			androidHttp.call(SOAP_ACTION, envelope);
			resTxt = envelope.getResponse().toString();
			System.out.println("addStoreToFavourite :"+resTxt);
		} catch (Exception E) {
			System.out.println(" addStoreToFavourite"+E.getMessage());
			return "-1";
		}
		return resTxt;
	}

	/**
	 * @Purpose: to get slider images from server
	 * @Param:
	 * @Return:  List<ImageSliderObject>
	 */

	public static List<ImageSliderObject> getSliderImages() {
		// Sends a request with no parameters and builds one ImageSliderObject per array entry. On
		// error the list holds only the entries read before it.
		List<ImageSliderObject> list = new ArrayList<ImageSliderObject>();

		String SOAP_ACTION = "http://tempuri.org/" + WebserviceUtils.GetAllBanner;
		String METHOD_NAME = WebserviceUtils.GetAllBanner;
		String URL = WebserviceUtils.serviceUrl_new;
		String resTxt = null;
		SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttp = new HttpTransportSE(URL);
		androidHttp.debug = true;

		try {
			androidHttp.call(SOAP_ACTION, envelope);
			resTxt = envelope.getResponse().toString();
			System.out.println("resp "+resTxt);
			// The reply must be a JSON array of objects, or nothing is added and an empty list is
			// returned.
			JSONArray jsonArray = new JSONArray(resTxt);
			int len = jsonArray.length();

			for (int i = 0 ; i < len; i++){
				ImageSliderObject object = new ImageSliderObject();
				JSONObject jsnObj = jsonArray.getJSONObject(i);
				object.BannerId = jsnObj.getString("BannerId");
				// Spaces in the image path and name are replaced by %20 so they can be used in
				// URLs; "summer sale.jpg" becomes "summer%20sale.jpg". No other characters are
				// encoded.
				object.BannerImage = jsnObj.getString("BannerImage").replace(" ", "%20");
				object.BannerImageName = jsnObj.getString("BannerImageName").replace(" ", "%20");
				object.StoreId = jsnObj.getString("StoreId");
				object.StoreName = jsnObj.getString("StoreName");
				list.add(object);

			}

		} catch (Exception e) {
			Log.e(" getRestaurantsType", e.toString());
		}
		return list;
	}


}
