/*
 * Represents the agency as a model item whose identifier is also its string form and its RDF
 * resource URI; the model is attached separately through a setter that records no change.
 */
package net.fenrenex.meg.model;

import com.hp.hpl.mesa.rdf.jena.model.RDFException;
import com.hp.hpl.mesa.rdf.jena.model.Resource;

/**
 * The agency responsible for the items of a model. Its identifier is the stem of the identifiers
 * made for new items, and it links items to the model, and so to the document.
 */
public class Agency extends ModelItem {
    String identifier;
    Model model;

    public Agency() {
    }

    public Agency(com.hp.hpl.mesa.rdf.jena.model.Model rdfModel, Resource thisObject) {
        // Read back from RDF, the identifier is the resource's string form, the URI it was saved
        // under.
        identifier = thisObject.toString();
    }

    public void setIdentifier(String identifier) {
        // Given the old value before the field is overwritten.
        checkChanged(this.identifier, identifier);
        this.identifier = identifier;
    }

    public String identifier() {
        return identifier;
    }

    /**
     * A plain setter: Model(MegDocument) calls it before the model has its document.
     */
    public void setModel(Model model) {
        this.model = model;
    }

    public Model model() {
        return model;
    }

    public Agency agency() {
        // Lets code that asks any item for its agency ask the agency too.
        return this;
    }

    public void serialise(com.hp.hpl.mesa.rdf.jena.model.Model schemaModel, boolean includeValues)
            throws RDFException {
        // Writes only a typed resource named by the identifier; the includeValues flag plays no
        // part.
        schemaModel.createResource(identifier, REG.Agency);
    }

    public String toString() {
        return identifier;
    }
}
