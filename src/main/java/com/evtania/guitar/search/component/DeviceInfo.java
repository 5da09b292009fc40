/*
 * Describes a Bluetooth guitar by MAC address, name and two protocol flags. A fixed
 * serialVersionUID keeps stored copies readable after the class is rebuilt, and toString prints
 * all four fields on one line.
 */
package com.evtania.guitar.search.component;

import java.io.Serializable;

public class DeviceInfo implements Serializable {
	private static final long serialVersionUID = 7247714666080613254L;
	public String mac;
	public boolean isNewProtocol;
	public boolean isBle;
	public String name;
	@Override
	public String toString(){
		return String.format("String mac=%s;boolean isNewProtocol=%s; boolean isBle=%s;String name=%s;", mac,isNewProtocol,isBle,name)	;
	}

}
