package com.example.administrator.beikang.view.swipemenulistview;

/**
 * 为列表的每一行建侧滑菜单: 往 menu 里加菜单项
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
