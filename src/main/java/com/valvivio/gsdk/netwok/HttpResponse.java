/*
 * A raw reply: status code, content type and body bytes.
 */
package com.valvivio.gsdk.netwok;

public class HttpResponse {
    public int responseCode;
    public String contentType;
    public byte[] responseData;
}
