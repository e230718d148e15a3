/*
 * Handler callback for the service that turns a message's arg1 code into a short toast. Codes 1 to
 * 3 and 41 to 44 each pick one string resource, and 51 and 52 use fixed text. Codes 43 and 51
 * append MainService.recordingPath and the service's screenshotPath. Those paths are read when the
 * message is handled, not when it was sent.
 */
package com.tortevex.quickclickgold;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Create toast messages. Simple messages can be also send as arg1 value/id
 */
class ToastMessageHandler implements Handler.Callback {
    final MainService service;
    ToastMessageHandler(final MainService serviceArg) {
        service = serviceArg;
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            // Codes that match no branch show nothing.
            if (msg.arg1 == 1) {
                Toast.makeText(service, service.getResources().getString(R.string.I_touchtaken), Toast.LENGTH_SHORT).show();
            } else if (msg.arg1 == 2) {
                //Please keep your finger on screen
                Toast.makeText(service, service.getResources().getString(R.string.I_keepfingeronscreen), Toast.LENGTH_SHORT).show();
            } else if (msg.arg1 == 3) {
                Toast.makeText(service, service.getResources().getString(R.string.I_touchrestored), Toast.LENGTH_SHORT).show();
            } else if (msg.arg1 == 41) {
                Toast.makeText(service, service.getResources().getString(R.string.I_recordingstarted), Toast.LENGTH_SHORT).show();
            } else if (msg.arg1 == 42) {
                Toast.makeText(service, service.getResources().getString(R.string.I_recordingstopped), Toast.LENGTH_SHORT).show();
            } else if (msg.arg1 == 43) {
                Toast.makeText(service, service.getResources().getString(R.string.I_recorded) + MainService.recordingPath, Toast.LENGTH_SHORT).show();
            } else if (msg.arg1 == 44) {
                Toast.makeText(service, service.getResources().getString(R.string.I_recordingerror), Toast.LENGTH_SHORT).show();
            } else if (msg.arg1 == 51) {
                // Unlike the other codes, 51 and 52 use fixed English text rather than string
                // resources.
                Toast.makeText(service, "Screenshot " + service.screenshotPath, Toast.LENGTH_SHORT).show();
            } else if (msg.arg1 == 52) {
                Toast.makeText(service, "Failed!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

        }

        // Returning false lets the Handler's own handleMessage run after this callback, as
        // Handler.Callback defines; an exception from a toast is swallowed above.
        return false;
    }
}
