package opus.ui.tools;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import opus.domain.OpusParameters;
import opus.ws.persistence.OpusBasicController;

/**
 * Help list of a key table's codes and descriptions, read from the server.
 */
public class StandardHelp {

    /**
     * Returns {code, description} of the row chosen with a double click or the OK button, null when the
     * list is closed without a choice. The two numbers and the last string are taken as the callers
     * give them; this list does not use them.
     */
    public static String[] getSelection(Component parent, boolean modal, OpusParameters params, String tabla,
            int n1, int n2, String s1) throws Exception {
        String[][] claves = new OpusBasicController(params).getListaDeClaves(tabla);
        // No sorter is set, so the selected view row is also the index into claves.
        final JTable table = new JTable(new DefaultTableModel(claves, new String[]{"Código", "Descripción"}) {
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        });
        final JOptionPane pane = new JOptionPane(new JScrollPane(table), JOptionPane.PLAIN_MESSAGE,
                JOptionPane.OK_CANCEL_OPTION);
        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                // A double click acts as OK; setting the value closes the dialog made by
                // createDialog.
                if (evt.getClickCount() == 2) {
                    pane.setValue(JOptionPane.OK_OPTION);
                }
            }
        });
        JDialog dialog = pane.createDialog(parent, "Ayuda " + tabla);
        // When modal is false, setVisible returns at once, so the result is read before any choice
        // and is null.
        dialog.setModal(modal);
        dialog.setVisible(true);
        dialog.dispose();
        int row = table.getSelectedRow();
        // The title-bar X leaves a value that is not OK_OPTION, and OK with no row selected also
        // returns null.
        if (!Integer.valueOf(JOptionPane.OK_OPTION).equals(pane.getValue()) || row < 0) {
            return null;
        }
        return new String[]{claves[row][0], claves[row][1]};
    }
}
