package com.dalsavia.mapper.mat;

import com.dalsavia.mat.graphic.Block;

/**
 * Block of a FlatMap, read from a map cell "id-type-name": "43-8-E" is block 43 on background 8
 * named "E". An empty cell ("0") gives id 0, type 0 and no name.
 */
public class Tile extends Block {

    public void parse(String cell) {
        String[] parts = cell.split("-");
        id = Integer.parseInt(parts[0]);
        if (parts.length > 1) {
            type = Integer.parseInt(parts[1]);
        }
        if (parts.length > 2) {
            name = parts[2];
        }
    }

    public boolean isStart() {
        return "S".equals(name);
    }

    public boolean isEnd() {
        return "E".equals(name);
    }
}
