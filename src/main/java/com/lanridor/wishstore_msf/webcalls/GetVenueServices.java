/*
 * Fetches venue data from SOAP web services and turns each JSON reply into model objects for the
 * app. Every method builds a ksoap2 request for one operation in a fixed namespace and wraps it in
 * a SOAP 1.1 envelope set up for .NET. It posts the envelope over HTTP to one of two endpoint URLs
 * from WebserviceUtils and reads the body result as a string. The six list methods parse that
 * string as a JSON array and fill one object per element, while getOfferProducts returns the raw
 * string. The methods share no state, block until the reply arrives, and can be called in any
 * order.
 */
package com.lanridor.wishstore_msf.webcalls;

import android.util.Log;

import com.lanridor.wishstore_msf.obj.EventsObject;
import com.lanridor.wishstore_msf.obj.ImageSliderObject;
import com.lanridor.wishstore_msf.obj.Malls;
import com.lanridor.wishstore_msf.obj.MatungaEventsObjects;
import com.lanridor.wishstore_msf.obj.OffersHuntObject;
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

public class GetVenueServices {

	/**
	 * Returns one Malls per element of the reply's JSON array. On failure it returns whatever was
	 * parsed before the failure, often an empty list. The result is never null, so callers can
	 * iterate it directly.
	 */
	public static ArrayList<Malls> getMalls() {
		ArrayList<Malls> data = new ArrayList<Malls>();

		// The SOAPAction header is the namespace followed by the operation name, and METHOD_NAME
		// must name the same operation so that the request body matches the header.
		String SOAP_ACTION = "http://tempuri.org/"
				+ WebserviceUtils.GetMalls;
		String METHOD_NAME = WebserviceUtils.GetMalls;

		String URL = WebserviceUtils.serviceUrl;

		SoapObject request = new SoapObject("http://tempuri.org/",
				METHOD_NAME);

		// SOAP 1.1 envelope. dotNet makes ksoap2 serialize the request in the form ASP.NET
		// services expect, and the output object must be set before call.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

		// debug keeps the raw request and response text on the transport so they can be inspected
		// after the call.
		androidHttpTransport.debug = true;

		try {
			// call blocks until the reply arrives and parses it into the envelope. Network errors,
			// SOAP faults and XML errors all land in the catch below.
			androidHttpTransport.call(SOAP_ACTION, envelope);

			String response = envelope.getResponse().toString();
			System.out.println("resp " + response);
			// The result text must be a JSON array; any other reply throws here and leaves data
			// empty.
			JSONArray jObject = new JSONArray(response);
			for (int i = 0, count = jObject.length(); i < count; i++) {
				Malls malls = new Malls();
				JSONObject jsonObj = jObject.getJSONObject(i);
				// Each getInt or getString throws if its key is missing or has the wrong type, and
				// that stops the loop. For example, if element 2 lacks Location, elements 0 and 1
				// stay in data and are returned.
				malls.Id = jsonObj.getInt("Id");
				malls.Image = jsonObj.getString("Image");
				malls.Name = jsonObj.getString("Name");
				malls.URL = jsonObj.getString("URL");
				malls.LatLong = jsonObj.getString("LatLong");
				malls.Location = jsonObj.getString("Location");
				data.add(malls);
			}
		} catch (Exception ex) {
			// Failures are only logged, so the caller cannot tell an error from a genuinely empty
			// result.
			Log.e(" getEvents", ex.toString());
		}
		return data;

	}

	/**
	 * Sends StoreId to the short-list operation and returns the result text unparsed. If the call
	 * fails it returns null, so callers must check for null before parsing.
	 */
	public static String getOfferProducts(String StoreId) {

		ArrayList<ImageSliderObject> data = new ArrayList<ImageSliderObject>();

		String SOAP_ACTION = "http://tempuri.org/"
				+ WebserviceUtils.GetOfferProductShortList;
		String METHOD_NAME = WebserviceUtils.GetOfferProductShortList;

		String URL = WebserviceUtils.serviceUrl;

		SoapObject request = new SoapObject("http://tempuri.org/",
				METHOD_NAME);

		// StoreId travels as a named string parameter, written as a child element of the request
		// body.
		PropertyInfo paramsProperty = new PropertyInfo();
		paramsProperty.setName("StoreId");
		paramsProperty.setValue(StoreId);
		paramsProperty.setType(String.class);
		request.addProperty(paramsProperty);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

		androidHttpTransport.debug = true;

		String response = null;
		try {
			androidHttpTransport.call(SOAP_ACTION, envelope);

			response = envelope.getResponse().toString();
			System.out.println("resp " + response);

		} catch (Exception ex) {
			Log.e(" getOffersProduct", ex.toString());
		}
		return response;

	}

