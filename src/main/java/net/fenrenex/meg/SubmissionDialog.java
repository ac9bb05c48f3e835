/*
 * Sends locally changed registry items to a server and shows progress in a modal dialog.
 * submitModel gathers every item flagged as needing submission, reports the counts and creates a
 * task. OK then runs that task on a new thread, which posts each removal and then each submission
 * as a form-encoded publish command, reporting status and progress back through the Swing event
 * queue. Cancel and OK read the thread and task fields to decide whether to discard, stop or
 * close. The address and the class-to-argument table are static and set once when the class loads.
 */
package net.fenrenex.meg;

import com.hp.hpl.mesa.rdf.jena.mem.ModelMem;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import net.fenrenex.application.TargetSelectorAction;
import net.fenrenex.meg.model.Agency;
import net.fenrenex.meg.model.ApplicationProfile;
import net.fenrenex.meg.model.Element;
import net.fenrenex.meg.model.ElementSet;
import net.fenrenex.meg.model.EncodingScheme;
import net.fenrenex.meg.model.Model;
import net.fenrenex.meg.model.ModelItem;
import net.fenrenex.meg.model.TermUsage;
import net.fenrenex.meg.model.Value;

/**
 * SubmissionDialog handles the submission of MeG model items to a web-accessible
 * registry and displays progress to the user.
 */
public class SubmissionDialog extends JDialog {

    /**
     * The search window reads this too, so both searches and submissions go to the same address.
     */
    static String endPoint;                         // The address of the live server
    /**
     * Maps a model class to the value sent as the class argument; the lookup uses the item's exact
     * runtime class, so a class not listed here is sent as the text null.
     */
    static final HashMap classToArg = new HashMap();

    JProgressBar progressBar;
    JButton okButton;
    JButton cancelButton;
    JTextArea statusLabel;

    /**
     * Together these encode the dialog state: both null means nothing to run, a task without a
     * thread means ready to start, and both set means running or finished.
     */
    SubmitTask task;
    Thread thread;

  /**
   * Construct the window, including building all the sub-components.
   */
    public SubmissionDialog(MegDocument document) {

        // Modal and owned by the document's window; the title-bar close does nothing, so only the
        // buttons end the dialog.
        super(document.window(), "Submit Data to Server", true);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        final Border border = BorderFactory.createEmptyBorder(10,10,10,10);

        getContentPane().setLayout(new BorderLayout(20,20));
        statusLabel = new JTextArea(2,2);
        statusLabel.setLineWrap(true);
        statusLabel.setEditable(false);
        statusLabel.setOpaque(false);
        statusLabel.setBorder(border);
        getContentPane().add(statusLabel, BorderLayout.NORTH);
        progressBar = new JProgressBar();
        progressBar.setBorder(border);
        getContentPane().add(progressBar, BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new TargetSelectorAction(this, "buttonCancel"));
        buttonPanel.add(cancelButton);
        okButton = new JButton("OK");
        okButton.addActionListener(new TargetSelectorAction(this, "buttonOk"));
        buttonPanel.add(okButton);
        buttonPanel.setBorder(border);

        getRootPane().setDefaultButton(okButton);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        pack();

    }


    static 
    {
        classToArg.put(Agency.class, "agency");
        classToArg.put(ApplicationProfile.class, "appprofile");
        classToArg.put(ElementSet.class, "elementset");
        classToArg.put(Element.class, "element");
        classToArg.put(TermUsage.class, "elementusage");
        classToArg.put(EncodingScheme.class, "encodingscheme");
        classToArg.put(Value.class, "schema");

        endPoint = null;

        try {
            // The meg.target system property overrides the built-in default; a security exception
            // here is printed and the default is kept.
            endPoint = System.getProperty("meg.target");
        } catch (Exception e) {
            System.err.println("Error getting meg.target" + e);
        }

        if (endPoint == null)
            endPoint = "http://registry.example/api";

        System.out.println("Server: " + endPoint);
    }

