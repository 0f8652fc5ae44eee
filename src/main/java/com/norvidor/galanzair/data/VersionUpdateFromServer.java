package com.norvidor.galanzair.data;

/**
 * One module firmware version that the update server offers.
 */
public class VersionUpdateFromServer {
}
