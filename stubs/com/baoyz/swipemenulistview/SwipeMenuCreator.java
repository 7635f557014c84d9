// Stand-in for the swipe-menu list library, which no registry here serves: builds the menu of one row.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
