/*
 * Names the RDF classes and properties that registry items are written with and read back by.
 * Every class and property except Element is NS followed by its local name, so the same Resource
 * and Property objects serve both for building statements and for matching them.
 */
package net.fenrenex.meg.model;

import com.hp.hpl.mesa.rdf.jena.common.PropertyImpl;
import com.hp.hpl.mesa.rdf.jena.common.ResourceImpl;
import com.hp.hpl.mesa.rdf.jena.model.Property;
import com.hp.hpl.mesa.rdf.jena.model.Resource;
import com.hp.hpl.mesa.rdf.jena.vocabulary.RDF;

/**
 * The registry vocabulary. Elements are RDF properties, and an element refines another through
 * rdfs:subPropertyOf.
 */
public class REG {
    /**
     * Shared by every term below except Element; changing it means terms in files written before
     * no longer match.
     */
    public static final String NS = "http://registry.example/reg#";

    public static final Resource Agency = new ResourceImpl(NS + "Agency");
    public static final Resource AppProfile = new ResourceImpl(NS + "AppProfile");
    public static final Resource ElementSet = new ResourceImpl(NS + "ElementSet");
    /**
     * Elements are typed rdf:Property, taken from the RDF vocabulary rather than from this
     * namespace.
     */
    public static final Resource Element = RDF.Property;
    public static final Resource ElementUsage = new ResourceImpl(NS + "ElementUsage");
    public static final Resource EncodingScheme = new ResourceImpl(NS + "EncodingScheme");
    public static final Resource Value = new ResourceImpl(NS + "Value");

    /**
     * Each property is NS plus its own name, so the title property, for example, is NS followed by
     * title.
     */
    public static final Property title = new PropertyImpl(NS + "title");
    public static final Property version = new PropertyImpl(NS + "version");
    public static final Property created = new PropertyImpl(NS + "created");
    public static final Property status = new PropertyImpl(NS + "status");
    public static final Property description = new PropertyImpl(NS + "description");
    public static final Property classification = new PropertyImpl(NS + "classification");
    public static final Property responsibleAgency = new PropertyImpl(NS + "responsibleAgency");
    public static final Property specification = new PropertyImpl(NS + "specification");
    public static final Property associatedXMLSchema = new PropertyImpl(NS + "associatedXMLSchema");
    public static final Property xmlNamespace = new PropertyImpl(NS + "xmlNamespace");
    public static final Property useComment = new PropertyImpl(NS + "useComment");
    public static final Property obligation = new PropertyImpl(NS + "obligation");
    public static final Property maximumOccurrence = new PropertyImpl(NS + "maximumOccurrence");
    public static final Property isElementOf = new PropertyImpl(NS + "isElementOf");
    public static final Property associatedEncodingScheme = new PropertyImpl(NS + "associatedEncodingScheme");
    public static final Property uses = new PropertyImpl(NS + "uses");
    public static final Property isUsageIn = new PropertyImpl(NS + "isUsageIn");
}
