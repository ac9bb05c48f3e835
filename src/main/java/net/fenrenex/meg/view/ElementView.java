/*
 * Edits an element with six text rows and one drag-and-drop row that holds the element this one
 * refines. setItem stores the element and fills the rows, and the refines row receives the
 * referenced Element object itself. changeItem writes all seven attributes back, with text trimmed
 * and blank rows saved as null. revertItem reloads the stored element to discard edits.
 */
package net.fenrenex.meg.view;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

import net.fenrenex.meg.model.Element;

public class ElementView extends JPanel implements ModelView {
    Element modelItem;
    
    TextPanel identifierPanel;
    TextPanel namePanel;
    BigTextPanel definitionPanel;
    BigTextPanel commentPanel;
    TextPanel obligationPanel;
    TextPanel maxOccurancePanel;
    /**
     * Accepts only drops in Element.ElementFlavour, so its value can be set by dragging and not by
     * typing.
     */
    DragTextPanel refinesPanel;
    
    /** Creates a new instance of ElementView */
    public ElementView() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(BorderFactory.createTitledBorder("Element"));
        
        namePanel = new TextPanel("Name");
        namePanel.setToolTip("A human-readable version of the property name");
        add(namePanel);
        
        definitionPanel = new BigTextPanel("Definition");
        definitionPanel.setToolTip("A statement that clearly represents the concept and essential nature of the Element");
        add(definitionPanel);
        
        commentPanel = new BigTextPanel("Comment");
        commentPanel.setToolTip("A statement that clearly represents the concept and essential nature of the Element");
        add(commentPanel);
        
        obligationPanel = new TextPanel("Obligation");
        obligationPanel.setToolTip("Indicates whether the Element is always or sometimes required to be present");
        add(obligationPanel);
        
        maxOccurancePanel = new TextPanel("Max Occurrence");
        maxOccurancePanel.setToolTip("Indicates any limit to the repeatability of the Element");
        add(maxOccurancePanel);
        
        // The flavour passed here is what lets changeItem cast the panel's value back to Element.
        refinesPanel = new DragTextPanel("Refines", Element.ElementFlavour);
        refinesPanel.setToolTip("An Element of which this Element is a \"refinement\"");
        add(refinesPanel);
        
        identifierPanel = new TextPanel("Identifier");
        add(identifierPanel);
    }
    
    public void setItem(Element modelItem) {
        this.modelItem = modelItem;
        
        identifierPanel.setValue(modelItem.identifier());
        namePanel.setValue(modelItem.name());
        definitionPanel.setValue(modelItem.definition());
        commentPanel.setValue(modelItem.comment());
        obligationPanel.setValue(modelItem.obligation());
        maxOccurancePanel.setValue(modelItem.maxOccurance());
        // A null refines value shows the drag placeholder instead of text.
        refinesPanel.setValue(modelItem.refines());
    }
    
    public void changeItem() {
        modelItem.setIdentifier(identifierPanel.getValue());
        modelItem.setName(namePanel.getValue());
        modelItem.setDefinition(definitionPanel.getValue());
        modelItem.setComment(commentPanel.getValue());
        modelItem.setObligation(obligationPanel.getValue());
        modelItem.setMaxOccurance(maxOccurancePanel.getValue());
        // The cast relies on the drop row holding either an Element received through its flavour
        // or the refines value from setItem; null passes through unchanged.
        modelItem.setRefines((Element) refinesPanel.getValue());
    }
    
    public void revertItem() {
        setItem(modelItem);
    }
}
