/*
 * Pairs a position in millionths of a degree with a heading. From these it builds a rectangle
 * centred on the point and turned to that heading, returned as a DirectRect made of two opposite
 * corners and the heading.
 */
package com.prirevan.gooddriver.camera.model;

import com.prirevan.gooddriver.util.MathTool;

public class DirectPoint
{
    private final Point point;
    private final float direction;

    /**
     * Takes longitude before latitude, the same order passed to Point's constructor.
     */
    public DirectPoint(int nLngE6, int nLatE6, float fD)
    {
        this.point = new Point(nLngE6, nLatE6);
        this.direction = fD;
    }

    public int getLatE6()
    {
        return point.getLatE6();
    }

    public int getLngE6()
    {
        return point.getLngE6();
    }

    public float getDirection()
    {
        return direction;
    }

    public Point getPoint()
    {
        return point;
    }

    @Override
    public String toString()
    {
        return point.toString() + direction;
    }

    /**
     * maxWidth and maxHeight are added directly to the E6 coordinates, so they are in the same
     * units.
     */
    public DirectRect getExpandDirectRect(int maxWidth, int maxHeight)
    {
        // 中心点
        int nOX = getLngE6();
        int nOY = getLatE6();

        // 线计算
        double dRadian = Math.toRadians(MathTool.direct2Degrees(getDirection()));
        double dCos = Math.cos(dRadian);
        double dSin = Math.sin(dRadian);

        // Each corner is a half-size offset rotated by the angle: A3 is (+w/2, +h/2) and A4 is
        // (−w/2, −h/2), so at angle 0 they are (x+w/2, y+h/2) and (x−w/2, y−h/2). Halving uses
        // integer division before the cast, so odd sizes lose half a unit, and each term is
        // truncated separately.
        int nA3X = nOX + (int) ((double) (maxWidth / 2)* dCos) + (int) ((double) (-maxHeight / 2) * dSin);
        int nA3Y = nOY + (int) ((double) (maxWidth / 2) * dSin) + (int) ((double) (maxHeight / 2) * dCos);

        int nA4X = nOX + (int) ((double) (-maxWidth / 2) * dCos) + (int) ((double) (maxHeight / 2) * dSin);
        int nA4Y = nOY + (int) ((double) (-maxWidth / 2) * dSin) + (int) ((double) (-maxHeight / 2) * dCos);

        Point point3 = new Point(nA3X, nA3Y);
        Point point4 = new Point(nA4X, nA4Y);

        // Passes corner A4 first and A3 second, together with the heading.
        return new DirectRect(point4, point3, getDirection());
    }
}
