/*
 * Starts AutoFunctionService whenever any broadcast reaches this receiver; the intent's action and
 * extras are not inspected, so filtering depends on how the receiver is registered.
 */
package com.tormetra.base.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tormetra.android.log.WiLog;

public class AutoFunctionServiceBroadcastReceiver extends BroadcastReceiver {

  private final static String LOGTAG = AutoFunctionServiceBroadcastReceiver.class.getName();
  
  @Override
  public void onReceive(Context context, Intent intent) {
    WiLog.d(LOGTAG, "STARTING AUTO-FUNCTION-SERVICE");
    context.startService(new Intent(context, AutoFunctionService.class));
  }
}
