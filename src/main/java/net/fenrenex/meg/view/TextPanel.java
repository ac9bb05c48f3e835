/*
 * Labelled single-line text row that serves as the plain building block for the attribute forms,
 * with switches for tooltip and editability.
 */
package net.fenrenex.meg.view;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel for viewing the contents/attributes of a field
 *
 */
public class TextPanel extends JPanel {
    
    JLabel propertyView;
    JTextField attributeView;
    
    /** Creates a new instance of TextPanel */
    public TextPanel(String propertyText) {
        setLayout(new FlowLayout(FlowLayout.LEFT));
        
        propertyView = new JLabel(propertyText+":");
        add(propertyView);
        
        // Thirty-five columns set the preferred width, and the field stays editable until
        // setEditable(false) is called.
        attributeView = new JTextField(35);
        add(attributeView);
    }
    
    public void setToolTip(String tooltip) {
        setToolTipText(tooltip);
        attributeView.setToolTipText(tooltip);
    }
    
    public void setValue(String text) {
        if (text == null)
            attributeView.setText("");
        else
            attributeView.setText(text);
    }
    
    /**
     * Other text is trimmed and blank or whitespace-only text comes back as null; for example, "
     * 1.0 " becomes "1.0". This mirrors setValue, which maps null to empty text.
     */
    public String getValue() {
        String val = attributeView.getText().trim();
        if (val.equals(""))
            return null;
        return val;
    }
    
    public void setEditable(boolean editable) {
        attributeView.setEditable(editable);
    }
}