    /**
     *  Submit the model and display progress.
     *  @param model The model to submit.
     */
    public void submitModel(Model model) {

        progressBar.setValue(0);

        // Items are gathered in a fixed order: agency, each profile then its term usages, each
        // element set then its elements, each scheme then its values; children are checked whether
        // or not their parent is flagged.
        ArrayList itemsToSubmit = new ArrayList();
        
        if (model.agency().needsSubmission()) {
            itemsToSubmit.add(model.agency());
        }

        Iterator i = model.applicationProfiles().iterator();
        while (i.hasNext()) {
            ApplicationProfile appProfile = (ApplicationProfile)i.next();
            if (appProfile.needsSubmission())
                itemsToSubmit.add(appProfile);
            Iterator j = appProfile.termUsages().iterator();
            while (j.hasNext()) {
                TermUsage termUsage = (TermUsage)j.next();
                if (termUsage.needsSubmission())
                    itemsToSubmit.add(termUsage);
            }
        }

        i = model.elementSets().iterator();
        while (i.hasNext()) {
            ElementSet elemSet = (ElementSet)i.next();
            if (elemSet.needsSubmission())
                itemsToSubmit.add(elemSet);
            Iterator j = elemSet.elements().iterator();
            while (j.hasNext()) {
                Element element = (Element)j.next();
                    if (element.needsSubmission())
                    itemsToSubmit.add(element);
            }
        }

        i = model.encodingSchemes().iterator();
        while (i.hasNext()) {
            EncodingScheme encScheme = (EncodingScheme)i.next();
            if (encScheme.needsSubmission())
                itemsToSubmit.add(encScheme);
            Iterator j = encScheme.values().iterator();
            while (j.hasNext()) {
                Value value = (Value)j.next();
                if (value.needsSubmission())
                    itemsToSubmit.add(value);
            }
        }

        // With nothing to submit or remove no task is created, so OK then only closes the dialog.
        if (itemsToSubmit.isEmpty() && model.itemsToRemove().isEmpty()) {
            statusLabel.setText("Nothing needs to be done");
        } else {
            statusLabel.setText("There are " + itemsToSubmit.size() + " items to submit, " + model.itemsToRemove().size() + 
                                " to remove.\n" + "Submit changes to the registry?");

            progressBar.setMinimum(0);
            // One step per request, e.g. 3 items to submit and 2 to remove give a maximum of 5.
            progressBar.setMaximum(itemsToSubmit.size() + model.itemsToRemove().size());

            task = new SubmitTask(itemsToSubmit, model.itemsToRemove());
        }

        // Because the dialog is modal, show blocks the caller until the dialog is hidden.
        show();

    }

    /**
     *  Cancel the dialog or cancel the background submission thread.
     *  @param e An EventObject
     */
    public void buttonCancel(EventObject e) {
        // Before a start, Cancel discards the task; once the run ends it resets both fields; while
        // running it only sets a flag the worker checks before each item, so the request in
        // progress still completes.
        if (thread==null) {
            task = null;
            hide();
        } else if (task.hasFinished()) {
            thread = null;
            task = null;
            hide();
        } else {
            task.userCancelled();
        }
    }

    /**
     *  Start the submission, or close the dialog when there is nothing to do or it has finished.
     *  @param e An EventObject
     */
    public void buttonOk(EventObject e) {
        if (thread==null && task==null) {
            hide();
        } else if (thread==null && task!=null) {
            // OK stays disabled until the worker re-enables it at the end of run, so a second
            // press cannot start a second thread.
            thread = new Thread(task);
            thread.start();
            okButton.setEnabled(false);
        } else if (task.hasFinished()) {
            thread = null;
            task = null;
            hide();
        }
    }

    /**
     * Submits the given items and removes the items to remove, in the background.
     */
    class SubmitTask implements Runnable {

        ArrayList itemsToSubmit;
        ArrayList itemsToRemove;
        /**
         * Each flag is written on one thread and read on the other, hence volatile.
         */
        volatile boolean finished;
        volatile boolean userCancelled;

        public SubmitTask(ArrayList submit, ArrayList remove) {
            itemsToSubmit = submit;
            itemsToRemove = remove;
            finished = false;
            userCancelled = false;
        }

