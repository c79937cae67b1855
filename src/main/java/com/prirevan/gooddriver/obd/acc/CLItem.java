/*
 * Node in a two-way list of lane-change records, pairing current and previous LineStatus.
 */
package com.prirevan.gooddriver.obd.acc;

class CLItem
{
    public LineStatus curDriving;
    public LineStatus preDriving;
    // 方向：1,左；2，右；3，s型
    public int directionType;
    // 过急：0,无；1，点刹，2，轻刹，3，急刹
    public int overhasty;
    public CLItem next;
    public CLItem pre;
}