	/**
	 * Lists activities from the newer endpoint, with the same partial-list behavior on failure as
	 * getMalls.
	 */
	public static ArrayList<MatungaEventsObjects> getMatungaEvents() {

		ArrayList<MatungaEventsObjects> data = new ArrayList<MatungaEventsObjects>();

		String SOAP_ACTION = "http://tempuri.org/"
				+ WebserviceUtils.GetAllActivity;
		String METHOD_NAME = WebserviceUtils.GetAllActivity;

		String URL = WebserviceUtils.serviceUrl_new;

		SoapObject request = new SoapObject("http://tempuri.org/",
				METHOD_NAME);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

		androidHttpTransport.debug = true;
		try {
			androidHttpTransport.call(SOAP_ACTION, envelope);
			String response = envelope.getResponse().toString();
			System.out.println("resp " + response);

			JSONArray jObject = new JSONArray(response);

			for (int i = 0, count = jObject.length(); i < count; i++) {
				MatungaEventsObjects matungaEventsObjects = new MatungaEventsObjects();
				JSONObject jsonObj = jObject.getJSONObject(i);

				matungaEventsObjects.eventId = jsonObj
						.getString("ActivityId");
				matungaEventsObjects.eventName = jsonObj
						.getString("ActivityName");
				// evenrow holds the element's position as text, so the first activity gets "0" and
				// the second "1", matching list order.
				matungaEventsObjects.evenrow = String.valueOf(i);
				data.add(matungaEventsObjects);
			}
		} catch (Exception ex) {
			Log.e(" getMatungaEvents", ex.toString());
		}
		return data;
	}

	/**
	 * Each EventsObject takes its id, name and image from the EventsActivity keys. All three are
	 * read with getString, which turns a numeric JSON value into its text.
	 */
	public static ArrayList<EventsObject> getMainEvents() {

		ArrayList<EventsObject> data = new ArrayList<EventsObject>();

		String SOAP_ACTION = "http://tempuri.org/"
				+ WebserviceUtils.GetAllEventsActivity;
		String METHOD_NAME = WebserviceUtils.GetAllEventsActivity;
		String URL = WebserviceUtils.serviceUrl_new;
		SoapObject request = new SoapObject("http://tempuri.org/",
				METHOD_NAME);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

		androidHttpTransport.debug = true;
		try {
			androidHttpTransport.call(SOAP_ACTION, envelope);
			String response = envelope.getResponse().toString();
			System.out.println("resp " + response);

			JSONArray jObject = new JSONArray(response);

			for (int i = 0, count = jObject.length(); i < count; i++) {
				EventsObject eventsObject = new EventsObject();
				JSONObject jsonObj = jObject.getJSONObject(i);

				eventsObject.EventsActivityId = jsonObj
						.getString("EventsActivityId");
				eventsObject.EventsActivityName = jsonObj
						.getString("EventsActivityName");
				eventsObject.EventsActivityImage = jsonObj
						.getString("EventsActivityImage");
				data.add(eventsObject);
			}
		} catch (Exception ex) {
			Log.e(" getMainEvents", ex.toString());
		}
		return data;
	}

