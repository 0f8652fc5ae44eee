package com.norvidor.galanzair.net.data;

/**
 * An appliance's answer to a passthrough request: the bytes of its state frame.
 */
public class ByteResult extends BaseResult {

	public byte[] data;
}
