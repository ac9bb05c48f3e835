/*
 * Edits an element set through a titled vertical stack of labelled rows, one for each of nine
 * attributes. setItem stores the set and fills the rows, showing null attributes as empty text.
 * changeItem copies every row back through the set's setters, trimming text and saving blank rows
 * as null, and revertItem drops unsaved edits by calling setItem again with the stored set.
 * Because the set is kept by reference, changeItem modifies the object the caller passed to
 * setItem.
 */
package net.fenrenex.meg.view;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

import net.fenrenex.meg.model.ElementSet;

public class ElementSetView extends JPanel implements ModelView {
    /**
     * Null until setItem runs; changeItem and revertItem both dereference it, so setItem must be
     * called first.
     */
    ElementSet modelItem;
    
    TextPanel identifierPanel;
    TextPanel namePanel;
    TextPanel versionPanel;
    TextPanel creationDatePanel;
    TextPanel statusPanel;
    TextPanel classificationPanel;
    BigTextPanel descriptionPanel;
    TextPanel namespacePanel;
    TextPanel specificationPanel;
    
    /** Creates new form ElementSetView */
    public ElementSetView() {
        // Display order follows the add calls below, with name first and identifier last.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(BorderFactory.createTitledBorder("Element Set"));
        
        namePanel = new TextPanel("Name");
        namePanel.setToolTip("The name or title of the Element Set");
        add(namePanel);
        
        descriptionPanel = new BigTextPanel("Description");
        descriptionPanel.setToolTip("Description of Element Set, including any notes of scope/purpose.");
        add(descriptionPanel);
        
        specificationPanel = new TextPanel("Specification");
        specificationPanel.setToolTip("URL of prose description of/guidelines for use of Element Set");
        add(specificationPanel);
        
        versionPanel = new TextPanel("Version");
        versionPanel.setToolTip("The version of the Element Set.");
        add(versionPanel);
        
        creationDatePanel = new TextPanel("Creation Date");
        creationDatePanel.setToolTip("Date this version created");
        add(creationDatePanel);
        
        statusPanel = new TextPanel("Status");
        statusPanel.setToolTip("Status of Element Set.");
        add(statusPanel);
        
        classificationPanel = new TextPanel("Classification");
        classificationPanel.setToolTip("Classification of use of this Element Set");
        add(classificationPanel);
        
        namespacePanel = new TextPanel("Namespace");
        // The namespace row is added after the blank line below, still before the identifier row,
        // so it appears second to last.
        namespacePanel.setToolTip("XML Namespace name/URI associated with this Element Set");
        
        add(namespacePanel);
        identifierPanel = new TextPanel("Identifier");
        add(identifierPanel);
    }
    
    /**
     * Rows are filled in a different order from the one they are displayed in; the order does not
     * matter here because each row is set independently.
     */
    public void setItem(ElementSet modelItem) {
        this.modelItem = modelItem;
        
        identifierPanel.setValue(modelItem.identifier());
        namePanel.setValue(modelItem.name());
        versionPanel.setValue(modelItem.version());
        creationDatePanel.setValue(modelItem.creationDate());
        statusPanel.setValue(modelItem.status());
        classificationPanel.setValue(modelItem.classification());
        descriptionPanel.setValue(modelItem.description());
        namespacePanel.setValue(modelItem.namespace());
        specificationPanel.setValue(modelItem.specification());
    }
    
    /**
     * Example: a classification row containing only spaces is saved as null, while " core " is
     * saved as "core".
     */
    public void changeItem() {
        modelItem.setIdentifier(identifierPanel.getValue());
        modelItem.setName(namePanel.getValue());
        modelItem.setVersion(versionPanel.getValue());
        modelItem.setCreationDate(creationDatePanel.getValue());
        modelItem.setStatus(statusPanel.getValue());
        modelItem.setClassification(classificationPanel.getValue());
        modelItem.setDescription(descriptionPanel.getValue());
        modelItem.setNamespace(namespacePanel.getValue());
        modelItem.setSpecification(specificationPanel.getValue());
    }
    
    public void revertItem() {
        setItem(modelItem);
    }
}
