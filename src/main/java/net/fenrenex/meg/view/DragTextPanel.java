/*
 * Holds one object that is set only by drag and drop, showing its toString in a read-only field.
 * The panel, its label and its field each get a drop target bound to this listener, so a drop
 * anywhere on the row reaches drop. Only transfers offering the flavour given to the constructor
 * are accepted. The transferred object then goes through setValue, and getValue hands back that
 * object rather than the displayed text.
 */
package net.fenrenex.meg.view;

import java.awt.FlowLayout;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DragTextPanel extends JPanel implements DropTargetListener {
    
    JLabel propertyView;
    JTextField attributeView;
    DataFlavor acceptedFlavour;
    /**
     * Current value; the placeholder text shown for null is never stored here.
     */
    Object object;
    
    /** Creates a new instance of DragTextPanel */
    public DragTextPanel(String propertyText, DataFlavor flavour) {
        setLayout(new FlowLayout(FlowLayout.LEFT));
        
        propertyView = new JLabel(propertyText+":");
        add(propertyView);
        
        attributeView = new JTextField(35);
        attributeView.setEditable(false);
        add(attributeView);
        
        acceptedFlavour = flavour;
        
        setDropTarget(new DropTarget(this, this));
        propertyView.setDropTarget(new DropTarget(propertyView, this));
        attributeView.setDropTarget(new DropTarget(attributeView, this));
    }
    
    public void setToolTip(String tooltip) {
        setToolTipText(tooltip);
        attributeView.setToolTipText(tooltip);
    }
    
    public void setValue(Object object) {
        this.object = object;
        String displayText = (object == null) ? "<drag here to set>" : object.toString();
        attributeView.setText(displayText);
    }
    
    public Object getValue() {
        return object;
    }
    
    /**
     * Only drags that offer the accepted flavour are accepted as copy or move; other drags are
     * left unaccepted here.
     */
    public void dragEnter(DropTargetDragEvent e) {
        if (e.isDataFlavorSupported(acceptedFlavour)) {
            e.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
        }
    }
    
    public void dragOver(DropTargetDragEvent e) {
    }
    
    public void dragExit(DropTargetEvent e) {
    }
    
    /**
     * On a failed transfer the drop is reported as unsuccessful and the previous value stays; on
     * success the drop is reported complete before the new value is shown.
     */
    public void drop(DropTargetDropEvent e) {
        Transferable t = e.getTransferable();
        if (t.isDataFlavorSupported(acceptedFlavour)) {
            e.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
            try {
                Object transfered = t.getTransferData(acceptedFlavour);
                e.dropComplete(true);
                setValue(transfered);
            } catch (Exception ex) {
                e.dropComplete(false);
            }
        } else {
            e.rejectDrop();
        }
    }
    
    public void dropActionChanged(DropTargetDragEvent e) {
    }
     
}
