/*
 * Gives callers the shared HttpManageApiImpl as an HttpApiBiz.
 */
package com.veldatia.mylockscreen.util.Http;

public class HttpFactory {

    public static HttpApiBiz createHttpManager(){

        return HttpManageApiImpl.creatHttpManageApi();


    }
}
