/*
 * Labelled multi-line text row for long attributes, using the same null and blank conventions as
 * the single-line rows.
 */
package net.fenrenex.meg.view;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Panel for viewing the contents/attributes of a field
 *
 */
public class BigTextPanel extends JPanel {
    
    JLabel propertyView;
    JTextArea attributeView;
    
    /** Creates a new instance of BigTextPanel */
    public BigTextPanel(String propertyText) {
        setLayout(new FlowLayout(FlowLayout.LEFT));
        
        propertyView = new JLabel(propertyText+":");
        add(propertyView);
        
        // The area shows four rows of fifty columns; line wrapping folds long lines to the visible
        // width and the scroll pane lets extra lines scroll.
        attributeView = new JTextArea(4, 50);
        attributeView.setLineWrap(true);
        add(new JScrollPane(attributeView));
    }
    
    public void setToolTip(String tooltip) {
        setToolTipText(tooltip);
        propertyView.setToolTipText(tooltip);
    }
    
    public void setValue(String text) {
        if (text == null)
            attributeView.setText("");
        else
            attributeView.setText(text);
    }
    
    /**
     * Trims leading and trailing whitespace and maps an all-blank area to null, so setValue(null)
     * followed by getValue returns null again.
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
