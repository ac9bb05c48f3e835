/*
 * Turns each action event into a reflective call of a named public method on a target, so buttons
 * and menu items need no listener class of their own; the method is looked up again on every
 * event.
 */
package net.fenrenex.application;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.EventObject;

/**
 * Calls the target's public method(EventObject) with each action event, so buttons and menu items
 * can be wired to commands by name.
 */
public class TargetSelectorAction implements ActionListener {
    /**
     * The object the command runs on; its class must declare or inherit the public method.
     */
    Object target;
    String method;

    public TargetSelectorAction(Object target, String method) {
        this.target = target;
        this.method = method;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            // getMethod finds only a public method taking exactly EventObject, so a misspelt name
            // or another parameter type ends in the NoSuchMethodException printed below.
            target.getClass().getMethod(method, new Class[] {EventObject.class}).invoke(target, new Object[] {e});
        } catch (InvocationTargetException ex) {
            // Prints what the command itself threw, not the reflection wrapper around it.
            ex.getCause().printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
