package net.fenrenex.meg.model;

import com.hp.hpl.mesa.rdf.jena.model.NodeIterator;
import com.hp.hpl.mesa.rdf.jena.model.RDFException;
import com.hp.hpl.mesa.rdf.jena.model.Resource;
import com.hp.hpl.mesa.rdf.jena.vocabulary.RDFS;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * One element of an element set. Drag and drop hands over the element itself through
 * ElementFlavour.
 */
public class Element extends ModelItem implements Transferable {
    public static final DataFlavor ElementFlavour = new DataFlavor(Element.class, "Element Object");

    String identifier;
    String name;
    String definition;
    String comment;
    String obligation;
    String maxOccurance;
    ArrayList encodingSchemes = new ArrayList();
    Element refines;
    ElementSet elementSet;

    /** Creates a new instance of Element */
    public Element(ElementSet elementSet) {
        // The element set must not be null. Its agency is needed for the identifier, and
        // setElementSet calls addElement on it.
        identifier = createAutoIdentifier(elementSet.agency(), "element");
        setElementSet(elementSet);
    }

    public Element(com.hp.hpl.mesa.rdf.jena.model.Model model, HashMap resourceToObject, Resource thisObject)
    throws RDFException {
        identifier = thisObject.toString();
        name = Utility.getLiteralObjectOfProperty(model, thisObject, RDFS.label);
        definition = Utility.getLiteralObjectOfProperty(model, thisObject, RDFS.comment);
        comment = Utility.getLiteralObjectOfProperty(model, thisObject, REG.useComment);
        obligation = Utility.getLiteralObjectOfProperty(model, thisObject, REG.obligation);
        maxOccurance = Utility.getLiteralObjectOfProperty(model, thisObject, REG.maximumOccurrence);

        // the refined element is loaded on demand if not already known
        Resource refinesRes = Utility.getResObjectOfProperty(model, thisObject,
                RDFS.subPropertyOf);

        // Refinement chains are followed recursively until an element already in resourceToObject,
        // or one with no subPropertyOf, is reached. This element is entered first, so a chain that
        // comes back to it stops here.
        resourceToObject.put(thisObject, this);
        if (refinesRes != null) {
            refines = (Element) resourceToObject.get(refinesRes);
            if (refines == null) {
                refines = new Element(model, resourceToObject, refinesRes);
                resourceToObject.put(refinesRes, refines);
            }
        }

        // Joining the set here puts this element into that set's list. The set itself never reads
        // elements from the model.
        elementSet= (ElementSet) Utility.getObjectOfProperty(model, resourceToObject, thisObject, REG.isElementOf);
        if (elementSet != null) {
            elementSet.addElement(this);
        }

        // Only schemes already in resourceToObject are kept; any not yet loaded are dropped. So
        // encoding schemes must be loaded before elements.
        encodingSchemes = new ArrayList();
        NodeIterator nodeIt = model.listObjectsOfProperty(thisObject, REG.associatedEncodingScheme);
        while (nodeIt.hasNext()) {
            EncodingScheme scheme = (EncodingScheme) resourceToObject.get(nodeIt.next());
            if (scheme != null) {
                encodingSchemes.add(scheme);
            }
        }
        hasChanged();
    }

    /**
     * The agency comes from the element set, so it is null while the element belongs to no set.
     */
    public Agency agency() {
        if (elementSet != null) {
            return elementSet.agency();
        }

        return null;
    }

    public void setIdentifier(String identifier) {
        checkChanged(this.identifier, identifier);
        this.identifier = identifier;
    }

    public String identifier() {
        return identifier;
    }

    public void setName(String name) {
        checkChanged(this.name, name);
        this.name = name;
    }

    public String name() {
        return name;
    }

    public void setDefinition(String definition) {
        checkChanged(this.definition, definition);
        this.definition = definition;
    }

    public String definition() {
        return definition;
    }

    public void setComment(String comment) {
        checkChanged(this.comment, comment);
        this.comment = comment;
    }

    public String comment() {
        return comment;
    }

    public void setObligation(String obligation) {
        checkChanged(this.obligation, obligation);
        this.obligation = obligation;
    }

    public String obligation() {
        return obligation;
    }

    public void setMaxOccurance(String maxOccurance) {
        checkChanged(this.maxOccurance, maxOccurance);
        this.maxOccurance = maxOccurance;
    }

    public String maxOccurance() {
        return maxOccurance;
    }

    public void setRefines(Element refines) {
        checkChanged(this.refines, refines);
        this.refines = refines;
    }

    public Element refines() {
        return refines;
    }

