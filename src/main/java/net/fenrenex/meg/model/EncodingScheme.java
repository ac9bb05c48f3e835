/*
 * Holds one encoding scheme: its descriptive text fields, its responsible agency, a specification
 * URL and the list of values that sit below it in the tree. A scheme is either built fresh under
 * an agency with a generated identifier, or read back from a parsed RDF graph; serialise writes
 * the same properties back, so reading and writing must stay in step. Each setter goes through
 * checkChanged, which marks the item for submission and tells the document and the tree browsers
 * only when the value really differs. The object also offers itself for drag and drop under its
 * own data flavour.
 */
package net.fenrenex.meg.model;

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

public class EncodingScheme extends ModelItem implements Transferable {

    public EncodingScheme(Agency parentAgency) {
        setAgency(parentAgency);
        this.values = new ArrayList();
        // The agency is set before the identifier is made because createAutoIdentifier builds the
        // URI from the agency's identifier, and gives null when there is no agency or it has no
        // identifier.
        identifier = createAutoIdentifier(parentAgency, "encodingScheme");
        setAgency(parentAgency);
    }

    // Construct this entry based on an item parsed from an RDF file
    public EncodingScheme(com.hp.hpl.mesa.rdf.jena.model.Model schemeModel,
            HashMap uriToObject, Resource schemeRes) throws RDFException {
        this.values = new ArrayList();
        // The identifier is the resource's own URI string, and each text field below is the
        // literal found for one property of that resource.
        this.identifier = schemeRes.toString();

        name = Utility.getLiteralObjectOfProperty(schemeModel,
                schemeRes, RDFS.label);

        version = Utility.getLiteralObjectOfProperty(schemeModel,
                schemeRes, REG.version);

        creationDate = Utility.getLiteralObjectOfProperty(schemeModel,
                schemeRes, REG.created);

        status = Utility.getLiteralObjectOfProperty(schemeModel,
                schemeRes, REG.status);

        description = Utility.getLiteralObjectOfProperty(schemeModel,
                schemeRes, RDFS.comment);

        classification = Utility.getLiteralObjectOfProperty(schemeModel,
                schemeRes, REG.classification);

        // Link here
        agency = (Agency) Utility.getObjectOfProperty(schemeModel,
                uriToObject, schemeRes, REG.responsibleAgency);

        // The specification is read without uriToObject and kept as a plain string, though
        // serialise writes it back as a resource.
        specification = Utility.getObjectOfProperty(schemeModel,
                schemeRes, REG.specification);

        // Marks the scheme just read as changed; through ModelItem.hasChanged this sets
        // needsSubmission and, if its agency already belongs to a model, flags the document as
        // changed.
        hasChanged();
    }

    // Identifier
    public void setIdentifier(String identifier) {
        // checkChanged compares old and new before the assignment, so setting an equal value,
        // including null over null, raises no change notice.
        checkChanged(this.identifier, identifier);
        this.identifier = identifier;
    }

    public String identifier() {
        return identifier;
    }

    String identifier;

    // Name
    public void setName(String name) {
        checkChanged(this.name, name);
        this.name = name;
    }

    public String name() {
        return name;
    }

    String name;

    // Version
    public void setVersion(String version) {
        checkChanged(this.version, version);
        this.version = version;
    }

    public String version() {
        return version;
    }

    String version;

    // Creation Date
    public void setCreationDate(String creationDate) {
        checkChanged(this.creationDate, creationDate);
        this.creationDate = creationDate;
    }

    public String creationDate() {
        return creationDate;
    }

    String creationDate;

    // Status
    public void setStatus(String status) {
        checkChanged(this.status, status);
        this.status = status;
    }

    public String status() {
        return status;
    }

    String status;

    // Description
    public void setDescription(String description) {
        checkChanged(this.description, description);
        this.description = description;
    }

    public String description() {
        return description;
    }

    String description;

    // Classification
    public void setClassification(String classification) {
        checkChanged(this.classification, classification);
        this.classification = classification;
    }

    public String classification() {
        return classification;
    }

    String classification;

