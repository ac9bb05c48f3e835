/*
 * Stand-in for the RDF library of the code's day (com.hp.hpl.mesa.rdf.jena), which no registry
 * serves. Only the members the editor calls; the real work is handed on to Apache Jena.
 */
package com.hp.hpl.mesa.rdf.jena.common;

import com.hp.hpl.mesa.rdf.jena.model.Resource;

/**
 * Equal to, and hashed as, any resource or property with the same URI.
 */
public class ResourceImpl implements Resource {
    String uri;

    public ResourceImpl(String uri) {
        this.uri = uri;
    }

    public boolean equals(Object o) {
        return o instanceof ResourceImpl && uri.equals(((ResourceImpl) o).uri);
    }

    public int hashCode() {
        return uri.hashCode();
    }

    public String toString() {
        return uri;
    }
}
