/*
 * The two HTTP request methods named here: GET and POST.
 */
package com.valvivio.gsdk.netwok;

public enum HttpMethod {
    HTTP_METHOD_GET,
    HTTP_METHOD_POST
}
