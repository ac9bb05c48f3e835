/*
 * Holds the editable registry for one document: a single agency, the application profiles, element
 * sets and encoding schemes that agency is responsible for, and items queued for removal. It is
 * built empty for a new document or read from RDF/XML, and written back as RDF/XML by serialise.
 * Items report edits through modelChanged, which marks the owning document as changed. Reading
 * works in passes over the graph, building each kind of object in an order that lets later
 * constructors find earlier objects by resource in a shared map.
 */
package net.fenrenex.meg.model;

import com.hp.hpl.mesa.rdf.jena.mem.ModelMem;
import com.hp.hpl.mesa.rdf.jena.model.RDFException;
import com.hp.hpl.mesa.rdf.jena.model.ResIterator;
import com.hp.hpl.mesa.rdf.jena.model.Resource;
import com.hp.hpl.mesa.rdf.jena.vocabulary.RDF;

import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import net.fenrenex.meg.MegDocument;

public class Model {

    public Model(MegDocument document) {
        // A new document starts with one agency wired back to this model, so items under it can
        // reach modelChanged.
        this.agency = new Agency();
        this.agency.setModel(this);
        this.applicationProfiles = new ArrayList();
        this.elementSets = new ArrayList();
        this.encodingSchemes = new ArrayList();
        this.itemsToRemove = new ArrayList();
        this.document = document;
    }

    public void modelChanged() {
        // Reached from ModelItem.hasChanged through the item's agency.
        document.setHasChanged(true);
    }

    public Agency agency() {
        return agency;
    }

    public ArrayList applicationProfiles() {
        return applicationProfiles;
    }

    public ArrayList elementSets() {
        return elementSets;
    }

    public ArrayList encodingSchemes() {
        return encodingSchemes;
    }

    public ArrayList itemsToRemove() {
        return itemsToRemove;
    }

    public void addItemForRemoval(ModelItem item) {
        // Filled by ModelItem.removeItem once for each matching browser entry, so an item shown
        // twice in one browser is queued twice.
        itemsToRemove.add(item);
    }

    public void serialise(Writer writer, Object progress)
            throws RDFException {
        // A fresh in-memory graph on each call, so nothing from earlier loads or saves is carried
        // over.
        ModelMem schemaModel = new ModelMem();

        // Agency first, then profiles, element sets and schemes, each with its children; only
        // objects held in this model's lists are written.
        agency.serialise(schemaModel, true);

        Iterator i;

        i = applicationProfiles.iterator();
        while (i.hasNext()) {
            ApplicationProfile appProfile = (ApplicationProfile) i.next();
            appProfile.serialise(schemaModel, true);
        }

        i = elementSets.iterator();
        while (i.hasNext()) {
            ElementSet elementSet = (ElementSet) i.next();
            elementSet.serialise(schemaModel, true);
        }

        i = encodingSchemes.iterator();
        while (i.hasNext()) {
            EncodingScheme encodingScheme = (EncodingScheme) i.next();
            encodingScheme.serialise(schemaModel, true);
        }

        // The whole graph is written at once as RDF/XML, the format the reading constructor parses
        // back.
        schemaModel.write(writer, "RDF/XML");
    }

    /**
     * document receives the changed flag; itemsToRemove collects items dropped from a tree for a
     * later commit.
     */
    MegDocument document;
    Agency agency;
    ArrayList applicationProfiles;
    ArrayList elementSets;
    ArrayList encodingSchemes;
    ArrayList itemsToRemove;

