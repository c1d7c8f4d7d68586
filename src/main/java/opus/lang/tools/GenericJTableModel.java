package opus.lang.tools;

import javax.swing.table.DefaultTableModel;

/**
 * A table model whose editable cells and column classes come from two arrays parallel to the
 * columns.
 */
public class GenericJTableModel extends DefaultTableModel {

    private boolean[] canEdit;
    private Class[] types;

    /**
     * canEdit and types need an entry for every column index; a shorter array throws
     * ArrayIndexOutOfBoundsException for later columns.
     */
    public GenericJTableModel(Object[][] data, String[] columns, boolean[] canEdit, Class[] types) {
        super(data, columns);
        this.canEdit = canEdit;
        this.types = types;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return this.canEdit[column];
    }

    @Override
    public Class getColumnClass(int column) {
        return this.types[column];
    }
}
