/*
 * Edits or displays an encoding scheme in a titled vertical stack of labelled rows. Unlike the
 * other views here, setItem looks up the enclosing window's document and makes all eight rows
 * editable or read-only depending on which browser is current. It must therefore be called once
 * the view sits in a root pane whose parent is a MegWindow. changeItem writes each row back
 * through the scheme's setters, trimmed and with blank rows as null. revertItem reruns setItem,
 * which recomputes editability as well as the values.
 */
package net.fenrenex.meg.view;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

import net.fenrenex.meg.MegDocument;
import net.fenrenex.meg.MegWindow;
import net.fenrenex.meg.model.EncodingScheme;

public class EncodingSchemeView extends JPanel implements ModelView {
    /**
     * Null until setItem runs, so changeItem and revertItem need setItem to have been called
     * first.
     */
    EncodingScheme modelItem;
    
    TextPanel identifierPanel;
    TextPanel namePanel;
    TextPanel versionPanel;
    TextPanel creationDatePanel;
    TextPanel statusPanel;
    BigTextPanel descriptionPanel;
    TextPanel classificationPanel;
    TextPanel specificationPanel;
    
    /** Creates new form EncodingSchemeView */
    public EncodingSchemeView() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(BorderFactory.createTitledBorder("Encoding Scheme"));
        
        namePanel = new TextPanel("Name");
        namePanel.setToolTip("The name or title of the Encoding Scheme");
        add(namePanel);
        
        descriptionPanel = new BigTextPanel("Description");
        descriptionPanel.setToolTip("Description of Encoding Scheme, including any notes of scope/purpose.");
        add(descriptionPanel);
        
        specificationPanel = new TextPanel("Specification");
        specificationPanel.setToolTip("URL of prose description of/guidelines for use of Encoding Scheme");
        add(specificationPanel);
        
        // Here classification sits right after specification, ahead of version, unlike in the
        // element-set and application-profile forms.
        classificationPanel = new TextPanel("Classification");
        classificationPanel.setToolTip("Classification of use of this Encoding Scheme");
        add(classificationPanel);
        
        versionPanel = new TextPanel("Version");
        versionPanel.setToolTip("The version of the Encoding Scheme.");
        add(versionPanel);
        
        creationDatePanel = new TextPanel("Creation Date");
        creationDatePanel.setToolTip("Date this version created");
        add(creationDatePanel);
        
        statusPanel = new TextPanel("Status");
        statusPanel.setToolTip("Status of Encoding Scheme.");
        add(statusPanel);
        
        identifierPanel = new TextPanel("Identifier");
        add(identifierPanel);
    }
    
    public void setItem(EncodingScheme modelItem) {
        // Throws a NullPointerException if the view has no root pane yet, or a ClassCastException
        // if the root pane's parent is not a MegWindow.
        MegWindow mw = (MegWindow) getRootPane().getParent();
        MegDocument doc = mw.document();
        // fields are only editable in browser 3
        boolean editable = (doc.currentBrowser() == 3);
        
        // The scheme is stored only after the window lookup, so a failed lookup leaves the
        // previously stored scheme in place.
        this.modelItem = modelItem;
        
        identifierPanel.setValue(modelItem.identifier());
        identifierPanel.setEditable(editable);
        namePanel.setValue(modelItem.name());
        namePanel.setEditable(editable);
        versionPanel.setValue(modelItem.version());
        versionPanel.setEditable(editable);
        creationDatePanel.setValue(modelItem.creationDate());
        creationDatePanel.setEditable(editable);
        statusPanel.setValue(modelItem.status());
        statusPanel.setEditable(editable);
        descriptionPanel.setValue(modelItem.description());
        descriptionPanel.setEditable(editable);
        classificationPanel.setValue(modelItem.classification());
        classificationPanel.setEditable(editable);
        specificationPanel.setValue(modelItem.specification());
        specificationPanel.setEditable(editable);
    }
    
    /**
     * Writes all eight rows whatever the editable flag is; in read-only mode the rows still hold
     * what setItem loaded, so unless other code changes them, the loaded values are written back
     * after trimming and blank-to-null.
     */
    public void changeItem() {
        modelItem.setIdentifier(identifierPanel.getValue());
        modelItem.setName(namePanel.getValue());
        modelItem.setVersion(versionPanel.getValue());
        modelItem.setCreationDate(creationDatePanel.getValue());
        modelItem.setStatus(statusPanel.getValue());
        modelItem.setDescription(descriptionPanel.getValue());
        modelItem.setClassification(classificationPanel.getValue());
        modelItem.setSpecification(specificationPanel.getValue());
    }
    
    public void revertItem() {
        setItem(modelItem);
    }
}
