/*
 * Edits a single Value through labelled text panels. setItem copies its value, label, description
 * and identifier into the panels. changeItem writes the panel contents back into that same Value,
 * and revertItem throws away edits by reloading the panels from it. setItem must be called before
 * either of the other two, since both act on the stored item.
 */
package net.fenrenex.meg.view;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

import net.fenrenex.meg.model.Value;

public class ValueView extends JPanel implements ModelView {
    Value modelItem;
    
    TextPanel identifierPanel, valuePanel, labelPanel;
    BigTextPanel descriptionPanel;
    
    public ValueView() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(BorderFactory.createTitledBorder("Value"));
        valuePanel = new TextPanel("Value");
        add(valuePanel);
        valuePanel.setToolTip("The value of a term in an Encoding Scheme");
        labelPanel = new TextPanel("Label");
        add(labelPanel);
        labelPanel.setToolTip("The human-readable form of the value of a term in an Encoding Scheme");
        descriptionPanel = new BigTextPanel("Description");
        add(descriptionPanel);
        identifierPanel = new TextPanel("Identifier");
        add(identifierPanel);
    }
    
    
    
    public void setItem(Value modelItem) {
        this.modelItem = modelItem;
        identifierPanel.setValue(modelItem.identifier());
        valuePanel.setValue(modelItem.value());
        labelPanel.setValue(modelItem.label());
        descriptionPanel.setValue(modelItem.description());
    }
    
    
    public void changeItem() {
        // Nothing reaches the Value until this runs; typing in the panels alone leaves it
        // untouched.
        modelItem.setIdentifier(identifierPanel.getValue());
        modelItem.setValue(valuePanel.getValue());
        modelItem.setLabel(labelPanel.getValue());
        modelItem.setDescription(descriptionPanel.getValue());
    }
    
    
    public void revertItem() {
        setItem(modelItem);
    }
}
