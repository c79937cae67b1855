package com.pelrovan.hudble.ble;

import com.pelrovan.hudble.NaviProgress;

import java.util.List;

/**
 * Command set for a HUD link. Every member is abstract, so a concrete subclass must implement all
 * of them, deprecated ones included.
 */
public abstract class HUDBleCommands {
    public abstract void close();

    public abstract void clearScreen();

    public abstract void connect();

    public abstract void disconnect();

    public abstract void drawPoint(int x, int y, int color);

    public abstract void flush();
    
    /**
     * Deprecated but still abstract, so subclasses must keep an implementation while it is
     * declared here.
     */
    @Deprecated
    public abstract void stopScan();

    public abstract boolean isConnected();

    public abstract boolean isReady();

    public abstract void refresh();

    public abstract void reboot();

    public abstract void requestStatus();

    public abstract void resetDevice();

    public abstract void sendAddress(String s);

    public abstract void sendBytes(byte[] bytes);

    public abstract void sendCommand(String s);

    public abstract void sendName(String s);

    public abstract void sendPacket(byte[] packet);

    public abstract void sendSymbol(String symbol);

    public abstract void sendTag(String s);

    public abstract void sendText(String s);

    public abstract void sendTextWithLevel(String text, int level);

    public abstract void sendTextWithSize(String text, int size, int z);

    public abstract void sleep();

    @Deprecated
    public abstract void startBroadcast();

    public abstract void startNavigation();

    public abstract void stopNavigation();

    public abstract void wake();

    /**
     * Computes a checksum over the string argument and returns it as an int. The algorithm is left
     * to the subclass.
     */
    public abstract int calcChecksum(String data);

    public abstract void setPriority(int priority);

    public abstract void setDelay(int delay);

    public abstract void setAngle(int rotation);

    public abstract void setNameVisible(boolean z, String content);

    public abstract void setAutoConnect(boolean enable);

    public abstract void setFontSize(int fontSize);

    public abstract void setRgbColor(int color, int color2, int color3);

    public abstract void sendValues(int[] value);

    @Deprecated
    public abstract void setAlarmFlag(int color, int bit, int offset, boolean blink);

    public abstract void sendTextNotice(int screenId, String content, int effect, boolean fullScreen);

    public abstract void setEnabled(boolean enable);

    public abstract void setBrightness(int brightness);

    public abstract void setMode(int screenId);

    public abstract void setPosition(int left, int top);

    public abstract void setBounds(int left, int top, int right, int bottom);

    public abstract void setSize(int width, int height, int offset);

    public abstract void setDisplayMode(int screenId);

    public abstract void setOffset(int left, int top);

    public abstract void setDisplayPosition(int left, int top);

    public abstract void setScale(int width, int height, int offset);

    public abstract void setWindowRect(int screenId, int left, int top, int right);

    public abstract void setSwitch(int bit, boolean blink);

    public abstract void setRegion(int left, int top, int right, int bottom);

    public abstract void setTimeout(int timeout);

    public abstract void setConfigListener(OnHUDConfigListener listener);

    public abstract void setConnectListener(OnHUDConnectListener listener);

    public abstract void setSearchListener(OnHUDSearchListener listener);

    /**
     * Sends one point as double-precision latitude and longitude, plus a direction and a float
     * distance. sendNavigationSteps below sends a list of NaviProgress entries instead.
     */
    public abstract void sendNavigationPoint(double latitude, double longitude, int direction12, float distance);

    public abstract void sendNavigationSteps(int direction16, int direction12, List<NaviProgress> naviInfo);
}
