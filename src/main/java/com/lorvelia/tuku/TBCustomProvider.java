package com.lorvelia.tuku;

import android.support.v4.content.FileProvider;

/**
 * 自定义 FileProvider；清单文件中声明的类名大小写需与此一致
 */
public class TBCustomProvider extends FileProvider {
}
