/*
 * Action handler for the syntax editor bean; setBean keeps a typed reference to the bean, and New
 * clears the editor's text.
 */
package com.syvotia.swing;

class JSyntaxEditorActionHandler extends JBeanActionHandler {

    private JSyntaxEditorBean bean;

    @Override
    public void setBean(JBean bean) {
        super.setBean(bean);
        this.bean = (JSyntaxEditorBean) bean;
    }

    public void doNew() {
        JSyntaxEditor syntaxEditor = bean.getSyntaxEditor();
        syntaxEditor.setText("");
    }
    
}
