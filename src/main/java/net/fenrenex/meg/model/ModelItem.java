/*
 * Base for every registry item: it tracks whether an item needs submitting, passes edits up to the
 * model, and keeps the item in step with the tree browsers that show it. Subclasses override
 * agency, identifier, children and serialise; the defaults here return null or write nothing. Each
 * item keeps two parallel lists where entry i names a browser and the path at which the item
 * appears there, so one item can be shown in several places. Adding, changing and removing an item
 * update these lists and then send the matching TreeModelEvent to each affected browser.
 */
package net.fenrenex.meg.model;

import com.hp.hpl.mesa.rdf.jena.model.RDFException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import javax.swing.event.TreeModelEvent;
import javax.swing.tree.TreePath;

import net.fenrenex.meg.view.TreeBrowser;

public class ModelItem {

    public ModelItem() {
        // The lists are made before hasChanged, which walks them; while a subclass is still being
        // constructed its agency field is null, so no model is notified from here.
        treeBrowsers = new ArrayList();
        treePaths = new ArrayList();
        hasChanged();
    }

    public String createAutoIdentifier(Agency ag, String localId) {
        String ident = null;
        if (ag != null) {
            String id = ag.identifier();
            if (id != null) {
                // random is shared by all items; the number makes clashing identifiers unlikely
                // but does not rule them out.
                long number = Math.abs(random.nextLong());
                // With number 42: agency "ns#" gives "ns#encodingScheme-42"; "ns#a" has its '#'
                // after any '/', giving "ns#a-encodingScheme-42"; "ns/a" gives
                // "ns/a#encodingScheme-42".
                if (id.endsWith("#") || id.endsWith("/")) {
                    ident = id + localId + "-" + number;
                } else {
                    if (id.lastIndexOf('#') > id.lastIndexOf('/')) {
                        ident = id + "-" + localId + "-" + number;
                    } else {
                        ident = id + "#" + localId + "-" + number;
                    }
                }
            }
        }
        // Null when there is no agency or the agency has no identifier.
        return ident;
    }


    // Need submission ?
    public boolean needsSubmission() {
        return needsSubmission;
    }

    public void setNeedsSubmission(boolean needsSubmission) {
        this.needsSubmission = needsSubmission;
    }

    /**
     * hasChanged sets it to true; only setNeedsSubmission can set it back.
     */
    boolean needsSubmission;

    public void hasChanged() {
        setNeedsSubmission(true);
        // agency() is the subclass's accessor, so an item without an agency, or whose agency has
        // no model, only marks itself and signals the tree.
        Agency ag = agency();
        if (ag != null) {
            Model mod = ag.model();
            if (mod != null) {
                mod.modelChanged();
            }
        }
        signalTreeChanged();
    }

    public Agency agency() {
        return null;
    }

    public String identifier() {
        return null;
    }

    public void checkChanged(Object o1, Object o2) {
        boolean changed = true;
        // Identity first, so two nulls count as equal; a null on one side only counts as a change;
        // otherwise equals decides. For example "a" to "a" raises nothing, while null to "a" calls
        // hasChanged.
        if (o1 == o2) {
            changed = false;
        } else {
            if (o1 == null && o2 != null) {
                changed = true;
            } else {
                if (o1 != null && o2 == null) {
                    changed = true;
                } else {
                    if (o1.equals(o2)) {
                        changed = false;
                    }
                }
            }
        }
        if (changed) {
            hasChanged();
        }
    }


    public void serialise(com.hp.hpl.mesa.rdf.jena.model.Model schemaModel, boolean includeValues)
            throws RDFException {
    }


    // Tree changes

    public ArrayList children() {
        return null;
    }

    /**
     * Registers the item and its children only; the caller signals once every place of the item
     * is registered, so the browser can reach the children once told.
     */
    public void addToTreeBrowser(TreeBrowser treeBrowser,
            TreePath parentPath) {
        // Both lists grow together, so index i in treeBrowsers and treePaths always describes the
        // same place.
        TreePath pathToMe = parentPath.pathByAddingChild(this);
        treeBrowsers.add(treeBrowser);
        treePaths.add(pathToMe);
        // A leaf stops here; other items register every descendant under this item's path.
        if (this.children() == null) {
            return;
        }
        Iterator i = this.children().iterator();
        while (i.hasNext()) {
            ModelItem item = (ModelItem) i.next();
            item.addToTreeBrowser(treeBrowser, pathToMe);
        }
    }

    /**
     * Registers the child under every path where this item appears, and signals those places
     * alone: the places where the child was already shown are not new.
     */
    public void childAdded(ModelItem child) {
        // Counted before registering: a child shown once whose parent is in two places gets
        // entries 1 and 2 appended, and signalTreeAdded(1) signals just those two.
        int known = child.treePaths.size();
        for (int i = 0; i < treeBrowsers.size(); i++) {
            TreeBrowser treeBrowser = (TreeBrowser)
                    treeBrowsers.get(i);
            TreePath treePath = (TreePath) treePaths.get(i);
            child.addToTreeBrowser(treeBrowser, treePath);
        }
        child.signalTreeAdded(known);
    }

