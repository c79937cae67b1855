/*
 * Records the traffic state of one stretch of route given as a start and end distance in metres;
 * getLength returns their difference.
 */
package com.prirevan.gooddriver.module.amap.model;

public class RoadState {

    private int from; // 起始距离m
    private int to; // 结束距离m
    private int state; // 状态

    public RoadState(int _from_distance, int _to_distance, int _state) {
        from = _from_distance;
        to = _to_distance;
        state = _state;
    }

    public int getLength() {
        return to - from;
    }

    public int getState() {
        return state;
    }

    @Override
    public String toString() {
        // State 2 from 100 to 350 prints "2(100,350]250".
        return state + "(" + from + "," + to + "]" + getLength();
    }

}
