/*
 * Wraps SOAP web-service operations that look up areas, store types, stores, malls and product
 * searches, each as one blocking static call. Every method follows the same path: it builds a
 * SoapObject under the fixed namespace, using an operation name taken from WebserviceUtils, and
 * attaches its arguments as named properties. It then sends that object in a SOAP 1.1 envelope
 * over HttpTransportSE and reads the response body as text. The list-returning methods parse that
 * text as a JSON array and copy each element's keys onto a data object, while the String-returning
 * methods hand the raw text back for the caller to parse. The class has no fields, so the calls
 * share no state and can run in any order.
 */
package com.lanridor.wishstore_msf.webcalls;

import android.util.Log;

import com.lanridor.wishstore_msf.obj.AreaData;
import com.lanridor.wishstore_msf.obj.Malls;
import com.lanridor.wishstore_msf.obj.StoreData;
import com.lanridor.wishstore_msf.obj.StoreTypeData;
import com.lanridor.wishstore_msf.utils.WebserviceUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class AreaServices {
	/**
	 * Takes no argument and sends Area as an empty string. It returns the fixed entry followed by
	 * one AreaData per JSON element, in response order. For example, a response of three objects
	 * yields four entries, with the fixed one at index 0.
	 */
	public static ArrayList<AreaData> FetchArea() {
		// The SOAP action is the namespace followed by the operation name, as .NET SOAP services
		// use it to pick the operation. Every method in this class builds it the same way.
		String SOAP_ACTION = "http://tempuri.org/" + WebserviceUtils.GetAllCityAreas;
		String methodName = WebserviceUtils.GetAllCityAreas;
		String NAMESPACE = "http://tempuri.org/";
		String URL = WebserviceUtils.serviceUrl_new;
		JSONArray jsonArray;
		ArrayList<AreaData> list = new ArrayList<AreaData>();

		SoapObject request = new SoapObject(NAMESPACE, methodName);
		PropertyInfo pi = new PropertyInfo();
		pi.setName("Area");
		pi.setValue("");
		pi.setType(String.class);
		request.addProperty(pi);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// dotNet makes ksoap2 write the properties qualified by the namespace, in the form ASP.NET
		// services read. Each method sets it.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		// debug only keeps the raw request and response text on the transport for inspection. It
		// does not change what the method returns.
		androidHttpTransport.debug = true;
		try {
			// call blocks until the HTTP exchange finishes and stores the reply in the envelope. A
			// network, SOAP or XML failure throws, and the catch below then returns whatever the
			// list holds at that point.
			androidHttpTransport.call(SOAP_ACTION, envelope);

			// The first body element of the reply is taken as text. The service is expected to
			// carry a JSON array in it as a string.
			String response = envelope.getResponse().toString();
			Log.e(" getting resp of Login ", String.valueOf(response));
			// A body that is not a JSON array throws here, before the fixed entry is added, so the
			// caller gets an empty list.
			jsonArray = new JSONArray(response);

			int numberofloyaltylist = jsonArray.length();
			Log.e("count GetAllStores ", String.valueOf(numberofloyaltylist));

			// Fixed first entry placed ahead of the areas from the service
			AreaData data = new AreaData();
			data.CityAreaId = "1";
			data.CityAreaName = "CityAreaName";
			data.CityId = "2";
			data.AreaName = "Mumbai";
			// Added only after the call and parse succeed, so the fixed entry appears only when
			// the service answered with a valid array.
			list.add(data);

			// Each element needs all four keys. getString throws on a missing key, which ends the
			// loop but keeps the fixed entry and the rows already added.
			for (int j = 0; j < numberofloyaltylist; j++) {
				AreaData da = new AreaData();

				JSONObject jsonChildNode = null;
				jsonChildNode = jsonArray.getJSONObject(j);

				da.CityAreaId = jsonChildNode.getString("CityAreaId");
				da.CityAreaName = jsonChildNode.getString("CityAreaName");
				da.CityId = jsonChildNode.getString("CityId");
				da.AreaName = jsonChildNode.getString("AreaName");
				list.add(da);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;

	}

	/**
	 * Sends no properties and returns one StoreTypeData per element, in response order. The list
	 * is empty if the call or parse fails, and partial if a later element lacks one of the four
	 * keys.
	 */
	public static ArrayList<StoreTypeData> FetchStoreTypes() {
		String SOAP_ACTION = "http://tempuri.org/" + WebserviceUtils.GetStoreTypes;
		String methodName = WebserviceUtils.GetStoreTypes;
		String NAMESPACE = "http://tempuri.org/";
		String URL = WebserviceUtils.serviceUrl_new;
		JSONArray jsonArray;
		ArrayList<StoreTypeData> list = new ArrayList<StoreTypeData>();

		SoapObject request = new SoapObject(NAMESPACE, methodName);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		androidHttpTransport.debug = true;
		try {
			androidHttpTransport.call(SOAP_ACTION, envelope);

			String response = envelope.getResponse().toString();
			Log.e(" resp of Storetype ", String.valueOf(response));
			System.out.println("resp of Storetype: " + response);
			// The whole body must be a JSON array. A single object or plain text throws here and
			// leaves the list empty.
			jsonArray = new JSONArray(response);

			int numberofloyaltylist = jsonArray.length();
			Log.e("count GetAllStores ", String.valueOf(numberofloyaltylist));

			for (int j = 0; j < numberofloyaltylist; j++) {
				StoreTypeData da = new StoreTypeData();

				JSONObject jsonChildNode = null;
				jsonChildNode = jsonArray.getJSONObject(j);

				da.StoreTypeId = jsonChildNode.getString("StoreTypeId");
				da.StoreTypes = jsonChildNode.getString("StoreTypes");
				da.StoreTypeColor = jsonChildNode.getString("StoreTypeColor");
				da.StoreTypeImage = jsonChildNode.getString("StoreTypeImage");
				// Every type starts with nothing selected, so each fetch hands back fresh objects
				// with no prior selection carried over.
				da.selected = false;
				list.add(da);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;

	}

	/**
	 * The request names differ from the Java names: s goes out as Area, storeTypeId as StoreTypes and
	 * custid as CustomerId. Empty on failure, and partial if a row lacks a key. That includes
	 * FavouriteId, which is required here.
	 */
	public static ArrayList<StoreData> FetchStoreByStoreType(String s,
															 String storeTypeId, String custid) {

		Log.d("", "FetchStoreByStoreType() called with: " + "cityName = ["
				+ s + "], storeid = [" + storeTypeId);
		String SOAP_ACTION = "http://tempuri.org/"
				+ WebserviceUtils.GetStoreByStoreTypesNews;
		String methodName = WebserviceUtils.GetStoreByStoreTypesNews;
		String NAMESPACE = "http://tempuri.org/";
		String URL = WebserviceUtils.serviceUrl_new;
		JSONArray jsonArray;
		ArrayList<StoreData> list = new ArrayList<StoreData>();

		// The three values go out as named string properties. The service reads them by these
		// names, so a rename must match the operation's parameter names exactly.
		SoapObject request = new SoapObject(NAMESPACE, methodName);
		PropertyInfo pi = new PropertyInfo();
		pi.setName("Area");
		pi.setValue( s);
		pi.setType(String.class);
		request.addProperty(pi);

		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("StoreTypes");
		pi2.setValue( storeTypeId);
		pi2.setType(String.class);
		request.addProperty(pi2);

		PropertyInfo pi3 = new PropertyInfo();
		pi3.setName("CustomerId");
		pi3.setValue( custid);
		pi3.setType(String.class);
		request.addProperty(pi3);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		androidHttpTransport.debug = true;
		try {
			androidHttpTransport.call(SOAP_ACTION, envelope);

			String response = envelope.getResponse().toString();
			System.out.println("FetchStoreByStoreType response : " + response);
			// The same parse rule as the other list methods applies: anything but a JSON array
			// ends the call with an empty list.
			jsonArray = new JSONArray(response);

			int numberofloyaltylist = jsonArray.length();

			// Reads the same seventeen keys as getFavouriteStores and SearchStore, so a change to
			// the JSON shape must be made in all three.
			for (int j = 0; j < numberofloyaltylist; j++) {
				StoreData da = new StoreData();

				JSONObject jsonChildNode = null;
				jsonChildNode = jsonArray.getJSONObject(j);

				da.StoreId = jsonChildNode.getString("StoreId");
				da.StoreNumber = jsonChildNode.getString("StoreNumber");
				da.StoreName = jsonChildNode.getString("StoreName");
				da.LatLong = jsonChildNode.getString("LatLong");
				da.Mobile1 = jsonChildNode.getString("Mobile1");
				da.Mobile2 = jsonChildNode.getString("Mobile2");
				da.Phone = jsonChildNode.getString("Phone");
				da.Address1 = jsonChildNode.getString("Address1");
				da.Address2 = jsonChildNode.getString("Address2");
				da.City = jsonChildNode.getString("City");
				da.State = jsonChildNode.getString("State");
				da.Zip = jsonChildNode.getString("Zip");
				da.StoreImage = jsonChildNode.getString("StoreImage");
				da.StoreTypeColor = jsonChildNode.getString("StoreTypeColor");
				// The key is StoretypeId with a lower-case t, unlike StoreTypeColor and
				// StoreTypeName beside it. getString matches keys exactly, so the spelling must
				// follow the service's JSON.
				da.StoretypeId = jsonChildNode.getString("StoretypeId");
				da.StoreTypeName = jsonChildNode.getString("StoreTypeName");
				da.FavouriteId=jsonChildNode.getString("FavouriteId");
				list.add(da);

			}
		} catch (Exception e) {

			// Only the message is printed here, with no stack trace. The rows parsed before the
			// failure are still returned.
			System.out.println("Map Exception: " + e.getMessage());
		}
		return list;

	}

	/**
	 * Sends only CustomerId and maps each element exactly as FetchStoreByStoreType does, including
	 * the required FavouriteId key. The list is empty if the call fails, and holds the rows parsed
	 * before any failing element otherwise.
	 */
	public static ArrayList<StoreData> getFavouriteStores(String custid) {
		String SOAP_ACTION = "http://tempuri.org/"+WebserviceUtils.GetAllFavouriteStores;
		String methodName = WebserviceUtils.GetAllFavouriteStores;
		String NAMESPACE = "http://tempuri.org/";
		String URL = WebserviceUtils.serviceUrl_new;
		ArrayList<StoreData> list = new ArrayList<StoreData>();

		SoapObject request = new SoapObject(NAMESPACE, methodName);
		PropertyInfo pi3 = new PropertyInfo();
		pi3.setName("CustomerId");
		pi3.setValue(custid);
		pi3.setType(String.class);
		request.addProperty(pi3);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		androidHttpTransport.debug = true;
		try {
			androidHttpTransport.call(SOAP_ACTION, envelope);

			String response = envelope.getResponse().toString();
			System.out.println("FetchStoreByStoreType response : " + response);
			// jsonArray is local here rather than declared at the top, but the parse rule is the
			// same: anything but a JSON array yields an empty list.
			JSONArray jsonArray = new JSONArray(response);

			int numberofloyaltylist = jsonArray.length();

			for (int j = 0; j <numberofloyaltylist; j++) {
				StoreData da = new StoreData();

				JSONObject jsonChildNode = null;
				jsonChildNode = jsonArray.getJSONObject(j);

				da.StoreId = jsonChildNode.getString("StoreId");
				da.StoreNumber = jsonChildNode.getString("StoreNumber");
				da.StoreName = jsonChildNode.getString("StoreName");
				da.LatLong = jsonChildNode.getString("LatLong");
				da.Mobile1 = jsonChildNode.getString("Mobile1");
				da.Mobile2 = jsonChildNode.getString("Mobile2");
				da.Phone = jsonChildNode.getString("Phone");
				da.Address1 = jsonChildNode.getString("Address1");
				da.Address2 = jsonChildNode.getString("Address2");
				da.City = jsonChildNode.getString("City");
				da.State = jsonChildNode.getString("State");
				da.Zip = jsonChildNode.getString("Zip");
				da.StoreImage = jsonChildNode.getString("StoreImage");
				da.StoreTypeColor = jsonChildNode.getString("StoreTypeColor");
				da.StoretypeId = jsonChildNode.getString("StoretypeId");
				da.StoreTypeName = jsonChildNode.getString("StoreTypeName");
				da.FavouriteId=jsonChildNode.getString("FavouriteId");
				list.add(da);
			}
		} catch (Exception e) {
			System.out.println("Map Exception: " + e.getMessage());
		}
		return list;

	}

	/**
	 * Returns the raw response text for the caller to parse, with no JSON handling here. The
	 * result is null when the call fails with an IOException or an XmlPullParserException. Any
	 * other exception raised inside the try is not caught and reaches the caller.
	 */
	public static String getSearchProductStores(String s,
			String storeTypeId) {
		System.out.println("productName : " + s);
		System.out.println("storeTypeId : " + storeTypeId);
		String SOAP_ACTION = "http://tempuri.org/" +WebserviceUtils.SearchStoreByProductName;
		String methodName = WebserviceUtils.SearchStoreByProductName;
		String NAMESPACE = "http://tempuri.org/";
		String URL = WebserviceUtils.serviceUrl_new;

		SoapObject request = new SoapObject(NAMESPACE, methodName);
		
		System.out.println("prod_Name: " + s);
		PropertyInfo pi1 = new PropertyInfo();
		// The search text goes out as SearchString, the same name SearchStore and both
		// product-search methods use.
		pi1.setName("SearchString");
		pi1.setValue(s);
		pi1.setType(String.class);
		request.addProperty(pi1);

		PropertyInfo pi2 = new PropertyInfo();
		// This operation names the store type storeTypeId in lower camel case, while
		// FetchStoreByStoreType sends it as StoreTypes. Each name belongs to its own operation.
		pi2.setName("storeTypeId");
		pi2.setValue(storeTypeId);
		pi2.setType(String.class);
		request.addProperty(pi2);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		androidHttpTransport.debug = true;
		try {
			androidHttpTransport.call(SOAP_ACTION, envelope);

			// Returning inside the try means the null below is reached only through one of the two
			// catches.
			return envelope.getResponse().toString();

		} catch (IOException e) {
			e.printStackTrace();
			Log.d("Error Search Store", "" + e.getMessage());
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Sends s as SearchString, custid as CustomerId and storeTypeId as storeTypeId. It parses the
	 * reply into StoreData rows like FetchStoreByStoreType, then drops rows whose names match
	 * either of two fixed values.
	 */
	public static ArrayList<StoreData> SearchStore(String s, String custid,
			String storeTypeId) {
		System.out.println("storeName : " + s + "userID :" + custid
				+ "storeTypeId: " + storeTypeId);
		String SOAP_ACTION = "http://tempuri.org/"
				+ WebserviceUtils.SearchStoresByStoreOrProductNew;
		String methodName = WebserviceUtils.SearchStoresByStoreOrProductNew;
		String NAMESPACE = "http://tempuri.org/";
		String URL = WebserviceUtils.serviceUrl_new;
		JSONArray jsonArray;
		ArrayList<StoreData> list = new ArrayList<StoreData>();

		SoapObject request = new SoapObject(NAMESPACE, methodName);
		PropertyInfo pi = new PropertyInfo();
		pi.setName("SearchString");
		pi.setValue(s);
		pi.setType(String.class);
		request.addProperty(pi);

		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("CustomerId");
		pi2.setValue(custid);
		pi2.setType(String.class);
		request.addProperty(pi2);

		PropertyInfo pi3 = new PropertyInfo();
		pi3.setName("storeTypeId");
		pi3.setValue(storeTypeId);
		pi3.setType(String.class);
		request.addProperty(pi3);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		androidHttpTransport.debug = true;
		try {
			androidHttpTransport.call(SOAP_ACTION, envelope);

			String response = envelope.getResponse().toString();
			Log.e("  resp of searchStore ", String.valueOf(response));
			jsonArray = new JSONArray(response);

			int numberofloyaltylist = jsonArray.length();
			Log.e("count GetAllStores ", String.valueOf(numberofloyaltylist));

			// Every key is read before the name filter runs, so an element that would be dropped
			// still ends the loop if it lacks a key.
			for (int j = 0; j < numberofloyaltylist; j++) {
				StoreData da = new StoreData();

				JSONObject jsonChildNode = null;
				jsonChildNode = jsonArray.getJSONObject(j);

				da.StoreId = jsonChildNode.getString("StoreId");
				da.StoreNumber = jsonChildNode.getString("StoreNumber");
				da.StoreName = jsonChildNode.getString("StoreName");
				da.LatLong = jsonChildNode.getString("LatLong");
				da.Mobile1 = jsonChildNode.getString("Mobile1");
				da.Mobile2 = jsonChildNode.getString("Mobile2");
				da.Phone = jsonChildNode.getString("Phone");
				da.Address1 = jsonChildNode.getString("Address1");
				da.Address2 = jsonChildNode.getString("Address2");
				da.City = jsonChildNode.getString("City");
				da.State = jsonChildNode.getString("State");
				da.Zip = jsonChildNode.getString("Zip");
				da.StoreImage = jsonChildNode.getString("StoreImage");
				da.StoreTypeColor = jsonChildNode.getString("StoreTypeColor");
				da.StoretypeId = jsonChildNode.getString("StoretypeId");
				da.StoreTypeName = jsonChildNode.getString("StoreTypeName");
				da.FavouriteId=jsonChildNode.getString("FavouriteId");
				// The comparison uses equals, so it is exact and case-sensitive: a name that
				// differs only in case or spacing is kept. For example, five rows of which one has
				// an excluded name return four.
				if(!da.StoreName.equals("WishStores")&& !da.StoreName.equals(
						"WISHSTORE 2"))
				{
				list.add(da);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;

	}

	/**
	 * Sends para as SearchString and returns one Malls per element. This call goes to
	 * WebserviceUtils.serviceUrl rather than serviceUrl_new, so both endpoints must be valid for
	 * the class to work.
	 */
	public static ArrayList<Malls> SearchMall( String para) {

		String SOAP_ACTION = "http://tempuri.org/"
				+ WebserviceUtils.SearchMallName;
		String methodName = WebserviceUtils.SearchMallName;
		String NAMESPACE = "http://tempuri.org/";
		String URL = WebserviceUtils.serviceUrl;

		JSONArray jsonArray;
		ArrayList<Malls> list = new ArrayList<Malls>();

		SoapObject request = new SoapObject(NAMESPACE, methodName);
		PropertyInfo pi = new PropertyInfo();
		pi.setName("SearchString");
		pi.setValue( para);
		pi.setType(String.class);
		request.addProperty(pi);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		androidHttpTransport.debug = true;
		try {
			androidHttpTransport.call(SOAP_ACTION, envelope);

			String response = envelope.getResponse().toString();
			Log.e(" getting resp of Login ", String.valueOf(response));
			jsonArray = new JSONArray(response);

			int numberofloyaltylist = jsonArray.length();
			Log.e("count GetAllStores ", String.valueOf(numberofloyaltylist));

			for (int j = 0; j < numberofloyaltylist; j++) {
				Malls malls = new Malls();

				JSONObject jsonChildNode = null;
				jsonChildNode = jsonArray.getJSONObject(j);

				// Id is read with getInt, so a value that cannot be read as a number throws. That
				// stops the loop and returns the malls parsed so far.
				malls.Id = jsonChildNode.getInt("Id");
				malls.Image = jsonChildNode.getString("Image");
				malls.Name = jsonChildNode.getString("Name");
				malls.URL = jsonChildNode.getString("URL");
				malls.LatLong = jsonChildNode.getString("LatLong");
				malls.Location = jsonChildNode.getString("Location");
				list.add(malls);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Sends para as StoreID to WebserviceUtils.serviceUrl and returns a list rather than a single
	 * store, holding every element the service sends, in order. An empty array in the reply gives
	 * an empty list.
	 */
	public static ArrayList<StoreData> GetStoreByStoreId(String para) {

		String SOAP_ACTION = "http://tempuri.org/"
				+ WebserviceUtils.GetStoreByStoreID;
		String methodName = WebserviceUtils.GetStoreByStoreID;
		String NAMESPACE = "http://tempuri.org/";
		String URL = WebserviceUtils.serviceUrl;

		JSONArray jsonArray;
		ArrayList<StoreData> list = new ArrayList<StoreData>();

		SoapObject request = new SoapObject(NAMESPACE, methodName);
		PropertyInfo pi = new PropertyInfo();
		pi.setName("StoreID");
		pi.setValue( para);
		pi.setType(String.class);
		request.addProperty(pi);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		androidHttpTransport.debug = true;
		try {
			androidHttpTransport.call(SOAP_ACTION, envelope);
			String response = envelope.getResponse().toString();
			Log.e("resp of activation key ", String.valueOf(response));
			jsonArray = new JSONArray(response);

			int numberofloyaltylist = jsonArray.length();
			Log.e("count GetAllStores ", String.valueOf(numberofloyaltylist));

			for (int j = 0; j < numberofloyaltylist; j++) {
				StoreData da = new StoreData();

				JSONObject jsonChildNode = null;
				jsonChildNode = jsonArray.getJSONObject(j);

				// FavouriteId is not read in this loop. These rows therefore carry only the
				// sixteen other keys, and a missing FavouriteId cannot stop the loop.
				da.StoreId = jsonChildNode.getString("StoreId");
				da.StoreNumber = jsonChildNode.getString("StoreNumber");
				da.StoreName = jsonChildNode.getString("StoreName");
				da.LatLong = jsonChildNode.getString("LatLong");
				da.Mobile1 = jsonChildNode.getString("Mobile1");
				da.Mobile2 = jsonChildNode.getString("Mobile2");
				da.Phone = jsonChildNode.getString("Phone");
				da.Address1 = jsonChildNode.getString("Address1");
				da.Address2 = jsonChildNode.getString("Address2");
				da.City = jsonChildNode.getString("City");
				da.State = jsonChildNode.getString("State");
				da.Zip = jsonChildNode.getString("Zip");
				da.StoreImage = jsonChildNode.getString("StoreImage");
				da.StoreTypeColor = jsonChildNode.getString("StoreTypeColor");
				da.StoretypeId = jsonChildNode.getString("StoretypeId");
				da.StoreTypeName = jsonChildNode.getString("StoreTypeName");
				list.add(da);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Sends s as SearchString, userID as CustomerId and storeTypeId as storeTypeId, then returns
	 * the raw reply text. It gives null on an IO or XML parse failure, and both catches log the
	 * message.
	 */
	public static String getSearchProductBySearchString(String s,
			String userID, String storeTypeId) {
		System.out.println("productName : " + s);
		System.out.println("storeTypeId : " + storeTypeId);
		String SOAP_ACTION = "http://tempuri.org/"
				+ WebserviceUtils.SearchProductBySearchString;
		String methodName = WebserviceUtils.SearchProductBySearchString;
		String NAMESPACE = "http://tempuri.org/";
		String URL = WebserviceUtils.serviceUrl_new;

		SoapObject request = new SoapObject(NAMESPACE, methodName);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("SearchString");
		pi.setValue(s);
		pi.setType(String.class);
		request.addProperty(pi);

		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("CustomerId");
		pi2.setValue(userID);
		pi2.setType(String.class);
		request.addProperty(pi2);

		PropertyInfo pi3 = new PropertyInfo();
		pi3.setName("storeTypeId");
		pi3.setValue(storeTypeId);
		pi3.setType(String.class);
		request.addProperty(pi3);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		androidHttpTransport.debug = true;
		try {
			androidHttpTransport.call(SOAP_ACTION, envelope);

			// The text is passed on unparsed, so its format is whatever the service returns for
			// this operation.
			return envelope.getResponse().toString();

		} catch (IOException e) {
			e.printStackTrace();
			Log.d("Error Search Store", "" + e.getMessage());
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			Log.d("Error Search Store", "" + e.getMessage());
		}
		return null;

	}

	/**
	 * Same return rules as getSearchProductBySearchString. The third argument is sent as StoreId.
	 */
	public static String getSearchProductBySearchStringAndStoreId(String s,
			String userID, String storeId) {
		System.out.println("FetchStoreByStoreType response : " + s);
		System.out.println("FetchStoreByStoreType response : " + s);
		String SOAP_ACTION = "http://tempuri.org/"
				+ WebserviceUtils.SearchProductBySearchStringAndStoreId;
		String methodName = WebserviceUtils.SearchProductBySearchStringAndStoreId;
		String NAMESPACE = "http://tempuri.org/";
		String URL = WebserviceUtils.serviceUrl_new;

		SoapObject request = new SoapObject(NAMESPACE, methodName);
		PropertyInfo pi = new PropertyInfo();
		pi.setName("SearchString");
		pi.setValue(s);
		pi.setType(String.class);
		request.addProperty(pi);

		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("CustomerId");
		pi2.setValue(userID);
		pi2.setType(String.class);
		request.addProperty(pi2);

		PropertyInfo pi3 = new PropertyInfo();
		pi3.setName("StoreId");
		pi3.setValue(storeId);
		// The property is typed Integer while its value is the String argument, so the caller
		// passes the id as decimal text.
		pi3.setType(Integer.class);
		request.addProperty(pi3);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		androidHttpTransport.debug = true;
		try {
			androidHttpTransport.call(SOAP_ACTION, envelope);

			return envelope.getResponse().toString();

		} catch (IOException e) {
			e.printStackTrace();
			Log.d("Error Search Store", "" + e.getMessage());
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			Log.d("Error Search Store", "" + e.getMessage());
		}
		return null;

	}
}
