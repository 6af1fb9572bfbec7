/*
 * Holds one option's display name and a selected flag; the name is fixed at construction, while
 * the flag can be changed later through setIsSelected.
 */
package com.dalrito.lawyerframe.view.MyLinearLayout;

/**
 * MyLinearLayoutItem 显示的选项：名称和是否选中。
 */
public class MyLinearLayoutItemEntity {

    private String name;
    private boolean isSelected;

    public MyLinearLayoutItemEntity(String name, boolean isSelected) {
        this.name = name;
        this.isSelected = isSelected;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
