/*
 * Makes two blocking SOAP calls used around checkout, both against WebserviceUtils.serviceUrl.
 * Each sends one named property in a SOAP 1.1 envelope and returns the response body as text
 * without parsing it. Every exception during the call is swallowed, so null is the only failure
 * signal a caller gets.
 */
package com.lanridor.wishstore_msf.webcalls;

import android.util.Log;

import com.lanridor.wishstore_msf.utils.WebserviceUtils;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CheckoutServices {

	/**
	 * Returns the service's reply text for the given order, or null on any failure, such as a
	 * network error or a SOAP fault. Callers must check for null before reading it.
	 */
	public static String GetDeliveryCharges(String orderString) {

		String SOAP_ACTION = "http://tempuri.org/" + WebserviceUtils.CalculateDeliveryCharges;
		String methodName = WebserviceUtils.CalculateDeliveryCharges;
		String NAMESPACE = "http://tempuri.org/";
		String URL = WebserviceUtils.serviceUrl;

		SoapObject request = new SoapObject(NAMESPACE, methodName);
		PropertyInfo pi = new PropertyInfo();
		// orderString is sent unchanged as OrderString; its format is set by the caller.
		pi.setName("OrderString");
		pi.setValue(orderString);
		pi.setType(String.class);
		request.addProperty(pi);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		androidHttpTransport.debug = true;
		// Starts as null so that, when the catch swallows an exception, the return below reports
		// failure.
		String response = null;
		try {
			androidHttpTransport.call(SOAP_ACTION, envelope);

			response = envelope.getResponse().toString();
			Log.e("Delivery charges ", String.valueOf(response));

		} catch (Exception e) {
		}
		return response;

	}
	/**
	 * Sends cust_id under CustomerID, with a capital D, typed as Integer. It returns the reply
	 * text, or null on any failure.
	 */
	public static String ValidateUser(int cust_id) {

		String SOAP_ACTION = "http://tempuri.org/" + WebserviceUtils.CheckCustomerisVerified;
		String methodName = WebserviceUtils.CheckCustomerisVerified;
		String NAMESPACE = "http://tempuri.org/";
		String URL = WebserviceUtils.serviceUrl;

		SoapObject request = new SoapObject(NAMESPACE, methodName);
		PropertyInfo pi = new PropertyInfo();
		pi.setName("CustomerID");

		pi.setValue( cust_id);
		pi.setType(Integer.class);
		request.addProperty(pi);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		androidHttpTransport.debug = true;
		String response = null;
		try {
			androidHttpTransport.call(SOAP_ACTION, envelope);

			response = envelope.getResponse().toString();
			Log.e("User Verification", String.valueOf(response));

		} catch (Exception e) {
		}
		return response;

	}
	
	
}
