/*
 * Stand-in for the RDF library of the code's day (com.hp.hpl.mesa.rdf.jena), which no registry
 * serves. Only the members the editor calls; the real work is handed on to Apache Jena.
 */
package com.hp.hpl.mesa.rdf.jena.common;

import com.hp.hpl.mesa.rdf.jena.model.Property;

public class PropertyImpl extends ResourceImpl implements Property {
    public PropertyImpl(String uri) {
        super(uri);
    }
}
