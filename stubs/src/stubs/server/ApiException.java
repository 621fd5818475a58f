// Stand-in for the app's REST server: a refused request.
package stubs.server;

/**
 * A refusal: answered as {"ecode":ecode,"status":0,"reason":reason} with the given HTTP status
 * (200 for business errors, 401 for a missing, unknown or expired token).
 */
public class ApiException extends Exception {
    public final int httpStatus;
    public final int ecode;

    public ApiException(int ecode, String reason) {
        this(200, ecode, reason);
    }

    public ApiException(int httpStatus, int ecode, String reason) {
        super(reason);
        this.httpStatus = httpStatus;
        this.ecode = ecode;
    }
}
