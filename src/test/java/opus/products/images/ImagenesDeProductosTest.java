package opus.products.images;

import static org.junit.Assert.*;

import java.awt.Window;
import java.lang.reflect.Field;
import java.net.ServerSocket;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.xml.ws.Endpoint;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import opus.domain.OpusParameters;
import opus.stubs.OpusWSServer;

/**
 * The window against the replacement server started here.
 */
public class ImagenesDeProductosTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Endpoint[] server;
    private ImagenesDeProductos window;

    @Before
    public void start() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        this.server = OpusWSServer.start(port);
        final OpusParameters params = new OpusParameters("localhost:" + port, "/home/paquete/", "0000", "PEPITO",
                "124", "99", "Jb");
        SwingUtilities.invokeAndWait(() -> {
            this.window = new ImagenesDeProductos(params);
            this.window.setVisible(true);
        });
    }

    @After
    public void stop() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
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
        assertEquals("", ((JLabel) grid.prepareRenderer(grid.getCellRenderer(0, 1), 0, 1)).getText());
    }

    @SuppressWarnings("unchecked")
    private <T> T get(String name) {
        try {
            Field field = ImagenesDeProductos.class.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(this.window);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
