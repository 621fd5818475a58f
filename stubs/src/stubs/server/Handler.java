// Stand-in for the app's REST server (no published server exists for it): one endpoint family.
package stubs.server;

/**
 * One family of endpoints of the stand-in server, registered in {@link MockServer} under a path
 * prefix (one line each). The value returned becomes the "result" of the answer
 * {"ecode":0,"status":1,"reason":"","result":...}; a {@code byte[]} is sent as it is (file
 * download). Refusals are thrown as {@link ApiException}.
 */
public interface Handler {
    Object handle(Exchange ex) throws ApiException;
}
