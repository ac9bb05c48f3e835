/*
 * Stand-in for the RDF library of the code's day (com.hp.hpl.mesa.rdf.jena), which no registry
 * serves. Only the members the editor calls; the real work is handed on to Apache Jena.
 */
package com.hp.hpl.mesa.rdf.jena.model;

import java.io.Reader;
import java.io.Writer;

/**
 * A set of statements.
 */
public interface Model {
    void read(Reader reader, String base) throws RDFException;

    /**
     * lang is "RDF/XML" or "RDF/XML-ABBREV".
     */
    void write(Writer writer, String lang) throws RDFException;

    ResIterator listSubjectsWithProperty(Property property, RDFNode object) throws RDFException;

    NodeIterator listObjectsOfProperty(Resource subject, Property property) throws RDFException;

    Resource createResource(String uri) throws RDFException;

    /**
     * Also states that the resource has the given rdf:type.
     */
    Resource createResource(String uri, Resource type) throws RDFException;

    /**
     * Adds a statement whose object is a plain literal.
     */
    void add(Resource subject, Property property, String literal) throws RDFException;

    void add(Resource subject, Property property, RDFNode object) throws RDFException;
}
