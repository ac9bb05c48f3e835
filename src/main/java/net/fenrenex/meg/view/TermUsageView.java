/*
 * Edits a term usage under the title "Element Usage", with six editable text rows plus a read-only
 * row naming the referenced element. setItem stores the usage and fills every row, showing the
 * element's toString, or empty text when there is none. changeItem copies only the six editable
 * rows back, trimmed and with blanks as null, so this form never changes the element reference.
 * revertItem reloads the stored usage to discard edits.
 */
package net.fenrenex.meg.view;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

import net.fenrenex.meg.model.TermUsage;

public class TermUsageView extends JPanel implements ModelView {
    /**
     * Null until setItem runs; changeItem and revertItem need it set.
     */
    TermUsage modelItem;
    
    TextPanel identifierPanel;
    TextPanel namePanel;
    BigTextPanel definitionPanel;
    BigTextPanel commentPanel;
    TextPanel obligationPanel;
    TextPanel maxOccurancePanel;
    TextPanel elementPanel;
    
    /** Creates a new instance of TermUsageView */
    public TermUsageView() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(BorderFactory.createTitledBorder("Element Usage"));
        
        namePanel = new TextPanel("Name");
        namePanel.setToolTip("A human-readable version of the property name, when used in the context of this Application Profile.");
        add(namePanel);
        
        definitionPanel = new BigTextPanel("Definition");
        definitionPanel.setToolTip("A statement that clearly represents the concept and essential nature of the Element, as used in this Application Profile.");
        add(definitionPanel);
        
        commentPanel = new BigTextPanel("Comment");
        commentPanel.setToolTip("A remark concerning the application/use of the Element, when used in the context of this Application Profile.");
        add(commentPanel);
        
        elementPanel = new TextPanel("Element");
        elementPanel.setToolTip("An Element which is used in the context of this Application Profile");
        // Made read-only because changeItem never saves this row.
        elementPanel.setEditable(false);
        add(elementPanel);
        
        obligationPanel = new TextPanel("Obligation");
        obligationPanel.setToolTip("Indicates whether the Element is always or sometimes required to be present, when used in the context of this Application Profile.");
        add(obligationPanel);
        
        maxOccurancePanel = new TextPanel("Max Occurrence");
        maxOccurancePanel.setToolTip("Indicates any limit to the repeatability of the Element, when used in the context of this Application Profile.");
        add(maxOccurancePanel);
        
        identifierPanel = new TextPanel("Identifier");
        add(identifierPanel);
    }
    
    /**
     * A null usage is stored and then throws at the first getter call.
     */
    public void setItem(TermUsage modelItem) {
        this.modelItem = modelItem;
        
        identifierPanel.setValue(modelItem.identifier());
        namePanel.setValue(modelItem.name());
        definitionPanel.setValue(modelItem.definition());
        commentPanel.setValue(modelItem.comment());
        obligationPanel.setValue(modelItem.obligation());
        maxOccurancePanel.setValue(modelItem.maxOccurance());
        // The element is shown as text only and the object is not kept, unlike the drag row in the
        // element form.
        if (modelItem.element() != null)
            elementPanel.setValue(modelItem.element().toString());
        else
            elementPanel.setValue("");
    }
    
    /**
     * Writes six attributes and skips the element row, so an empty element row never clears the
     * usage's element.
     */
    public void changeItem() {
        modelItem.setIdentifier(identifierPanel.getValue());
        modelItem.setName(namePanel.getValue());
        modelItem.setDefinition(definitionPanel.getValue());
        modelItem.setComment(commentPanel.getValue());
        modelItem.setObligation(obligationPanel.getValue());
        modelItem.setMaxOccurance(maxOccurancePanel.getValue());
    }
    
    public void revertItem() {
        setItem(modelItem);
    }
}
