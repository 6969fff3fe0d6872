// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: a small working replacement.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    /**
     * The code ends up only in the message; xUtils also returns it from getExceptionCode().
     */
    public HttpException(int code, String reason) {
        super(code + " " + reason);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
