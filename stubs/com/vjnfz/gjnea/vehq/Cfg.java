// Stand-in for an ad SDK's settings (see README, "Stand-ins").
package com.vjnfz.gjnea.vehq;

public class Cfg {
	public String mChannelID;
}