    // URL of Specification Document
    public void setSpecification(String url) {
        checkChanged(this.specification, url);
        this.specification = url;
    }

    public String specification() {
        return specification;
    }

    String specification;

    // Responsible Agency
    public void setAgency(Agency agency) {
        // The agency also decides which model hasChanged notifies, so after this call later change
        // notices go to the new agency's model.
        checkChanged(this.agency, agency);
        this.agency = agency;
    }

    public Agency agency() {
        return agency;
    }

    Agency agency;

    // Values
    public void addValue(Value value) {
        // childAdded then registers the value under every tree path where this scheme is shown and
        // sends itemAdded for those new places only.
        values.add(value);
        childAdded(value);
    }

    public void removeValue(Value value) {
        // No tree event or change mark is raised here; ModelItem.removeChild reaches this same
        // list through children().
        values.remove(value);
    }

    public ArrayList values() {
        // Returns the live list, so additions made directly to it skip childAdded and reach no
        // tree browser.
        return values;
    }

    ArrayList values;


    // Tree Children
    public ArrayList children() {
        // The values are the only tree children, so the tree shows them directly below the scheme.
        return values;
    }


    // Transferrable Methods

    public static final DataFlavor EncodingSchemeFlavour =
            new DataFlavor(EncodingScheme.class, "Encoding Scheme Object");

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[]{EncodingSchemeFlavour};
    }

    public boolean isDataFlavorSupported(DataFlavor flavour) {
        // Only the scheme's own flavour is accepted.
        return (flavour.equals(EncodingSchemeFlavour));
    }

    public Object getTransferData(DataFlavor flavour)
            throws UnsupportedFlavorException, IOException {
        if (flavour.equals(EncodingSchemeFlavour)) {
            // Hands over this object itself, not a copy, so a drop target works on the live model
            // item.
            return this;
        } else {
            throw new UnsupportedFlavorException(flavour);
        }
    }


    // Other methods

    public String toString() {
        // A null name or one of only whitespace shows as <untitled>.
        if (name == null || name.trim().equals("")) {
            return "<untitled>";
        } else {
            return name;
        }
    }

    public boolean matches(String searchText) {
        if (name != null) {
            // Only the fields are lower-cased, so searchText must already be lower case: a name
            // "Colour" matches "col" but never "Col".
            if (name.toLowerCase().indexOf(searchText) >= 0) {
                return true;
            }
        }
        if (description != null) {
            if (description.toLowerCase().indexOf(searchText) >= 0) {
                return true;
            }
        }
        return false;
    }

    public void serialise(com.hp.hpl.mesa.rdf.jena.model.Model schemeModel, boolean includeValues)
            throws RDFException {
        // Creating the resource with REG.EncodingScheme gives it that rdf:type, which is how the
        // reading constructor of Model finds schemes again.
        Resource schemeRes = schemeModel.createResource(identifier, REG.EncodingScheme);
        // A null field produces no statement at all.
        if (name != null) {
            schemeModel.add(schemeRes, RDFS.label, name);
        }
        if (version != null) {
            schemeModel.add(schemeRes, REG.version, version);
        }
        if (creationDate != null) {
            schemeModel.add(schemeRes, REG.created, creationDate);
        }
        if (status != null) {
            schemeModel.add(schemeRes, REG.status, status);
        }
        if (description != null) {
            schemeModel.add(schemeRes, RDFS.comment, description);
        }
        if (classification != null) {
            schemeModel.add(schemeRes, REG.classification, classification);
        }
        if (agency != null) {
            // Agency and specification are written as resources rather than literals, the agency
            // by its identifier.
            schemeModel.add(schemeRes, REG.responsibleAgency, schemeModel.createResource(agency.identifier()));
        }
        if (specification != null) {
            schemeModel.add(schemeRes, REG.specification, schemeModel.createResource(specification));
        }
        // Without includeValues only the scheme's own statements are written.
        if (includeValues == false) {
            return;
        }

        Iterator iterator = values.iterator();
        while (iterator.hasNext()) {
            Value value = (Value) iterator.next();
            // Values go into the same graph, with the flag passed on.
            value.serialise(schemeModel, includeValues);
        }
    }
}
