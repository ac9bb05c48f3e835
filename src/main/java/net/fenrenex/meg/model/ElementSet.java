/*
 * Holds the descriptive record of an element set owned by an agency, plus the elements that belong
 * to it, and moves the record to and from an RDF model. The loading constructor does not fill the
 * element list. Instead, Element adds itself through addElement when it reads its isElementOf
 * property or when setElementSet moves it, and removes itself through removeElement. matches
 * builds a search result as a copy of the set's metadata holding only the matching elements.
 * serialise writes the set's statements and, only for file output, each element's.
 */
package net.fenrenex.meg.model;

import com.hp.hpl.mesa.rdf.jena.model.RDFException;
import com.hp.hpl.mesa.rdf.jena.model.Resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ElementSet extends ModelItem {

    String identifier;
    String name;
    String version;
    String creationDate;
    String status;
    String description;
    String classification;
    Agency agency;
    String namespace;
    String specification;

    /**
     * Members in insertion order; elements and children both return this list itself.
     */
    ArrayList elements = new ArrayList();

    /** Creates a new instance of ElementSet */
    public ElementSet(Agency agency) {
        // The identifier is generated from the agency; clone overwrites it with the original's.
        identifier = createAutoIdentifier(agency, "elementSet");
        setAgency(agency);
    }

    /**
     * Literal properties become strings, with missing ones left null. The agency comes from
     * resourceToObject, and elements are attached afterwards by the Element constructors that name
     * this set.
     */
    public ElementSet(com.hp.hpl.mesa.rdf.jena.model.Model model, HashMap resourceToObject, Resource thisObject)
    throws RDFException {
        identifier = thisObject.toString();
        name = Utility.getLiteralObjectOfProperty(model, thisObject, REG.title);

        version = Utility.getLiteralObjectOfProperty(model, thisObject, REG.version);
        creationDate = Utility.getLiteralObjectOfProperty(model, thisObject, REG.created);
        status = Utility.getLiteralObjectOfProperty(model, thisObject, REG.status);
        description = Utility.getLiteralObjectOfProperty(model, thisObject, REG.description);
        classification = Utility.getLiteralObjectOfProperty(model, thisObject, REG.classification);

        agency= (Agency) Utility.getObjectOfProperty(model, resourceToObject, thisObject, REG.responsibleAgency);
        // Specification and namespace are read as resources, the same form in which serialise
        // writes them with createResource.
        specification = Utility.getObjectOfProperty(model, thisObject, REG.specification);
        namespace = Utility.getObjectOfProperty(model, thisObject, REG.xmlNamespace);

        hasChanged();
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

    public void setVersion(String version) {
        checkChanged(this.version, version);
        this.version = version;
    }

    public String version() {
        return version;
    }

    public void setCreationDate(String creationDate) {
        checkChanged(this.creationDate, creationDate);
        this.creationDate = creationDate;
    }

    public String creationDate() {
        return creationDate;
    }

    public void setStatus(String status) {
        checkChanged(this.status, status);
        this.status = status;
    }

    public String status() {
        return status;
    }

    public void setDescription(String description) {
        checkChanged(this.description, description);
        this.description = description;
    }

    public String description() {
        return description;
    }

    public void setClassification(String classification) {
        checkChanged(this.classification, classification);
        this.classification = classification;
    }

    public String classification() {
        return classification;
    }

    public void setNamespace(String namespace) {
        checkChanged(this.namespace, namespace);
        this.namespace = namespace;
    }

    public String namespace() {
        return namespace;
    }

    public void setSpecification(String specification) {
        checkChanged(this.specification, specification);
        this.specification = specification;
    }

    public String specification() {
        return specification;
    }

    public void setAgency(Agency agency) {
        checkChanged(this.agency, agency);
        this.agency = agency;
    }

    public Agency agency() {
        return agency;
    }

    public ArrayList elements() {
        return elements;
    }

    public ArrayList children() {
        return elements;
    }

    /**
     * Calls childAdded but not hasChanged, and leaves the element's own elementSet field alone;
     * Element.setElementSet assigns that field before calling here.
     */
    public void addElement(Element element) {
        elements.add(element);
        childAdded(element);
    }

    /**
     * Removes only the first equal entry and gives no change notification.
     */
    public void removeElement(Element element) {
        elements.remove(element);
    }

    /**
     * Copies each metadata field but no elements, so the copy starts empty; the agency object is
     * shared rather than copied.
     */
    public Object clone() {
        ElementSet cloneSet = new ElementSet(agency);
        cloneSet.setIdentifier(identifier);
        cloneSet.setName(name);
        cloneSet.setVersion(version);
        cloneSet.setCreationDate(creationDate);
        cloneSet.setStatus(status);
        cloneSet.setDescription(description);
        cloneSet.setClassification(classification);
        cloneSet.setNamespace(namespace);
        cloneSet.setSpecification(specification);
        return cloneSet;
    }

    /**
     * Expects match already in lower case, because Element.matches compares it against lower-cased
     * text. For example, with elements named Title and Creator, "tit" returns a copy holding only
     * Title, while "zzz" returns null. Hit elements are shared with this set, and their
     * elementSet() still reports this set.
     */
    public ElementSet matches(String match) {
        ElementSet hitSet = (ElementSet) clone();
        Iterator i = elements.iterator();
        while (i.hasNext()) {
            Element e = (Element) i.next();
            if (e.matches(match)) {
                hitSet.addElement(e);
            }
        }

        // No hits gives null, not an empty set, so callers must test for null.
        if (hitSet.elements().isEmpty()) {
            return null;
        }

        return hitSet;
    }

    /**
     * A null, empty or whitespace-only name shows as <untitled>.
     */
    public String toString() {
        if (name != null && !name.trim().equals("")) {
            return name;
        } else {
            return "<untitled>";
        }
    }

    /**
     * Fields are written only when non-null; agency, namespace and specification are written as
     * resources.
     */
    public void serialise(com.hp.hpl.mesa.rdf.jena.model.Model model, boolean  toFile) throws RDFException {
        Resource thisObject = model.createResource(identifier, REG.ElementSet);
        if (name != null) model.add(thisObject, REG.title, name);
        if (version != null) model.add(thisObject, REG.version, version);
        if (creationDate != null) model.add(thisObject, REG.created, creationDate);
        if (status != null) model.add(thisObject, REG.status, status);
        if (description != null) model.add(thisObject, REG.description, description);
        if (classification != null) model.add(thisObject, REG.classification, classification);
        if (agency != null)
            model.add(thisObject, REG.responsibleAgency,
                    model.createResource(agency.identifier()));
        if (namespace != null) {
            model.add(thisObject, REG.xmlNamespace,
                    model.createResource(namespace));
        }
        if (specification != null)
            model.add(thisObject, REG.specification,
                    model.createResource(specification));


        // Elements are written only for file output. Each Element.serialise then also writes the
        // encoding schemes and refined element whose agency differs from that element's own, or
        // all of them when the element has no agency.
        if (toFile) {
            Iterator i = elements.iterator();
            while (i.hasNext()) {
                Element el = (Element) i.next();
                el.serialise(model, toFile);
            }
        }
    }
}
