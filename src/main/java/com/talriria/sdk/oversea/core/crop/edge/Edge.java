package com.talriria.sdk.oversea.core.crop.edge;

import android.graphics.RectF;

/**
 * Enum representing the four edges of a rectangle: LEFT, TOP, RIGHT, and BOTTOM.
 * These can represent either vertical (LEFT/RIGHT), or horizontal (TOP/BOTTOM) edges.
 */
public enum Edge
{
    /**
     * Each constant holds one shared coordinate, so all code using Edge works on a single
     * rectangle at a time.
     */
    LEFT,
    TOP,
    RIGHT,
    BOTTOM;

    // The actual coordinate that the edge represents in pixels (may be x or y coordinate).
    @SuppressWarnings("WeakerAccess")
    public float coordinate;

    /**
     * @param rect the rectangle to test this edge's position against
     * @return whether or not this edge is outside the bounds of the given rectangle
     */
    public final boolean isOutside(RectF rect) {
        switch (this) {
            case LEFT:
                // The comparisons are strict, so an edge lying exactly on the bound is not
                // outside.
                return coordinate - rect.left < 0;
            case RIGHT:
                return rect.right - coordinate < 0;
            case TOP:
                return coordinate - rect.top < 0;
            // Reached only by BOTTOM, the one constant not listed.
            default:
                return rect.bottom - coordinate < 0;
        }
    }

    /**
     * @param distance the distance to shift this edge's coordinate.
     */
    public final void shift(float distance) {
        coordinate += distance;
    }

    /**
     * @param x x coordinate of the proposed edge location.
     * @param y y coordinate of the proposed edge location.
     * @param bounds the bounds of the container of this edge.
     */
    public final void updateCoordinate(float x, float y, RectF bounds) {
        // The bound is checked first, and a point past it snaps to the bound without the 80-pixel
        // gap test, so an edge can end up closer than 80 to its opposite.
        switch (this) {
            case LEFT: {
                // Make sure we don't shift this edge beyond the bounds,
                // or within 80 pixels of the opposite edge.
                this.coordinate = x - bounds.left < 0
                        ? bounds.left
                        : x + 80 >= RIGHT.coordinate
                        ? RIGHT.coordinate - 80
                        : x;
                break;
            }
            case RIGHT: {
                // Make sure we don't shift this edge beyond the bounds,
                // or within 80 pixels of the opposite edge.
                this.coordinate = bounds.right - x < 0
                        ? bounds.right
                        : x - 80 <= LEFT.coordinate
                        ? LEFT.coordinate + 80
                        : x;
                break;
            }
            case TOP: {
                // Make sure we don't shift this edge beyond the bounds,
                // or within 80 pixels of the opposite edge.
                this.coordinate = y - bounds.top < 0
                        ? bounds.top
                        : y + 80 >= BOTTOM.coordinate
                        ? BOTTOM.coordinate - 80
                        : y;
                break;
            }
            case BOTTOM : {
                // Make sure we don't shift this edge beyond the bounds,
                // or within 80 pixels of the opposite edge.
                this.coordinate = bounds.bottom - y < 0
                        ? bounds.bottom
                        : y - 80 <= TOP.coordinate
                        ? TOP.coordinate + 80
                        : y;
                break;
            }
        }
    }
}
