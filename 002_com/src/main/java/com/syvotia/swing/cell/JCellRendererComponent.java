/*
 * Renders one table cell as an attribute-styled label, a button in an anchoring panel, or a check
 * box. getRendererComponent picks the widget from the cell's style attributes or the renderer's
 * default type and builds it lazily. renderValue then loads the value's text, tooltip, small icon,
 * colors, font, alignment, wrapping and content type into it. An optional prefix character can be
 * removed from text and values before they are shown.
 */
package com.syvotia.swing.cell;

import com.syvotia.swing.JStyledTextField;
import com.syvotia.swing.SwingUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

final class JCellRendererComponent {
   
   /**
    * Source of cell arguments, text in its default and tooltip modes, icons, attributes and
    * default alignments.
    */
   private ObjectCellRenderer renderer;
   
   /**
    * @param renderer  渲染器，用于得到值、文本、图标、属性
    */
   public JCellRendererComponent(ObjectCellRenderer renderer) {
      this.renderer = renderer;
   }
   
    private JAttributesRendererLabel label;
   final JAttributesRendererLabel getLabel() {
      if(label == null) {
         label = new JAttributesRendererLabel();
      }
      return label;
   }
   
    private JButton button;
    private JComponentPanel buttonPanel;
    final JButton getButton() {
        if(button == null) {
            button = new JButton();
            // The panel is what gets shown; it anchors the button within the cell by alignment.
            buttonPanel = new JComponentPanel(button);
        }
        return button;
    }
    
   private JCheckBox checkBox;
   
    /**
     * 默认渲染组件是Label,如果要使用其他渲染组件，则使用渲染属性来指定渲染类型
     */
    final Component getRendererComponent() {
      // A type from the attributes of the cell's current value wins; otherwise the renderer's
      // default applies.
      CellRendererComponentType cellRendererType = null;
      
      CellArgs cellArgs = renderer.getCellArgs();
      AttributeSet attributes = renderer.getAttributes(cellArgs.getValue(), cellArgs);
      if(attributes != null) {
         cellRendererType = CellStyle.getCellRendererComponentType(attributes);
      }
      if(cellRendererType == null) {
         cellRendererType = renderer.getCellRendererComponentType();
      }
      if(cellRendererType == CellRendererComponentType.BUTTON) {
          getButton();
          return buttonPanel;
      }
      if(cellRendererType == CellRendererComponentType.CHECK_BOX) {
         if(checkBox == null) {
            checkBox = new JCheckBox();
         }
         return checkBox;
      }
      // Every type other than button or check box, null included, renders as the label.
      getLabel();
      return label;
    }
   
    private String contentType;
   public final String getContentType() {
      return contentType;
   }
   public final void setContentType(String contentType) {
      this.contentType = contentType;
   }
   
    private Boolean lineWrap;
   public final Boolean getLineWrap() {
      return lineWrap;
   }
   public final void setLineWrap(Boolean lineWrap) {
      this.lineWrap = lineWrap;
   }
   
