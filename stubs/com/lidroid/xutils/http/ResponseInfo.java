// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: a small working replacement.
package com.lidroid.xutils.http;

/**
 * Only result is kept; the xUtils ResponseInfo also carries the status code and the headers.
 */
public class ResponseInfo<T> {
    public final T result;

    ResponseInfo(T result) {
        this.result = result;
    }
}
