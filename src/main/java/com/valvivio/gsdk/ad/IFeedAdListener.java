/*
 * Listener a game hands to AdModule.createFeed; the feed ad's backend reports through it.
 */
package com.valvivio.gsdk.ad;

public interface IFeedAdListener {
}