    public void removeItem(TreeBrowser treeBrowser2Rem) {
        System.out.println("ModelItem.removeItem  --  treeBrowsers=" + treeBrowsers.size());
        System.out.println("   from=" + treeBrowser2Rem.getClass().getName());
        for (int i = 0; i < treeBrowsers.size(); i++) {

            TreeBrowser treeBrowser = (TreeBrowser) treeBrowsers.get(i);
            TreePath treePath = (TreePath) treePaths.get(i);

            // Only entries for the given browser are handled; others are left in place.
            if (treeBrowser == treeBrowser2Rem) {
                System.out.println("   removeItem / for:" + i + ",  treeBrowser=" + treeBrowser.getClass().getName());

                // remove it from the model
                TreePath parentPath = treePath.getParentPath();
                Object parent = parentPath.getLastPathComponent();

                System.out.println("   parent=" + parent);

                int index;
                // An item at the top level has a plain ArrayList as its parent rather than a
                // ModelItem; in both cases the index is read before removal so the event reports
                // the item's old position.
                if (parent instanceof ArrayList) {
                    System.out.println("   removeItem  --  ArrayList");
                    index = ((ArrayList) parent).indexOf(this);
                    ((ArrayList) parent).remove(this);
                } else {
                    System.out.println("   removeItem  --  ModelItem");
                    index = ((ModelItem) parent).children().indexOf(this);
                    ((ModelItem) parent).removeChild(this);
                }

                // remove me and all of my children from this treeBrowser and path
                treeBrowsers.remove(i);
                treePaths.remove(i);
                // Steps back because removing entry i shifted the next entry into slot i.
                i--;
                if (this.children() != null) {
                    Iterator j = this.children().iterator();
                    while (j.hasNext()) {
                        ModelItem child = (ModelItem) j.next();
                        // Each child drops its entries, and its children's, that lie under the
                        // removed path.
                        child.removeFromPath(treePath);
                    }
                }

                // send event to tree browser
                Object[] objects = {this};
                int[] indicies = {index};
                TreeModelEvent e =
                        new TreeModelEvent(this, parentPath, indicies, objects);
                // itemRemoved is sent after the parent list and this item's entries are updated.
                treeBrowser.itemRemoved(e);


                // add to list of objects to be removed from model when
                // commit is performed
                Agency ag = agency();
                System.out.println("Here.");
                // Queued once per matching entry, for the model to drop on commit.
                if (ag != null) {
                    Model mod = ag.model();
                    if (mod != null) {
                        mod.addItemForRemoval(this);
                        System.out.println("Remove: " + this);
                    }
                }
            }
        }
    }

    public void removeChild(ModelItem item) {
        // An item without children ignores the request.
        if (children() != null) {
            children().remove(item);
        }
    }

    /**
     * Walks a copy because the live lists shrink. For example, if copy entries 1 and 3 match, live
     * entries 1 and then 2 are removed. The children drop theirs under the path too.
     */
    public void removeFromPath(TreePath path) {
        ArrayList treePathsTemp = (ArrayList) treePaths.clone();
        // entries in the live lists shift down after each removal
        int removed = 0;
        for (int i = 0; i < treePathsTemp.size(); i++) {
            TreePath treePath = (TreePath) treePathsTemp.get(i);
            // isDescendant is also true for the path itself, so entries exactly at the removed
            // path are dropped as well.
            if (path.isDescendant(treePath)) {
                treeBrowsers.remove(i - removed);
                treePaths.remove(i - removed);
                removed++;
            }
        }
        if (children() != null) {
            Iterator j = children().iterator();
            while (j.hasNext()) {
                ((ModelItem) j.next()).removeFromPath(path);
            }
        }
    }

    public void signalTreeChanged() {
        for (int i = 0; i < treeBrowsers.size(); i++) {
            TreeBrowser treeBrowser = (TreeBrowser)
                    treeBrowsers.get(i);
            TreePath treePath = (TreePath) treePaths.get(i);
            // Each place is signalled in its browser with the item's current index under that
            // place's parent.
            TreePath parentPath = treePath.getParentPath();
            Object parent = parentPath.getLastPathComponent();
            int index;
            if (parent instanceof ArrayList) {
                index = ((ArrayList) parent).indexOf(this);
            } else {
                index = ((ModelItem) parent).children().indexOf(this);
            }

            Object[] objects = {this};
            int[] indicies = {index};
            TreeModelEvent e = new TreeModelEvent(this, parentPath,
                    indicies, objects);
            treeBrowser.itemChanged(e);
        }
    }

    /**
     * Signals the places from the given entry on.
     */
    public void signalTreeAdded(int from) {
        // Starting at from skips places that were already announced.
        for (int i = from; i < treeBrowsers.size(); i++) {
            TreeBrowser treeBrowser = (TreeBrowser)
                    treeBrowsers.get(i);
            TreePath treePath = (TreePath) treePaths.get(i);
            TreePath parentPath = treePath.getParentPath();
            Object parent = parentPath.getLastPathComponent();
            int index;
            if (parent instanceof ArrayList) {
                index = ((ArrayList) parent).indexOf(this);
            } else {
                index = ((ModelItem) parent).children().indexOf(this);
            }

            Object[] objects = {this};
            int[] indicies = {index};
            TreeModelEvent e = new TreeModelEvent(this, parentPath,
                    indicies, objects);
            treeBrowser.itemAdded(e);
        }
    }

    // Tree relationship information
    ArrayList treeBrowsers;
    ArrayList treePaths;

    /**
     * One generator for all items, used only by createAutoIdentifier.
     */
    static Random random = new Random();
}
