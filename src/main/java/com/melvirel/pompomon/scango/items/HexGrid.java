/*
 * Lays out a hexagonal grid of scan points around a position. ringsUpTo walks cube coordinates
 * outward ring by ring using the shared neighbors directions. gridPoints turns each cube
 * coordinate into an offset row and column, then into a latitude/longitude. hexagonVertices draws
 * one cell outline as six Maps vertices. Degree steps are derived from radius and the latitude of
 * the point in use.
 */
package com.melvirel.pompomon.scango.items;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public final class HexGrid
{
    double lngStep;
    GeoPoint center;
    public final ArrayList<HexCoord> neighbors;
    double radius;
    double latStep;

    public HexGrid(GeoPoint gridCenterPosition, double radius)
    {
        this.neighbors = new NeighborOffsets(this);
        // One radius in degrees: latitude divides by 110574, and longitude by 111320 times the
        // cosine of the center latitude, so longitude steps widen away from the equator.
        this.latStep = radius / 110574.0;
        this.lngStep = radius / (111320.0 * Math.cos(Math.toRadians(gridCenterPosition.latitude)));
        this.center = gridCenterPosition;
        this.radius = radius;
    }

    public final ArrayList<LatLng> hexagonVertices(GeoPoint center)
    {
        ArrayList<LatLng> vertexes = new ArrayList<>();
        // Angles run 30, 90, ..., 330 degrees. i = 0 gives the center plus 0.5 latStep and about
        // 0.866 lngStep, and i = 1 gives the top vertex. The steps come from the constructor's
        // latitude, not from this center.
        for (int i = 0; i < 6; i++)
        {
            vertexes.add(new LatLng(center.latitude + (this.latStep * Math.sin(Math.toRadians((i * 60) + 30))),
                    center.longitude + (this.lngStep * Math.cos(Math.toRadians((i * 60) + 30)))));
        }
        return vertexes;
    }

    /**
     * Cube coordinate; the neighbor offsets and add both keep q + r + s at zero.
     */
    public final class HexCoord
    {
        int axialQ;
        int axialR;
        int axialS;

        public HexCoord(int q, int r, int s)
        {
            this.axialQ = q;
            this.axialR = r;
            this.axialS = s;
        }

        public final HexCoord add(HexCoord coord)
        {
            return new HexCoord((this.axialQ + coord.axialQ), (this.axialR + coord.axialR), (this.axialS + coord.axialS));
        }
    }

    public final ArrayList<GeoPoint> gridPoints(GeoPoint latlon, int depth)
    {
        ArrayList<GeoPoint> out = new ArrayList<>();
        ArrayList<HexCoord> rings;
        // Depth 0 returns only the input point.
        if (depth == 0)
        {
            out.add(latlon);
        } else
        {
            // Rows are 1.5 radius apart in latitude and columns sqrt(3) radius apart in longitude,
            // both computed at this point's latitude; the grid's center is replaced by this point
            // as a side effect.
            double dy = Math.sqrt(3.0) * this.radius;
            double latStep = (0.75 * this.radius * 2.0) / 110574.0;
            double lngStep = dy / (111320.0 * Math.cos(Math.toRadians(latlon.latitude)));
            this.center = latlon;
            // ringsUpTo yields 1 + 3·depth·(depth+1) cells in ring order: 7 for depth 1, 19 for
            // depth 2.
            rings = ringsUpTo(new HexCoord(0, 0, 0), depth);

            for (HexCoord coord : rings)
            {
                // Cube coordinates to offset coordinates; odd rows are shifted by half a cell
                int shiftX = ((coord.axialS + (coord.axialS & 1)) / 2) + coord.axialQ;
                int shiftY = coord.axialS;
                Point shift = new Point(shiftX, shiftY);
                // Example: (-1, 0, 1) gives shiftX 0 and shiftY 1, so the point is one row up and
                // half a column west. The % 2 != 0 test also catches negative odd rows such as -1.
                GeoPoint p = new GeoPoint(latlon.latitude + (shift.y * latStep),
                        (shift.y % 2 != 0)
                                ? (latlon.longitude - lngStep / 2.0) + (shift.x * lngStep)
                                : latlon.longitude + (shift.x * lngStep)
                );

                out.add(p);
            }

        }
        return out;
    }

    /**
     * Starts k steps along direction 4 from the center, then walks k steps along each direction 0
     * to 5, adding each cell before stepping. This returns exactly 6k cells, and the final step
     * lands back on the start without repeating it. For k = 1 the first cell is (-1, 0, 1).
     */
    private ArrayList<HexCoord> ring(HexCoord center, int k)
    {

        ArrayList<HexCoord> out = new ArrayList<HexCoord>();
        HexCoord coord = this.neighbors.get(4);
        HexCoord lastHex = center.add(new HexCoord(k * coord.axialQ, k * coord.axialR, k * coord.axialS));
        for (int i = 0; i < 6; i++)
        {
            for (int j = 0; j < k; j++)
            {
                out.add(lastHex);
                lastHex = lastHex.add(this.neighbors.get(i));
            }
        }
        return out;
    }

    private ArrayList<HexCoord> ringsUpTo(HexCoord center, int depth)
    {
        // The center comes first, then rings 1 to depth; a depth below 1 gives the center alone.
        ArrayList<HexCoord> out = new ArrayList<HexCoord>();
        out.add(center);
        for (int k = 1; k <= depth; k++)
        {
            out.addAll(ring(center, k));
        }
        return out;
    }


}
