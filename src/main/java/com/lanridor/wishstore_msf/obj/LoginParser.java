/*
 * Login response holder with status code, message, OTP and a nested customer record.
 */
package com.lanridor.wishstore_msf.obj;

public class LoginParser {
    public int StatusCode;
    public String StatusMessage,OTP;
    public CustomerObject objCustomer;

}
