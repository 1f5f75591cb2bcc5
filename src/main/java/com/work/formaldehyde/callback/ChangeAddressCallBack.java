package com.work.formaldehyde.callback;

import com.work.formaldehyde.listener.PublicListener;

// 核心功能：
// 1. 定义了一个地址变更回调类，用于在地址发生变化时通知其他组件
// 2. 包含一个静态监听器，可在应用的任何位置设置和触发
// 3. 提供设置监听器和触发回调的静态方法

public class ChangeAddressCallBack {
    // 静态监听器，用于接收地址变更通知
    private static PublicListener publicListener;

    public ChangeAddressCallBack() {
    }

    /**
     * 设置地址变更的监听器
     * @param listener 地址变更监听器实现
     */
    public static void setListener(PublicListener listener) {
        // Only one listener is kept. A later call replaces the earlier one, and passing null turns
        // the notifications off.
        ChangeAddressCallBack.publicListener = listener;
    }

    /**
     * 触发地址变更回调
     * 通知已设置的监听器
     * @param cont 地址变更的相关内容
     */
    public static void showCallBack(String cont){
        // If no listener is set, the notification is dropped without any error.
        if(publicListener != null){
            publicListener.callback(cont); // 执行回调，传递地址相关内容
        }
    }
}
