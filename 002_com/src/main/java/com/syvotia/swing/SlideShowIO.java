/*
 * Chooses a slide show reader or writer by format name and hands the stream work to it. The names
 * ppt and pptx, in any case, select the HSLF or XSLF class, which SwingUtils.newInstance creates
 * by name at run time. Any other name, or a class that yields null, leaves no handler and ends in
 * UnsupportedOperationException.
 */
package com.syvotia.swing;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 以多种格式打开或存储SlideShow。（可选的文件格式有HSLF与XSLF两种格式，前者对应ppt幻灯片文件格式，后者对应pptx幻灯片文件格式。）
 * 
 */
class SlideShowIO {

    /**
     * constructor
     */
    public SlideShowIO() {
	super();
    }

    /**
     * 读取数据
     * 
     * @param in
     *            InputStream
     * @param formatName
     *            图形实体文件格式
     * @param attrs
     *            属性列表
     * @return <code>SlideShow</code>实例
     * @throws IOException
     *             读取失败将抛出异常
     */
    public SlideShow readSlideShow(final InputStream in, final String formatName, final Map attrs) throws IOException {

	/** 参数检查 */
	if (formatName == null) {
	    // A null format name is rejected before any reader is created.
	    throw new IllegalArgumentException("formatName == null!");
	}

	/** slideShowReader集合 */
	List<SlideShowReader> sdsrl = new ArrayList<SlideShowReader>(2);
	/** 具体确定reader */
	if (formatName.equalsIgnoreCase("ppt")) {
	    /** hslf */
	    SlideShowReader hslfSlideShowReader = (SlideShowReader) SwingUtils.newInstance("com.syvotia.swing.HSLFSlideShowReader");
	    if (hslfSlideShowReader != null) {
		sdsrl.add(hslfSlideShowReader);
	    }
	} else if (formatName.equalsIgnoreCase("pptx")) {
	    /** xslf */
	    SlideShowReader xslfSlideShowReader = (SlideShowReader) SwingUtils.newInstance("com.syvotia.swing.XSLFSlideShowReader");
	    if (xslfSlideShowReader != null) {
		sdsrl.add(xslfSlideShowReader);
	    }
	}

	// At most one reader is added, so the iterator yields either that reader or nothing.
	Iterator<SlideShowReader> sdsri = sdsrl.iterator();
	if (sdsri.hasNext()) {
	    SlideShowReader sdsr = sdsri.next();

	    // Attributes are passed to the reader unchanged, and any IOException from it propagates to
	    // the caller.
	    return sdsr.readSlideShow(in, attrs);
	}

	throw new UnsupportedOperationException();
    }

    /**
     * 将数据写入文件
     * 
     * @param sdsData
     *            <code>SlideShow数据</code>实例
     * @param formatName
     *            图形实体文件格式
     * @param attrs
     *            属性列表
     * @param out
     *            OutputStream
     * @throws IOException
     *             写入失败将抛出异常
     */
    public void writeSlideShow(final SlideShow sdsData, final String formatName, final Map attrs, final OutputStream out) throws IOException {

	// The caller's attributes are copied into a new map with formatName added, so the caller's map
	// is not modified; a null attrs gives the writer an empty map.
	Map atts = new HashMap();
	if (attrs != null) {
	    atts.putAll(attrs);
	    atts.put("formatName", formatName);
	}

	/** 参数检查 */
	if (formatName == null) {
	    throw new IllegalArgumentException("formatName == null!");
	}

	/** slideShowWriter集合 */
	List<SlideShowWriter> sdswl = new ArrayList<SlideShowWriter>(2);
	/** 具体确定writer */
	if (formatName.equalsIgnoreCase("ppt")) {
	    /** HSLF */
	    SlideShowWriter hslfSlideShowWriter = (SlideShowWriter) SwingUtils.newInstance("com.syvotia.swing.HSLFSlideShowWriter");
	    if (hslfSlideShowWriter != null) {
		sdswl.add(hslfSlideShowWriter);
	    }
	} else if (formatName.equalsIgnoreCase("pptx")) {
	    /** XSLF */
	    SlideShowWriter xslfSlideShowWriter = (SlideShowWriter) SwingUtils.newInstance("com.syvotia.swing.XSLFSlideShowWriter");
	    if (xslfSlideShowWriter != null) {
		sdswl.add(xslfSlideShowWriter);
	    }
	}

	Iterator<SlideShowWriter> sdswi = sdswl.iterator();
	if (sdswi.hasNext()) {
	    SlideShowWriter sdsw = sdswi.next();
	    sdsw.writeSlideShow(sdsData, atts, out);
	    return;
	}

	// Reached for an unknown format or when the writer class could not be created.
	throw new UnsupportedOperationException();
    }

}
