/*
 * Root configuration read from the application file; it holds the home-screen menus and has an
 * empty list by default.
 */
package xyz.privevik.app.base.data

data class ApplicationConfig(
        /**
         * 主界面菜单
         */
        var homeMenus: List<Menu> = listOf(),
)
