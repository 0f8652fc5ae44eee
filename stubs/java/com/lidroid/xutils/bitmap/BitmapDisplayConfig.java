/*
 * Stand-in for xUtils' BitmapDisplayConfig (com.lidroid.xutils.bitmap): the display options handed
 * to a load callback. The stand-in loader has none to offer, so it carries no settings.
 */
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
