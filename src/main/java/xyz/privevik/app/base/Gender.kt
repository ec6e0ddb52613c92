/*
 * Maps genders to their Chinese labels; inCh scans values() in order and returns the constant
 * whose ch matches exactly, or null.
 */
package xyz.privevik.app.base

/**
 * 性别
 */
enum class Gender(val ch: String) {
    /**
     * 男
     */
    MALE("男"),

    /**
     * 女
     */
    FEMALE("女");

    companion object {
        fun inCh(ch: String): Gender? {
            for (gender in values()) {
                if (ch == gender.ch) {
                    return gender
                }
            }
            return null
        }
    }
}
