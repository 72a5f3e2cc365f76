package com.youku.vr.baseproject.service.storage;

import android.content.Context;

/**
 * 外部存储
 */
public interface Storage {

    /**
     * @param contents  存储内容
     */
    void save(Context context, String contents);

    /**
     * @param contents  存储内容
     * @param timeout   保存有效期
     */
    void saveWithFlag(Context context, String contents, int timeout);
}
