/*
 * Shows an error's message and its full stack trace in one modal error box, built from a
 * JOptionPane with two stacked parts.
 */
package opus.ui.dialogs;

import java.awt.Dimension;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Modal dialog with an error's message and its stack trace.
 */
public class OpusErrorTraceDialog {

    public static void showErrorDialog(Throwable e) {
        StringWriter trace = new StringWriter();
        // The trace is printed into a string so it can fill a text area.
        e.printStackTrace(new PrintWriter(trace));
        JTextArea txtTrace = new JTextArea(trace.toString());
        txtTrace.setEditable(false);
        JScrollPane scroll = new JScrollPane(txtTrace);
        scroll.setPreferredSize(new Dimension(700, 300));
        // String.valueOf shows "null" for an error without a message. A null parent centres the
        // box, and the call blocks until it is closed.
        JOptionPane.showMessageDialog(null, new Object[]{String.valueOf(e.getMessage()), scroll}, "Error",
                JOptionPane.ERROR_MESSAGE);
    }
}