    public void setElementSet(ElementSet elementSet) {
        // The change check runs before the early return, so it also sees calls that pass the
        // current set.
        checkChanged(this.elementSet, elementSet);
        if (elementSet == this.elementSet) return;
        // The element leaves its old set's list before it joins the new one, so it is never listed
        // in both. A null set is not accepted because addElement needs a target.
        if (this.elementSet != null) {
            this.elementSet.removeElement(this);
        }
        this.elementSet = elementSet;
        this.elementSet.addElement(this);
    }

    public ElementSet elementSet() {
        return elementSet;
    }

    /**
     * Only the set's list is updated. The element keeps its elementSet reference.
     */
    public void remove() {
        if (elementSet != null) {
            elementSet.removeElement(this);
        }
    }

    /**
     * Duplicates are not checked.
     */
    public void addEncodingScheme(EncodingScheme encodingScheme) {
        encodingSchemes.add(encodingScheme);
        hasChanged();
        childAdded(encodingScheme);
    }

    public void removeEncodingScheme(EncodingScheme encodingScheme) {
        encodingSchemes.remove(encodingScheme);
        hasChanged();
    }

    /**
     * Returns the live list, which also serves as children().
     */
    public ArrayList encodingSchemes() {
        return encodingSchemes;
    }

    public ArrayList children() {
        return encodingSchemes;
    }

    public TermUsage createTermUsage(ApplicationProfile applicationProfile) {
        // The usage starts from this element's current name, definition and scheme list.
        return new TermUsage(applicationProfile, this, name, definition, encodingSchemes);
    }

    /**
     * Drag and drop stuff
     */

    /**
     * Returns an array of flavors in which it can provide the data. If the application can't find a flavor that it likes,
     * then it will have to pick one that we like.
     */
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[]{ElementFlavour};
    }

    public boolean isDataFlavorSupported(DataFlavor flavour) {
        return flavour.equals(ElementFlavour);
    }


    /**
     * Returns an object which represents the data to be transfered. The class of the object returned is defined by
     * representation class of the flavor.
     *
     * @param flavour the requested flavor for the data
     * @see DataFlavor#getRepresentationClass
     * @throws IOException                   if the data is no longer available in the requested flavor.
     * @throws UnsupportedFlavorException    if the requested data flavor is not supported.
     */
    public Object getTransferData(DataFlavor flavour) throws UnsupportedFlavorException, IOException {
        // Returns this same object, not a copy, so the drop target works on the live element.
        if (flavour.equals(ElementFlavour)) {
            return this;
        } else {
            throw new UnsupportedFlavorException(flavour);
        }
    }

    public String toString() {
        if (name != null && !name.trim().equals("")) {
            return name;
        } else {
            return "<untitled>";
        }
    }

    /**
     * Does this element contain text?
     *
     * @param string a lower case string
     */
    public boolean matches(String string) {
        if (name != null && name.toLowerCase().indexOf(string) >= 0) {
            return true;
        }

        if (comment != null && comment.toLowerCase().indexOf(string) >= 0) {
            return true;
        }

        if (definition != null && definition.toLowerCase().indexOf(string) >= 0) {
            return true;
        }

        return false;
    }

    /**
     * An element with no agency, such as an online search hit, writes its schemes and refined
     * element as those of another agency.
     */
    public void serialise(com.hp.hpl.mesa.rdf.jena.model.Model model, boolean  toFile) throws RDFException {
        Resource thisObject = model.createResource(identifier, REG.Element);
        if (name != null) model.add(thisObject, RDFS.label, name);
        if (definition != null) model.add(thisObject, RDFS.comment, definition);

        if (comment != null) model.add(thisObject, REG.useComment, comment);
        if (obligation != null) model.add(thisObject, REG.obligation, obligation);
        if (maxOccurance != null) model.add(thisObject, REG.maximumOccurrence, maxOccurance);

        Iterator i = encodingSchemes.iterator();
        EncodingScheme es;

        while (i.hasNext()) {
            es = (EncodingScheme) i.next();
            model.add(thisObject, REG.associatedEncodingScheme, model.createResource(es.identifier()));
            // A scheme from another agency is written in full, and only for a file save. A
            // same-agency scheme is written only as a reference.
            if (agency() == null || !agency().equals(es.agency())) {
                if (toFile) {
                    es.serialise(model, toFile);
                }
            }
        }
        
        if (refines != null) {
            model.add(thisObject, RDFS.subPropertyOf, 
                    model.createResource(refines.identifier));
            // A refined element from another agency is written in full for a file save, which also
            // writes its own schemes and refinements.
            if (agency() == null || !agency().equals(refines.agency())) {
                if (toFile) {
                    refines.serialise(model, toFile);
                }
            }
        }

        if (elementSet != null) {
            model.add(thisObject, REG.isElementOf, model.createResource(elementSet.identifier()));
        }
    }
}
