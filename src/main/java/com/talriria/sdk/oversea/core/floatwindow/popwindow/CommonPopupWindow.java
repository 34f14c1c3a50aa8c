/*
 * Base for the dropdown popups: the constructor inflates the given layout and lets the subclass
 * find its views through initView. It then wraps the layout in a PopupWindow of the given width
 * and a fixed height of 300 pixels, made touchable and dismissable by outside taps.
 */
package com.talriria.sdk.oversea.core.floatwindow.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * @ClassName CommonPopupWindow
 * @Description 请确保 子类的contentView 拥有一个唯一标识 。 列表： pop_list
 */
public abstract class CommonPopupWindow {

    public final PopupWindow popupWindow;

    public final Context context;

    public final View contentView;

    public CommonPopupWindow(Context context, int layoutId,int pop_width) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(layoutId, null, false);
        // initView runs before popupWindow exists and before subclass field initializers, so it
        // may use only context and contentView.
        initView();
        popupWindow = new PopupWindow(contentView, pop_width, 300);
        setupWindow();
    }

    public abstract void initView();

    public final void setupWindow() {
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        //设置触摸，使pop能够被点击
        popupWindow.setTouchable(true);
        //点击pop窗口外部部分区域隐藏掉pop窗口，需要设置背景色
        popupWindow.setOutsideTouchable(true);
    }
}
