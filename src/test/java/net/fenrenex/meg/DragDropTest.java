/*
 * Drives the main window's drop targets directly. Each test builds a drop event at the screen
 * point of a tree row or of the Refines field and hands it to that component's DropTarget, then
 * checks whether the drop was accepted and how the model changed. The fields open the example
 * registry for each test instance, and JUnit makes a fresh instance per test method, so every test
 * starts from the same profile, usage, element set, scheme and Title element. Several tests save
 * to a temporary file and open it again to show that the dropped links persist.
 */
package net.fenrenex.meg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;

import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.fenrenex.meg.model.ApplicationProfile;
import net.fenrenex.meg.model.Element;
import net.fenrenex.meg.model.ElementSet;
import net.fenrenex.meg.model.EncodingScheme;
import net.fenrenex.meg.model.Model;
import net.fenrenex.meg.model.TermUsage;
import net.fenrenex.meg.view.DragTextPanel;
import net.fenrenex.meg.view.TreeBrowser;

/**
 * Drops onto the browsers and the Refines field, at the point where the item is shown, as a drag
 * ending there does.
 */
public class DragDropTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Field initialisers run top to bottom. set must come before title, whose element() lookup
     * reads it; reordering them would fail with a NullPointerException.
     */
    MegDocument document = EditorTest.openExample();
    MegWindow window = document.window();
    Model model = document.model();
    ApplicationProfile profile = (ApplicationProfile) model.applicationProfiles().get(0);
    TermUsage usage = (TermUsage) profile.termUsages().get(0);
    ElementSet set = (ElementSet) model.elementSets().get(0);
    Element title = element("Title");
    EncodingScheme scheme = (EncodingScheme) model.encodingSchemes().get(0);

    /**
     * Linear search of the set's elements by exact name. It returns the first match, or null if
     * there is none, so a misspelled name shows up as a null that later asserts trip over.
     */
    Element element(String name) {
        for (int i = 0; i < set.elements().size(); i++)
            if (((Element) set.elements().get(i)).name().equals(name)) return (Element) set.elements().get(i);
        return null;
    }

    /**
     * Builds the TreePath from the browser's root down through path and makes its row visible. It
     * returns a point just inside the row's top-left corner, which is where a drag over that item
     * would end.
     */
    Point pointOf(TreeBrowser browser, Object[] path) {
        // Lays out the window so the tree's rows have sizes before their bounds are read.
        window.validate();
        JTree tree = (JTree) Dialogs.find(browser, JTree.class, null);
        TreePath treePath = new TreePath(browser.getRoot());
        for (int i = 0; i < path.length; i++)
            treePath = treePath.pathByAddingChild(path[i]);
        tree.makeVisible(treePath);
        Rectangle bounds = tree.getPathBounds(treePath);
        // The 2-pixel offset keeps the point inside the row rather than on its edge; for example,
        // a row at (20, 36) gives (22, 38).
        return new Point(bounds.x + 2, bounds.y + 2);
    }

    /**
     * Whether the drop was accepted.
     */
    static boolean drop(java.awt.Component target, Point point, final Transferable dragged) {
        // An anonymous subclass cannot assign a captured local, so a one-element array carries the
        // acceptance flag out of acceptDrop.
        final boolean[] accepted = {false};
        DropTargetContext context = target.getDropTarget().getDropTargetContext();
        // The event offers MOVE as the drop action, with COPY_OR_MOVE as the source actions.
        // getTransferable hands back the model item itself and acceptDrop only records the call,
        // so no real drag session is needed.
        DropTargetDropEvent e = new DropTargetDropEvent(context, point, DnDConstants.ACTION_MOVE, DnDConstants.ACTION_COPY_OR_MOVE) {
            public Transferable getTransferable() {
                return dragged;
            }

            public void acceptDrop(int action) {
                accepted[0] = true;
            }
        };
        // The result is true only if the component's drop handling called acceptDrop on this
        // event.
        target.getDropTarget().drop(e);
        return accepted[0];
    }

    /**
     * Finds the browser's JTree and drops at the item's shown row, so tests can name a drop place
     * by its model path.
     */
    boolean drop(TreeBrowser browser, Object[] path, Transferable dragged) {
        JTree tree = (JTree) Dialogs.find(browser, JTree.class, null);
        return drop(tree, pointOf(browser, path), dragged);
    }

    @Test
    public void theProfilesBrowserTakesAnElementOntoAProfileAndASchemeOntoAUsage() throws Exception {
        // Wrong kinds are refused: a scheme onto a profile and an element onto a usage. The usage
        // count staying at 1 shows that neither drop changed the profile.
        assertFalse(drop(window.profilesBrowser, new Object[] {profile}, scheme));
        assertFalse(drop(window.profilesBrowser, new Object[] {profile, usage}, title));
        assertEquals(1, profile.termUsages().size());

        // An accepted element drop appends a new usage at index 1, after the existing one. The new
        // usage is linked to that element, named after it, and has no schemes yet.
        assertTrue(drop(window.profilesBrowser, new Object[] {profile}, title));
        TermUsage made = (TermUsage) profile.termUsages().get(1);
        assertSame(title, made.element());
        assertEquals("Title", made.name());
        assertTrue(made.encodingSchemes().isEmpty());
        // The new usage can be targeted because the browser now shows it as a row under the
        // profile.
        assertTrue(drop(window.profilesBrowser, new Object[] {profile, made}, scheme));
        assertEquals(1, made.encodingSchemes().size());
        assertTrue(document.hasChanged());

        // The file round trip shows that the new usage and its scheme link persist by identifier.
        File file = folder.newFile("dropped.rdf");
        document.save(file);
        MegDocument again = new MegDocument();
        again.open(file);
        ApplicationProfile loaded = (ApplicationProfile) again.model().applicationProfiles().get(0);
        assertEquals(2, loaded.termUsages().size());
        // Loaded order is not relied on: the usage whose text is Title is taken, which is the one
        // made here, since the example's own usage has a different name.
        TermUsage loadedUsage = (TermUsage) loaded.termUsages().get(loaded.termUsages().get(0).toString().equals("Title") ? 0 : 1);
        assertEquals(title.identifier(), loadedUsage.element().identifier());
        assertEquals(scheme.identifier(), ((EncodingScheme) loadedUsage.encodingSchemes().get(0)).identifier());
    }

    @Test
    public void theElementSetsBrowserTakesASchemeOntoAnElementOnly() {
        TreeBrowser browser = window.elementSetsBrowser;
        // Neither a scheme onto the set nor an element onto another element is accepted, and Title
        // stays without schemes.
        assertFalse(drop(browser, new Object[] {set}, scheme));
        assertFalse(drop(browser, new Object[] {set, title}, element("Alternative Title")));
        assertTrue(title.encodingSchemes().isEmpty());

        // Highlighted while an accepted drag is over it.
        Border normal = browser.getBorder();
        JTree tree = (JTree) Dialogs.find(browser, JTree.class, null);
        final Point point = pointOf(browser, new Object[] {set, title});
        // dragOver with a scheme over Title. acceptDrag is an empty override, so only the
        // browser's own reaction, the border change, is observed.
        tree.getDropTarget().dragOver(new DropTargetDragEvent(tree.getDropTarget().getDropTargetContext(), point,
                DnDConstants.ACTION_MOVE, DnDConstants.ACTION_COPY_OR_MOVE) {
            public Transferable getTransferable() {
                return scheme;
            }

            public void acceptDrag(int action) {
            }
        });
        assertNotSame(normal, browser.getBorder());

        // Told once of the scheme's new place; the schemes browser, where it was shown already, not.
        final int[] told = new int[2];
        browser.addTreeModelListener(counter(told, 0));
        window.encodingSchemesBrowser.addTreeModelListener(counter(told, 1));
        // The scheme lands under Title. Exactly one structure change reaches the element sets
        // browser and none reaches the schemes browser.
        assertTrue(drop(browser, new Object[] {set, title}, scheme));
        assertSame(scheme, title.encodingSchemes().get(0));
        assertEquals(1, told[0]);
        assertEquals(0, told[1]);
    }

    /**
     * Returns a listener that ignores node-level events and counts only treeStructureChanged into
     * told[index], so the tests measure whole-tree refreshes.
     */
    static TreeModelListener counter(final int[] told, final int index) {
        return new TreeModelListener() {
            public void treeNodesChanged(TreeModelEvent e) { }

            public void treeNodesInserted(TreeModelEvent e) { }

            public void treeNodesRemoved(TreeModelEvent e) { }

            public void treeStructureChanged(TreeModelEvent e) {
                told[index]++;
            }
        };
    }

    @Test
    public void anElementDroppedOnRefinesIsStoredByChange() throws Exception {
        // The set must be selected first, because New Element with no set selected only shows a
        // message.
        EditorTest.select(window.elementSetsBrowser, new Object[] {set});
        window.newElement(null);
        // The new element is at index 2, after the example set's two elements.
        Element subtitle = (Element) set.elements().get(2);
        DragTextPanel refines = (DragTextPanel) Dialogs.find(window.elementView, DragTextPanel.class, null);
        // Point (1, 1) is just inside the field. A scheme is refused and an element accepted, but
        // accepting only fills the field: refines stays null until a change is made.
        assertFalse(drop(refines, new Point(1, 1), scheme));
        assertTrue(drop(refines, new Point(1, 1), title));
        assertEquals(null, subtitle.refines());

        // Focus coming back to the browser, as after a drag from the search window, keeps the drop.
        window.setVisible(true);
        JTree tree = (JTree) Dialogs.find(window.elementSetsBrowser, JTree.class, null);
        tree.requestFocus();
        for (int i = 0; i < 100 && KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() != tree; i++)
            Thread.sleep(20);
        assertSame(tree, KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
        // The change is made with focus on the tree, not the field, and still stores the dropped
        // element.
        window.changeItem(null);
        assertSame(title, subtitle.refines());

        File file = folder.newFile("refines.rdf");
        document.save(file);
        MegDocument again = new MegDocument();
        again.open(file);
        ElementSet loaded = (ElementSet) again.model().elementSets().get(0);
        // After loading again, two elements refine Title: the example's Alternative Title and the
        // new element.
        int refining = 0;
        for (int i = 0; i < loaded.elements().size(); i++) {
            Element element = (Element) loaded.elements().get(i);
            if (element.refines() != null && element.refines().identifier().equals(title.identifier()))
                refining++;
        }
        assertEquals(2, refining);
    }
}
