/*
 * Represents a rectangle given two opposite corners, start (stored as leftBottom) and end (stored
 * as rightTop), plus a direction, and tests whether integer points lie inside it. The constructor
 * derives the other two corners, and contains checks the point against the two edges that meet at
 * leftTop.
 */
package com.prirevan.gooddriver.camera.model;

import com.prirevan.gooddriver.util.MathTool;

public class DirectRect
{
    private final Point leftTop, rightTop, rightBottom, leftBottom;

    private final float direction;

    DirectRect(Point start, Point end, float direction)
    {
        this.rightTop = end;
        this.leftBottom = start;
        this.direction = direction;
        // When direction is a multiple of 180, each remaining corner takes one coordinate from
        // start and the other from end, so no tangent is needed.
        if ((direction % 180) == 0)
        {
            this.leftTop = new Point(rightTop.getLngE6(), leftBottom.getLatE6());
            this.rightBottom = new Point(leftBottom.getLngE6(), rightTop.getLatE6());
        }
        else
        {
            double tan = Math.tan(Math.toRadians(MathTool.direct2Degrees(direction)));
            int leftX = start.getLngE6(), leftY = start.getLatE6();
            int rightX = end.getLngE6(), rightY = end.getLatE6();
            // leftTop is the foot of the perpendicular from start onto the line through end with
            // slope tan. For example, tan 1, start (0,0) and end (2,0) give leftTop (1,-1). The
            // cast to int truncates.
            int leftTopX = (int) ((tan * (leftY - rightY) + tan * tan * rightX + leftX) / (tan * tan + 1));
            int leftTopY = (int) (rightY - tan * (rightX - leftTopX));
            this.leftTop = new Point(leftTopX, leftTopY);
            // rightBottom mirrors leftTop through the diagonal's midpoint (start + end - leftTop),
            // which gives (1,1) in the same example.
            int rightBottomX = leftX + rightX - leftTop.getLngE6();
            int rightBottomY = leftY + rightY - leftTop.getLatE6();
            this.rightBottom = new Point(rightBottomX, rightBottomY);
        }
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("leftTop").append(this.leftTop);
        sb.append("rightTop").append(this.rightTop);
        sb.append("rightBottom").append(this.rightBottom);
        sb.append("leftBottom").append(this.leftBottom);
        sb.append("direction=").append(this.direction);
        return sb.toString();
    }

    public boolean contains(int x, int y)
    {
        float topVectorProduct = MathTool.vectorProduct(x, y, leftTop.getLngE6(), leftTop.getLatE6(), rightTop.getLngE6(), rightTop.getLatE6());
        // The point is inside only if this product lies between 0 and the top edge's squared
        // length, inclusive, and the left-edge product below meets the same kind of bound.
        if (topVectorProduct < 0 || topVectorProduct > distancePower(leftTop.getLngE6(), leftTop.getLatE6(), rightTop.getLngE6(), rightTop.getLatE6()))
            return false;
        float leftVectorProduct = MathTool.vectorProduct(x, y, leftTop.getLngE6(), leftTop.getLatE6(), leftBottom.getLngE6(), leftBottom.getLatE6());
        if (leftVectorProduct < 0 || leftVectorProduct > distancePower(leftTop.getLngE6(), leftTop.getLatE6(), leftBottom.getLngE6(), leftBottom.getLatE6()))
            return false;
        return true;
    }

    public boolean contains(Point point)
    {
        return contains(point.getLngE6(), point.getLatE6());
    }

    private float distancePower(int leftX, int leftY, int rightX, int rightY)
    {
        int deltaX = rightX - leftX;
        int deltaY = rightY - leftY;
        return deltaX * deltaX + deltaY * deltaY;
    }
}
