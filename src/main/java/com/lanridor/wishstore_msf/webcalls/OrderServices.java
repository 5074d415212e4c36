/*
 * Sends order operations to a SOAP web service and turns the replies into strings or lists of
 * order objects. Each of the four static methods builds a request in the tempuri.org namespace,
 * adds named parameters, wraps it in a SOAP 1.1 envelope with .NET-style encoding and posts it to
 * WebserviceUtils.serviceUrl with a new HTTP transport. The list methods read the reply text as a
 * JSON array of objects and copy fields by key into new objects; the other two return the reply
 * text. No state is kept between calls, and each call blocks until the network exchange ends.
 */
package com.lanridor.wishstore_msf.webcalls;

import android.util.Log;

import com.lanridor.wishstore_msf.obj.AddOrderObject;
import com.lanridor.wishstore_msf.obj.OrderListObject;
import com.lanridor.wishstore_msf.obj.OrderProductListObject;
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
 * Has no fields; every method is static and builds its own request, envelope and transport, so
 * calls do not share state.
 */
public class OrderServices {

	/**
	 * Places an order and returns the service's reply text. Any failure during the exchange gives
	 * the string -1, which the caller cannot tell apart from a reply of -1.
	 */
	public static String AddOrderToServer(AddOrderObject object) {

		System.out.println("Mobile: " + object.Mobile
				+ "OrderDetailString: " + object.OrderDetailString + "AddressId: "
				+ object.AddressId + "ExpectedDeliveryDate: "
				+ object.ExpectedDeliveryDate + "PaymentParams: "+object.PaymentParams);
		// The SOAP action is the namespace followed by the method name, the same pair given to the
		// request object below.
		String SOAP_ACTION = "http://tempuri.org/"
				+ WebserviceUtils.AddOrder;
		String METHOD_NAME = WebserviceUtils.AddOrder;
		String URL =  WebserviceUtils.serviceUrl;
		String resTxt = "-1";

		SoapObject request = new SoapObject("http://tempuri.org/",
				METHOD_NAME);

		PropertyInfo propertyInfo = new PropertyInfo();
		propertyInfo.setName("Mobile");
		propertyInfo.setValue(object.Mobile);
		propertyInfo.setType(String.class);
		request.addProperty(propertyInfo);

		PropertyInfo propertyInfo7 = new PropertyInfo();
		propertyInfo7.setName("OrderDetailString");
		propertyInfo7.setValue(object.OrderDetailString);
		propertyInfo7.setType(String.class);
		request.addProperty(propertyInfo7);

		PropertyInfo propertyInfo1 = new PropertyInfo();
		propertyInfo1.setName("AddressId");
		// AddressId arrives as text and is parsed before the try block, so a non-numeric value
		// such as "12a" throws NumberFormatException out to the caller instead of yielding -1.
		propertyInfo1.setValue(Integer.parseInt(object.AddressId));
		propertyInfo1.setType(Integer.class);
		request.addProperty(propertyInfo1);

		PropertyInfo propertyInfo2 = new PropertyInfo();
		propertyInfo2.setName("ExpectedDeliveryDate");
		propertyInfo2.setValue(object.ExpectedDeliveryDate);
		propertyInfo2.setType(String.class);
		request.addProperty(propertyInfo2);

		PropertyInfo propertyInfo3 = new PropertyInfo();
		propertyInfo3.setName("PaymentParams");
		propertyInfo3.setValue(object.PaymentParams);
		propertyInfo3.setType(String.class);
		request.addProperty(propertyInfo3);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// dotNet switches the envelope to the element naming that ASP.NET services expect.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttp = new HttpTransportSE(URL);
		// debug keeps copies of the request and response XML on the transport, but the transport
		// is local, so they can be read only inside this method.
		androidHttp.debug = true;
		try {
			androidHttp.call(SOAP_ACTION, envelope);
			// getResponse gives the result element of the reply, and its text is returned as it
			// stands.
			resTxt = envelope.getResponse().toString();
			Log.e(" getting  ", String.valueOf(resTxt));

		} catch (Exception E) {
			return "-1";
		}
		return resTxt;
	}

