/*
 * Stand-in for the com.startobj.util utility library (not served by any registry):
 * only the members the SDK calls, written from its callers.
 */
package com.startobj.util.http;

public interface SOCallBack {

    /** Answers of one request, on the main thread; onFinished comes last. */
    interface SOCommonCallBack<T> extends SOCallBack {
        void onSuccess(T result);

        void onHttpError(Throwable ex, boolean isOnCallback);

        void onCodeError(CodeErrorException ex);

        void onFinished();
    }

    /** The server answered with an HTTP status other than 200. */
    class CodeErrorException extends Exception {
        private final int code;

        public CodeErrorException(int code, String message) {
            super(code + " " + message);
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
