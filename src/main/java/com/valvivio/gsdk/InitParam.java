/*
 * Settings the game hands to LWSDK.init: its channel, the debug switch and the backend hosts.
 * APIInfo keeps a copy; no address is written here, the game sets each host.
 */
package com.valvivio.gsdk;

public class InitParam {
    public String chn;
    public boolean debug;
    public String host;
    public String debugHost;
    public String resourceHost;
}
