// Stand-in for BaseRecyclerViewAdapterHelper 2.x, which no registry serves.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
