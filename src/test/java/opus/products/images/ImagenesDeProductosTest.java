/*
 * Drives the ImagenesDeProductos window through its own controls, with the server that
 * OpusWSServer starts on a free port for each test. Actions are queued on the event thread, and
 * the test then looks for a modal dialog they left open. Controls are reached by reflection on the
 * window's private field names, so renaming one of those fields breaks these tests. Pictures live
 * in the server's memory, so every test starts with none, while product descriptions come from
 * STO.txt.
 */
package opus.products.images;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.security.Permission;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.xml.ws.Endpoint;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import opus.domain.OpusParameters;
import opus.stubs.OpusWSServer;

/**
 * Each job of the window, done as a user does it, against the replacement server started here.
 */
public class ImagenesDeProductosTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Endpoint[] server;
    private ImagenesDeProductos window;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port; the socket is closed so the server can publish
        // on that port.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        this.server = OpusWSServer.start(port);
        // The installation "124" is read as the int 124; it and enterprise "0000" key the pictures
        // stored on the server.
        final OpusParameters params = new OpusParameters("localhost:" + port, "/home/paquete/", "0000", "PEPITO",
                "124", "99", "Jb");
        // The window is built and shown on the event thread, and invokeAndWait keeps the test from
        // starting before it is visible.
        SwingUtilities.invokeAndWait(() -> {
            this.window = new ImagenesDeProductos(params);
            this.window.setVisible(true);
        });
    }

    @After
    public void stop() throws Exception {
        // Every window is disposed, including dialogs a failed test left open, so that dialog() in
        // the next test does not find them.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
        // Stopping both endpoints frees the port and drops the stored pictures.
        for (Endpoint e : this.server) {
            e.stop();
        }
    }

    @Test
    public void opensWithOnlyTheNewRecordRowSelected() throws Exception {
        JTable grid = this.get("tblImages");
        assertEquals(1, grid.getRowCount());
        assertEquals("Nuevo registro", grid.getValueAt(0, 0));
        assertEquals(0, grid.getSelectedRow());
        assertFalse(grid.isCellEditable(0, 2));
        assertEquals("", ((JLabel) grid.prepareRenderer(grid.getCellRenderer(0, 1), 0, 1)).getText());
    }

    @Test
    public void productCodeShowsItsDescriptionAndPictures() throws Exception {
        // The picture goes to 1002 first, so 1001 shows no pictures: the grid lists one product
        // only.
        this.add("1002", "Frente", this.picture(40, 30));
        this.leaveCode("1001");
        this.assertGrid("1001");
        this.leaveCode("1002");
        assertNull(this.dialog());
        assertEquals("Tuerca de bronce 8 mm", this.text("txtProductDsc"));
        this.assertGrid("1002", 1, "Frente");
    }

    @Test
    public void unknownProductCodeWarnsAndClearsBothFields() throws Exception {
        // A stale description is set first so the test sees the unknown code clear it.
        this.act(() -> this.<JTextField>get("txtProductDsc").setText("Tuerca de bronce 8 mm"));
        this.leaveCode("9999");
        assertEquals("Artículo inexistente", this.answer());
        assertEquals("", this.text("txtProductId"));
        assertEquals("", this.text("txtProductDsc"));
    }

    @Test
    public void emptyProductCodeLooksNothingUp() throws Exception {
        this.leaveCode("");
        assertNull(this.dialog());
    }

    @Test
    public void helpFillsTheChosenProductAndLoadsItsPictures() throws Exception {
        this.add("2001", "Lateral", this.picture(40, 30));
        this.leaveCode("1001");
        // The help list is modal, so act returns while it is open, and its dialog is handed back.
        JDialog help = this.act(() -> this.<JButton>get("btnProductHelp1").doClick());
        JTable list = find(help, JTable.class);
        // The list holds the five STO keys, which the server keeps in code order, so row index 3
        // is code 2001.
        assertEquals(5, list.getRowCount());
        this.act(() -> list.setRowSelectionInterval(3, 3));
        this.act(() -> find(help, JButton.class, UIManager.getString("OptionPane.okButtonText")).doClick());
        assertEquals("2001", this.text("txtProductId"));
        assertEquals("Taladro percutor", this.text("txtProductDsc"));
        this.assertGrid("2001", 1, "Lateral");
    }

    @Test
    public void closingHelpChangesNothing() throws Exception {
        this.add("1001", "Frente", this.picture(40, 30));
        this.leaveCode("1001");
        JDialog help = this.act(() -> this.<JButton>get("btnProductHelp1").doClick());
        // Cancel makes the help give no choice, so code, description and grid must stay as they
        // were.
        this.act(() -> find(help, JButton.class, UIManager.getString("OptionPane.cancelButtonText")).doClick());
        assertEquals("1001", this.text("txtProductId"));
        assertEquals("Tornillo hexagonal 10 mm", this.text("txtProductDsc"));
        this.assertGrid("1001", 1, "Frente");
    }

    @Test
    public void chosenFileIsPreviewedWithItsPath() throws Exception {
        File file = this.picture(40, 30);
        this.choose(file);
        assertEquals(file.getAbsolutePath(), this.text("txtFileName"));
        // The preview shows the file at its own 40-pixel width.
        assertEquals(40, this.shownWidth());
    }

    @Test
    public void addStoresUnderTheLastNumberPlusOne() throws Exception {
        this.add("1001", "Frente", this.picture(40, 30));
        // The second picture gets number 2, which is the last number 1 plus 1.
        this.add("1001", "Dorso", this.picture(20, 10));
        this.assertGrid("1001", 1, "Frente", 2, "Dorso");
        JTable grid = this.get("tblImages");
        assertEquals("2", ((JLabel) grid.prepareRenderer(grid.getCellRenderer(1, 1), 1, 1)).getText());
        this.leaveCode("1001");
        // No file has been chosen since the last add, so the window warns and stores nothing.
        this.act(() -> this.<JButton>get("btnInsertar").doClick());
        assertEquals("Seleccione el archivo de la imagen", this.answer());
        this.assertGrid("1001", 1, "Frente", 2, "Dorso");
    }

    @Test
    public void descriptionStopsAtThirtyCharacters() throws Exception {
        this.act(() -> this.<JTextField>get("txtDescrip").setText("Vista frontal con tapa abierta y cable"));
        // The 38 characters are cut to their first 30 by the field's length limit.
        assertEquals("Vista frontal con tapa abierta", this.text("txtDescrip"));
    }

    @Test
    public void addWithAnUnknownProductStoresNothing() throws Exception {
        // Focus goes to the description first so that setting the code does not trigger the check
        // made on leaving the code field; the unknown code is caught only at the add.
        this.focus("txtDescrip");
        this.act(() -> this.<JTextField>get("txtProductId").setText("9999"));
        this.act(() -> this.<JTextField>get("txtDescrip").setText("Frente"));
        this.choose(this.picture(40, 30));
        this.act(() -> this.<JButton>get("btnInsertar").doClick());
        assertEquals("Artículo inexistente", this.answer());
        assertEquals(1, this.<JTable>get("tblImages").getRowCount());
    }

    @Test
    public void clickingAStoredRowShowsIt() throws Exception {
        this.add("1001", "Frente", this.picture(40, 30));
        // The main flag stays checked for the second add, so "Dorso" is stored as main.
        this.act(() -> this.<JCheckBox>get("chkEsPrincipal").setSelected(true));
        this.add("1001", "Dorso", this.picture(20, 10));
        this.clickRow(1);
        assertEquals("1001", this.text("txtProductId"));
        assertEquals("Dorso", this.text("txtDescrip"));
        assertTrue(this.<JCheckBox>get("chkEsPrincipal").isSelected());
        assertEquals(20, this.shownWidth());
    }

    @Test
    public void changeStoresDescriptionFlagAndOnlyAChosenPicture() throws Exception {
        this.add("1001", "Frente", this.picture(40, 30));
        this.add("1001", "Dorso", this.picture(20, 10));
        this.clickRow(0);
        this.act(() -> this.<JTextField>get("txtDescrip").setText("Vista frontal"));
        this.act(() -> this.<JCheckBox>get("chkEsPrincipal").setSelected(true));
        // With a stored row selected, the same button modifies that picture; no file is chosen, so
        // only description and flag change.
        this.act(() -> this.<JButton>get("btnInsertar").doClick());
        this.assertGrid("1001", 1, "Vista frontal", 2, "Dorso");
        this.clickRow(0);
        assertTrue(this.<JCheckBox>get("chkEsPrincipal").isSelected());
        assertEquals(40, this.shownWidth());
        this.choose(this.picture(60, 30));
        // Now a 60-pixel file is chosen, so only row 0's picture is replaced, while row 1 keeps
        // its 20-pixel one.
        this.act(() -> this.<JButton>get("btnInsertar").doClick());
        this.clickRow(0);
        assertEquals(60, this.shownWidth());
        this.clickRow(1);
        assertEquals(20, this.shownWidth());
    }

    @Test
    public void deleteRemovesOnlyTheSelectedPicture() throws Exception {
        this.add("1001", "Frente", this.picture(40, 30));
        this.add("1001", "Dorso", this.picture(20, 10));
        this.clickRow(0);
        this.act(() -> this.<JButton>get("btnBorrar").doClick());
        assertNull(this.dialog());
        // Numbers are not renumbered: the remaining picture keeps number 2.
        this.assertGrid("1001", 2, "Dorso");
    }

    @Test
    public void closeAndXEndTheProgram() throws Exception {
        // Both the close button and the other named button must end the program with status 0.
        for (String button : new String[]{"btnCancelar", "jButton6"}) {
            final int[] exit = {-1};
            // This manager allows everything except exit, which it turns into a SecurityException
            // after recording the status. The window therefore stays open, and the second button
            // can still be clicked.
            System.setSecurityManager(new SecurityManager() {
                public void checkPermission(Permission perm) {
                }

                public void checkExit(int status) {
                    exit[0] = status;
                    throw new SecurityException("exit");
                }
            });
            try {
                // The exception ends the click, and invokeAndWait rethrows it wrapped, so it is
                // caught and ignored; a button that never exits leaves -1 and fails the test.
                SwingUtilities.invokeAndWait(() -> this.<JButton>get(button).doClick());
            } catch (Exception expected) {
            } finally {
                System.setSecurityManager(null);
            }
            assertEquals(button, 0, exit[0]);
        }
    }

    @Test
    public void draggingTheTitleBarMovesTheWindow() throws Exception {
        JPanel title = this.get("pnlTitulo");
        Point from = this.window.getLocation();
        this.act(() -> {
            Point p = title.getLocationOnScreen();
            // A press at (5, 5) and a drag to (55, 35) inside the title panel must move the window
            // by (50, 30).
            title.dispatchEvent(new MouseEvent(title, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK,
                    5, 5, p.x + 5, p.y + 5, 1, false, MouseEvent.BUTTON1));
            title.dispatchEvent(new MouseEvent(title, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK,
                    55, 35, p.x + 55, p.y + 35, 0, false, 0));
        });
        assertEquals(new Point(from.x + 50, from.y + 30), this.window.getLocation());
    }

    @Test
    public void serverFailureShowsTheErrorAndTheWindowStaysOpen() throws Exception {
        // With the endpoints stopped, the code lookup cannot connect, and the error box's trace
        // must name ConnectException.
        for (Endpoint e : this.server) {
            e.stop();
        }
        this.leaveCode("1001");
        JDialog error = this.dialog();
        assertTrue(find(error, JTextArea.class).getText().contains("ConnectException"));
        this.act(() -> find(error, JButton.class, UIManager.getString("OptionPane.okButtonText")).doClick());
        assertNull(this.dialog());
        assertTrue(this.window.isShowing());
    }

    /** Adds a picture from the "Nuevo registro" row, as a user fills the fields and clicks the green button. */
    private void add(String code, String description, File file) throws Exception {
        // The product code is set and left first, so the add happens from the "Nuevo registro"
        // row.
        this.leaveCode(code);
        this.act(() -> this.<JTextField>get("txtDescrip").setText(description));
        this.choose(file);
        this.act(() -> this.<JButton>get("btnInsertar").doClick());
        assertNull(this.dialog());
    }

    /** Types the product code and leaves the field for the picture's description. */
    private void leaveCode(String code) throws Exception {
        this.focus("txtProductId");
        this.act(() -> this.<JTextField>get("txtProductId").setText(code));
        // Moving focus to the description is what makes the window look the code up.
        this.focus("txtDescrip");
    }

    /** Moves the keyboard focus there, as a click does, and waits until it is there or a dialog shows. */
    private void focus(String name) throws Exception {
        Component c = this.get(name);
        this.act(() -> c.requestFocus());
        // Waits at most 250 × 20 ms, about 5 s. It stops early when a dialog shows, since a modal
        // dialog keeps the focus from arriving.
        for (int i = 0; i < 250 && !c.isFocusOwner() && this.dialog() == null; i++) {
            Thread.sleep(20);
        }
    }

    private void choose(File file) throws Exception {
        // The file button opens a modal file chooser; approveSelection closes it as its approve
        // button does.
        JDialog chooser = this.act(() -> this.<JButton>get("btnFile").doClick());
        this.act(() -> {
            JFileChooser jfc = find(chooser, JFileChooser.class);
            jfc.setSelectedFile(file);
            jfc.approveSelection();
        });
    }

    private void clickRow(int row) throws Exception {
        JTable grid = this.get("tblImages");
        // Focus moves to the grid first, as a real click would move it, before the row is selected
        // and clicked 2 pixels inside its first cell.
        this.focus("tblImages");
        this.act(() -> {
            grid.setRowSelectionInterval(row, row);
            Point p = grid.getCellRect(row, 0, true).getLocation();
            grid.dispatchEvent(new MouseEvent(grid, MouseEvent.MOUSE_CLICKED, 0, 0, p.x + 2, p.y + 2, 1, false,
                    MouseEvent.BUTTON1));
        });
    }

    /** The grid lists the product's pictures (number, description...) and then "Nuevo registro". */
    private void assertGrid(String code, Object... rows) throws Exception {
        JTable grid = this.get("tblImages");
        // The rows alternate number and description. For example, ("1001", 1, "Frente", 2,
        // "Dorso") expects 3 rows, with "Nuevo registro" at index 2.
        assertEquals(rows.length / 2 + 1, grid.getRowCount());
        for (int i = 0; i < rows.length / 2; i++) {
            assertEquals(code, grid.getValueAt(i, 0));
            assertEquals(rows[2 * i], grid.getValueAt(i, 1));
            assertEquals(rows[2 * i + 1], grid.getValueAt(i, 2));
        }
        assertEquals("Nuevo registro", grid.getValueAt(rows.length / 2, 0));
    }

    private int shownWidth() throws Exception {
        // The picture label must hold an ImageIcon for its width to be read.
        return ((ImageIcon) this.<JLabel>get("lblImagen").getIcon()).getIconWidth();
    }

    private File picture(int width, int height) throws Exception {
        File file = this.folder.newFile();
        // A blank PNG of the given size in the temporary folder, which the rule deletes after the
        // test.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** Runs a user's action on the event thread; returns the modal dialog it leaves open, if any. */
    private JDialog act(Runnable action) throws Exception {
        // invokeLater is used because an action that opens a modal dialog would keep invokeAndWait
        // from returning until the dialog is closed.
        SwingUtilities.invokeLater(action);
        return this.dialog();
    }

    private JDialog dialog() throws Exception {
        // The empty task runs after everything queued before it, even while a modal dialog pumps
        // events, so the action has run by the time windows are checked.
        SwingUtilities.invokeAndWait(() -> { });
        // The first showing JDialog is returned; null means no dialog is open.
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()) {
                return (JDialog) w;
            }
        }
        return null;
    }

    /** Reads the message box that is open and closes it with its OK button. */
    private String answer() throws Exception {
        JDialog box = this.dialog();
        JOptionPane pane = find(box, JOptionPane.class);
        this.act(() -> find(box, JButton.class, UIManager.getString("OptionPane.okButtonText")).doClick());
        // The pane keeps its message after OK closes it; the message is read as a String.
        return (String) pane.getMessage();
    }

    private String text(String name) {
        return this.<JTextField>get(name).getText();
    }

    @SuppressWarnings("unchecked")
    private <T> T get(String name) {
        try {
            // Looks up a private field of the window by name; a name not found there becomes an
            // IllegalStateException.
            Field field = ImagenesDeProductos.class.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(this.window);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> T find(Container c, Class<T> type) {
        return find(c, type, null);
    }

    /** The first component of that type inside c, with that text when one is given. */
    private static <T> T find(Container c, Class<T> type, String text) {
        for (Component child : c.getComponents()) {
            // Depth-first search. A text is matched only by reading JButton text, and callers pass
            // one only with JButton.class.
            if (type.isInstance(child) && (text == null || text.equals(((JButton) child).getText()))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
