package com.pelrovan.hudble.ble;

import com.pelrovan.hudble.NaviProgress;

import java.util.List;

/**
 * HUD数据指令
 */

public abstract class HudCommander {
    abstract void init();

    abstract void release();

    abstract void open();

    abstract void close();

    abstract void resume();

    abstract void pause();

    abstract void stop();

    abstract void reset();

    abstract void clear();

    abstract void query();

    public abstract void refresh();

    abstract void setEnabledName(boolean isSuccess,String name);

    abstract void setEnabled(boolean isSuccess);

    abstract void setDisabled(boolean isSuccess);

    abstract void setEnabledValue(boolean isSuccess,int index);

    abstract void setMode(int mode);

    abstract void clearMode(int mode);

    abstract void queryMode(int mode);

    abstract void pauseMode(int mode);

    abstract void resumeMode(int mode);

    public abstract void refreshMode(int mode);

    abstract void stopMode(int mode);

    abstract void setPair(int b1,int b2);

    abstract void clearPair(int b1,int b2);

    abstract void pausePair(int b1,int b2);

    abstract void stopPair(int b1,int b2);

    abstract void setTriple(int b1,int b2,int b3);

    abstract void clearTriple(int b1, int b2, int b3);

    abstract void pauseTriple(int b1,int b2,int b3);

    abstract void stopTriple(int b1,int b2,int b3);

    abstract void setQuad(int b1, int b2, int b3, int b4);

    abstract void clearQuad(int b1, int b2, int b3, int b4);

    abstract void stopQuad(int b1, int b2, int b3, int b4);

    abstract void setFlagged( int direction,int metric, int limit,boolean isHighWay);

    abstract void sendInts(int... params);

    abstract void sendBytes(byte[] bytes,int length);

    abstract void sendTextValue(String data,int resId);

    abstract void sendText(String data);

    abstract void stopText(String data);

    abstract void clearText(String data);

    abstract void sendNavi(int direction,int metric,List<NaviProgress> progressList);


    public abstract void sendLocation(double latitude, double longitude, int speed, float course);

    public abstract void sendPayload(String host, int port, byte[] payload);

    public abstract void sendPayloadAck(String host, int port, byte[] payload);

}
