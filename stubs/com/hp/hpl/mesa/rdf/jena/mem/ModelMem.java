/*
 * Stand-in for the RDF library of the code's day (com.hp.hpl.mesa.rdf.jena), which no registry
 * serves. Only the members the editor calls; the real work is handed on to Apache Jena.
 */
package com.hp.hpl.mesa.rdf.jena.mem;

import com.hp.hpl.mesa.rdf.jena.common.ResourceImpl;
import com.hp.hpl.mesa.rdf.jena.model.Literal;
import com.hp.hpl.mesa.rdf.jena.model.Model;
import com.hp.hpl.mesa.rdf.jena.model.NodeIterator;
import com.hp.hpl.mesa.rdf.jena.model.Property;
import com.hp.hpl.mesa.rdf.jena.model.RDFException;
import com.hp.hpl.mesa.rdf.jena.model.RDFNode;
import com.hp.hpl.mesa.rdf.jena.model.ResIterator;
import com.hp.hpl.mesa.rdf.jena.model.Resource;

import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.jena.rdf.model.AnonId;
import org.apache.jena.rdf.model.ModelFactory;

/**
 * An in-memory model, kept in a Jena graph.
 */
public class ModelMem implements Model {
    org.apache.jena.rdf.model.Model graph = ModelFactory.createDefaultModel();

    public void read(Reader reader, String base) throws RDFException {
        try {
            graph.read(reader, base);
        } catch (RuntimeException e) {
            throw new RDFException(e);
        }
    }

    public void write(Writer writer, String lang) throws RDFException {
        try {
            graph.write(writer, lang);
        } catch (RuntimeException e) {
            throw new RDFException(e);
        }
    }

    public ResIterator listSubjectsWithProperty(Property property, RDFNode object) {
        return new ResIterator(fromJena(graph.listSubjectsWithProperty(toJena(property), toJena(object))));
    }

    public NodeIterator listObjectsOfProperty(Resource subject, Property property) {
        return new NodeIterator(fromJena(graph.listObjectsOfProperty(toJena(subject), toJena(property))));
    }

    /**
     * Jena's nodes, as this library's.
     */
    Iterator fromJena(Iterator jenaNodes) {
        ArrayList nodes = new ArrayList();
        while (jenaNodes.hasNext()) {
            nodes.add(fromJena((org.apache.jena.rdf.model.RDFNode) jenaNodes.next()));
        }
        return nodes.iterator();
    }

    public Resource createResource(String uri) {
        return (Resource) fromJena(graph.createResource(uri));
    }

    public Resource createResource(String uri, Resource type) {
        return (Resource) fromJena(graph.createResource(uri, toJena(type)));
    }

    public void add(Resource subject, Property property, String literal) {
        graph.add(toJena(subject), toJena(property), literal);
    }

    public void add(Resource subject, Property property, RDFNode object) {
        graph.add(toJena(subject), toJena(property), toJena(object));
    }

    org.apache.jena.rdf.model.Resource toJena(Resource resource) {
        String uri = resource.toString();
        if (uri.startsWith("_:")) {
            return graph.createResource(new AnonId(uri.substring(2)));
        }
        return graph.createResource(uri);
    }

    org.apache.jena.rdf.model.Property toJena(Property property) {
        return graph.createProperty(property.toString());
    }

    org.apache.jena.rdf.model.RDFNode toJena(RDFNode node) {
        if (node instanceof Literal) {
            // Always a plain literal with no language tag, because this stub's Literal keeps only
            // text, while the library's literals can carry a language.
            return graph.createLiteral(node.toString());
        }
        return toJena((Resource) node);
    }

    /**
     * A blank node is named "_:" and its label.
     */
    RDFNode fromJena(org.apache.jena.rdf.model.RDFNode node) {
        if (node.isLiteral()) {
            // Only the lexical form is carried over, so a language tag on a literal read in is
            // lost here; the library keeps a literal's language.
            return new Literal(node.asLiteral().getLexicalForm());
        }
        if (node.isAnon()) {
            return new ResourceImpl("_:" + node.asResource().getId());
        }
        return new ResourceImpl(node.asResource().getURI());
    }
}
