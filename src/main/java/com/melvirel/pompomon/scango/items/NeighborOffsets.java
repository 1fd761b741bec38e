/*
 * Supplies the six unit steps in cube coordinates, each summing to zero, in the fixed order that
 * HexGrid.ring relies on; index 4, (-1, 0, 1), is where every ring starts.
 */
package com.melvirel.pompomon.scango.items;

import java.util.ArrayList;

// The six neighbour directions in cube coordinates
final class NeighborOffsets extends ArrayList<HexGrid.HexCoord>
{
    final HexGrid owner;

    NeighborOffsets(HexGrid grid)
    {
        this.owner = grid;
        add(owner.new HexCoord(1, -1, 0));
        add(owner.new HexCoord(1, 0, -1));
        add(owner.new HexCoord(0, 1, -1));
        add(owner.new HexCoord(-1, 1, 0));
        add(owner.new HexCoord(-1, 0, 1));
        add(owner.new HexCoord(0, -1, 1));
    }
}
