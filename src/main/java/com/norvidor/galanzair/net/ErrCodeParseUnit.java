package com.norvidor.galanzair.net;

import android.content.Context;

import com.norvidor.galanzair.R;

/**
 * Turns an error code of the network SDK into a message for the user.
 */
public class ErrCodeParseUnit {

	public static final int ERR_NOT_INIT = -100;
	public static final int ERR_NO_MEMORY = -101;
	public static final int ERR_NOT_EXIST = -102;
	public static final int ERR_NOT_ACCESS = -103;
	public static final int ERR_NOT_AUTH = -104;
	public static final int ERR_AUTH_FAIL = -105;
	public static final int ERR_NOT_SUPPORT = -106;
	public static final int ERR_NETWORK = -107;
	public static final int ERR_NETWORK_NOT_WIFI = -108;
	public static final int ERR_NOT_NETWORK_PAUSE = -109;
	public static final int ERR_ON_NETWORK = -110;
	public static final int ERR_SERIAL_NUMBER = -111;
	public static final int ERR_SYSTEM = -112;

	public static String parser(Context context, int code) {
		switch (code) {
		case ERR_NOT_INIT:
			return context.getString(R.string.err_not_init);
		case ERR_NO_MEMORY:
			return context.getString(R.string.err_no_memory);
		case ERR_NOT_EXIST:
			return context.getString(R.string.err_not_exist);
		case ERR_NOT_ACCESS:
			return context.getString(R.string.err_not_access);
		case ERR_NOT_AUTH:
			return context.getString(R.string.err_not_auth);
		case ERR_AUTH_FAIL:
			return context.getString(R.string.err_auth_fail);
		case ERR_NOT_SUPPORT:
			return context.getString(R.string.err_not_support);
		case ERR_NETWORK:
			return context.getString(R.string.err_network);
		case ERR_NETWORK_NOT_WIFI:
			return context.getString(R.string.err_network_ont_wifi);
		case ERR_NOT_NETWORK_PAUSE:
			return context.getString(R.string.err_not_network_pause);
		case ERR_ON_NETWORK:
			return context.getString(R.string.err_on_network);
		case ERR_SERIAL_NUMBER:
			return context.getString(R.string.err_serial_number);
		case ERR_SYSTEM:
			return context.getString(R.string.err_system);
		default:
			return context.getString(R.string.err_default);
		}
	}
}
