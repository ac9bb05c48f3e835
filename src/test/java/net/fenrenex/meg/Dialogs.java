/*
 * Lets tests drive modal dialogs without a user. answer starts a Swing timer before the code under
 * test opens its dialog; every 50 ms it takes the first showing dialog, records its option pane
 * message, fills its text field and presses the next awaited button, stopping after the last one.
 * find searches a container's components depth first for the first match.
 */
package net.fenrenex.meg;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.Timer;

/**
 * Answers the modal dialogs that the code under test shows, as a user would: types the text into
 * the dialog's field, if any, then presses each button in turn once it is enabled. Keeps the last
 * message shown.
 */
class Dialogs {
    /**
     * Reset by each answer call; stays null until a dialog with an option pane has been seen.
     */
    static String message;

    static void answer(final String text, final String... buttons) {
        message = null;
        // The timer fires on the event thread, which keeps handling events while a modal dialog
        // blocks the code that opened it.
        final Timer timer = new Timer(50, null);
        timer.addActionListener(new ActionListener() {
            int pressed = 0;

            public void actionPerformed(ActionEvent e) {
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++) {
                    if (!(windows[i] instanceof JDialog) || !windows[i].isShowing()) continue;
                    JOptionPane pane = (JOptionPane) find(windows[i], JOptionPane.class, null);
                    if (pane != null) message = String.valueOf(pane.getMessage());
                    JTextField field = (JTextField) find(windows[i], JTextField.class, null);
                    if (text != null && field != null) field.setText(text);
                    // buttons must hold at least one label, as the first is read on the first tick
                    // that finds a dialog. For example, answer("agency", "OK") types agency into
                    // the New Document prompt, presses OK and stops.
                    AbstractButton button = (AbstractButton) find(windows[i], AbstractButton.class, buttons[pressed]);
                    if (button != null && button.isEnabled()) {
                        // Counted and stopped before the click, because a click that opens the
                        // next modal dialog blocks here, and later ticks must already look for the
                        // next button.
                        if (++pressed == buttons.length) timer.stop();
                        button.doClick();
                    }
                    // Only the first showing dialog is handled per tick, pressed or not; a
                    // disabled or absent button is tried again on the next tick.
                    return;
                }
            }
        });
        timer.start();
    }

    /**
     * The first component of the type inside the container, and with the text if one is given.
     */
    static Component find(Container container, Class type, String text) {
        Component[] components = container.getComponents();
        for (int i = 0; i < components.length; i++) {
            // A text is compared through AbstractButton, so one may be given only when type is a
            // button class.
            if (type.isInstance(components[i]) && (text == null || text.equals(((AbstractButton) components[i]).getText())))
                return components[i];
            if (components[i] instanceof Container) {
                Component found = find((Container) components[i], type, text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
