/*
 * Wraps the account operations of the SOAP services: login by name or by mobile number, mobile
 * verification, two forms of customer registration, and avatar update. Each static method builds a
 * request whose named string parameters map one to one onto its arguments. It sends the request in
 * a .NET-style SOAP 1.1 envelope to the older or newer endpoint from WebserviceUtils and returns
 * the result text. Any exception becomes the string "-1", so callers treat that value as failure.
 * The methods keep no state between calls and can run in any order.
 */
package com.lanridor.wishstore_msf.webcalls;

import android.util.Log;

import com.lanridor.wishstore_msf.utils.WebserviceUtils;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class LoginServices {

	/**
	 * Sends the user's name, mobile number and device ID to the login
	 * service.
	 * 
	 * @param name
	 *            user name
	 * @param mobile
	 *            user mobile number
	 * @param deviceid
	 *            device ID
	 * @return the service response, or "-1" on failure
	 */
	public static String LoginFunction(String name, String mobile,
			String deviceid) {
		// Uses the older endpoint. The SOAPAction header and the body operation name both derive
		// from WebserviceUtils.Login, so they stay in step.
		String SOAP_ACTION = "http://tempuri.org/" + WebserviceUtils.Login;
		String METHOD_NAME = WebserviceUtils.Login;

		String URL = WebserviceUtils.serviceUrl;

		SoapObject request = new SoapObject("http://tempuri.org/",
				METHOD_NAME);

		// ksoap2 writes parameters in the order they are added, here Name, Mobile, DeviceId. Each
		// name must match what the operation reads.
		PropertyInfo paramsProperty = new PropertyInfo();
		paramsProperty.setName("Name");
		paramsProperty.setValue(name);
		paramsProperty.setType(String.class);
		request.addProperty(paramsProperty);

		PropertyInfo paramMProperty = new PropertyInfo();
		paramMProperty.setName("Mobile");
		paramMProperty.setValue(mobile);
		paramMProperty.setType(String.class);
		request.addProperty(paramMProperty);

		PropertyInfo paramNProperty = new PropertyInfo();
		paramNProperty.setName("DeviceId");
		paramNProperty.setValue(deviceid);
		paramNProperty.setType(String.class);
		request.addProperty(paramNProperty);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

		androidHttpTransport.debug = true;

		// resp is returned only after a successful call; every failure path returns "-1" instead.
		String resp = "";
		try {
			androidHttpTransport.call(SOAP_ACTION, envelope);
			// The result's text form is returned as is, so any status inside it is for the caller
			// to parse.
			resp = envelope.getResponse().toString();
			Log.e(" getting resp of Login ", String.valueOf(resp));

			return resp;

		} catch (Exception ex) {
			return "-1";
		}
	}

	/**
	 * Calls the customer login service for the given mobile number.
	 * 
	 * @param mobile
	 *            user mobile number
	 * @return the service response, or "-1" on failure
	 */
	public static String Login(String mobile) {
		// Differs from LoginFunction only in the operation name and in sending a single MobileNo
		// parameter.
		String SOAP_ACTION = "http://tempuri.org/"
				+ WebserviceUtils.CustomerLogin;
		String METHOD_NAME = WebserviceUtils.CustomerLogin;

		String URL = WebserviceUtils.serviceUrl;

		SoapObject request = new SoapObject("http://tempuri.org/",
				METHOD_NAME);

		PropertyInfo paramsProperty = new PropertyInfo();
		paramsProperty.setName("MobileNo");
		paramsProperty.setValue(mobile);
		paramsProperty.setType(String.class);
		request.addProperty(paramsProperty);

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

		} catch (Exception ex) {
			return "-1";
		}
	}

	/**
	 * Validates a verification code for the given mobile number.
	 * 
	 * @param mobile
	 *            user mobile number
	 * @param vCode
	 *            verification code
	 * @return the service response, or "-1" on failure
	 */
	public static String VerificationFunction(String mobile, String vCode) {
		// The code is sent as text, so a value with leading zeros such as "0123" reaches the
		// service unchanged.
		String SOAP_ACTION = "http://tempuri.org/"
				+ WebserviceUtils.VerifyMobile;
		String METHOD_NAME = WebserviceUtils.VerifyMobile;

		String URL = WebserviceUtils.serviceUrl;

		SoapObject request = new SoapObject("http://tempuri.org/",
				METHOD_NAME);

		PropertyInfo paramsProperty = new PropertyInfo();
		paramsProperty.setName("Mobile");
		paramsProperty.setValue(mobile);
		paramsProperty.setType(String.class);
		request.addProperty(paramsProperty);

		PropertyInfo paramMProperty = new PropertyInfo();
		paramMProperty.setName("VerificationCode");
		paramMProperty.setValue(vCode);
		paramMProperty.setType(String.class);
		request.addProperty(paramMProperty);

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
			Log.e("Verification ", String.valueOf(resp));

			return resp;

		} catch (Exception ex) {
			return "-1";
		}
	}

	/**
	 * Registers a customer together with the FCM token.
	 * 
	 * @param mobile
	 *            user mobile number
	 * @param name
	 *            user name
	 * @param emailaddrs
	 *            e-mail address
	 * @param token
	 *            FCM token
	 * @return the service response, or "-1" on failure
	 */
	public static String RegisterUser(String mobile, String name,
			String emailaddrs, String token) {
		// Targets the newer endpoint with lower-case names name, mobile and email, plus FCMToken.
		// The arguments arrive as mobile then name but are added name first.
		String SOAP_ACTION = "http://tempuri.org/"
				+ WebserviceUtils.RegisterCustomer;
		String METHOD_NAME = WebserviceUtils.RegisterCustomer;

		String URL = WebserviceUtils.serviceUrl_new;

		SoapObject request = new SoapObject("http://tempuri.org/",
				METHOD_NAME);

		PropertyInfo paramsProperty = new PropertyInfo();
		paramsProperty.setName("name");
		paramsProperty.setValue(name);
		paramsProperty.setType(String.class);
		request.addProperty(paramsProperty);

		PropertyInfo strnsProperty = new PropertyInfo();
		strnsProperty.setName("mobile");
		strnsProperty.setValue(mobile);
		strnsProperty.setType(String.class);
		request.addProperty(strnsProperty);

		PropertyInfo emailProperty = new PropertyInfo();
		emailProperty.setName("email");
		emailProperty.setValue(emailaddrs);
		emailProperty.setType(String.class);
		request.addProperty(emailProperty);

		PropertyInfo tokenProperty = new PropertyInfo();
		tokenProperty.setName("FCMToken");
		tokenProperty.setValue(token);
		tokenProperty.setType(String.class);
		request.addProperty(tokenProperty);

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
			Log.e(" Registration ", String.valueOf(resp));

			return resp;

		} catch (Exception ex) {
			return "-1";
		}
	}

	/**
	 * Registers a customer on the older endpoint with eight string parameters, including license
	 * number, validity date, type and photo. All are passed as given, so the date and photo must
	 * already be text in the form the service reads.
	 */
	public static String CustomerRegistration(String fullname,
			String mobileno, String emailaddress, String deviceid,
			String liquorlicenseno, String licensevaliddate, String type,
			String licensePhoto) {
		String SOAP_ACTION = "http://tempuri.org/"
				+ WebserviceUtils.CustomerRegistration;
		String METHOD_NAME = WebserviceUtils.CustomerRegistration;

		String URL = WebserviceUtils.serviceUrl;

		SoapObject request = new SoapObject("http://tempuri.org/",
				METHOD_NAME);

		PropertyInfo paramsProperty = new PropertyInfo();
		paramsProperty.setName("FullName");
		paramsProperty.setValue(fullname);
		paramsProperty.setType(String.class);
		request.addProperty(paramsProperty);

		PropertyInfo strnsProperty = new PropertyInfo();
		strnsProperty.setName("MobileNo");
		strnsProperty.setValue(mobileno);
		strnsProperty.setType(String.class);
		request.addProperty(strnsProperty);

		PropertyInfo emailProperty = new PropertyInfo();
		emailProperty.setName("EmailAddress");
		emailProperty.setValue(emailaddress);
		emailProperty.setType(String.class);
		request.addProperty(emailProperty);

		PropertyInfo tokenProperty = new PropertyInfo();
		// The parameter name DevicedId differs from the DeviceId that LoginFunction sends.
		// Changing either name changes the element the service receives.
		tokenProperty.setName("DevicedId");
		tokenProperty.setValue(deviceid);
		tokenProperty.setType(String.class);
		request.addProperty(tokenProperty);

		PropertyInfo licenseRaProperty = new PropertyInfo();
		licenseRaProperty.setName("LiquorLicenseNo");
		licenseRaProperty.setValue(liquorlicenseno);
		licenseRaProperty.setType(String.class);
		request.addProperty(licenseRaProperty);

		PropertyInfo licenseryProperty = new PropertyInfo();
		licenseryProperty.setName("LicenseValidDate");
		licenseryProperty.setValue(licensevaliddate);
		licenseryProperty.setType(String.class);
		request.addProperty(licenseryProperty);

		PropertyInfo typerProperty = new PropertyInfo();
		typerProperty.setName("Type");
		typerProperty.setValue(type);
		typerProperty.setType(String.class);
		request.addProperty(typerProperty);

		PropertyInfo licesncryProperty = new PropertyInfo();
		licesncryProperty.setName("LicensePhoto");
		// The photo is sent as one string parameter, so all of its text travels inside this single
		// request body.
		licesncryProperty.setValue(licensePhoto);
		licesncryProperty.setType(String.class);
		request.addProperty(licesncryProperty);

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
			Log.e(" Registration ", String.valueOf(resp));
			System.out.println("register_resp" + resp);

			return resp;

		} catch (Exception ex) {
			return "-1";
		}
	}

	/**
	 * Updates the customer's avatar ID for the given mobile number.
	 * 
	 * @param mobile
	 *            user mobile number
	 * @param Avatarid
	 *            new avatar ID
	 * @return the service response, or "-1" on failure
	 */
	public static String ChangeAvatar(String mobile, String Avatarid) {
		String SOAP_ACTION = "http://tempuri.org/"
				+ WebserviceUtils.UpdateAvtarByMobile;
		String METHOD_NAME = WebserviceUtils.UpdateAvtarByMobile;

		String URL = WebserviceUtils.serviceUrl_new;

		SoapObject request = new SoapObject("http://tempuri.org/",
				METHOD_NAME);

		PropertyInfo paramsProperty = new PropertyInfo();
		paramsProperty.setName("Mobile");
		paramsProperty.setValue(mobile);
		paramsProperty.setType(String.class);
		request.addProperty(paramsProperty);

		PropertyInfo strnsProperty = new PropertyInfo();
		// AvtarId keeps the spelling of the operation name UpdateAvtarByMobile and is sent to the
		// newer endpoint.
		strnsProperty.setName("AvtarId");
		strnsProperty.setValue(Avatarid);
		strnsProperty.setType(String.class);
		request.addProperty(strnsProperty);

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
			Log.e(" Registration ", String.valueOf(resp));

			return resp;

		} catch (Exception ex) {
			// This is the one method here that logs the failure before returning "-1".
			// String.valueOf turns a null message into "null" rather than passing null to the log.
			Log.e(" Registration ", String.valueOf(ex.getMessage()));
			return "-1";
		}
	}

}
