/*
 * Reports the outcome of an online payment to a SOAP service and returns the service's reply.
 * submitPaymentStatus packs the order, amount, mobile number, a combined text summary, the reason,
 * a success flag and a fixed online marker into one request. It posts that request to the newer
 * endpoint and returns the result string. It returns "-1" when a SOAP fault, XML parse error or IO
 * error occurs.
 */
package com.lanridor.wishstore_msf.webcalls;

import android.util.Log;

import com.lanridor.wishstore_msf.utils.WebserviceUtils;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class InstaPaymentServices {
	/**
	 * orderId must parse as an int and instaResponse must be non-null. Otherwise a runtime
	 * exception leaves the method before any request is sent, since only the three checked
	 * failures below are caught.
	 */
	public static String submitPaymentStatus(String orderId, String amount,
			String voucherCode, String mobilNo, String instaResponse,
			String reason) {

		System.out.println("orderid: " + orderId + "amount: " + amount
				+ "mobileNo: " + mobilNo + "instaResponse: " + instaResponse
				+ "reason: " + reason);

		// InstaResponse is sent as this summary, not as the raw value. For example, orderId "42",
		// amount "250", mobilNo "m", instaResponse "completed" and reason "ok" give "orderid:
		// 42,amount: 250,mobileNo: m,instaResponse: completed,reason: ok".
		String responseInput = "orderid: " + orderId + "," + "amount: "
				+ amount + "," + "mobileNo: " + mobilNo + ","
				+ "instaResponse: " + instaResponse + "," + "reason: "
				+ reason;

		String SOAP_ACTION = "http://tempuri.org/"
				+ WebserviceUtils.AddInstamojoResponse;
		String METHOD_NAME = WebserviceUtils.AddInstamojoResponse;

		String URL = WebserviceUtils.serviceUrl_new;

		SoapObject request = new SoapObject("http://tempuri.org/",
				METHOD_NAME);

		PropertyInfo paramsProperty = new PropertyInfo();
		paramsProperty.setName("OrderId");
		// The order id goes out as an integer; every other text parameter here is sent as a
		// string.
		paramsProperty.setValue(Integer.parseInt(orderId));
		paramsProperty.setType(Integer.class);
		request.addProperty(paramsProperty);

		PropertyInfo paramMProperty = new PropertyInfo();
		paramMProperty.setName("Amount");
		paramMProperty.setValue(amount);
		paramMProperty.setType(String.class);
		request.addProperty(paramMProperty);

		PropertyInfo paramNProperty = new PropertyInfo();
		paramNProperty.setName("MobileNo");
		paramNProperty.setValue(mobilNo);
		paramNProperty.setType(String.class);
		request.addProperty(paramNProperty);

		PropertyInfo paramOProperty = new PropertyInfo();
		paramOProperty.setName("InstaResponse");
		paramOProperty.setValue(responseInput);
		paramOProperty.setType(String.class);
		request.addProperty(paramOProperty);

		PropertyInfo paramQProperty = new PropertyInfo();
		paramQProperty.setName("Reason");
		paramQProperty.setValue(reason);
		paramQProperty.setType(String.class);
		request.addProperty(paramQProperty);

		// only a "completed" payment is reported as a success
		PropertyInfo paramSProperty = new PropertyInfo();
		paramSProperty.setName("status");
		// The match is exact and case-sensitive, so "Completed" or "completed " is reported as
		// Failure.
		if (instaResponse.equals("completed"))
			paramSProperty.setValue("Success");
		else
			paramSProperty.setValue("Failure");
		paramSProperty.setType(String.class);
		request.addProperty(paramSProperty);

		PropertyInfo paramTProperty = new PropertyInfo();
		paramTProperty.setName("isonline");
		// isonline is always 1 for requests built by this method.
		paramTProperty.setValue(1);
		paramTProperty.setType(Integer.class);
		request.addProperty(paramTProperty);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

		androidHttpTransport.debug = true;

		String resp = "";
		try {
			androidHttpTransport.call(SOAP_ACTION, envelope);
			resp = envelope.getResponse().toString();
			Log.e(" getting resp of Login ", String.valueOf(resp));

			return resp;

		} catch (SoapFault ex) {
			// A SOAP fault, an XML parse error and an IO error are handled alike: the message is
			// printed and "-1" is returned.
			System.out.println("AddorderInsta_exception: " + ex.getMessage());
			return "-1";
		} catch (XmlPullParserException ex) {
			System.out.println("AddorderInsta_exception: " + ex.getMessage());
			return "-1";
		} catch (IOException ex) {
			System.out.println("AddorderInsta_exception: " + ex.getMessage());
			return "-1";
		}
	}

}
