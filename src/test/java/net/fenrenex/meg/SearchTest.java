/*
 * Exercises the search window. One helper opens it from the document and fills its term and online
 * box, another runs performSearch on the Swing event thread and waits, and names() turns the hit
 * lists into a sorted text tree for comparison. Online searches query the RegistryServer from
 * SubmissionTest, filled by submitting the example registry. Repeated calls return the same
 * window, so later searches reuse it and its hit lists.
 */
package net.fenrenex.meg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.fenrenex.meg.model.ApplicationProfile;
import net.fenrenex.meg.model.Element;
import net.fenrenex.meg.model.ElementSet;
import net.fenrenex.meg.model.EncodingScheme;
import net.fenrenex.meg.model.ModelItem;
import net.fenrenex.meg.model.TermUsage;

/**
 * The document's search window, locally and online at the registry stand-in started here.
 */
public class SearchTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();


    /**
     * As the first test asserts, a second call returns the same window. The term and online box
     * are then set as a user would.
     */
    static SearchMegWindow searchWindow(MegDocument document, String text, boolean online) {
        document.search(null);
        SearchMegWindow window = document.searchWindow;
        window.searchTerm.setText(text);
        window.searchOnlineButton.setSelected(online);
        return window;
    }

    /**
     * Searches on the event thread, as the Search button does.
     */
    static void search(final SearchMegWindow window) throws Exception {
        // invokeAndWait blocks until the search has run, so the hit lists are complete when the
        // test reads them.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                window.performSearch(null);
            }
        });
    }

    /**
     * Each item becomes its string, followed by its children's names if it has any, and siblings
     * are sorted so list order does not matter. For example, a scheme with values fr and en gives
     * [Languages [en, fr]].
     */
    static String names(ArrayList items) {
        ArrayList names = new ArrayList();
        for (int i = 0; i < items.size(); i++) {
            ModelItem item = (ModelItem) items.get(i);
            boolean parent = item.children() != null && !item.children().isEmpty();
            names.add(item + (parent ? " " + names(item.children()) : ""));
        }
        java.util.Collections.sort(names);
        return names.toString();
    }

    @Test
    public void aLocalSearchFindsElementsAndSchemesWhateverTheCase() throws Exception {
        MegDocument document = EditorTest.openExample();
        // Matching ignores case: TiTLE finds both elements. The Languages scheme, whose
        // description mentions a title, is a scheme hit as well.
        SearchMegWindow window = searchWindow(document, "TiTLE", false);
        search(window);
        assertEquals("[Core Elements [Alternative Title [Languages [en, fr]], Title]]", names(window.elementSetsHits));
        assertEquals("[Languages [en, fr]]", names(window.encodingSchemesHits));
        assertSame(window, searchWindow(document, "formal", false));

        // The term is now formal, set by the second searchWindow call. With elements unticked and
        // no scheme matching it, both lists are empty.
        window.searchElementsButton.setSelected(false);
        search(window);
        assertEquals("[]", names(window.elementSetsHits));
        assertEquals("[]", names(window.encodingSchemesHits));

        // A blank term, or neither box ticked, leaves the results as they were.
        ArrayList hits = window.encodingSchemesHits;
        window.searchSchemesButton.setSelected(false);
        search(window);
        window.searchSchemesButton.setSelected(true);
        window.searchTerm.setText("  ");
        search(window);
        assertSame(hits, window.encodingSchemesHits);

        // Selecting a hit shows its details.
        window.searchTerm.setText("languages");
        search(window);
        EncodingScheme scheme = (EncodingScheme) window.encodingSchemesHits.get(0);
        JTree tree = (JTree) Dialogs.find(window.encSchemesBrowser, JTree.class, null);
        // The results tree's root is the hit list itself, so the selection path starts with it.
        tree.setSelectionPath(new TreePath(new Object[] {window.encodingSchemesHits, scheme}));
        assertEquals("Encoding Scheme: Languages\n\nDescription: Codes for the languages of a title.", window.infoArea.getText());
    }

    @Test
    public void anOnlineSearchFindsWhatTheRegistryHoldsAndTheNextStillFindsTheLocalSets() throws Exception {
        MegDocument published = EditorTest.openExample();
        // Fills the registry with the example; the new document then holds only a local set.
        SubmissionTest.submit(published, SubmissionTest.registry());

        MegDocument document = EditorTest.newDocument();
        document.window().newElementSet(null);
        ElementSet local = (ElementSet) document.model().elementSets().get(0);
        local.setName("Local Set");
        document.window().newElement(null);
        ((Element) local.elements().get(0)).setName("Local title");

        // endPoint is a static field, so it stays set for later searches and submissions in the
        // same JVM until it is changed.
        SubmissionDialog.endPoint = SubmissionTest.registry();
        SearchMegWindow window = searchWindow(document, "Alternative", true);
        search(window);
        // The online set comes back with only its matching element below it.
        assertEquals("[Core Elements [Alternative Title]]", names(window.elementSetsHits));
        assertEquals("[]", names(window.encodingSchemesHits));

        window.searchTerm.setText("title");
        search(window);
        // The local set now matches too and appears alongside the online hits.
        assertEquals("[Core Elements [Alternative Title [Languages [en, fr]], Title], Local Set [Local title]]", names(window.elementSetsHits));
        assertEquals("[Languages [en, fr]]", names(window.encodingSchemesHits));

        // With the registry out of reach, the local hits still show.
        SubmissionDialog.endPoint = "http://localhost:1/api";
        search(window);
        assertEquals("[Local Set [Local title]]", names(window.elementSetsHits));
    }

    /**
     * A failed save shows a modal message, so the time limit turns that into a failure.
     */
    @Test(timeout = 60000)
    public void anOnlineHitUsedInAProfileSavesAndOpensAgainWithItsUsage() throws Exception {
        // Fills the registry so the online search can find Alternative Title; the element used
        // comes from the online hits, not from this document's model.
        SubmissionTest.submit(EditorTest.openExample(), SubmissionTest.registry());
        MegDocument document = EditorTest.newDocument();
        document.window().newApplicationProfile(null);
        ApplicationProfile profile = (ApplicationProfile) document.model().applicationProfiles().get(0);
        SearchMegWindow window = searchWindow(document, "alternative", true);
        search(window);
        Element hit = (Element) ((ElementSet) window.elementSetsHits.get(0)).elements().get(0);
        // The hit is used in the new profile. Saving and opening again must keep its identifier,
        // its name and the identifier of the element it refines.
        hit.createTermUsage(profile);

        File file = folder.newFile("online.rdf");
        document.save(file);
        assertFalse(document.hasChanged());
        MegDocument again = new MegDocument();
        again.open(file);
        ApplicationProfile loaded = (ApplicationProfile) again.model().applicationProfiles().get(0);
        Element used = ((TermUsage) loaded.termUsages().get(0)).element();
        assertEquals(hit.identifier(), used.identifier());
        assertEquals("Alternative Title", used.name());
        assertEquals(hit.refines().identifier(), used.refines().identifier());
    }
}
