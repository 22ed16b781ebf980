package com.fenvalix.widgetcore.widgets.gallery;

/**
 * Editing operations on a widget tree: hit-testing by point, moving, and reading class and name.
 */
public interface WidgetEditor {

    ////开关选择框
    void setSocketVisible( boolean visibility);

    //是否在选择框里
    WidgetEditor getSocketByPoint(int x, int y);

    //是否在点击区域里面
    WidgetEditor getWidgetByPoint(int x, int y);

    //得到 image 的 widget
    WidgetEditor getWidgetByCanvasImage(int x,int y);

    //移动位置
    void moveWidgetToPosition(int x, int y);

    //获取点击区域类型
    String getWidgetClass();

    //获取 widget 的名字.
    String getWidgetName();
}
