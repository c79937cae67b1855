/*
 * Pairs a road name with the stretch of route it covers, given as a start and end distance in
 * metres.
 */
package com.prirevan.gooddriver.module.amap.model;

public class RoadStep {

    private int from; // 起始距离m
    private int to; // 结束距离m

    private String name;

    public RoadStep(int _from_distance, int _to_distance, String _name) {
        from = _from_distance;
        to = _to_distance;
        name = _name;
    }

    public int getLength() {
        return to - from;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // A road "A" from 0 to 400 prints "A(0,400]400".
        return name + "(" + from + "," + to + "]" + getLength();
    }
}
