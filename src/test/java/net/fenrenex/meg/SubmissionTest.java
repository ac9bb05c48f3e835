/*
 * Checks the Submit command end to end against a RegistryServer in the same JVM. Items go up, a
 * second submit finds nothing to do, a separate document finds them by online search, and a
 * removal is sent as well. The server is kept in a static field, so the search tests query what is
 * submitted here.
 */
package net.fenrenex.meg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import net.fenrenex.meg.model.EncodingScheme;
import net.fenrenex.meg.model.Value;
import registry.RegistryServer;

/**
 * The document's Submit, to the registry stand-in started here.
 */
public class SubmissionTest {
    /**
     * Created on first use and never stopped here, so all tests in a run share one server and
     * everything submitted to it.
     */
    static RegistryServer server;

    /**
     * The stand-in, started on a free port by the first test that needs it.
     */
    static String registry() throws Exception {
        // Port 0 lets the system choose a free port; address() gives the endpoint the tests use.
        if (server == null) server = new RegistryServer(0);
        return server.address();
    }

    /**
     * Submits as the Submit command does, pressing OK to send and OK again once it has ended;
     * returns the dialog's last status.
     */
    static String submit(MegDocument document, String endPoint) {
        SubmissionDialog.endPoint = endPoint;
        SubmissionDialog dialog = new SubmissionDialog(document);
        Dialogs.answer(null, "OK", "OK");
        dialog.submitModel(document.model());
        // The status label's text after the second reply is the outcome the tests check.
        return dialog.statusLabel.getText();
    }

    @Test
    public void submittedItemsAreFoundOnlineAndARemovedOneNoLonger() throws Exception {
        MegDocument document = EditorTest.openExample();
        // A full submit ends with Finished. and clears the agency's needsSubmission flag.
        assertEquals("Finished.", submit(document, registry()));
        assertFalse(document.model().agency().needsSubmission());

        SubmissionDialog dialog = new SubmissionDialog(document);
        // Only one reply is set: with nothing to send, the dialog stops at a single message.
        Dialogs.answer(null, "OK");
        dialog.submitModel(document.model());
        assertEquals("Nothing needs to be done", dialog.statusLabel.getText());

        // A new document has no schemes of its own, so this hit can only come from the registry.
        MegDocument other = EditorTest.newDocument();
        SearchMegWindow search = SearchTest.searchWindow(other, "languages", true);
        SearchTest.search(search);
        assertEquals("[Languages [en, fr]]", SearchTest.names(search.encodingSchemesHits));

        EncodingScheme scheme = (EncodingScheme) document.model().encodingSchemes().get(0);
        // English is picked by its string rather than by position.
        Value english = (Value) scheme.values().get(scheme.values().get(0).toString().equals("en") ? 0 : 1);
        EditorTest.select(document.window().encodingSchemesBrowser, new Object[] {scheme, english});
        // Removing records the value; the next submit sends the deletion and empties
        // itemsToRemove, so the same search now finds only fr.
        document.window().removeItem(null);
        assertEquals("Finished.", submit(document, registry()));
        assertTrue(document.model().itemsToRemove().isEmpty());

        SearchTest.search(search);
        assertEquals("[Languages [fr]]", SearchTest.names(search.encodingSchemesHits));
    }

    @Test
    public void withNoServerTheErrorShowsAndTheItemsStayToBeSent() {
        MegDocument document = EditorTest.openExample();
        // With no server at that endpoint, the status starts with the error prefix, and the agency
        // and scheme stay marked for a later submit.
        assertTrue(submit(document, "http://localhost:1/api").startsWith("Submission error: "));
        assertTrue(document.model().agency().needsSubmission());
        assertTrue(((EncodingScheme) document.model().encodingSchemes().get(0)).needsSubmission());
    }
}
