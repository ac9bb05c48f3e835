/*
 * Edits an application profile as a vertical stack of labelled rows, one per attribute, inside a
 * titled border. setItem must run first: it stores the profile and copies each attribute into its
 * row, turning null into an empty field. changeItem then writes every row back through the
 * profile's setters, where text is trimmed and a blank row becomes null. revertItem discards
 * unsaved edits by running setItem again on the stored profile. The profile is kept by reference,
 * so changeItem alters the same object that was passed to setItem.
 */
package net.fenrenex.meg.view;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

import net.fenrenex.meg.model.ApplicationProfile;

public class ApplicationProfileView extends JPanel implements ModelView {
    /**
     * This is the profile last passed to setItem and is null until then, so changeItem or
     * revertItem called earlier throw a NullPointerException.
     */
    ApplicationProfile modelItem;
    
    TextPanel identifierPanel;
    TextPanel namePanel;
    TextPanel versionPanel;
    TextPanel creationDatePanel;
    TextPanel statusPanel;
    BigTextPanel descriptionPanel;
    TextPanel xmlSchemaPanel;
    TextPanel specificationPanel;
    TextPanel classificationPanel;
    
    /** Creates new form ApplicationProfileView */
    public ApplicationProfileView() {
        // Rows are stacked top to bottom in the order of the add calls below, which is not the
        // order the fields are declared in.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(BorderFactory.createTitledBorder("Application Profile"));
        
        namePanel = new TextPanel("Name");
        namePanel.setToolTip("The name or title of the Application Profile");
        add(namePanel);
        
        descriptionPanel = new BigTextPanel("Description");
        descriptionPanel.setToolTip("Description of Application Profile, including any notes of scope/purpose.");
        add(descriptionPanel);
        
        specificationPanel = new TextPanel("Specification");
        specificationPanel.setToolTip("URL of prose description of/guidelines for use of Application Profile");
        add(specificationPanel);
        
        versionPanel = new TextPanel("Version");
        versionPanel.setToolTip("The version of the Application Profile.");
        add(versionPanel);
        
        creationDatePanel = new TextPanel("Creation Date");
        creationDatePanel.setToolTip("Date this version created");
        add(creationDatePanel);
        
        statusPanel = new TextPanel("Status");
        statusPanel.setToolTip("Status of Application Profile.");
        add(statusPanel);
        
        classificationPanel = new TextPanel("Classification");
        classificationPanel.setToolTip("An indication of the use or scope of this Element Set or Application Profile");
        add(classificationPanel);
        
        xmlSchemaPanel = new TextPanel("XML Schema");
        xmlSchemaPanel.setToolTip("XML Schema associated with this Application Profile");
        add(xmlSchemaPanel);
        
        identifierPanel = new TextPanel("Identifier");
        add(identifierPanel);
    }
    
    /**
     * Replaces the stored profile and refreshes all nine rows; a null argument is stored first and
     * then throws at the first getter call.
     */
    public void setItem(ApplicationProfile modelItem) {
        this.modelItem = modelItem;
        
        identifierPanel.setValue(modelItem.identifier());
        namePanel.setValue(modelItem.name());
        versionPanel.setValue(modelItem.version());
        creationDatePanel.setValue(modelItem.creationDate());
        statusPanel.setValue(modelItem.status());
        descriptionPanel.setValue(modelItem.description());
        xmlSchemaPanel.setValue(modelItem.xmlSchema());
        specificationPanel.setValue(modelItem.specification());
        classificationPanel.setValue(modelItem.classification());
    }
    
    /**
     * Example: a version row holding "  2.1 " is saved as "2.1", and an emptied name row saves
     * null rather than an empty string.
     */
    public void changeItem() {
        modelItem.setIdentifier(identifierPanel.getValue());
        modelItem.setName(namePanel.getValue());
        modelItem.setVersion(versionPanel.getValue());
        modelItem.setCreationDate(creationDatePanel.getValue());
        modelItem.setStatus(statusPanel.getValue());
        modelItem.setDescription(descriptionPanel.getValue());
        modelItem.setXmlSchema(xmlSchemaPanel.getValue());
        modelItem.setSpecification(specificationPanel.getValue());
        modelItem.setClassification(classificationPanel.getValue());
    }
    
    public void revertItem() {
        setItem(modelItem);
    }
}
