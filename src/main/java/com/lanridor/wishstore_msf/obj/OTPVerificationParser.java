/*
 * OTP verification response made of an int status code and a message.
 */
package com.lanridor.wishstore_msf.obj;

public class OTPVerificationParser {
    public int StatusCode;
    public String StatusMessage;
}