    public Model(MegDocument document, Reader in)
            throws RDFException {
        this.document = document;
        itemsToRemove = new ArrayList();
        ModelMem schemaModel = new ModelMem();
        // Maps each RDF resource to the object built for it; every constructor below takes it to
        // link to objects made in earlier passes.
        HashMap uriToObject = new HashMap();

        schemaModel.read(in, "");

        // Create Objects for the Agency/ies
        ResIterator resIt = schemaModel.listSubjectsWithProperty(RDF.type, REG.Agency);
        ArrayList agencies = new ArrayList();
        while (resIt.hasNext()) {
            Resource agencyRes = resIt.next();
            Agency agencyObj = new Agency(schemaModel, agencyRes);
            agencies.add(agencyObj);
            uriToObject.put(agencyRes, agencyObj);
        }
        if (agencies.isEmpty()) {
            System.err.println("Agencies empty!");
        }
        if (agencies.size() > 1) {
            System.err.println("More than one agency");
        }
        // Only the first agency found becomes the model's agency; the messages do not stop
        // loading, and with no agency get(0) throws IndexOutOfBoundsException.
        agency = (Agency) agencies.get(0);
        // Set before the later passes, so items built afterwards can reach modelChanged through
        // this agency.
        agency.setModel(this);

        // Create Objects for EncodingScheme

        this.encodingSchemes = new ArrayList();
        ArrayList encResources = new ArrayList();
        resIt = schemaModel.listSubjectsWithProperty(RDF.type, REG.EncodingScheme);
        while (resIt.hasNext()) {
            Resource encSchemeRes = resIt.next();
            // Agencies are already in uriToObject, so the scheme can link its responsible agency;
            // every scheme is mapped, but only those of this model's agency enter encodingSchemes.
            EncodingScheme encSchemeObj = new EncodingScheme(schemaModel, uriToObject, encSchemeRes);
            uriToObject.put(encSchemeRes, encSchemeObj);
            encResources.add(encSchemeRes);
            if (agency.equals(encSchemeObj.agency())) {
                encodingSchemes.add(encSchemeObj);
            }
        }

        // Create Objects for Values

        Iterator i = encResources.iterator();
        // Values are built only once every scheme is mapped; a scheme's values are the subjects
        // whose rdf:type is the scheme resource itself.
        while (i.hasNext()) {
            Resource encSchemeRes = (Resource) i.next();
            resIt = schemaModel.listSubjectsWithProperty(RDF.type, encSchemeRes);
            while (resIt.hasNext()) {
                Resource valueRes = resIt.next();
                // Value objects are kept only in uriToObject; no list in this class holds them.
                Value valueObj = new Value(schemaModel, uriToObject, valueRes);
                uriToObject.put(valueRes, valueObj);
            }
        }

        // Create Objects for Element Sets
        this.elementSets = new ArrayList();
        resIt = schemaModel.listSubjectsWithProperty(RDF.type, REG.ElementSet);
        while (resIt.hasNext()) {
            Resource elementSetRes = resIt.next();
            ElementSet elementSetObj = new ElementSet(schemaModel, uriToObject, elementSetRes);
            uriToObject.put(elementSetRes, elementSetObj);
            // As with schemes, sets of other agencies are mapped for linking but not listed.
            if (agency.equals(elementSetObj.agency())) {
                elementSets.add(elementSetObj);
            }
        }

        // Create Objects for Elements
        resIt = schemaModel.listSubjectsWithProperty(RDF.type, REG.Element);
        while (resIt.hasNext()) {
            Resource elementRes = resIt.next();
            // Skip elements for which we've already created objects
            if (uriToObject.get(elementRes) == null) {
                // The check keeps one object per element resource, so links already made to an
                // existing element object stay valid.
                Element elementObj = new Element(schemaModel, uriToObject, elementRes);
                uriToObject.put(elementRes, elementObj);
            }
        }

        // Create Objects for Application Profiles
        this.applicationProfiles = new ArrayList();
        // Profiles are read after element sets and elements are mapped, and only those of this
        // model's agency are listed.
        resIt = schemaModel.listSubjectsWithProperty(RDF.type, REG.AppProfile);
        while (resIt.hasNext()) {
            Resource appProfileResource = resIt.next();
            ApplicationProfile appProfileObj =
                    new ApplicationProfile(schemaModel, uriToObject, appProfileResource);
            uriToObject.put(appProfileResource, appProfileObj);
            if (agency.equals(appProfileObj.agency())) {
                applicationProfiles.add(appProfileObj);
            }
        }

        // Create Objects for Element Usages
        resIt = schemaModel.listSubjectsWithProperty(RDF.type, REG.ElementUsage);
        // Element usages are read last, after profiles and elements are mapped, and become
        // TermUsage objects held only in uriToObject.
        while (resIt.hasNext()) {
            Resource elementUsageRes = resIt.next();
            TermUsage elementUsageObj =
                    new TermUsage(schemaModel, uriToObject, elementUsageRes);
            uriToObject.put(elementUsageRes, elementUsageObj);
        }

        // The counts cover only the listed items of this model's agency.
        System.out.println("Loading Model Finished");
        System.out.println("  " + applicationProfiles.size() + " application profiles");
        System.out.println("  " + elementSets.size() + " element sets");
        System.out.println("  " + encodingSchemes.size() + " encoding schemes");
    }
}
