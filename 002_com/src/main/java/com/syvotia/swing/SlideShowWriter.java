package com.syvotia.swing;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

/**
 * 将<code>SlideShow</code>(幻灯片实体)对象写入到幻灯片标准格式文件。(如PPT、PPTX)
 * 
 */
abstract class SlideShowWriter {
    
    /**
     * 将<code>SlideShow</code>(幻灯片实体)对象写入到输出流。
     * 
     * @param sdsData
     *            <code>SlideShow</code>类型数据
     * @param attrs
     *            属性（或选项）
     * @param out
     *            OutputStream
     * @throws IOException
     *             如果读写失败则抛出异常
     */
    public abstract void writeSlideShow(final SlideShow sdsData, final Map attrs, final OutputStream out) throws IOException;
    
}
