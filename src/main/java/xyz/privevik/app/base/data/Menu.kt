/*
 * One home-menu entry. Because imageOff defaults to the imageOn value given, a single image serves
 * both states unless imageOff is set separately.
 */
package xyz.privevik.app.base.data

data class Menu (
        /**
         * 菜单名
         */
        var name: String = "None",

        /**
         * 图标-on
         */
        var imageOn: String = "None",

        /**
         * 图标-off
         */
        var imageOff: String = imageOn,

        /**
         * 显示类型 文字 OR 图标
         */
        var displayType: MenuDisplayType = MenuDisplayType.TEXT
)