	public static List<OrderListObject> getMyList(String mobile) {
		// Fetches the orders for a customer; mobile is sent as "Mobile". On any error the list
		// comes back as filled so far: empty if the call fails, partial if a later entry fails to
		// parse.
		List<OrderListObject> lst = new ArrayList<OrderListObject>();

		JSONObject jsonResponse;
		String SOAP_ACTION = "http://tempuri.org/"
				+ WebserviceUtils.MyOrders;
		String METHOD_NAME = WebserviceUtils.MyOrders;
		String URL =  WebserviceUtils.serviceUrl;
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
			System.out.println(resTxt);
			// The reply text must be a JSON array of objects. If it is an object or plain text,
			// the constructor throws and the list stays empty.
			JSONArray jArray = new JSONArray(resTxt);
			int len = jArray.length();
			for (int i = 0; i < len; i++) {
				OrderListObject obj = new OrderListObject();
				// Each key below must be present, or the getter throws and the loop stops, keeping
				// only entries already added. For example, if entry 3 of 5 lacks QRCodePath, the
				// list holds two orders.
				jsonResponse = jArray.getJSONObject(i);
				obj.OrderId = jsonResponse.getString("OrderId");
				obj.CustomerId = jsonResponse.getString("CustomerId");
				obj.OrderNumber = jsonResponse.getString("OrderNumber");
				// isPaid is the only field read as a boolean, so a value other than a JSON boolean
				// or the text true/false ends parsing here.
				obj.isPaid = jsonResponse.getBoolean("isPaid");
				obj.OrderAmount = jsonResponse.getString("OrderAmount");
				obj.DeliveryCharges = jsonResponse.getString("DeliveryCharges");
				obj.OrderGrossTotal = jsonResponse.getString("OrderGrossTotal");
				obj.OrderDate = jsonResponse.getString("OrderDate");
				obj.OrderStatus = jsonResponse.getString("OrderStatus");
				obj.OrderTrackingNumber = jsonResponse
						.getString("OrderTrackingNumber");
				obj.CustomerId = jsonResponse.getString("CustomerId");
				obj.isCanceled = jsonResponse.getString("isCanceled");
				obj.isDelevered = jsonResponse.getString("isDelevered");
				obj.isCompleted = jsonResponse.getString("isCompleted");
				obj.CancelDate = jsonResponse.getString("CancelDate");
				obj.PaymentId = jsonResponse.getString("PaymentId");
				obj.PaymentType = jsonResponse.getString("PaymentType");				
				obj.ShippingAddress = jsonResponse.getString("ShippingAddress");	
				// The JSON key InvoicePath is stored in the Invoice field.
				obj.Invoice = jsonResponse.getString("InvoicePath");	
				obj.StoreMobile = jsonResponse.getString("StoreMobile");	
				obj.QRCodePath = jsonResponse.getString("QRCodePath");					
				lst.add(obj);

			}
		} catch (Exception E) {
			Log.e("Error  GetOrdersLists", E.toString());
		}
		return lst;

	}

	/**
	 * Cancels the order with the given id and returns the reply text, or the string false if the
	 * call or reading the reply fails.
	 */
	public static String CancelOrder( int id) {
		String SOAP_ACTION = "http://tempuri.org/"
				+ WebserviceUtils.CancelOrder;
		String METHOD_NAME = WebserviceUtils.CancelOrder;
		String URL = WebserviceUtils.serviceUrl;
		String resTxt = null;

		SoapObject request = new SoapObject("http://tempuri.org/",
				METHOD_NAME);

		PropertyInfo propertyInfo = new PropertyInfo();
		propertyInfo.setName("OrderId");
		propertyInfo.setValue(id);
		// The int id is declared with String type here, whereas GetOrderDetailByOrderId declares
		// the same OrderId parameter as Integer.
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
			Log.e("Responce: ", resTxt.toString());
		} catch (Exception E) {
			Log.e("Error  GetOrdersLists", E.toString());
			// Failure is reported as the text false, not -1 as in AddOrderToServer, so callers of
			// this method must check for false.
			resTxt = "false";
		}
		return resTxt;
	}

	/**
	 * Fetches the line items of one order as a list and follows the same parsing rule as
	 * getMyList: an empty list on a failed call, and a partial one if an entry is malformed.
	 */
	public static List<OrderProductListObject> GetOrderDetailByOrderId(int id) {
		List<OrderProductListObject> lst = new ArrayList<OrderProductListObject>();

		JSONObject jsonResponse;
		String SOAP_ACTION = "http://tempuri.org/"
				+ WebserviceUtils.GetOrderDetailByOrderId;
		String METHOD_NAME = WebserviceUtils.GetOrderDetailByOrderId;
		String URL =  WebserviceUtils.serviceUrl;
		String resTxt = null;

		SoapObject request = new SoapObject("http://tempuri.org/",
				METHOD_NAME);

		PropertyInfo propertyInfo = new PropertyInfo();
		propertyInfo.setName("OrderId");
		propertyInfo.setValue(id);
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
			System.out.println("response order details:  "+resTxt);
			JSONArray jArray = new JSONArray(resTxt);
			int len = jArray.length();
			for (int i = 0; i < len; i++) {
				OrderProductListObject obj = new OrderProductListObject();
				jsonResponse = jArray.getJSONObject(i);
				obj.OrderId = jsonResponse.getString("OrderId");
				obj.OrderDetailId = jsonResponse.getString("OrderDetailId");
				obj.ProductId = jsonResponse.getString("ProductId");
				obj.DetailName = jsonResponse.getString("DetailName");
				obj.Price = jsonResponse.getString("Price");
				obj.Tax = jsonResponse.getString("Tax");
				obj.Total = jsonResponse.getString("Total");
				obj.Quantity = jsonResponse.getString("Quantity");
				obj.PriceWithTax = jsonResponse.getString("PriceWithTax");
				obj.PriceTotal = jsonResponse.getString("PriceTotal");
				obj.TaxTotal = jsonResponse.getString("TaxTotal");
				obj.GrossTotal = jsonResponse.getString("GrossTotal");
				// The reply key ProductImage fills the ProductThumb field.
				obj.ProductThumb = jsonResponse.getString("ProductImage");
				obj.QRCodePath = jsonResponse.getString("QRCodePath");
				lst.add(obj);

			}
		} catch (Exception E) {
			Log.e("Error GetOrdersLists", E.toString());
		}
		return lst;

	}
}