	/**
	 * Looks up shops for an area and an offer category, sending both to the newer endpoint as
	 * string parameters.
	 */
	public static List<OffersHuntObject> getAllOffersHunt(String area,
			String categoryId) {

		System.out.println("Area and Id " + area + " ," + categoryId);

		List<OffersHuntObject> data = new ArrayList<OffersHuntObject>();

		String SOAP_ACTION = "http://tempuri.org/"
				+ WebserviceUtils.GetAllMatungaHunt;
		String METHOD_NAME = WebserviceUtils.GetAllMatungaHunt;

		String URL = WebserviceUtils.serviceUrl_new;

		SoapObject request = new SoapObject("http://tempuri.org/",
				METHOD_NAME);

		PropertyInfo paramsProperty = new PropertyInfo();
		paramsProperty.setName("CityArea");
		// CityArea always carries the literal "Matunga , " before area. So area "East" is sent as
		// "Matunga , East", and an empty area gives "Matunga , ".
		paramsProperty.setValue("Matunga" + " , " + area);
		paramsProperty.setType(String.class);
		request.addProperty(paramsProperty);

		PropertyInfo params1Property = new PropertyInfo();
		params1Property.setName("OfferCategoryId");
		params1Property.setValue(categoryId);
		params1Property.setType(String.class);
		request.addProperty(params1Property);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

		androidHttpTransport.debug = true;
		try {
			androidHttpTransport.call(SOAP_ACTION, envelope);
			String response = envelope.getResponse().toString();
			Log.e("resp of mainCategory ", String.valueOf(response));

			System.out.println("resp " + response);

			JSONArray jObject = new JSONArray(response);

			for (int i = 0, count = jObject.length(); i < count; i++) {
				OffersHuntObject offersHuntObject = new OffersHuntObject();
				JSONObject jsonObj = jObject.getJSONObject(i);

				// Shop fields map into OffersHuntObject; Id is read as a string here, whereas
				// getMalls reads its Id as an int.
				offersHuntObject.Id = jsonObj.getString("ShopId");
				offersHuntObject.Image = jsonObj.getString("ShopImage");
				offersHuntObject.Name = jsonObj.getString("ShopName");
				offersHuntObject.OffersImage = jsonObj
						.getString("OfferImage");

				data.add(offersHuntObject);
			}

		} catch (Exception ex) {
			Log.e("Error GetAllCategories", ex.toString());
			
		}
		return data;

	}

	/**
	 * Builds slider entries from the events operation, taking EventsImage as the image path and
	 * EventsImageName as the name.
	 */
	public static List<ImageSliderObject> getSliderImages() {

		List<ImageSliderObject> data = new ArrayList<ImageSliderObject>();

		String SOAP_ACTION = "http://tempuri.org/"
				+ WebserviceUtils.GetAllEventss;
		String METHOD_NAME = WebserviceUtils.GetAllEventss;

		String URL = WebserviceUtils.serviceUrl_new;

		SoapObject request = new SoapObject("http://tempuri.org/",
				METHOD_NAME);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

		androidHttpTransport.debug = true;
		try {
			androidHttpTransport.call(SOAP_ACTION, envelope);
			String response = envelope.getResponse().toString();
			System.out.println("resp " + response);

			JSONArray jObject = new JSONArray(response);

			for (int i = 0, count = jObject.length(); i < count; i++) {
				ImageSliderObject imageSliderObject = new ImageSliderObject();
				JSONObject jsonObj = jObject.getJSONObject(i);

				imageSliderObject.imagePath = jsonObj
						.getString("EventsImage");
				imageSliderObject.name = jsonObj.getString("EventsImageName");
				data.add(imageSliderObject);
			}
		} catch (Exception ex) {
			Log.e(" getRestaurantsType", ex.toString());
		}
		return data;
	}

	/**
	 * Reuses OffersHuntObject for categories. Id, Name and OffersImage come from the category
	 * keys, but Image still comes from ShopImage. Each element therefore needs a ShopImage key, or
	 * parsing stops at that element.
	 */
	public static List<OffersHuntObject> getAllOffersHuntCategory() {

		List<OffersHuntObject> data = new ArrayList<OffersHuntObject>();

		String SOAP_ACTION = "http://tempuri.org/"
				+ WebserviceUtils.GetAllMatungaHuntCategory;

		String METHOD_NAME = WebserviceUtils.GetAllMatungaHuntCategory;

		String URL = WebserviceUtils.serviceUrl_new;

		SoapObject request = new SoapObject("http://tempuri.org/",
				METHOD_NAME);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

		androidHttpTransport.debug = true;
		try {
			androidHttpTransport.call(SOAP_ACTION, envelope);
			String response = envelope.getResponse().toString();
			Log.e("resp of mainCategory ", String.valueOf(response));

			System.out.println("resp " + response);

			JSONArray jObject = new JSONArray(response);

			for (int i = 0, count = jObject.length(); i < count; i++) {
				OffersHuntObject offersHuntObject = new OffersHuntObject();
				JSONObject jsonObj = jObject.getJSONObject(i);

				offersHuntObject.Id = jsonObj.getString("OfferCategoryId");
				offersHuntObject.Image = jsonObj.getString("ShopImage");
				offersHuntObject.Name = jsonObj
						.getString("OfferCategoryName");
				offersHuntObject.OffersImage = jsonObj
						.getString("OfferCategoriesImg");
				data.add(offersHuntObject);
			}

		} catch (Exception ex) {
			Log.e("Error GetAllCategories", ex.toString());
			
		}
		return data;

	}

}
