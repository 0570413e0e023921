/*
 * Listener called with no arguments when the backing data changes.
 */
package com.dalsavia.mapper.active.adapter;

public interface OnDataChanged {
    void dataChanged();
}
