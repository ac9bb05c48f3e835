/*
 * Stand-in for the RDF library of the code's day (com.hp.hpl.mesa.rdf.jena), which no registry
 * serves. Only the members the editor calls; the real work is handed on to Apache Jena.
 */
package com.hp.hpl.mesa.rdf.jena.vocabulary;

import com.hp.hpl.mesa.rdf.jena.common.PropertyImpl;
import com.hp.hpl.mesa.rdf.jena.model.Property;

public class RDFS {
    static final String NS = org.apache.jena.vocabulary.RDFS.getURI();

    public static final Property label = new PropertyImpl(NS + "label");
    public static final Property comment = new PropertyImpl(NS + "comment");
    public static final Property subPropertyOf = new PropertyImpl(NS + "subPropertyOf");
}
