/*
 * Finds a child view cast to whatever type the caller assigns, so a wrong type fails in the
 * caller.
 */
package com.telvemex.doctor.common.utils;

import android.view.View;

public class ViewFindUtils {

    /**
     * 查找子view, 返回调用处要的类型
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View view, int id) {
        return (T) view.findViewById(id);
    }
}
