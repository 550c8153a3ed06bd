/* Stand-in for the AdMob ad service (com.google.ads): the banner size the app asks for. */
package com.google.ads;

public class AdSize {

	public static final AdSize SMART_BANNER = new AdSize();
}
