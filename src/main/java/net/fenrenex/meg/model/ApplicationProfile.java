/*
 * Holds the descriptive record of an application profile owned by an agency, together with its
 * term usages, and moves that record to and from an RDF model. An instance is built in one of two
 * ways: new for an agency, with an identifier generated from that agency, or from a resource in a
 * loaded model, where the responsible agency is resolved through the shared resource-to-object
 * map. Each setter passes the old and new value to checkChanged before assigning. serialise writes
 * the profile's own statements and, only when writing to a file, those of each term usage in its
 * list.
 */
package net.fenrenex.meg.model;

import com.hp.hpl.mesa.rdf.jena.model.RDFException;
import com.hp.hpl.mesa.rdf.jena.model.Resource;
import com.hp.hpl.mesa.rdf.jena.vocabulary.RDF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ApplicationProfile extends ModelItem {
    /**
     * URI of the profile's resource, used by serialise as the subject of every statement it
     * writes.
     */
    String identifier;
    String name;
    String version;
    String creationDate;
    String status;
    String description;
    String classification;
    String xmlSchema;
    String specification;
    Agency agency;

    /**
     * Term usages in insertion order; termUsages and children hand out this same list object, so
     * edits made through it do not call hasChanged.
     */
    ArrayList termUsages = new ArrayList();

    /** Creates a new instance of ApplicationProfile */
    public ApplicationProfile(Agency agency) {
        // The identifier is assigned directly rather than through setIdentifier, while the agency
        // goes through setAgency, so only the agency passes through checkChanged.
        identifier = createAutoIdentifier(agency, "applicationProfile");
        setAgency(agency);
        hasChanged();
    }

    /**
     * Literal properties become strings, and properties absent from the model stay null; the
     * agency is looked up through resourceToObject and cast to Agency rather than read as a
     * string.
     */
    public ApplicationProfile(com.hp.hpl.mesa.rdf.jena.model.Model model, HashMap resourceToObject, Resource thisObject) throws RDFException {
        identifier = thisObject.toString();
        name = Utility.getLiteralObjectOfProperty(model, thisObject, REG.title);
        version = Utility.getLiteralObjectOfProperty(model, thisObject, REG.version);
        creationDate = Utility.getLiteralObjectOfProperty(model, thisObject, REG.created);
        status = Utility.getLiteralObjectOfProperty(model, thisObject, REG.status);
        description = Utility.getLiteralObjectOfProperty(model, thisObject, REG.description);
        classification = Utility.getLiteralObjectOfProperty(model, thisObject, REG.classification);
        agency= (Agency) Utility.getObjectOfProperty(model, resourceToObject, thisObject, REG.responsibleAgency);
        specification = Utility.getObjectOfProperty(model, thisObject, REG.specification);
        // Like the specification, the schema is read as a resource, matching serialise, which
        // writes both with createResource.
        xmlSchema = Utility.getObjectOfProperty(model, thisObject, REG.associatedXMLSchema);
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

    public void setXmlSchema(String xmlSchema) {
        checkChanged(this.xmlSchema, xmlSchema);
        this.xmlSchema = xmlSchema;
    }

    public String xmlSchema() {
        return xmlSchema;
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

    /**
     * No duplicate check is made, so a term usage added twice appears twice in the list and is
     * serialised twice.
     */
    public void addTermUsage(TermUsage termUsage) {
        termUsages.add(termUsage);
        hasChanged();
        childAdded(termUsage);
    }

    /**
     * ArrayList.remove drops only the first equal entry, so one copy of a duplicate survives.
     */
    public void removeTermUsage(TermUsage termUsage) {
        termUsages.remove(termUsage);
        hasChanged();
    }

    public ArrayList termUsages() {
        return termUsages;
    }

    public ArrayList children() {
        return termUsages;
    }

    /**
     * A null, empty or whitespace-only name shows as <untitled>; for example, a name of two spaces
     * trims to an empty string and falls through.
     */
    public String toString() {
        if (name != null && !name.trim().equals("")) {
            return name;
        } else {
            return "<untitled>";
        }
    }

    /**
     * Each field is written only when non-null, so a field left unset produces no statement and
     * reads back as null. The agency, schema and specification are written as resources named by
     * their identifier or value, not as full descriptions.
     */
    public void serialise(com.hp.hpl.mesa.rdf.jena.model.Model model, boolean  toFile) throws RDFException {
        Resource thisObject = model.createResource(identifier, REG.AppProfile);
        model.add(thisObject, RDF.type, REG.AppProfile);
        if (name != null) model.add(thisObject, REG.title, name);
        if (version != null) model.add(thisObject, REG.version, version);
        if (creationDate != null) model.add(thisObject, REG.created, creationDate);
        if (status != null) model.add(thisObject, REG.status, status);
        if (description != null) model.add(thisObject, REG.description, description);
        if (classification != null) model.add(thisObject, REG.classification, classification);
        if (agency != null)
            model.add(thisObject, REG.responsibleAgency,
                    model.createResource(agency.identifier()));
        if (xmlSchema != null)
            model.add(thisObject, REG.associatedXMLSchema,
                    model.createResource(xmlSchema));
        if (specification != null)
            model.add(thisObject, REG.specification,
                    model.createResource(specification));

        // Term usages are written only for file output; with toFile false, the model receives just
        // this profile's own statements.
        if (toFile) {
            Iterator i = termUsages.iterator();
            while (i.hasNext()) {
                TermUsage tu = (TermUsage) i.next();
                tu.serialise(model, toFile);
            }
        }
    }
}
