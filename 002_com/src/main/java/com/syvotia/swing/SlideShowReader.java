package com.syvotia.swing;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * 读取幻灯片标准格式文件(如PPT、PPTX)为<code>SlideShow</code>对象。
 * 
 */
abstract class SlideShowReader {

    /**
     * 从输入流读取<code>SlideShow</code>（幻灯片实体）对象。
     * 
     * @param in
     *            InputStream
     * @param attrs
     *            属性（或选项）
     * @return SlideShow
     * @throws IOException
     *             如果读写失败则抛出异常
     */
    public abstract SlideShow readSlideShow(final InputStream in, final Map attrs) throws IOException;
    
}
