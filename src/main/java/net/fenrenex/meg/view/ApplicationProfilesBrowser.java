/*
 * Makes the profiles tree both a drag source and a drop target. dropTarget decides from the node
 * under the pointer and the flavours on offer whether a drop is allowed, and dragOver and drop
 * both use it, so the highlight shown while dragging and the action taken at the drop follow the
 * same rule. A drop of an element onto a profile calls createTermUsage; a drop of an encoding
 * scheme onto a usage calls addEncodingScheme.
 */
package net.fenrenex.meg.view;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.util.ArrayList;

import javax.swing.tree.TreePath;

import net.fenrenex.meg.model.ApplicationProfile;
import net.fenrenex.meg.model.Element;
import net.fenrenex.meg.model.EncodingScheme;
import net.fenrenex.meg.model.TermUsage;

/**
 * Browses application profiles and their element usages. An element dropped onto a profile makes
 * a new usage of it there; an encoding scheme dropped onto a usage is associated with it.
 */
public class ApplicationProfilesBrowser extends TreeBrowser {

    public ApplicationProfilesBrowser(ArrayList applicationProfiles) {
        super("Application Profiles", applicationProfiles, true);
    }

    /**
     * Only an element or an encoding scheme can be dragged, as itself.
     */
    public void dragGestureRecognized(DragGestureEvent dge) {
        Object item = selectedItem();
        if (item instanceof Transferable)
            dge.startDrag(DragSource.DefaultCopyDrop, (Transferable) item, this);
    }

    /**
     * The drag source callbacks are empty: nothing is done here when a drag from this tree ends or
     * changes.
     */
    public void dragDropEnd(DragSourceDropEvent e) { }

    public void dragExit(DragSourceEvent e) { }

    public void dropActionChanged(DragSourceDragEvent e) { }

    public void dragOver(DragSourceDragEvent e) { }

    public void dragEnter(DragSourceDragEvent e) { }

    /**
     * The profile under the point if an element is dragged, the usage under it if a scheme is;
     * else null.
     */
    Object dropTarget(Point p, Transferable t) {
        // getPathForLocation gives null over empty space beside or below the rows, which refuses
        // the drop.
        TreePath path = browserTree.getPathForLocation(p.x, p.y);
        if (path == null) return null;
        Object node = path.getLastPathComponent();
        // Only these two pairings qualify; an element over a usage or a scheme over a profile
        // falls through to null.
        if (node instanceof ApplicationProfile && t.isDataFlavorSupported(Element.ElementFlavour))
            return node;
        if (node instanceof TermUsage && t.isDataFlavorSupported(EncodingScheme.EncodingSchemeFlavour))
            return node;
        return null;
    }

    public void dragEnter(DropTargetDragEvent e) {
        // Judged as a move, so the first entry accepts or rejects just as later moves do.
        dragOver(e);
    }

    public void dragOver(DropTargetDragEvent e) {
        boolean accepted = dropTarget(e.getLocation(), e.getTransferable()) != null;
        if (accepted) e.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
        else e.rejectDrag();
        // The highlight follows acceptance on every move, marking this tree as a valid target.
        setHighlight(accepted);
    }

    public void dragExit(DropTargetEvent e) {
        // Leaving the tree clears the highlight set while over it.
        setHighlight(false);
    }

    public void drop(DropTargetDropEvent e) {
        setHighlight(false);
        Transferable t = e.getTransferable();
        // Judged again at the drop point, since the pointer may have moved after the last
        // dragOver.
        Object node = dropTarget(e.getLocation(), t);
        if (node == null) {
            e.rejectDrop();
            return;
        }
        // The drop must be accepted before its data is read; a failure reading it, or in the model
        // call, is reported back as an incomplete drop.
        e.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
        try {
            // Any other target dropTarget returns is a usage, reached only when the scheme flavour
            // is on offer.
            if (node instanceof ApplicationProfile)
                ((Element) t.getTransferData(Element.ElementFlavour)).createTermUsage((ApplicationProfile) node);
            else
                ((TermUsage) node).addEncodingScheme((EncodingScheme) t.getTransferData(EncodingScheme.EncodingSchemeFlavour));
            e.dropComplete(true);
        } catch (Exception ex) {
            e.dropComplete(false);
        }
    }
}
