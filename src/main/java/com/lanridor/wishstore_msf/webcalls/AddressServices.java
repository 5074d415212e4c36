package com.lanridor.wishstore_msf.webcalls;

import android.util.Log;

import com.lanridor.wishstore_msf.obj.AddressObject;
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
 * The customer's delivery addresses on the shop's server: list them by mobile, save (add or
 * update) one, delete one. Each call blocks on network I/O, so run it off the main thread.
 */
public class AddressServices {

	public static List<AddressObject> getAddressByUser(String mobile) {
		// Returns the customer's addresses; an empty list if the call fails, or the entries parsed
		// before a malformed one.
		List<AddressObject> lst = new ArrayList<AddressObject>();

		JSONObject jsonResponse;
		// The SOAP action is the namespace followed by the method name, so it always matches the
		// METHOD_NAME used for the request element.
		String SOAP_ACTION = "http://tempuri.org/"
				+ WebserviceUtils.GetAddressByUser;
		String METHOD_NAME = WebserviceUtils.GetAddressByUser;
		String URL = WebserviceUtils.serviceUrl;
		String resTxt = null;

		SoapObject request = new SoapObject("http://tempuri.org/",
				METHOD_NAME);

		// Parameter names are sent as element names, so "Mobile" must match the server method's
		// parameter exactly.
		PropertyInfo propertyInfo = new PropertyInfo();
		propertyInfo.setName("Mobile");
		propertyInfo.setValue(mobile);
		propertyInfo.setType(String.class);
		request.addProperty(propertyInfo);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// dotNet makes ksoap2 serialise the parameters in the form that a .NET ASMX service binds
		// by name.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttp = new HttpTransportSE(URL);
		androidHttp.debug = true;
		try {
			androidHttp.call(SOAP_ACTION, envelope);
			// The service returns the JSON text as a single result value. A null response makes
			// toString throw, and the catch below then leaves the list empty.
			resTxt = envelope.getResponse().toString();
			Log.e(" getting resp of GetAddressByUser ", String.valueOf(resTxt));
			JSONArray jArray = new JSONArray(resTxt);
			int len = jArray.length();
			for (int i = 0; i < len; i++) {
				AddressObject obj = new AddressObject();
				jsonResponse = jArray.getJSONObject(i);
				// Android's getString coerces non-string values, so a numeric AddressId such as 5
				// is stored as "5". A missing key throws and ends the loop.
				obj.AddressId = jsonResponse.getString("AddressId");
				obj.CustomerId = jsonResponse.getString("CustomerId");
				obj.AddressType = jsonResponse.getString("AddressType");
				obj.Name = jsonResponse.getString("Name");
				obj.Address1 = jsonResponse.getString("Address1");
				obj.Address2 = jsonResponse.getString("Address2");
				obj.City = jsonResponse.getString("City");
				obj.State = jsonResponse.getString("State");
				obj.ZIP = jsonResponse.getString("ZIP");
				obj.Mobile = jsonResponse.getString("Mobile");
				lst.add(obj);
			}
		} catch (Exception E) {
			Log.e("Error GetAddressByUser", E.toString());
		}
		return lst;
	}

	/**
	 * Every field of the object is sent as a string except AddressId. Null fields are passed to
	 * ksoap2 as they are.
	 */
	public static String addAddress(AddressObject object) {
		// Adds the address, or updates it when AddressId is not "0". Returns the server reply
		// ("1" = saved), or "-1" if the call fails.
		String SOAP_ACTION = "http://tempuri.org/"
				+ WebserviceUtils.AddUpdateAddress;
		String METHOD_NAME = WebserviceUtils.AddUpdateAddress;
		String URL = WebserviceUtils.serviceUrl;
		String resTxt = "-1";

		SoapObject request = new SoapObject("http://tempuri.org/",
				METHOD_NAME);

		PropertyInfo propertyInfo = new PropertyInfo();
		propertyInfo.setName("AddressId");
		// The parse happens before the try, so AddressId must be a decimal string. A value such as
		// "" throws NumberFormatException to the caller instead of returning "-1".
		propertyInfo.setValue(Integer.parseInt(object.AddressId));
		propertyInfo.setType(Integer.class);
		request.addProperty(propertyInfo);

		PropertyInfo propertyInfo1 = new PropertyInfo();
		propertyInfo1.setName("Mobile");
		propertyInfo1.setValue(object.Mobile);
		propertyInfo1.setType(String.class);
		request.addProperty(propertyInfo1);

		PropertyInfo propertyInfo2 = new PropertyInfo();
		propertyInfo2.setName("AddressType");
		propertyInfo2.setValue(object.AddressType);
		propertyInfo2.setType(String.class);
		request.addProperty(propertyInfo2);

		PropertyInfo propertyInfo3 = new PropertyInfo();
		propertyInfo3.setName("Name");
		propertyInfo3.setValue(object.Name);
		propertyInfo3.setType(String.class);
		request.addProperty(propertyInfo3);

		PropertyInfo propertyInfo4 = new PropertyInfo();
		propertyInfo4.setName("Address1");
		propertyInfo4.setValue(object.Address1);
		propertyInfo4.setType(String.class);
		request.addProperty(propertyInfo4);

		PropertyInfo propertyInfo5 = new PropertyInfo();
		propertyInfo5.setName("Address2");
		propertyInfo5.setValue(object.Address2);
		propertyInfo5.setType(String.class);
		request.addProperty(propertyInfo5);

		PropertyInfo propertyInfo6 = new PropertyInfo();
		propertyInfo6.setName("City");
		propertyInfo6.setValue(object.City);
		propertyInfo6.setType(String.class);
		request.addProperty(propertyInfo6);

		PropertyInfo propertyInfo7 = new PropertyInfo();
		propertyInfo7.setName("State");
		propertyInfo7.setValue(object.State);
		propertyInfo7.setType(String.class);
		request.addProperty(propertyInfo7);

		PropertyInfo propertyInfo8 = new PropertyInfo();
		propertyInfo8.setName("ZIP");
		propertyInfo8.setValue(object.ZIP);
		propertyInfo8.setType(String.class);
		request.addProperty(propertyInfo8);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttp = new HttpTransportSE(URL);
		androidHttp.debug = true;
		try {
			androidHttp.call(SOAP_ACTION, envelope);
			resTxt = envelope.getResponse().toString();
			Log.e(" getting resp of AddUpdateAddress ", String.valueOf(resTxt));
		} catch (Exception E) {
			// Any failure, from the network or from a missing or null response, collapses to the
			// same "-1" that the caller sees when nothing was sent.
			return "-1";
		}
		return resTxt;
	}

	public static String deleteResult(String addressId) {
		// Returns the server reply ("1" = deleted), or "-1" if the call fails.
		String SOAP_ACTION = "http://tempuri.org/"
				+ WebserviceUtils.DeleteAddress;
		String METHOD_NAME = WebserviceUtils.DeleteAddress;
		String URL = WebserviceUtils.serviceUrl;
		String resTxt = "-1";

		SoapObject request = new SoapObject("http://tempuri.org/",
				METHOD_NAME);

		PropertyInfo propertyInfo = new PropertyInfo();
		propertyInfo.setName("AddressId");
		// As in addAddress, a non-numeric id throws out of the method before any request is made.
		propertyInfo.setValue(Integer.parseInt(addressId));
		propertyInfo.setType(Integer.class);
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
			Log.e(" getting resp of DeleteAddress ", String.valueOf(resTxt));
		} catch (Exception E) {
			return "-1";
		}
		return resTxt;
	}
}
