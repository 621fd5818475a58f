// Stand-in for the Getui push SDK's com.igexin.sdk.message.GTCmdMessage (the SDK is not served).
package com.igexin.sdk.message;

/**
 * The result of a push command. The stand-in issues no commands, so none is ever delivered.
 */
public class GTCmdMessage {
}
