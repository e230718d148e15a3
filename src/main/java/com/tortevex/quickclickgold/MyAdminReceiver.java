/*
 * Device-admin receiver that keeps DeviceAdminReceiver's default behaviour unchanged.
 */
package com.tortevex.quickclickgold;

import android.app.admin.DeviceAdminReceiver;

public class MyAdminReceiver extends DeviceAdminReceiver {
}
