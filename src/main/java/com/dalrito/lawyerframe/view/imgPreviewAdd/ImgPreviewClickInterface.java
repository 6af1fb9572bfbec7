package com.dalrito.lawyerframe.view.imgPreviewAdd;

import android.view.View;

/**
 * 定义整个容器中所以图片的监听事件
 */
public interface ImgPreviewClickInterface {
    /**
     * 点击预览图片触发事件
     */
    void onPreviewClick(View view);

    /**
     * 添加图片
     */
    void onAddClick(View view);

    /**
     * 删除图片
     */
    void onDeleteClick(View view);
}
