// Stand-in for the Instamojo payment library (instamojo.library); not the real library. Written
// from the app's caller (InstaPaymentActivity).
package instamojo.library;

/** Hears the outcome of a payment started with InstamojoPay.start. */
public interface InstapayListener {

    /** The payment was made; response describes it. */
    void onSuccess(String response);

    /** The payment was not made, with a code and a reason. */
    void onFailure(int code, String reason);
}
