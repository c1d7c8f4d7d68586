package opus.ui.components;

import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * The frame of the Opus windows.
 */
public class JOpusFrame extends JFrame {

    /** Closes the frame as its default close operation says. */
    public void close() {
        // Goes through the window listeners, unlike dispose, so closing handlers run.
        this.dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }
}
