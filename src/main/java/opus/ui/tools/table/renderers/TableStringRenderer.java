package opus.ui.tools.table.renderers;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a cell's text as it is.
 */
public class TableStringRenderer extends DefaultTableCellRenderer {
}
