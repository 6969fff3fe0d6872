/*
 * Hands out HttpApiDaoImpl's shared instance as the HttpApiDao callers use.
 */
package com.veldatia.mylockscreen.util.Http;

public class HttpApiDaoFactory {

    public static HttpApiDao createBaseHttpApi() {
        return HttpApiDaoImpl.getBaseHttpApiImpl();
    }
}