   /**
    * 渲染组件
    */
   final void renderValue(Object value) {
      CellArgs cellArgs = renderer.getCellArgs();
      String text = renderer.getText(value, TextMode.DEFAULT, cellArgs);
      String tooltip = renderer.getText(value, TextMode.TOOLTIP, cellArgs);
      Icon icon = renderer.getIcon(value, IconMode.SMALL, cellArgs);
      
      AttributeSet atts = renderer.getAttributes(value, cellArgs);
      // renderValue compares widgets by identity, which works because getRendererComponent always
      // returns one of this object's own fields.
      Component renderComp = getRendererComponent();
      if(renderComp == label) {
         label.setText(stripPrefix(text));
         
         label.configureAttributes(atts, renderer.getDefaultHorizontalAlignment(), renderer.getDefaultVerticalAlignment());
         Object obj = value;
         // The value gets the same prefix removal as the text: a StyledText drops the leading
         // prefix character, and a String goes through stripPrefix.
         if(prefixEnabled) {
            if(value instanceof StyledText){
               StyledText styledText = (StyledText)value;
               obj = styledText.skipLeading(String.valueOf(prefixChar));
            }
            else if(value instanceof String) {
               String s = (String)value;
               obj = stripPrefix(s);
            }
         }
         label.setValue(obj);
         
         // setValue may give the label its own tooltip or icon; the renderer's tooltip and icon
         // are used only when it did not.
         boolean stringEmpty = label.getToolTipText() == null;
         if(stringEmpty) {
            label.setToolTipText(tooltip);
         }
         stringEmpty = label.getIcon() == null;
         if(stringEmpty) {
            label.setIcon(icon);
         }
         JStyledTextField textFeild = label.getTextField();
         // Colors and font from the attributes go onto the label's inner text field, which
         // displays the value.
         applyAttributes(textFeild, atts);
         
         //textField特有属性-----------------------------------------------------------------------------
         //设置换行
         Boolean lineWrap = this.lineWrap;
         // As in the editor, a cell's own wrap and content-type attributes replace the
         // renderer-wide settings for this cell only.
         String contentType = this.contentType;
         if(atts != null) {
            //如果单元格提供那么使用提供好了,否则使用当前的
            Boolean cellLineWrap = CellStyle.getLineWrap(atts);
            if(cellLineWrap != null) {
               lineWrap = cellLineWrap;
            }
            String cellContentType = CellStyle.getContentType(atts);
            if(cellContentType != null) {
               contentType = cellContentType;
            }
         }
         if(contentType != null) {
            textFeild.setContentType(contentType);
         }
         // Only an explicit TRUE wraps; null or FALSE leaves the text on one line.
         textFeild.setLineWrap(lineWrap != null && lineWrap);
         //水平对齐方式
         int horizontalAlignment = SwingUtils.getHalign(atts, renderer.getDefaultHorizontalAlignment());
         textFeild.setHorizontalAlignment(horizontalAlignment);
      }
      else if(renderComp == buttonPanel){
         button.setText(text);
         // Alignment goes to the panel, which moves the button, rather than to the button's own
         // text.
         int horizontalAlignment = SwingUtils.getHalign(atts, renderer.getDefaultHorizontalAlignment());
         buttonPanel.setHorizontalAlignment(horizontalAlignment);
         int verticalAlignment = SwingUtils.getValign(atts, renderer.getDefaultVerticalAlignment());
         buttonPanel.setVerticalAlignment(verticalAlignment);
      }else if(renderComp == checkBox){
         Boolean selected = value instanceof Boolean ? (Boolean)value : null;
         // Only a Boolean TRUE shows ticked; null and other types show unticked.
         checkBox.setSelected(selected == null ? false : selected);
         applyAttributes(checkBox, atts);
         checkBox.setHorizontalAlignment(SwingUtils.getHalign(atts, renderer.getDefaultHorizontalAlignment()));
         checkBox.setVerticalAlignment(SwingUtils.getValign(atts, renderer.getDefaultVerticalAlignment()));
         //显示值
         String displayText = null;
         if(atts != null) {
            // A display value in the attributes is turned into label text next to the box; without
            // one the text is cleared to null.
            Object displayValue = CellStyle.getDisplayValue(atts);
            if(displayValue != null) {
               displayText = renderer.convertValueToText(displayValue);
            }
         }
         checkBox.setText(displayText);
         if(displayText != null) {
            // With a caption, the box moves to the leading edge, replacing the alignment set
            // above.
            checkBox.setHorizontalAlignment(SwingConstants.LEADING);
         }
      }
   }
   
   /**
    * Null attributes change nothing. Colors are set only when the attribute is a Color, but the
    * font is always rebuilt from the set, so missing font keys give the style context's defaults.
    */
   private static void applyAttributes(JComponent comp, AttributeSet atts) {
      if(atts != null) {
         Object colorObj = atts.getAttribute(StyleConstants.Foreground);
         if(colorObj instanceof Color) {
            comp.setForeground((Color)colorObj);
         }
         colorObj = atts.getAttribute(StyleConstants.Background);
         if(colorObj instanceof Color) {
            comp.setBackground((Color)colorObj);
         }
         Font font = StyleContext.getDefaultStyleContext()
            .getFont(atts);
         comp.setFont(font);
      }
   }
   
   
   /**
    * Only widgets built so far are refreshed.
    */
   public final void updateUI() {
      if(label != null) {
         label.updateUI();
      }
      if(buttonPanel != null) {
         buttonPanel.updateUI();
      }
      if(checkBox != null) {
         checkBox.updateUI();
      }
   }
   
   public final void setOpaque(boolean isOpaque) {
      if(label != null) {
         label.setOpaque(isOpaque);
      }
      if(buttonPanel != null) {
         buttonPanel.setOpaque(isOpaque);
      }
      if(checkBox != null) {
         checkBox.setOpaque(isOpaque);
      }
   }
   
    /*================================================================================================
     *启用前缀时,值开头的前缀特殊字符(默认')在显示时被去除
     */
    //前缀特殊字符
    private char prefixChar = '\'';
    /**
     * The character stripPrefix removes; it starts as a single quote.
     */
    final void setPrefixChar(char prefixChar) {
        this.prefixChar = prefixChar;
    }
    final char getPrefixChar() {
        return this.prefixChar;
    }
    
    /**
     * Off by default, so values show unchanged until prefix removal is enabled.
     */
    private boolean prefixEnabled;
    final void setPrefixEnabled(boolean logicValue) {
        this.prefixEnabled = logicValue;
    }
    
    /**
     * Removes one leading prefix character when enabled. With the default quote, "'007" shows as
     * "007".
     */
    private String stripPrefix(String s) {
        if(!prefixEnabled) {
            return s;
        }
        String returnValue = s;
        // Strings of one character or fewer are kept, so a lone "'" still shows as "'".
        if(s.length() > 1) {
            char firstChar = s.charAt(0);
            //是特殊前缀,去除
            if(firstChar == prefixChar) {
                returnValue = s.substring(1);
            }
        }
        return returnValue;
    }
}
