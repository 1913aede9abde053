/*
 * One module stat event: time, action, duration, the module's session and its name.
 */
package com.valvivio.gsdk.api;

public final class ModuleEventParam {

    public long timestamp;
    public String action;
    public long duration;
    public String modSession;
    public String module;
}
