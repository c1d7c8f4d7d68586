/*
 * A cell renderer that formats the cell's value with one DecimalFormat pattern and aligns it
 * right.
 */
package opus.ui.tools.table.renderers;

import java.text.DecimalFormat;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders numbers right-aligned with a DecimalFormat pattern.
 */
public class TableDoubleRenderer extends DefaultTableCellRenderer {

    private DecimalFormat format;

    public TableDoubleRenderer(String pattern) {
        // A malformed pattern makes DecimalFormat throw IllegalArgumentException here.
        this.format = new DecimalFormat(pattern);
        this.setHorizontalAlignment(SwingConstants.RIGHT);
    }

    @Override
    protected void setValue(Object value) {
        // A null value gives an empty cell; any other value must be a Number, or DecimalFormat
        // throws.
        super.setValue(value == null ? "" : this.format.format(value));
    }
}
