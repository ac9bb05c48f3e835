/*
 * Stand-in for the RDF library of the code's day (com.hp.hpl.mesa.rdf.jena), which no registry
 * serves. Only the members the editor calls; the real work is handed on to Apache Jena.
 */
package com.hp.hpl.mesa.rdf.jena.vocabulary;

import com.hp.hpl.mesa.rdf.jena.common.PropertyImpl;
import com.hp.hpl.mesa.rdf.jena.common.ResourceImpl;
import com.hp.hpl.mesa.rdf.jena.model.Property;
import com.hp.hpl.mesa.rdf.jena.model.Resource;

public class RDF {
    static final String NS = org.apache.jena.vocabulary.RDF.getURI();

    public static final Property type = new PropertyImpl(NS + "type");
    public static final Property value = new PropertyImpl(NS + "value");
    public static final Resource Property = new ResourceImpl(NS + "Property");
}
