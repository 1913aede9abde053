/*
 * Settings the game hands to AdModule.init; debug opens the mediation debugger.
 */
package com.valvivio.gsdk;

public class AdInitParam {
    public boolean debug;
}
