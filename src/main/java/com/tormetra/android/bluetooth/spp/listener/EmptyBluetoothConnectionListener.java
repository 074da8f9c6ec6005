/*
 * Gives empty implementations of the IBluetoothConnectionListener callbacks, so a subclass
 * overrides only the events it needs.
 */
package com.tormetra.android.bluetooth.spp.listener;

/**
 * Declared abstract, so it is used only through subclasses, even though every callback has a body.
 */
public abstract class EmptyBluetoothConnectionListener implements IBluetoothConnectionListener {

    @Override
    public void onConnected(String deviceName, String deviceAddress) {

    }

    @Override
    public void onListen(String deviceName, String deviceAddress) {

    }

    @Override
    public void onConnecting(String deviceName, String deviceAddress) {

    }

    @Override
    public void onDisconnected(String deviceName, String deviceAddress) {

    }

    @Override
    public void onConnectionFailed(String deviceName, String deviceAddress) {

    }

    @Override
    public void onConnectionLost(String deviceName, String deviceAddress) {

    }
}
