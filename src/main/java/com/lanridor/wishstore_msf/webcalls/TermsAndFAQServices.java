/*
 * Fetches the list of terms entries and submits customer feedback through the SOAP web service at
 * WebserviceUtils.serviceUrl. Both static methods build a request with named parameters in the
 * tempuri.org namespace, send it in a .NET-style SOAP 1.1 envelope and read the reply text. Only
 * the terms call then parses that text as a JSON array. Failures are logged rather than thrown,
 * and nothing is shared between the two calls.
 */
package com.lanridor.wishstore_msf.webcalls;

import android.util.Log;

import com.lanridor.wishstore_msf.obj.TermsAndConditionsObject;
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

public class TermsAndFAQServices {

	/**
	 * Sends a request with no parameters and maps each array entry's TermsId, Heading and
	 * Description into a TermsAndConditionsObject. Any failure is logged and the list comes back
	 * as filled so far, which means empty after a network error.
	 */
	public static List<TermsAndConditionsObject> getAllTerms() {
		List<TermsAndConditionsObject> lst = new ArrayList<TermsAndConditionsObject>();

		JSONObject jsonResponse;
		String SOAP_ACTION = "http://tempuri.org/" + WebserviceUtils.GetTermsCondition;
		String METHOD_NAME = WebserviceUtils.GetTermsCondition;
		String URL =  WebserviceUtils.serviceUrl;
		String resTxt = null;

		SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttp = new HttpTransportSE(URL);
		androidHttp.debug = true;
		try {
			androidHttp.call(SOAP_ACTION, envelope);
			resTxt = envelope.getResponse().toString();
			Log.e(" getting resp of GetTermsCondition ", String.valueOf(resTxt));
			JSONArray jArray = new JSONArray(resTxt);
			int len = jArray.length();
			Log.e("count GetTermsCondition ", String.valueOf(len));
			for (int i = 0; i < len; i++) {
				TermsAndConditionsObject obj = new TermsAndConditionsObject();
				// A missing key in entry i throws, leaving only entries 0 to i-1 in the list. For
				// example, a bad third entry of four returns two terms.
				jsonResponse = jArray.getJSONObject(i);				
				obj.TermsId = jsonResponse.getString("TermsId");	
				obj.Heading = jsonResponse.getString("Heading");
				obj.Description = jsonResponse.getString("Description");
				
				lst.add(obj);

			}
		} catch (Exception E) {
			Log.e("Error in service call of getAllStates", E.toString());
		}
		return lst;

	}

	/**
	 * Sends six string parameters, so the rating is passed as text, not as a number. Returns the
	 * reply text, or null if the call or getResponse fails, because resTxt is only set on success.
	 */
	public static String AddFeedback(String orderNo, String description,String starRate, String customername, String mobile, String email) {
		String SOAP_ACTION = "http://tempuri.org/" + WebserviceUtils.AddFeedback;
		String METHOD_NAME = WebserviceUtils.AddFeedback;
		String URL = WebserviceUtils.serviceUrl;

		String resTxt = null;
		SoapObject request = new SoapObject("http://tempuri.org/",
				METHOD_NAME);

		PropertyInfo propertyInfo = new PropertyInfo();
		// The service parameter names differ from the Java argument names: description is sent as
		// FeedbackText, starRate as Rating and customername as custName.
		propertyInfo.setName("OrderNo");
		propertyInfo.setValue(orderNo);
		propertyInfo.setType(String.class);
		request.addProperty(propertyInfo);
		PropertyInfo propertyInfo1 = new PropertyInfo();
		propertyInfo1.setName("FeedbackText");
		propertyInfo1.setValue(description);
		propertyInfo1.setType(String.class);
		request.addProperty(propertyInfo1);
		PropertyInfo propertyInfo2 = new PropertyInfo();
		propertyInfo2.setName("Rating");
		propertyInfo2.setValue(starRate);
		propertyInfo2.setType(String.class);
		request.addProperty(propertyInfo2);
		PropertyInfo propertyInfo3 = new PropertyInfo();
		propertyInfo3.setName("custName");
		propertyInfo3.setValue(customername);
		propertyInfo3.setType(String.class);
		request.addProperty(propertyInfo3);
		PropertyInfo propertyInfo4 = new PropertyInfo();
		propertyInfo4.setName("Mobile");
		propertyInfo4.setValue(mobile);
		propertyInfo4.setType(String.class);
		request.addProperty(propertyInfo4);
		PropertyInfo propertyInfo5 = new PropertyInfo();
		propertyInfo5.setName("Email");
		propertyInfo5.setValue(email);
		propertyInfo5.setType(String.class);
		request.addProperty(propertyInfo5);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttp = new HttpTransportSE(URL);
		androidHttp.debug = true;

		try {
			androidHttp.call(SOAP_ACTION, envelope);
			resTxt = envelope.getResponse().toString();
			Log.e(" GetTermsCondition ", String.valueOf(resTxt));

		} catch (Exception E) {
			Log.e("getAllStates", E.toString());
		}
		return resTxt;
	}
}
