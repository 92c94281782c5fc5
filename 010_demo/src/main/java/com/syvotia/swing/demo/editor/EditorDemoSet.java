package com.syvotia.swing.demo.editor;

import com.syvotia.swing.demo.DemoSet;

public class EditorDemoSet extends DemoSet {

    static final private String[] DEMOS =
            new String[]{"SyntaxEditorDemo", "RichTextEditorDemo"};

    public EditorDemoSet() {
        this(true);
    }

    public EditorDemoSet(boolean showVendorBannerAndCopyright) {
        super(DEMOS, showVendorBannerAndCopyright);
    }

    @Override
    public String getClassName(String name) {
        String className = EditorDemoSet.class.getName();
        // The package prefix keeps its trailing dot, so "SyntaxEditorDemo" becomes
        // com.syvotia.swing.demo.editor.SyntaxEditorDemo; every DEMOS entry must be a class in
        // this package.
        className = className.substring(0, className.lastIndexOf('.') + 1);
        className += name;
        return className;
    }

    public static void main(String[] args) {
        final EditorDemoSet demo = new EditorDemoSet();
        demo.setTitle("Editor Demo");
        demo.launch();
    }

}
