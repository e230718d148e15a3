/*
 * Lists six named service states; the enum carries no fields or behavior.
 */
package com.tortevex.quickclickgold;

/****************************************************************
 * Service status.
 ***************************************************************/
public enum ServiceStatus {
	NotInstalled,
	NoPermission,
	NotEnabled,
	AccessBlocked,
	NoReceiver,
	OK;
}
