package com.weldalin.mzcz.mvp.view.homepage;

/**
 * 主页容器: 持有侧滑菜单的页面 (MainActivity), 其中的页面通过它打开或关闭菜单
 */
public interface DrawerController {
    void openMenu();

    void closeMenu();
}