        public void run() {

            int completed = 0;
            // Removals come first, then submissions; iterating a copy lets successful removals be
            // dropped from itemsToRemove without disturbing the loop.
            ArrayList allItems = new ArrayList(itemsToRemove);
            allItems.addAll(itemsToSubmit);

            Iterator i = allItems.iterator();
            while(i.hasNext()) {

                if (userCancelled) {
                    setStatus("Cancelled. " + completed + " / " + allItems.size() + " submissions completed.");
                    break;
                }

                ModelItem item = (ModelItem)i.next();
                // An item listed for both removal and submission is removed first; that drops it
                // from itemsToRemove, so its second appearance is submitted.
                boolean removingItem = itemsToRemove.contains(item);

                if (removingItem) {
                    setStatus("Removing: " + item);
                } else {
                    setStatus("Submitting: " + item);
                }

                // The first failure stops the run, leaving later items unsent and still pending.
                String error = submitItem(item, removingItem);
                if (error != null) {
                    setStatus("Submission error: " + error);
                    break;
                } else {
                    if (removingItem) {
                        // Remove the item from the list of items to remove.
                        itemsToRemove.remove(item);
                    } else {
                        // Clearing the flag only after success means a failed or cancelled item is
                        // picked up by the next submitModel.
                        item.setNeedsSubmission(false);
                    }
                }
                completed++;
                setProgress(completed);
            }

            // Finished is shown only when every item went through; after a cancel or error that
            // message stays instead.
            if (completed == allItems.size())
                setStatus("Finished.");


            // Reached after cancel, error and success alike, so OK or Cancel can then close the
            // dialog.
            finished = true;
            enableOkButton();

        }

        public synchronized void userCancelled() {
            userCancelled = true;
        }

        public synchronized boolean hasFinished() {
            return finished;
        }

        /**
         * Runs on the worker thread, so the label is changed on the Swing event thread through
         * invokeLater; the final parameter lets the anonymous Runnable capture it.
         */
        private void setStatus(final String status) {
            Runnable doSetStatus = new Runnable() {
              public void run() {
                statusLabel.setText(status);
              }
            };
            SwingUtilities.invokeLater(doSetStatus);
        }

        private void setProgress(final int prog) {
            Runnable doSetProgress = new Runnable() {
              public void run() {
                progressBar.setValue(prog);
              }
            };
            SwingUtilities.invokeLater(doSetProgress);
        }

        private void enableOkButton() {
            Runnable doEnableButton = new Runnable() {
              public void run() {
                okButton.setEnabled(true);
              }
            };
            SwingUtilities.invokeLater(doEnableButton);
        }

        private String submitItem(ModelItem item, boolean forRemoval) {

            try {

                ModelMem memModel = new ModelMem();
                // A fresh in-memory Jena model is used for this one request.
                item.serialise(memModel, false);

                // A removal sends this same publish command with empty content, which is the only
                // difference from a submission.
                String postString = "command=publish&id=" + URLEncoder.encode(item.identifier()) +
                    "&" + "class=" + classToArg.get(item.getClass());

                String content;
                if (!forRemoval) {
                    // Render the in-memory model to a String
                    StringWriter output = new StringWriter();
                    memModel.write(output, "RDF/XML-ABBREV");
                    output.flush();
                    output.close();
                    // The RDF/XML text is URL-encoded to fit one form field, which leaves the
                    // whole body ASCII, so the UTF-8 bytes written below match its characters.
                    content = URLEncoder.encode(output.toString()); 
                } else {
                    content = "";
                }

                postString = postString + "&content=" + content;
                URL url = new URL(endPoint);
                URLConnection conn = url.openConnection();

                conn.setDoInput(true);
                // Enabling output makes an HTTP connection send a POST with the body written
                // below.
                conn.setDoOutput(true);

                // Write the output
                try {
                    OutputStream postOutput = conn.getOutputStream();
                    postOutput.write(postString.getBytes("UTF-8"));
                    postOutput.close();
                } catch (Exception e) {
                    return "No output stream from post to URI " + endPoint + " " + e.getMessage();
                }

                // Get the response
                try {
                    // The response body is read fully and echoed to standard output before the
                    // status is checked; a read failure returns the exception message as the
                    // error.
                    BufferedReader input = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String s;
                    System.out.println("POST response:");
                    while ((s = input.readLine()) != null) {
                        System.out.println(s);
                    }
                } catch (Exception e) {
                    return e.getMessage();
                }

                // Print the http status
                if (conn instanceof HttpURLConnection) {
                    HttpURLConnection httpConn = (HttpURLConnection)conn;
                    // Any status other than 200 is a failure whose code and message become the
                    // error text; non-HTTP connections skip this check.
                    if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return "POST to " + url + " returned status " + httpConn.getResponseCode() + " " + httpConn.getResponseMessage();
                    } else {
                        System.out.println("POST to " + url + " returned status " + httpConn.getResponseCode() + " " + httpConn.getResponseMessage());
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                return e.getMessage();
            }

            // A null result tells run that the item succeeded.
            return null;
        }

    }    //Close class SubmitTask

}
