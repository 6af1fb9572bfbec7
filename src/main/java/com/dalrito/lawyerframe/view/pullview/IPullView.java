/*
 * Shared constants for pull-to-load views: footer states, an offset ratio, the rotate animation
 * duration, and a LoadMode enum.
 */
package com.dalrito.lawyerframe.view.pullview;

public interface IPullView {
    /** 松开即可加载 */
    public static final int RELEASE_TO_LOAD = 0;
    /** 拉动以加载 */
    public static final int PULL_TO_LOAD = 1;
    /** 正在加载中 */
    public static final int LOADING = 2;
    /** 空闲 */
    public static final int IDEL = 3;
    /** 偏移系数 */
    public static final int OFFSET_RATIO = 3;
    /** 旋转动画时长 */
    public static final int ROTATE_ANIMATION_DURATION = 250;

    /**
     * 加载模式，自动加载或者拉到底部加载
     */
    public static enum LoadMode {
        /**
         * PULL_TO_LOAD here is an enum value, separate from the int state of the same name.
         */
        PULL_TO_LOAD, AUTO_LOAD;
    }
}
