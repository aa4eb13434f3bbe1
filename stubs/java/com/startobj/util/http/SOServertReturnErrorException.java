/*
 * Stand-in for the com.startobj.util utility library (not served by any registry):
 * only the members the SDK calls, written from its callers.
 */
package com.startobj.util.http;

/** The server answered with a non-zero errcode; the message is the server's. */
public class SOServertReturnErrorException extends Exception {
    public SOServertReturnErrorException(String message) {
        super(message);
    }
}
