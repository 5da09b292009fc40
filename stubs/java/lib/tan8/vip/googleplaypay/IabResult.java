/**
 * Stand-in for the Play billing helper's IabResult (Google Play in-app billing): the outcome of a billing
 * operation, a response code (0 is success) and a message. The IabHelper stand-in answers only failures.
 */
package lib.tan8.vip.googleplaypay;

public class IabResult {

    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message != null ? message : "";
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response: " + response + ")";
    }
}
