/*
 * Round-trips the model through its RDF form without a window. load reads a Model from a Reader,
 * save writes it to a string, and describe flattens every item and link into sorted lines so that
 * two models can be compared as text. Loading the example, saving it and loading again must give
 * the same description. Specifications and an element that refines itself must also survive the
 * trip.
 */
package net.fenrenex.meg.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.FileReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.junit.Test;

import net.fenrenex.meg.MegDocument;

public class ModelTest {

    static Model load(Reader in) throws Exception {
        // The Model constructor takes an owning document, so a bare MegDocument is supplied.
        return new Model(new MegDocument(), in);
    }

    static String save(Model model) throws Exception {
        StringWriter out = new StringWriter();
        model.serialise(out, null);
        return out.toString();
    }

    /**
     * Sorts identifiers so that link lists compare equal whatever order they are stored in.
     */
    static String ids(ArrayList items) {
        ArrayList ids = new ArrayList();
        for (Iterator i = items.iterator(); i.hasNext();)
            ids.add(((ModelItem) i.next()).identifier());
        Collections.sort(ids);
        return ids.toString();
    }

    /**
     * Every item with its fields and links, one sorted line each.
     */
    static String describe(Model model) {
        // Each line starts with the kind, then the fields, then the identifiers of linked items,
        // so a broken link changes the text; null fields print as null. Sorting the lines makes
        // list order in the model irrelevant.
        ArrayList lines = new ArrayList();
        lines.add("agency " + model.agency().identifier());
        for (Iterator i = model.applicationProfiles().iterator(); i.hasNext();) {
            ApplicationProfile p = (ApplicationProfile) i.next();
            lines.add("profile " + p.identifier() + " " + p.name() + " " + p.version() + " " + p.agency().identifier());
            for (Iterator j = p.termUsages().iterator(); j.hasNext();) {
                TermUsage u = (TermUsage) j.next();
                lines.add("usage " + u.identifier() + " " + u.name() + " " + u.obligation() + " in " + u.applicationProfile().identifier()
                        + " uses " + u.element().identifier() + " " + ids(u.encodingSchemes()));
            }
        }
        for (Iterator i = model.elementSets().iterator(); i.hasNext();) {
            ElementSet s = (ElementSet) i.next();
            lines.add("set " + s.identifier() + " " + s.name() + " " + s.status() + " " + s.agency().identifier());
            for (Iterator j = s.elements().iterator(); j.hasNext();) {
                Element e = (Element) j.next();
                lines.add("element " + e.identifier() + " " + e.name() + " " + e.definition() + " " + e.comment() + " of " + e.elementSet().identifier()
                        + " refines " + (e.refines() == null ? null : e.refines().identifier()) + " " + ids(e.encodingSchemes()));
            }
        }
        for (Iterator i = model.encodingSchemes().iterator(); i.hasNext();) {
            EncodingScheme s = (EncodingScheme) i.next();
            lines.add("scheme " + s.identifier() + " " + s.name() + " " + s.description() + " " + s.agency().identifier());
            for (Iterator j = s.values().iterator(); j.hasNext();) {
                Value v = (Value) j.next();
                lines.add("value " + v.identifier() + " " + v.value() + " " + v.label());
            }
        }
        Collections.sort(lines);
        return String.join("\n", lines);
    }

    @Test
    public void aSavedFileLoadsAgainWithTheSameItemsAndLinks() throws Exception {
        Model model = load(new FileReader("example/registry.rdf"));
        String ns = "http://agency.example/reg#";
        // The expected lines are in sorted order, which is why the element lines come first.
        assertEquals(String.join("\n",
                "agency " + ns + "ag",
                "element " + ns + "alternativeTitle Alternative Title null Any form of the title used instead of the formal title. of "
                        + ns + "coreElements refines " + ns + "title [" + ns + "languages]",
                "element " + ns + "title Title A name given to the resource. null of " + ns + "coreElements refines null []",
                "profile " + ns + "libraryProfile Library Profile 1.0 " + ns + "ag",
                "scheme " + ns + "languages Languages Codes for the languages of a title. " + ns + "ag",
                "set " + ns + "coreElements Core Elements draft " + ns + "ag",
                "usage " + ns + "titleUsage Book Title mandatory in " + ns + "libraryProfile uses " + ns + "title [" + ns + "languages]",
                "value " + ns + "english en English",
                "value " + ns + "french fr French"), describe(model));

        // A save followed by a load must give an identical description.
        assertEquals(describe(model), describe(load(new StringReader(save(model)))));
    }

    @Test
    public void specificationsSurviveASave() throws Exception {
        Model model = load(new FileReader("example/registry.rdf"));
        ((ApplicationProfile) model.applicationProfiles().get(0)).setSpecification("http://agency.example/profile.html");
        ((ElementSet) model.elementSets().get(0)).setSpecification("http://agency.example/set.html");
        ((EncodingScheme) model.encodingSchemes().get(0)).setSpecification("http://agency.example/scheme.html");
        // describe leaves out specifications, so they are checked one by one after the round trip.
        Model again = load(new StringReader(save(model)));
        assertEquals("http://agency.example/profile.html", ((ApplicationProfile) again.applicationProfiles().get(0)).specification());
        assertEquals("http://agency.example/set.html", ((ElementSet) again.elementSets().get(0)).specification());
        assertEquals("http://agency.example/scheme.html", ((EncodingScheme) again.encodingSchemes().get(0)).specification());
    }

    @Test
    public void aFileWhoseElementRefinesItselfOpens() throws Exception {
        Model model = load(new FileReader("example/registry.rdf"));
        Element element = (Element) ((ElementSet) model.elementSets().get(0)).elements().get(0);
        // The self-reference must be resolved while loading: the loaded element's refines is the
        // very same object.
        element.setRefines(element);
        Model again = load(new StringReader(save(model)));
        ArrayList elements = ((ElementSet) again.elementSets().get(0)).elements();
        // Elements are matched by name rather than relying on loaded order.
        Element loaded = (Element) elements.get(elements.get(0).toString().equals(element.name()) ? 0 : 1);
        assertEquals(element.identifier(), loaded.identifier());
        assertSame(loaded, loaded.refines());
    }
}
