/*
 * Stand-in for the APM agent's NBSAppAgent (com.networkbench.agent.impl). The real agent reports
 * app performance to a remote service; this one records nothing and sends nothing.
 */
package com.networkbench.agent.impl;

import android.content.Context;

public class NBSAppAgent {

	private NBSAppAgent() {
	}

	public static NBSAppAgent setLicenseKey(String licenseKey) {
		return new NBSAppAgent();
	}

	public void start(Context context) {
	}
}
